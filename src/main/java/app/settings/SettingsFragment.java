/*
 * Drives the settings screen. bindView looks up the rows and fills in the version label, the
 * undo-stack size text and its seek bar. initViews then attaches a click handler to each row, so
 * bindView has to run first or the handlers would be set on null fields. Most handlers record the
 * click under App_SettingsFragment_Clicked with both logEvent and reportEvent. Cache clearing runs
 * on AppExecutors.serialExecutor and posts back to the main thread, while the update check reports
 * through a callback; both end in a toast or dialog.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.framework.base.FCBaseActivity;
import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;

import com.bumptech.glide.Glide;

import app.ui.fragment.CoinFragment;
import app.dialog.DialogFactory;
import app.dialog.UndoStackSeekBarListener;
import app.dialog.UndoStackSettings;
import app.dialog.language.LanguageAdapter;
import app.dialog.language.LanguageItem;
import app.dialog.language.LanguageItemDecoration;
import app.camera.edit.storage.ActivityHelper;
import app.ads.huawei.AdManager;
import app.analytics.Analytics2;
import app.billing.BillingManager;
import app.paint.util.AppExecutors;
import app.paint.util.NetUtil;
import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;
import app.paint.util.Toaster;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingsFragment extends CoinFragment {
    public final String supportEmail = "support@studio.example";

    /**
     * Row views assigned in bindView and given click handlers in initViews.
     */
    public TextView insGuideView;
    public TextView feedbackView;
    public TextView privacyView;
    public TextView shareAppView;
    public TextView clearCacheView;
    public TextView checkUpdateView;
    public TextView termsView;
    public TextView restorePurchaseView;
    public TextView languageView;
    public TextView rateStarView;

    @Override
    public int getLayoutId() {
        return R.layout.setting_fragment_lay;
    }

    @Override
    public String getTitle() {
        // getResources() needs the fragment to be attached to a context.
        return getResources().getString(R.string.main_tab_text_settings_str);
    }

    @Override
    public void initViews(View rootView) {
        // ACTION_SENDTO with a mailto: URI matches only apps that handle that scheme. The subject
        // format string is filled with the app name and a fixed version literal.
        feedbackView.setOnClickListener(v -> {
            String path = "mailto:" + supportEmail;
            Uri uri = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            String subject = String.format(getString(R.string.settings_text_feedback_email_title_str), getString(fly.color.libopencv.R.string.app_name_str), "1.2.1");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            String body = getString(R.string.settings_text_feedback_email_content_str);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            // A null resolveActivity result means no app can take the intent, so the not-found
            // toast is shown instead. A launch that still throws is swallowed, and the click is
            // logged in both cases.
            if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                Context c = requireActivity();
                if (c != null) {
                    try {
                        c.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            } else {
                Toaster.showResource(R.string.settings_text_feedback_email_app_not_found_str);
            }

            Analytics2.logEvent("App_SettingsFragment_Clicked", "Type", "Feedback");
            Analytics2.reportEvent("App_SettingsFragment_Clicked", "Type", "Feedback");
        });

        privacyView.setOnClickListener(v -> {
            ActivityHelper.openPrivacyPolicy(getActivity());
            Analytics2.logEvent("App_SettingsFragment_Clicked", "Type", "Privacy");
            Analytics2.reportEvent("App_SettingsFragment_Clicked", "Type", "Privacy");
        });

        termsView.setOnClickListener(v -> {
            ActivityHelper.openServicePolicy(getActivity());
            Analytics2.logEvent("App_SettingsFragment_Clicked", "Type", "TermsOfService");
            Analytics2.reportEvent("App_SettingsFragment_Clicked", "Type", "TermsOfService");
        });

        restorePurchaseView.setOnClickListener(v -> {
            Analytics2.logEvent("App_SettingsFragment_Clicked", "Type", "RestorePurchase");
            Analytics2.reportEvent("App_SettingsFragment_Clicked", "Type", "RestorePurchase");

            // requireActivity() throws if the fragment is detached at click time. The query result
            // goes to RestorePurchaseListener, which logs it and shows the toast.
            BillingManager.getInstance().queryOwnedPurchases(requireActivity(), null, new RestorePurchaseListener(SettingsFragment.this));
        });

        clearCacheView.setOnClickListener((view) -> { // 清理普通的缓存
            Analytics2.logEvent("App_SettingsFragment_Clicked", "Type", "ClearCache");
            Analytics2.reportEvent("App_SettingsFragment_Clicked", "Type", "ClearCache");
            // The cast requires this row to sit inside a BaseActivity. That activity reference is
            // captured for the tip dialog and the toast that follow.
            BaseActivity activity = (BaseActivity) view.getContext();
            activity.showTipDialog(activity.getString(R.string.settings_clearing_cache_str));
            Glide imageLoader = Glide.get(BaseApplication.instance);
            // Glide requires clearMemory on the main thread and clearDiskCache off it, which is
            // why the two calls are split between this line and the serial executor.
            imageLoader.clearMemory();
            AppExecutors.serialExecutor.execute(() -> {
                try {
                    Glide loader = Glide.get(BaseApplication.instance);
                    loader.clearDiskCache();
                    // Also deletes the directory returned by PaintUtils.getShareDir().
                    PaintUtils.deleteDirectory(PaintUtils.getShareDir());
                    // The sleep keeps the tip dialog up for at least one second after the
                    // deletion. An interruption only shortens that wait, and the post below still
                    // runs and dismisses the dialog.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                AppExecutors.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissTipDialog();
                        Toast.makeText(activity, activity.getString(R.string.settings_clear_cache_success_str), Toast.LENGTH_SHORT).show();
                        // getActivity() is read again when the post runs. A detached fragment
                        // gives null, fails the instanceof test and skips the interstitial, while
                        // the toast still uses the captured activity.
                        Activity act = getActivity();
                        if (act instanceof FCBaseAdsActivity && AdManager.getInstance().canShowInterstitial()) {
                            FCBaseAdsActivity adsActivity = ((FCBaseAdsActivity) act);
                            adsActivity.showInterstitial(null);
                        }
                    }
                });
            });
        });

        // 检测应用是否需要更新
        checkUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts getActivity() to FCBaseActivity. The loading dialog opened next is
                // dismissed only inside onUpdateInfo.
                FCBaseActivity activity = ((FCBaseActivity) getActivity());
                activity.showTipDialog(activity.getString(R.string.loading_ing_str));
                AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(activity);
                appUpdateClient.checkAppUpdate(activity, new CheckUpdateCallBack() {
                    // 后台获取更新信息回调
                    @Override
                    public void onUpdateInfo(Intent intent) {
                        activity.dismissTipDialog();
                        // A null intent dismisses the dialog and shows nothing else.
                        if (intent != null) {
                            // 检测是否有新版本
                            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                            // An ApkUpgradeInfo extra means an update is available, so the
                            // client's own update dialog is shown. Without it, the status extra
                            // picks the toast.
                            if (info instanceof ApkUpgradeInfo) {
                                // 如果有新版本，调用showUpdateDialog方法显示升级确认窗
                                ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                                appUpdateClient.showUpdateDialog(activity, upgradeInfo, false);
                            } else {
                                //获取状态码
                                int rtnCode = intent.getIntExtra("status", -1);
                                // Status 2 shows the network-error string and 3 the already-newest
                                // string. Anything else, including the -1 default when the extra
                                // is absent, shows the generic failure string. The toasts use the
                                // application context, so they do not depend on the activity still
                                // being alive.
                                if (rtnCode == 2) {
                                    Toast.makeText(BaseApplication.instance, getString(R.string.network_error_title_str), Toast.LENGTH_LONG).show();
                                } else if (rtnCode == 3) {
                                    Toast.makeText(BaseApplication.instance, getString(R.string.settings_check_app_update_newest_now_str), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(BaseApplication.instance, getString(R.string.settings_check_app_update_failed_str), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onMarketInstallInfo(Intent intent) {

                    }

                    @Override
                    public void onMarketStoreError(int i) {

                    }

                    @Override
                    public void onUpdateStoreError(int i) {

                    }
                });
            }
        });

        languageView.setOnClickListener((view) -> {
            Analytics2.logEvent("App_SettingsFragment_Clicked", "Type", "MultipleLanguage");
            Analytics2.reportEvent("App_SettingsFragment_Clicked", "Type", "MultipleLanguage");
            DialogFactory dialogFactory = new DialogFactory(view.getContext(), true);

            // With setCancelable(false), back presses and touches outside the dialog do not close
            // it. The close view's onCloseClick handler is wired below.
            dialogFactory.dialog.setCancelable(false);
            View dialogLanguageLay = View.inflate(dialogFactory.context, R.layout.dialog_language_lay, null);
            dialogFactory.dialog.setContentView(dialogLanguageLay);

            RecyclerView recyclerView = dialogLanguageLay.findViewById(R.id.language_recyclerview);
            Context c = recyclerView.getContext();
            ArrayList<LanguageItem> linguaList = new ArrayList<>();
            // Each entry holds a display name, an English label and a number. The numbers follow
            // list position from 0 to 16, but the last entry, at position 17, carries 18.
            linguaList.add(new LanguageItem("English", "English", 0)); // 英语
            linguaList.add(new LanguageItem("العربية", "Arabic", 1)); // 阿拉伯语
            linguaList.add(new LanguageItem("Deutsch", "GERMAN", 2)); // 德语
            linguaList.add(new LanguageItem("Español", "Spanish", 3)); // 西班牙语
            linguaList.add(new LanguageItem("Français", "French", 4)); // 法语
            linguaList.add(new LanguageItem("हिंदी", "Hindi", 5)); // 印地语
            linguaList.add(new LanguageItem("Indonesia", "Indonesian", 6)); // 印尼语
            linguaList.add(new LanguageItem("Italiano", "Italian", 7)); // 意大利语
            linguaList.add(new LanguageItem("日本語", "Japanese", 8)); // 日语
            linguaList.add(new LanguageItem("한국어", "Korean", 9)); // 韩语
            linguaList.add(new LanguageItem("Dutch", "Dutch", 10)); // 荷兰语
            linguaList.add(new LanguageItem("Português", "Portuguese", 11)); // 葡萄牙语
            linguaList.add(new LanguageItem("русский", "Russian", 12)); // 俄语
            linguaList.add(new LanguageItem("ไทย", "Thai", 13)); // 泰语
            linguaList.add(new LanguageItem("Türkçe", "Turkish", 14)); // 土耳其语
            linguaList.add(new LanguageItem("Tiếng Việt", "Vietnamese", 15)); // 越南语
            linguaList.add(new LanguageItem("简体中文", "Chinese", 16)); // 简体中文
            linguaList.add(new LanguageItem("繁體中文", "Tai Wan", 18)); // 繁體中文

            LanguageAdapter adapter = new LanguageAdapter(c, linguaList);
            // Forwards every value the adapter reports, together with the full list and context,
            // to dialogFactory.switchLanguage.
            adapter.selectListener = (itemView, pos, page, code, isDailyBonus) -> dialogFactory.switchLanguage(linguaList, c, itemView, pos, page, code, isDailyBonus);
            recyclerView.setLayoutManager(new LinearLayoutManager(c));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new LanguageItemDecoration());

            View closeView = dialogLanguageLay.findViewById(R.id.img_close);
            closeView.setOnClickListener((v) -> dialogFactory.onCloseClick(c, v));
            dialogFactory.showDialog();
            // The page-show event carries an empty parameter array.
            Analytics2.logEvent("App_MultiLanguage_Page_Show", new String[0]);
            Analytics2.reportEvent("App_MultiLanguage_Page_Show", new String[0]);
        });

        rateStarView.setOnClickListener(v -> {
            Analytics2.logEvent("App_SettingsFragment_Clicked", "Type", "RateStar");
            Analytics2.reportEvent("App_SettingsFragment_Clicked", "Type", "RateStar");
            ActivityHelper.showRateAlert(getActivity());
        });

        insGuideView.setOnClickListener(v -> {
            Analytics2.logEvent("App_SettingsFragment_Clicked", "Type", "InsGuide");
            Analytics2.reportEvent("App_SettingsFragment_Clicked", "Type", "InsGuide");
            new DialogFactory(getContext(), true).showInstagramGuide();
        });

        shareAppView.setOnClickListener(v -> {
            // When isFastClick() is true the click is ignored entirely, including its analytics.
            if (NetUtil.isFastClick()) {
                return;
            }
            Analytics2.logEvent("App_SettingsFragment_Clicked", "Type", "ShareApp");
            Analytics2.reportEvent("App_SettingsFragment_Clicked", "Type", "ShareApp");
            Context c = v.getContext();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");

            String content = c.getString(R.string.share_text_content_str);
            share.putExtra(Intent.EXTRA_SUBJECT, c.getString(fly.color.libopencv.R.string.app_name_str));
            share.putExtra(Intent.EXTRA_TEXT, content);
            // createChooser always shows the system picker, titled with share_text_title_str, even
            // when a default app exists.
            c.startActivity(Intent.createChooser(share, c.getString(R.string.share_text_title_str)));
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setListeners(View rootView) {
    }

    @Override
    public void bindView(View rootView) {
        // Runs the parent class's binding before looking up this screen's rows.
        super.bindView(rootView);

        NotchHelper.adjustForNotch(rootView.findViewById(R.id.notchbar_v));
        feedbackView = (TextView) rootView.findViewById(R.id.tv_setting_feedback);
        privacyView = (TextView) rootView.findViewById(R.id.tv_setting_privacy);
        termsView = (TextView) rootView.findViewById(R.id.tv_setting_terms_of_use);
        restorePurchaseView = (TextView) rootView.findViewById(R.id.tv_setting_restore_purchase);
        clearCacheView = (TextView) rootView.findViewById(R.id.tv_clear_cache);
        checkUpdateView = (TextView) rootView.findViewById(R.id.tv_check_app_update);
        languageView = (TextView) rootView.findViewById(R.id.tv_language);


        rateStarView = (TextView) rootView.findViewById(R.id.tv_setting_rate_star);
        shareAppView = (TextView) rootView.findViewById(R.id.tv_share_app);
        insGuideView = (TextView) rootView.findViewById(R.id.tv_ins_guide);
        View line = rootView.findViewById(R.id.tv_ins_guide_divider);
        // When isRegionRestricted() is true, the guide row and its divider are hidden; otherwise
        // both are set visible.
        if (PaintUtils.isRegionRestricted()) {
            insGuideView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            insGuideView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        TextView version = rootView.findViewById(R.id.current_version_message_tv);
        // If the package lookup throws, versionName stays empty and the label reads just "v".
        String versionName = "";
        try {
            Context context = BaseApplication.instance;
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        version.setText("v" + versionName);

        Context context = rootView.getContext();
        final TextView sizeTv = rootView.findViewById(R.id.tv_current_stack_size);
        // Reads stack_max_size from ColoraxyHW_SP, falling back to
        // UndoStackSettings.DEFAULT_MAX_SIZE. The same read feeds the seek bar below, so the label
        // and the bar start from one value.
        String text = context.getText(R.string.settings_undo_stack_size_str) + " : " + context.getSharedPreferences("ColoraxyHW_SP", Context.MODE_PRIVATE).getInt("stack_max_size", UndoStackSettings.DEFAULT_MAX_SIZE);
        sizeTv.setText(text);

        SeekBar seekBar = rootView.findViewById(R.id.seekbar_stack_size);
        // Creates the shared UndoStackSettings on first use so the seek-bar listener always
        // receives a non-null instance.
        if (UndoStackSettings.instance == null) {
            UndoStackSettings.instance = new UndoStackSettings();
        }
        // 进度值 = 撤销栈大小 - 3
        seekBar.setMax(27);
        // The listener is attached before setProgress, so it also receives the initial position,
        // with fromUser false, when that differs from the bar's current value.
        seekBar.setOnSeekBarChangeListener(new UndoStackSeekBarListener(UndoStackSettings.instance, sizeTv, context));

        // Example: a stored size of MIN_SIZE + 5 gives progress 5. ProgressBar clamps any value
        // outside 0 to 27 into that range.
        int progress = context.getSharedPreferences("ColoraxyHW_SP", Context.MODE_PRIVATE).getInt("stack_max_size", UndoStackSettings.DEFAULT_MAX_SIZE) - UndoStackSeekBarListener.MIN_SIZE;
        seekBar.setProgress(progress);

    }

}
