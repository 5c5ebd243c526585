/*
 * Builds a consent screen from two string resources that carry inline marker pairs. The first
 * resource yields two clickable, colored link ranges backed by PolicyPrivacySpan and
 * PolicyUserSpan, and the second yields five bold ranges. Each marker is located and then
 * stripped, so every recorded offset refers to the marker-free text. The two styled strings are
 * joined in one TextView, and the allow and reject controls are handed to PolicyAcceptListener and
 * PolicyRejectListener with this activity. The back key is swallowed, so leaving the screen
 * depends on those listeners.
 */
package fly.coloraxy.art.paint.pixel.modules.policy;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.policy.ui.PolicyAcceptListener;
import app.policy.ui.PolicyPrivacySpan;
import app.policy.ui.PolicyRejectListener;
import app.policy.ui.PolicyUserSpan;

public class PolicyActivity extends BaseActivity {
    /**
     * Root layout, looked up in onCreate and null before it runs.
     */
    public ConstraintLayout rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_activity);

        rootView = findViewById(R.id.policy_root_view);
        Button allowBtn = findViewById(R.id.policy_allow_btn);
        TextView rejectBtn = findViewById(R.id.policy_reject_btn);
        TextView contentTv = findViewById(R.id.policy_content_tv);

        String contentText;
        SpannableString userString;
        SpannableString privacyString;
        int privacyStartIndex = 0;
        int privacyEndIndex = 0;
        int userStartIndex = 0;
        int userEndIndex = 0;

        // Marker pairs A1a/A2b and A3c/A4d enclose the two link ranges
        contentText = getString(R.string.policy_content_1_str);
        // Each index is taken after the earlier markers are removed, so it already matches the
        // final text. For example, "Read A1aTermsA2b now" gives start 5 and becomes "Read TermsA2b
        // now", which gives end 10, so the span 5..10 covers "Terms". Each marker must appear once
        // and in this order, because replace strips every occurrence and a missing marker gives
        // -1, which setSpan rejects.
        privacyStartIndex = contentText.indexOf("A1a");
        contentText = contentText.replace("A1a", "");
        privacyEndIndex = contentText.indexOf("A2b");
        contentText = contentText.replace("A2b", "");
        userStartIndex = contentText.indexOf("A3c");
        contentText = contentText.replace("A3c", "");
        userEndIndex = contentText.indexOf("A4d");
        contentText = contentText.replace("A4d", "");

        privacyString = new SpannableString(contentText);
        // The clickable and color spans cover the same range, so the link text is both tappable
        // and tinted.
        ClickableSpan privacySpan = new PolicyPrivacySpan(this);
        privacyString.setSpan(privacySpan, privacyStartIndex, privacyEndIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#3F77FD"));
        privacyString.setSpan(privacyColorSpan, privacyStartIndex, privacyEndIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan userSpan = new PolicyUserSpan(this);
        privacyString.setSpan(userSpan, userStartIndex, userEndIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#3F77FD"));
        privacyString.setSpan(userColorSpan, userStartIndex, userEndIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Marker pairs A1a/A2b ... A9i/A0j enclose the five bold ranges
        contentText = getString(R.string.policy_content_2_str);
        // The same strip-as-you-go scheme runs over a second resource. The privacy and user index
        // variables are reused here for the first two bold ranges, not for links.
        privacyStartIndex = contentText.indexOf("A1a");
        contentText = contentText.replace("A1a", "");
        privacyEndIndex = contentText.indexOf("A2b");
        contentText = contentText.replace("A2b", "");
        userStartIndex = contentText.indexOf("A3c");
        contentText = contentText.replace("A3c", "");
        userEndIndex = contentText.indexOf("A4d");
        contentText = contentText.replace("A4d", "");

        int permissionStartIndex1 = contentText.indexOf("A5e");
        contentText = contentText.replace("A5e", "");
        int permissionEndIndex1 = contentText.indexOf("A6f");
        contentText = contentText.replace("A6f", "");
        int permissionStartIndex2 = contentText.indexOf("A7g");
        contentText = contentText.replace("A7g", "");
        int permissionEndIndex2 = contentText.indexOf("A8h");
        contentText = contentText.replace("A8h", "");
        int permissionStartIndex3 = contentText.indexOf("A9i");
        contentText = contentText.replace("A9i", "");
        int permissionEndIndex3 = contentText.indexOf("A0j");
        contentText = contentText.replace("A0j", "");

        userString = new SpannableString(contentText);
        StyleSpan permission1StyleSpan = new StyleSpan(Typeface.BOLD);
        // These offsets are relative to userString alone. They still land correctly after the
        // join, because appending a Spanned to a SpannableStringBuilder carries its spans along at
        // the shifted position.
        userString.setSpan(permission1StyleSpan, privacyStartIndex, privacyEndIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan permission2StyleSpan = new StyleSpan(Typeface.BOLD);
        userString.setSpan(permission2StyleSpan, userStartIndex, userEndIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan permission3StyleSpan = new StyleSpan(Typeface.BOLD);
        userString.setSpan(permission3StyleSpan, permissionStartIndex1, permissionEndIndex1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan permission4StyleSpan = new StyleSpan(Typeface.BOLD);
        userString.setSpan(permission4StyleSpan, permissionStartIndex2, permissionEndIndex2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan permission5StyleSpan = new StyleSpan(Typeface.BOLD);
        userString.setSpan(permission5StyleSpan, permissionStartIndex3, permissionEndIndex3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // privacyString comes first, so the link paragraph precedes the bold paragraph, with no
        // separator added between them.
        spannableStringBuilder.append(privacyString).append(userString);
        contentTv.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());

        allowBtn.setOnClickListener(new PolicyAcceptListener(this));
        rejectBtn.setOnClickListener(new PolicyRejectListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the screen cannot be dismissed with it. Other keys
        // return false without calling super, which reports them as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return false;
    }
}
