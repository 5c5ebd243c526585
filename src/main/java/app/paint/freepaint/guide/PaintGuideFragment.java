/*
 * Shows an eight-screen painting tutorial as a dialog fragment that advances one screen per tap.
 * show() adds a new instance under a fixed tag, and onCreateView inflates one layout holding eight
 * included panels and calls showGuideStep(). showGuideStep() makes only the panel matching
 * guideStep visible and tints some of its icons white. Each tap on the root view raises guideStep
 * by one and redraws, and a tap on the last screen removes the fragment through the
 * FragmentManager given at construction. colorMode is read only when screen 3 is drawn, where it
 * picks between two sets of hint texts and option checkboxes.
 */
package app.paint.freepaint.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fly.coloraxy.art.paint.pixel.framework.view.ImageCheckBoxWithTextView;
import fly.coloraxy.art.paint.pixel.huawei.R;

public class PaintGuideFragment extends AppCompatDialogFragment {

    /**
     * Assigned in onCreateView; showGuideStep reads every panel through it, so it may only run
     * after inflation.
     */
    public View rootView;
    /**
     * Used only to remove this fragment after the last screen; when null, every tap returns early
     * and the guide stays on its current screen.
     */
    public FragmentManager manager;
    /**
     * Current screen, 1 to 8; starts at 1 and only ever grows by one per tap.
     */
    public int guideStep = 1;
    /**
     * Read only while screen 3 is drawn; see the branch there.
     */
    public int colorMode= 0;

    public PaintGuideFragment(FragmentManager manager, int colorMode) {
        this.manager = manager;
        this.colorMode = colorMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, before the dialog and its view are built, so the theme applies to them.
        setStyle(STYLE_NORMAL, R.style.PaintGuideDialogThemeSty);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the host attaches it.
        rootView = inflater.inflate(R.layout.paint_guide_fragment_base_lay, container, false);
        // Runs after rootView is assigned so screen 1 is already set up when the view is returned.
        showGuideStep();

        // Each tap moves one screen forward (1 to 2, and so on up to 7 to 8) and redraws, so seven
        // taps reach the last screen and an eighth closes the guide.
        rootView.setOnClickListener(view -> {
            if (manager == null) {
                return;
            }
            if (guideStep == 1) {
                guideStep = 2;
                showGuideStep();
            } else if (guideStep == 2) {
                guideStep = 3;
                showGuideStep();
            } else if (guideStep == 3) {
                guideStep = 4;
                showGuideStep();
            } else if (guideStep == 4) {
                guideStep = 5;
                showGuideStep();
            } else if (guideStep == 5) {
                guideStep = 6;
                showGuideStep();
            } else if (guideStep == 6) {
                guideStep = 7;
                showGuideStep();
            } else if (guideStep == 7) {
                guideStep = 8;
                showGuideStep();
            } else if (guideStep == 8) {
                // On screen 8 the tap removes this fragment instead of advancing; commit() is
                // asynchronous, so guideStep stays 8 until the removal runs later on the main
                // thread.
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(PaintGuideFragment.this);
                transaction.commit();
            }
        });

        return rootView;
    }

    /**
     * Looks up all eight panels on each call, then sets the one for guideStep VISIBLE and the
     * other seven GONE; a guideStep outside 1 to 8 leaves every panel as it was. Screens 1 and 3
     * also tint icons, while screens 2 and 4 to 8 only switch panels.
     */
    public final void showGuideStep() {
        View includeView_1 = rootView.findViewById(R.id.paint_guide_include_view_1);
        View includeView_2 = rootView.findViewById(R.id.paint_guide_include_view_2);
        View includeView_3 = rootView.findViewById(R.id.paint_guide_include_view_3);
        View includeView_4 = rootView.findViewById(R.id.paint_guide_include_view_4);
        View includeView_5 = rootView.findViewById(R.id.paint_guide_include_view_5);
        View includeView_6 = rootView.findViewById(R.id.paint_guide_include_view_6);
        View includeView_7 = rootView.findViewById(R.id.paint_guide_include_view_7);
        View includeView_8 = rootView.findViewById(R.id.paint_guide_include_view_8);
        // Opaque white, used as the tint for the screen 1 title-bar icons and the screen 3
        // checkboxes.
        int baseColor = Color.parseColor("#FFFFFF");

        if (guideStep == 1) {
            includeView_1.setVisibility(View.VISIBLE);
            includeView_2.setVisibility(View.GONE);
            includeView_3.setVisibility(View.GONE);
            includeView_4.setVisibility(View.GONE);
            includeView_5.setVisibility(View.GONE);
            includeView_6.setVisibility(View.GONE);
            includeView_7.setVisibility(View.GONE);
            includeView_8.setVisibility(View.GONE);

            // Screen 1 tints the delete, save and share icons of its title-bar panel, and the tint
            // is reapplied whenever screen 1 is drawn.
            ImageView deleteImgView = (ImageView) rootView.findViewById(R.id.guide_1_title_bar_delete_iv);
            deleteImgView.setColorFilter(baseColor);
            ImageView saveImgView = (ImageView) rootView.findViewById(R.id.guide_1_title_bar_save_iv);
            saveImgView.setColorFilter(baseColor);
            ImageView shareImgView = (ImageView) rootView.findViewById(R.id.guide_1_title_bar_share_iv);
            shareImgView.setColorFilter(baseColor);
        } else if (guideStep == 2) {
            includeView_1.setVisibility(View.GONE);
            includeView_2.setVisibility(View.VISIBLE);
            includeView_3.setVisibility(View.GONE);
            includeView_4.setVisibility(View.GONE);
            includeView_5.setVisibility(View.GONE);
            includeView_6.setVisibility(View.GONE);
            includeView_7.setVisibility(View.GONE);
            includeView_8.setVisibility(View.GONE);
        } else if (guideStep == 3) {
            includeView_1.setVisibility(View.GONE);
            includeView_2.setVisibility(View.GONE);
            includeView_3.setVisibility(View.VISIBLE);
            includeView_4.setVisibility(View.GONE);
            includeView_5.setVisibility(View.GONE);
            includeView_6.setVisibility(View.GONE);
            includeView_7.setVisibility(View.GONE);
            includeView_8.setVisibility(View.GONE);

            // The pick-colour checkbox is tinted in both colour modes; only the two mode-specific
            // checkboxes differ.
            ImageCheckBoxWithTextView pickColorCb = (ImageCheckBoxWithTextView) rootView.findViewById(R.id.guide_3_pick_color_cb);
            pickColorCb.setColor(baseColor);
            // mode 0 shows the SVG colour hints, any other mode the normal colour hints
            if(colorMode == 0) {
                TextView hintMessageTv = (TextView) rootView.findViewById(R.id.paint_guide_3_hint_message_tv);
                hintMessageTv.setText(R.string.paint_guide_3_hint_svg_color_message_str);
                TextView hintTitleTv = (TextView) rootView.findViewById(R.id.paint_guide_3_hint_title_tv);
                hintTitleTv.setText(R.string.paint_guide_3_hint_svg_color_title_str);
                rootView.findViewById(R.id.guide_3_svg_color_cover_cb).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.guide_3_svg_color_gradient_cb).setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so the hidden pair of checkboxes still takes up its
                // space in the layout.
                rootView.findViewById(R.id.guide_3_normal_color_add_line_cb).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.guide_3_normal_color_cover_cb).setVisibility(View.INVISIBLE);
                ImageCheckBoxWithTextView coverColor = (ImageCheckBoxWithTextView) rootView.findViewById(R.id.guide_3_svg_color_cover_cb);
                coverColor.setColor(baseColor);
                ImageCheckBoxWithTextView gradientCb = (ImageCheckBoxWithTextView) rootView.findViewById(R.id.guide_3_svg_color_gradient_cb);
                gradientCb.setColor(baseColor);

            } else {
                TextView hintMessageTv = (TextView) rootView.findViewById(R.id.paint_guide_3_hint_message_tv);
                hintMessageTv.setText(R.string.paint_guide_3_hint_normal_color_message_str);
                TextView hintTitleTv = (TextView) rootView.findViewById(R.id.paint_guide_3_hint_title_tv);
                hintTitleTv.setText(R.string.paint_guide_3_hint_normal_color_title_str);
                rootView.findViewById(R.id.guide_3_svg_color_cover_cb).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.guide_3_svg_color_gradient_cb).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.guide_3_normal_color_add_line_cb).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.guide_3_normal_color_cover_cb).setVisibility(View.VISIBLE);
                ImageCheckBoxWithTextView addLineCb = (ImageCheckBoxWithTextView) rootView.findViewById(R.id.guide_3_normal_color_add_line_cb);
                addLineCb.setColor(baseColor);
                ImageCheckBoxWithTextView coverColor = (ImageCheckBoxWithTextView) rootView.findViewById(R.id.guide_3_normal_color_cover_cb);
                coverColor.setColor(baseColor);
            }
        } else if (guideStep == 4) {
            includeView_1.setVisibility(View.GONE);
            includeView_2.setVisibility(View.GONE);
            includeView_3.setVisibility(View.GONE);
            includeView_4.setVisibility(View.VISIBLE);
            includeView_5.setVisibility(View.GONE);
            includeView_6.setVisibility(View.GONE);
            includeView_7.setVisibility(View.GONE);
            includeView_8.setVisibility(View.GONE);
        } else if (guideStep == 5) {
            includeView_1.setVisibility(View.GONE);
            includeView_2.setVisibility(View.GONE);
            includeView_3.setVisibility(View.GONE);
            includeView_4.setVisibility(View.GONE);
            includeView_5.setVisibility(View.VISIBLE);
            includeView_6.setVisibility(View.GONE);
            includeView_7.setVisibility(View.GONE);
            includeView_8.setVisibility(View.GONE);
        } else if (guideStep == 6) {
            includeView_1.setVisibility(View.GONE);
            includeView_2.setVisibility(View.GONE);
            includeView_3.setVisibility(View.GONE);
            includeView_4.setVisibility(View.GONE);
            includeView_5.setVisibility(View.GONE);
            includeView_6.setVisibility(View.VISIBLE);
            includeView_7.setVisibility(View.GONE);
            includeView_8.setVisibility(View.GONE);
        } else if (guideStep == 7) {
            includeView_1.setVisibility(View.GONE);
            includeView_2.setVisibility(View.GONE);
            includeView_3.setVisibility(View.GONE);
            includeView_4.setVisibility(View.GONE);
            includeView_5.setVisibility(View.GONE);
            includeView_6.setVisibility(View.GONE);
            includeView_7.setVisibility(View.VISIBLE);
            includeView_8.setVisibility(View.GONE);
        } else if (guideStep == 8) {
            includeView_1.setVisibility(View.GONE);
            includeView_2.setVisibility(View.GONE);
            includeView_3.setVisibility(View.GONE);
            includeView_4.setVisibility(View.GONE);
            includeView_5.setVisibility(View.GONE);
            includeView_6.setVisibility(View.GONE);
            includeView_7.setVisibility(View.GONE);
            includeView_8.setVisibility(View.VISIBLE);
        }
    }

    private static final String FRAGMENT_TAG = "fragment_paint_guide_tag";
    /**
     * Builds a fresh fragment on each call, so the guide always starts at screen 1. The add under
     * FRAGMENT_TAG uses no container id, which is how a DialogFragment is placed in its own
     * dialog.
     */
    public static void show(FragmentManager manager, int colorMode) {
        Fragment fragment = new PaintGuideFragment(manager, colorMode);
        if (fragment.isAdded() || fragment.isRemoving()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(fragment, FRAGMENT_TAG);
        // commit() is asynchronous, so the guide appears only after this method has returned.
        transaction.commit();
    }

}
