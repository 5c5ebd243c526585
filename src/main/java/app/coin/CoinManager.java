/*
 * Keeps the player's coin balance in preferences and tells registered CoinListeners after each add
 * or spend. Every read goes straight to PrefsHelper, so the stored value is the only state the
 * manager holds besides its listener list.
 */
package app.coin;

import app.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class CoinManager {
    public static volatile CoinManager instance;
    /**
     * Listeners are notified in list order, on the thread that changed the balance.
     */
    public final List<CoinListener> listeners = new ArrayList<>();

    public static CoinManager getInstance() {
        if (instance == null) {
            synchronized (CoinManager.class) {
                if (instance == null) {
                    instance = new CoinManager();
                }
            }
        }
        return instance;
    }

    public int getCoins() {
        // Falls back to 200 when nothing has been stored yet, so a fresh install starts with 200
        // coins.
        return PrefsHelper.getInt("sp_filename_coin", "sp_key_coin", 200);
    }

    public void addCoins(int value) {
        int coins = getCoins();
        // There is no upper clamp: 200 stored plus 30 writes 230. Listeners run only after the
        // write, so they read the new value.
        PrefsHelper.putInt("sp_filename_coin", "sp_key_coin", coins + value);
        for (CoinListener listener : listeners) {
            listener.onCoinsChanged();
        }
    }

    public void spendCoins(int value) {
        int coins = getCoins();
        // The balance is clamped at zero: spending 80 from 50 stores 0, not -30.
        PrefsHelper.putInt("sp_filename_coin", "sp_key_coin", Math.max(coins - value, 0));
        for (CoinListener listener : listeners) {
            listener.onCoinsChanged();
        }
    }
}
