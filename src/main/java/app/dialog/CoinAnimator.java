/*
 * Runnable wrapper that later runs factory.fadeOutView on the captured coin text, so the fade can
 * be handed to anything that takes a Runnable.
 */
package app.dialog;

import android.widget.TextView;

/**
 * Plays the "+coins" fade of the daily bonus dialog, through DialogFactory.fadeOutView.
 */
public class CoinAnimator implements Runnable {
    public final DialogFactory factory;
    public final TextView coinText;

    public CoinAnimator(DialogFactory factory, TextView coinText) {
        this.factory = factory;
        this.coinText = coinText;
    }

    @Override
    public void run() {
        factory.fadeOutView(coinText);
    }
}
