/*
 * Callback that CoinManager runs after it adds or spends coins.
 */
package app.coin;

public interface CoinListener {
    void onCoinsChanged();
}
