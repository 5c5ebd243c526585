/*
 * Base fragment whose onCreateView inflates the subclass layout, wires the shared title-bar
 * controls (title, free-trial, camera, coin) where the layout has them, and then calls the
 * subclass hooks. The free-trial and coin controls follow AdConfig pro status: first at inflation,
 * then through eventListener, which posts a ProStatusUpdater to the main handler. The subscription
 * is made in onActivityCreated and removed in onDestroyView.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;

import app.ads.AdConfig;
import app.camera.edit.storage.ActivityHelper;
import app.main.explore.ExploreFragment;
import app.art.list.LibraryFragment;
import app.dorrofen.DorroFenFragment;
import app.settings.SettingsFragment;
import app.event.EventBus;
import app.event.EventListener;
import app.dialog.DialogFactory;
import app.paint.util.AppExecutors;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    public BaseActivity activity;
    public ImageView freeTrialView;
    public View coinView;

    /**
     * Posting to mainHandler runs the view changes on the main thread, whatever thread publishes
     * the event. A new ProStatusUpdater is built for each event, and it checks the action itself.
     */
    public EventListener eventListener = (action, bundle) -> {
        ProStatusUpdater updater = new ProStatusUpdater(this, action);
        AppExecutors.mainHandler.post(updater);
    };

    /**
     * Hook that ProStatusUpdater calls after it updates the shared controls; the default does
     * nothing.
     */
    public void onProStatusChanged(boolean isPro) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        this.rootView = rootView;
        // bindView runs after this.rootView is set, so overrides can use either the argument or
        // the field.
        bindView(rootView);
        // Hook order is bindView, onViewInflated, the shared title-bar setup, then initViews and
        // setListeners, so the last two see freeTrialView and coinView already assigned.
        onViewInflated();

        TextView titleView = rootView.findViewById(R.id.tv_common_title);
        String title = getTitle();
        // Each shared control is optional: a layout without the id gives null and is skipped. A
        // null or empty title leaves the layout's own text in place.
        if(titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Read once here; later changes arrive through eventListener.
        boolean isPro = AdConfig.getInstance().isPro();
        ImageView freeTrialView = rootView.findViewById(R.id.iv_common_free_trial);
        this.freeTrialView = freeTrialView;
        if(freeTrialView != null) {
            freeTrialView.setVisibility(isPro ? View.GONE : View.VISIBLE);
            freeTrialView.setOnClickListener(v -> {
                String[] params = {"Type", "Subscribe"};
                Analytics2.logEvent("App_TitleBar_Btn_Clicked", params);
                Analytics2.trackEvent("App_TitleBar_Btn_Clicked", params);

                String from = "TitleBarSubBtn";
                // The from tag names the subclass that hosted the tap; any other subclass sends
                // the plain "TitleBarSubBtn".
                if (BaseFragment.this instanceof LibraryFragment) from = "LibraryTitleBarSubBtn";
                else if (BaseFragment.this instanceof ExploreFragment) from = "ExploreTitleBarSubBtn";
                else if (BaseFragment.this instanceof DorroFenFragment) from = "DorroFenTitleBarSubBtn";
                else if (BaseFragment.this instanceof SettingsFragment) from = "SettingsTitleBarSubBtn";
                // activity is assigned in onActivityCreated, after this method has run, so the
                // listener reads the field when tapped rather than capturing a value now.
                ActivityHelper.startSubscribe(activity, 1002, from);
            });
        }

        ImageView cameraView = rootView.findViewById(R.id.iv_common_camera);
        if(cameraView != null) {
            // SettingsFragment hides the camera button; every other subclass shows it and wires
            // the click.
            if(this instanceof SettingsFragment) {
                cameraView.setVisibility(View.GONE);
            } else {
                cameraView.setVisibility(View.VISIBLE);
                cameraView.setOnClickListener(v -> {
                    String[] params = {"Type", "Camera"};
                    Analytics2.logEvent("App_TitleBar_Btn_Clicked", params);
                    Analytics2.trackEvent("App_TitleBar_Btn_Clicked", params);
                    ActivityHelper.startCameraEdit(activity, 1002);
                });
            }
        }

        View coinView = rootView.findViewById(R.id.view_common_coin);
        this.coinView = coinView;
        if(coinView != null) {
            coinView.setVisibility(isPro ? View.GONE : View.VISIBLE);
            coinView.setOnClickListener(v -> {
                String[] params = {"Type", "CoinCenter"};
                Analytics2.logEvent("App_TitleBar_Btn_Clicked", params);
                Analytics2.trackEvent("App_TitleBar_Btn_Clicked", params);
                DialogFactory factory = new DialogFactory(getContext(), true);
                factory.showTaskCenterDialog(activity);
            });
        }

        initViews(rootView);
        setListeners(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing here must stay paired with subscribe in onActivityCreated(); otherwise the bus keeps
        // posting updates for this fragment.
        EventBus.unsubscribe(eventListener);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The cast assumes the host is a BaseActivity; any other host type throws
        // ClassCastException.
        activity = (BaseActivity) getActivity();
        // Only this action is subscribed, and it matches the check in ProStatusUpdater.run.
        EventBus.subscribe("billing_pro_user_status_changed", eventListener);
    }

    public abstract String getTitle();
    public abstract int getLayoutId();
    public abstract void bindView(View rootView);
    public void onViewInflated() { }
    public abstract void initViews(View rootView);
    public abstract void setListeners(View rootView);
}
