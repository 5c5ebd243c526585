/*
 * Adds a coin-count label to BaseFragment. The count is written into tv_common_coin at bind time
 * and again each time CoinManager notifies its listeners. The listener is added in onCreate and
 * removed in onDestroy, so it spans the fragment's whole life, across view re-creation;
 * updateCoinView therefore accepts a null rootView or a layout without the label.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fly.coloraxy.art.paint.pixel.huawei.R;

import app.coin.CoinListener;
import app.coin.CoinManager;

public abstract class CoinFragment extends BaseFragment {
    /**
     * Moves each notification onto the UI thread. When the fragment is detached, getActivity()
     * returns null and the update is dropped.
     */
    public CoinListener coinListener = () -> {
        Activity activity = getActivity();
        if(activity != null) {
            activity.runOnUiThread(() -> {
                updateCoinView();
            });

        }
    };

    public final void updateCoinView() {
        View view = rootView;
        if(view != null) {
            TextView coinTextView = view.findViewById(R.id.tv_common_coin);
            if(coinTextView != null) {
                coinTextView.setText(String.valueOf(CoinManager.getInstance().getCoins()));
            }
        }
    }

    @Override
    public void bindView(View rootView) {
        // BaseFragment sets this.rootView just before it calls bindView, so here the field is the
        // same view as the argument.
        if(this.rootView != null) {
            TextView coinTextView = this.rootView.findViewById(R.id.tv_common_coin);
            if(coinTextView != null) {
                coinTextView.setText(String.valueOf(CoinManager.getInstance().getCoins()));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal here must stay paired with the add in onCreate(); otherwise CoinManager keeps calling
        // into a finished fragment.
        CoinManager.getInstance().listeners.remove(coinListener);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CoinManager.getInstance().listeners.add(coinListener);
    }
}
