/*
 * Robolectric tests drive the free paint screen through its share dialog, its save to the gallery
 * and the More screen, each starting from a picture that paintedFood opens and fills once. The
 * click, dialogWithOrNull and findText helpers find views inside shown dialogs. sharedType unpacks
 * the chooser the screen started and reads its content URI to prove a real file stands behind it.
 * The test thread only waits on conditions and posts to the main thread through onMain and get.
 * The main looper runs the app, and idling it moves the clock on.
 */
package jobs.freepaint;

import static jobs.freepaint.FreePaintJobsTest.FOOD;
import static jobs.freepaint.FreePaintJobsTest.dialogWith;
import static fly.coloraxy.art.paint.pixel.AppHost.get;
import static fly.coloraxy.art.paint.pixel.AppHost.onMain;
import static jobs.freepaint.FreePaintJobsTest.openFree;
import static jobs.freepaint.FreePaintJobsTest.tap;
import static fly.coloraxy.art.paint.pixel.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.main.model.ResourceEntry;
import app.paint.util.PaintUtils;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintCustomView;
import fly.coloraxy.art.paint.pixel.modules.paint.more.PaintMoreActivity;
import fly.coloraxy.art.paint.pixel.modules.subscribe.multiple.FCSubscribeMultiPriceActivity;
import fly.coloraxy.art.paint.pixel.AppHost;
import jobs.account.FreshProcess;

/** Jobs F1-F3 (issue 14): the share dialog with its timelapse, save to the gallery, the "More" screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {

    // F1: share on a painted picture opens the share dialog, whose timelapse is written beside
    // the png; share video and share image each end in a chooser with a content URI of a real
    // file; "remove watermark" sends a non-pro user to the subscription screen.
    @Test
    public void shareDialogSharesVideoAndImage() throws Exception {
        // paintedFood returns only after the fill has had a second of main-looper time, so the
        // share button acts on a painted picture.
        FreeNormalPaintActivity paint = paintedFood();
        onMain(() -> paint.findViewById(R.id.paint_title_bar_share_iv).performClick());
        // dialogWithOrNull returns null while no shown dialog holds the share-video button, which
        // gives waitFor a plain boolean to poll.
        waitFor("share dialog", () -> dialogWithOrNull(R.id.share_video_btn) != null);
        // The timelapse sits beside the picture's png in DorroFen and is named after it with the
        // same -0 suffix.
        File mp4 = new File(PaintUtils.getDorroFenDir(), FOOD + "-0.mp4");
        // Polling on a non-zero length rather than on exists() waits for content, because the
        // length is later the exact byte count the share must deliver.
        waitFor("timelapse " + mp4, () -> mp4.length() > 0);
        // The video button is pressed only once the dialog shows the video view; a file on disk
        // alone does not show that the dialog has taken it up.
        waitFor("video shown", () -> dialogWith(R.id.share_video_view).findViewById(R.id.share_video_view).getVisibility() == View.VISIBLE);
        click(R.id.share_video_btn);
        // sharedType reads the stream behind the chooser's content URI and compares its byte count
        // with the mp4 on disk, so an empty or partial stream fails.
        assertEquals("video/mp4", sharedType(paint, mp4.length()));
        click(R.id.share_img_btn);
        // The image share is checked against the png written for the same picture, with the same
        // -0 suffix.
        assertEquals("image/*", sharedType(paint, new File(PaintUtils.getDorroFenDir(), FOOD + "-0.png").length()));
        click(R.id.remove_watermark_cl);
        // getNextStartedActivity removes intents from the queue one at a time, so the two chooser
        // intents must already have been taken by sharedType for this call to return the
        // subscription screen.
        Intent subscribe = shadowOf(paint).getNextStartedActivity();
        assertEquals(FCSubscribeMultiPriceActivity.class.getName(), subscribe.getComponent().getClassName());
    }

    // F2: without storage permission save only asks for it; once granted, save writes the
    // picture to DorroFen and copies it into the public Pictures folder, then says so.
    @Test
    public void saveCopiesThePictureIntoTheGallery() throws Exception {
        FreeNormalPaintActivity paint = paintedFood();
        // The gallery folder must hold no file before permission is granted, so the later
        // single-file check counts only the copy made by this save.
        File gallery = new File(PaintUtils.getPicturesDir());
        // Without storage permission the first tap only requests it; the shadow records the
        // request instead of showing a system prompt, and the request is never answered.
        AppHost.click(paint.findViewById(R.id.paint_title_bar_save_iv));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(paint).getLastRequestedPermission().requestedPermissions[0]);
        // Nothing is copied while the permission is missing.
        assertEquals(0, gallery.list().length);
        // Granting at the application level makes the activity's next permission check pass.
        shadowOf(paint.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        onMain(() -> paint.findViewById(R.id.paint_title_bar_save_iv).performClick());
        // the copy is written after the file appears: it is done when it is as long as the picture
        File png = new File(PaintUtils.getDorroFenDir(), FOOD + "-0.png");
        // gallery.list() is null-checked before its length is read; equal lengths of the copy and
        // the png mark a complete copy.
        waitFor("gallery copy", () -> gallery.list() != null && gallery.list().length == 1
                && png.length() > 0 && gallery.listFiles()[0].length() == png.length());
        // Only the prefix of the copy's name is asserted; whatever follows the underscore is left
        // unchecked.
        assertTrue(gallery.listFiles()[0].getName().startsWith(FOOD + "-0_"));
        // The success toast is waited for rather than asserted at once, because it can follow the
        // copy.
        waitFor("toast", () -> paint.getString(R.string.save_picture_success_str).equals(ShadowToast.getTextOfLatestToast()));
    }

    // F3: on the More screen a text and a border are added, and share exports the decorated
    // picture (text and border drawn in) into a chooser.
    @Test
    public void moreScreenAddsTextAndBorderThenShares() throws Exception {
        FreeNormalPaintActivity paint = paintedFood();
        onMain(() -> paint.findViewById(R.id.paint_title_bar_more_iv).performClick());
        // The More screen is started for a result; peekNextStartedActivityForResult leaves the
        // intent in place for getNextStartedActivityForResult on the following line.
        waitFor("PaintMore started", () -> shadowOf(paint).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(paint).getNextStartedActivityForResult();
        // The same start is also queued as a plain started activity; taking it off here means the
        // later sharedType call reads the chooser and not this intent.
        shadowOf(paint).getNextStartedActivity();
        // PaintMoreActivity is built inside get from the very intent the paint screen sent, so it
        // receives whatever extras that screen put in.
        PaintMoreActivity more = get(() -> Robolectric.buildActivity(PaintMoreActivity.class, started.intent).setup().get());
        // Idling lets posted layout and loading work finish before the picture's children are
        // counted.
        ShadowLooper.idleMainLooper();
        ViewGroup picture = more.findViewById(R.id.paint_more_paint_view_cl);
        // The child count before adding text is kept, so the new text view is expected at exactly
        // that index.
        int children = get(picture::getChildCount);
        onMain(() -> more.findViewById(R.id.add_text_tv).performClick());
        onMain(() -> ((EditText) dialogWith(R.id.addeditwords).findViewById(R.id.addeditwords)).setText("Hello"));
        // The OK button is found by its label, the platform's android.R.string.ok, searched
        // through the text dialog's decor view.
        onMain(() -> findText(dialogWith(R.id.addeditwords).getWindow().getDecorView(), more.getString(android.R.string.ok)).performClick());
        ShadowLooper.idleMainLooper();
        // One more child shows that the text joined the picture container at the end of its
        // children, and it must carry the typed words.
        assertEquals(children + 1, (int) get(picture::getChildCount));
        assertEquals("Hello", get(() -> ((TextView) picture.getChildAt(children)).getText().toString()));

        // AppHost.click opens the border dialog.
        AppHost.click(more.findViewById(R.id.add_border_tv));
        RecyclerView borders = get(() -> dialogWith(R.id.add_border_recyclerview).findViewById(R.id.add_border_recyclerview));
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // border list must have laid out at least three rows for position 2 to be tapped.
        onMain(() -> borders.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.add_border_item_iv).performClick());
        onMain(() -> dialogWith(R.id.add_border_ok_tv).findViewById(R.id.add_border_ok_tv).performClick());
        ShadowLooper.idleMainLooper();
        // A border counts as applied when the image gains top padding and the border view gains a
        // background, both read on the More screen rather than in the dialog.
        assertTrue(get(() -> more.findViewById(R.id.current_image_iv).getPaddingTop()) > 0);
        assertNotNull(get(() -> more.findViewById(R.id.current_image_border_iv).getBackground()));

        // A second of looper time passes before share, as click does before its tap, so the
        // fast-click guard lets the tap through.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        onMain(() -> more.findViewById(R.id.share_btn).performClick());
        waitFor("chooser", () -> shadowOf(more).peekNextStartedActivity() != null);
        // A length of -1 makes sharedType check only that the stream has content, since no file of
        // known length is compared here.
        assertEquals("image/*", sharedType(more, -1));
    }

    @Before
    public void fillNativeClassCache() throws Exception {
        FreePaintJobsTest.warmUpDecoding();
        FreshProcess.reset();
    }

    @After
    public void drainSerialExecutor() throws Exception {
        // JUnit runs this after every test, passing or failing, so FreePaintJobsTest.drain always
        // runs before the next test starts.
        FreePaintJobsTest.drain();
    }

    // ---- helpers ----

    /** The shipped bitmap, opened from the app's start and given one fill. */
    static FreeNormalPaintActivity paintedFood() throws Exception {
        // openFree starts at the app's start screen with the FOOD entry and index 0 and returns
        // the free paint screen.
        FreeNormalPaintActivity paint = openFree(new ResourceEntry(FOOD, "Food"), 0, FreeNormalPaintActivity.class);
        FreeNormalPaintCustomView view = paint.findViewById(R.id.free_paint_custom_view);
        // The tap is held back until the view has a bitmap; before that there is no picture to
        // fill.
        waitFor("picture loaded", () -> view.getBitmap() != null);
        // The tap lands at the view's centre, with width and height read on the main thread
        // through get; the one-second idle after it lets the fill and its delayed work run before
        // the screen is returned.
        tap(view, get(view::getWidth) / 2f, get(view::getHeight) / 2f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return paint;
    }

    /** Taps a view of the last dialog holding it, past the fast-click guard. */
    static void click(int id) {
        // A second of looper time first lets the fast-click guard's interval pass since the
        // previous tap. The dialog is looked up afresh on each call, and the final idle runs what
        // the click posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        onMain(() -> dialogWith(id).findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first dialog in ShadowDialog's list of shown dialogs whose views include the id,
     * or null when none does.
     */
    static android.app.Dialog dialogWithOrNull(int id) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The started chooser's ACTION_SEND type; its stream is a content URI whose file has the
     * given length (or any content when length is -1).
     */
    static String sharedType(Activity from, long length) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call takes
        // one start, and the chooser must be the next one queued.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertNotNull("chooser", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The ACTION_SEND intent sits inside the chooser as EXTRA_INTENT, and its EXTRA_STREAM
        // must use the content scheme rather than a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        long read = 0;
        // The stream is read through the activity's content resolver in 8 KB chunks until read
        // stops returning bytes, adding up the total.
        try (InputStream in = from.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                read += n;
            }
        }
        // At least one byte must come through in every case; with a length of -1 this is the only
        // size check.
        assertTrue(read > 0);
        if (length >= 0) {
            // For example, sharedType(paint, 12345) passes only when exactly 12345 bytes were
            // read.
            assertEquals(length, read);
        }
        return send.getType();
    }

    /**
     * Searches depth first from view for the first TextView whose text equals text, or returns
     * null. contentEquals compares against any CharSequence, and buttons match too because they
     * extend TextView.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
