/*
 * Runnable wrapper, so anything that takes a Runnable can run DialogFactory.selectDailyBonusDay7
 * later with the layout and check view captured here.
 */
package app.dialog;

import android.view.View;

/**
 * Marks day 7 of the daily bonus dialog as claimed, through DialogFactory.selectDailyBonusDay7.
 */
public class CheckedAnimator implements Runnable {
    public final View layout;
    public final View checkView;

    public CheckedAnimator(View layout, View checkView) {
        this.layout = layout;
        this.checkView = checkView;
    }

    @Override
    public void run() {
        DialogFactory.selectDailyBonusDay7(layout, checkView);
    }
}
