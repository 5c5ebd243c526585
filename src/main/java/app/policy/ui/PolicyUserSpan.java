/*
 * Link span in the policy text that opens the service terms when tapped, styled like the privacy
 * link.
 */
package app.policy.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.camera.edit.storage.ActivityHelper;

import fly.coloraxy.art.paint.pixel.modules.policy.PolicyActivity;

public class PolicyUserSpan extends ClickableSpan {
    public final PolicyActivity activity;

    public PolicyUserSpan(PolicyActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        ActivityHelper.openServicePolicy(activity);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
