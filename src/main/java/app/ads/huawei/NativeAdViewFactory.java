/*
 * Builds a Huawei NativeView for one loaded native ad from one of four layouts, matching the
 * creative-type groups that AdManager switches on. Each method inflates its layout, registers the
 * asset views with the NativeView, fills them from the ad, and hides the source and call-to-action
 * views when the ad has none. It then binds the ad with setNativeAd and returns the NativeView
 * found by id rather than the inflated root. The parent argument only supplies a Context; nothing
 * is attached to it here, so the caller adds the returned view itself.
 */
package app.ads.huawei;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeView;

import fly.coloraxy.art.paint.pixel.huawei.R;

public class NativeAdViewFactory {
    /**
     * Image-only template: registers only the media and call-to-action views. AdManager uses it
     * for creative types 2 and 102.
     */
    public static View inflateImageOnly(NativeAd nativeAd, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root attaches nothing and applies no parent layout params; the
        // caller places the view.
        View adView = inflater.inflate(R.layout.native_image_only_template, null);
        // findViewById also matches the root view itself, so the NativeView can be the layout root
        // or a view nested inside it.
        NativeView innerView = (NativeView) adView.findViewById(R.id.native_image_only_view);

        // The registered views are read back through the NativeView getters below, so registration
        // must come before filling.
        innerView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        innerView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        //Populate a NativeView with data from a native ad.
        innerView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // Text is set only when present. INVISIBLE rather than GONE keeps the button's space in
        // the layout when the ad has no call to action.
        if (nativeAd.getCallToAction() != null) {
            ((Button) innerView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        innerView.getCallToActionView().setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);
        // The ad is bound last, after every asset view has been registered and filled.
        innerView.setNativeAd(nativeAd);
        return innerView;
    }

    /**
     * Medium template with title, media, source and call to action, plus a video lifecycle
     * listener. AdManager uses it for creative types 3, 6, 103 and 106.
     */
    public static View inflateMedium(NativeAd nativeAd, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View adView = inflater.inflate(R.layout.native_common_medium_template, null);
        NativeView innerView = (NativeView) adView.findViewById(R.id.native_medium_view);

        innerView.setTitleView(adView.findViewById(R.id.ad_title));
        innerView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        innerView.setAdSourceView(adView.findViewById(R.id.ad_source));
        innerView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        //Populate a NativeView with data from a native ad.
        ((TextView) innerView.getTitleView()).setText(nativeAd.getTitle());
        innerView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if (nativeAd.getAdSource() != null) {
            ((TextView) innerView.getAdSourceView()).setText(nativeAd.getAdSource());
        }
        innerView.getAdSourceView().setVisibility(nativeAd.getAdSource() != null ? View.VISIBLE : View.INVISIBLE);
        if (nativeAd.getCallToAction() != null) {
            ((Button) innerView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        innerView.getCallToActionView().setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);
        VideoOperator videoOperator = nativeAd.getVideoOperator();
        // A listener is registered only when the ad carries a video, and it only logs lifecycle
        // stages under getTag().
        if (videoOperator.hasVideo()) {
            videoOperator.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
                @Override
                public void onVideoStart() {
                    Log.i(getTag(), "NativeAd video play start.");
                }

                @Override
                public void onVideoPlay() {
                    Log.i(getTag(), "NativeAd video playing.");
                }

                @Override
                public void onVideoEnd() {
                    Log.i(getTag(), "NativeAd video play end.");
                }
            });
        }

        innerView.setNativeAd(nativeAd);
        return innerView;
    }

    /**
     * Same filling as inflateMedium but with no video listener. AdManager uses it for creative
     * types 7 and 107.
     */
    public static View inflateSmallImage(NativeAd nativeAd, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View adView = inflater.inflate(R.layout.native_small_image_template, null);
        NativeView innerView = (NativeView) adView.findViewById(R.id.native_small_view);

        innerView.setTitleView(adView.findViewById(R.id.ad_title));
        innerView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        innerView.setAdSourceView(adView.findViewById(R.id.ad_source));
        innerView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        //Populate a NativeView with data from a native ad.
        ((TextView) innerView.getTitleView()).setText(nativeAd.getTitle());
        innerView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if (nativeAd.getAdSource() != null) {
            ((TextView) innerView.getAdSourceView()).setText(nativeAd.getAdSource());
        }
        innerView.getAdSourceView().setVisibility(nativeAd.getAdSource() != null ? View.VISIBLE : View.INVISIBLE);
        if (nativeAd.getCallToAction() != null) {
            ((Button) innerView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        innerView.getCallToActionView().setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);


        innerView.setNativeAd(nativeAd);
        return innerView;
    }

    /**
     * Has no MediaView; instead three ImageViews are filled directly from the ad's image list.
     * AdManager uses it for creative types 8 and 108.
     */
    public static View inflateThreeImages(NativeAd nativeAd, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View adView = inflater.inflate(R.layout.native_three_images_template, null);
        NativeView innerView = (NativeView) adView.findViewById(R.id.native_three_images);

        innerView.setTitleView(adView.findViewById(R.id.ad_title));
        innerView.setAdSourceView(adView.findViewById(R.id.ad_source));
        innerView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // These image views are filled but not registered with the NativeView, unlike the title,
        // source and call-to-action views.
        ImageView imageView1 = (ImageView) adView.findViewById(R.id.image_view_1);
        ImageView imageView2 = (ImageView) adView.findViewById(R.id.image_view_2);
        ImageView imageView3 = (ImageView) adView.findViewById(R.id.image_view_3);

        //Populate a NativeView with data from a native ad.
        ((TextView) innerView.getTitleView()).setText(nativeAd.getTitle());
        if (nativeAd.getAdSource() != null) {
            ((TextView) innerView.getAdSourceView()).setText(nativeAd.getAdSource());
        }
        innerView.getAdSourceView().setVisibility(nativeAd.getAdSource() != null ? View.VISIBLE : View.INVISIBLE);
        if (nativeAd.getCallToAction() != null) {
            ((Button) innerView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        innerView.getCallToActionView().setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);

        // The images are set only when the ad has at least three. With two images none are set and
        // the layout defaults stay; images after the third are ignored.
        if (nativeAd.getImages() != null && nativeAd.getImages().size() >= 3) {
            imageView1.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            imageView2.setImageDrawable(nativeAd.getImages().get(1).getDrawable());
            imageView3.setImageDrawable(nativeAd.getImages().get(2).getDrawable());
        }

        innerView.setNativeAd(nativeAd);
        return innerView;
    }

    /**
     * Log tag shared by the video lifecycle messages above.
     */
    public static String getTag() {
        return "b";
    }
}
