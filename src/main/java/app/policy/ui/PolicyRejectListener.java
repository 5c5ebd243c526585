/*
 * Handles the reject button of the policy screen by finishing it with a result the caller can
 * recognise.
 */
package app.policy.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import fly.coloraxy.art.paint.pixel.modules.policy.PolicyActivity;

public class PolicyRejectListener implements View.OnClickListener {
    public final PolicyActivity activity;

    public PolicyRejectListener(PolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // RESULT_OK alone would not mark a rejection; the boolean extra under
        // intent_key_policy_reject does.
        Intent intent = new Intent();
        intent.putExtra("intent_key_policy_reject", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
