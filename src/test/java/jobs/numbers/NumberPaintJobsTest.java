/*
 * Robolectric tests for the number painting screen, each reached through open(). open() launches
 * the app once per test, lets the app's own start method build the intent, then builds the screen
 * from that intent and waits for the palette and the parsed picture. The tests tap regions through
 * the PaintJobs helpers, read counts and coins from PrefsHelper and CoinManager, and check what
 * the screen shows, saves and starts. FreshProcess.reset runs before each test. PaintJobs.closeAll
 * runs after it and destroys every activity the test opened.
 */
package jobs.numbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.camera.edit.storage.ActivityHelper;
import app.coin.CoinManager;
import app.paint.export.ArtPercentUtil;
import app.paint.util.PaintUtils;
import app.prefs.PrefsHelper;
import fly.coloraxy.art.paint.pixel.AppHost;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgPathData;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.NumberPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.view.SvgCustomView;
import fly.coloraxy.art.paint.pixel.modules.subscribe.multiple.FCSubscribeMultiPriceActivity;
import jobs.account.FreshProcess;

/** Jobs C1–C4: number painting, opened from the launched app with the intent the app builds. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class NumberPaintJobsTest {
    private static final String BASE = "cli_people_1_001_1_0_0";
    /**
     * PICTURE is the assets path form of BASE; startFromApp asserts the app's intent carries
     * exactly this path.
     */
    private static final String PICTURE = "assets://People/" + BASE;
    /**
     * JUnit makes a new instance for each test, so the intent starts null per test and is built by
     * the first open(); a second open in the same test reopens the same picture without launching
     * the app again.
     */
    private Intent intent;

    @Before
    public void freshProcess() {
        FreshProcess.reset();
    }

    @After
    public void close() {
        PaintJobs.closeAll();
    }

    /** Launches the app, starts the number screen as the Library does, waits for the picture. */
    private NumberPaintActivity open() throws Exception {
        if (intent == null) {
            intent = PaintJobs.startFromApp((main, entry) -> ActivityHelper.startNumberPaint(main, entry, false), BASE);
        }
        NumberPaintActivity paint = PaintJobs.build(NumberPaintActivity.class, intent);
        // Both the palette adapter and the view's loaded flag must be set before taps can follow.
        AppHost.waitFor("the palette", () -> paint.colorAdapter != null && paint.svgView.loaded);
        // One frame is drawn so the screen has been measured and drawn as on a device before it is
        // read or tapped.
        PaintJobs.frame(paint);
        return paint;
    }

    // C1: guide, first colour selected, taps fill only regions of that colour, finish, restore
    @Test
    public void paintByNumbersAndReopen() throws Exception {
        NumberPaintActivity paint = open();
        // The picture's region total is stored under its name with a -1 suffix; 0 is the default
        // when nothing was stored, and five regions are expected.
        assertEquals(5, PrefsHelper.getInt("sp_filename_number_paint", BASE + "-1-path_total_count", 0));
        // The first palette colour is selected on opening; upper-casing makes a lower-case hex
        // string match as well.
        assertEquals("#BBDEFB", paint.colorAdapter.selectedColor.toUpperCase());
        // The guide view is found by its tag in the container on a first opening.
        assertNotNull(paint.findViewById(R.id.number_paint_container_view).findViewWithTag("NUMBER_GUIDE_VIEW_TAG"));
        // A region of another colour refuses the tap
        SvgPathData mouth = PaintJobs.unpainted(paint.svgView, Color.parseColor("#E53935"));
        PaintJobs.tap(paint.svgView, mouth);
        // The tap is refused: the region's colour still differs from its original, which is how
        // painted and unpainted regions are told apart in these tests.
        assertFalse(mouth.color == mouth.originalColor);
        // paintAll taps regions of the selected colour until the palette selects none.
        PaintJobs.paintAll(paint.svgView, paint.colorAdapter);
        // All five regions are then listed as painted for this picture.
        assertEquals(5, ArtPercentUtil.listPaintsType1(PICTURE).size());
        assertEquals(paint.getString(R.string.paint_number_finished_str), ShadowToast.getTextOfLatestToast());
        // Finishing removes the guide.
        assertNull(paint.findViewById(R.id.number_paint_container_view).findViewWithTag("NUMBER_GUIDE_VIEW_TAG"));
        // Back closes the screen before the picture is reopened below.
        AppHost.onMain(paint::onBackPressed);
        ShadowLooper.idleMainLooper();

        // Re-opened: every region painted again, nothing left in the palette, no second guide
        NumberPaintActivity again = open();
        // Every region shows its original colour again, so the saved progress was restored; the
        // region id labels any failing assertion.
        for (SvgPathData path : again.svgView.getSvgPathDataList()) {
            assertEquals(path.id, path.originalColor, path.color);
        }
        // A null selection shows no colour is left to paint.
        assertNull(again.colorAdapter.selectedColor);
        assertNull(again.findViewById(R.id.number_paint_container_view).findViewWithTag("NUMBER_GUIDE_VIEW_TAG"));
    }

    // C1: the view set to another picture while one still parses takes the last one alone: a
    // picture that fails leaves no data, and the new one is fitted once, its inverse undoing it
    @Test
    public void settingAnotherPictureStartsTheViewAfresh() throws Exception {
        SvgCustomView view = open().svgView;
        // A path with no asset behind it is set; parseThread is the view's parse worker.
        AppHost.onMain(() -> view.setSvgResource("assets://People/missing"));
        AppHost.waitFor("the failed parse", () -> !view.parseThread.isAlive());
        // The empty onMain runs once more on the main thread after the worker ends, so anything
        // the worker posted there has been handled before svgData is read.
        AppHost.onMain(() -> { });
        // A failed parse leaves svgData null rather than keeping the earlier picture.
        assertNull(view.svgData);
        Thread[] parses = new Thread[2];
        // Two calls in a row on the main thread; the worker current after each call is captured so
        // the test can wait on both.
        AppHost.onMain(() -> {
            view.setSvgResource(PICTURE);
            parses[0] = view.parseThread;
            view.setSvgResource(PICTURE);
            parses[1] = view.parseThread;
        });
        AppHost.waitFor("both parses", () -> !parses[0].isAlive() && !parses[1].isAlive());
        AppHost.onMain(() -> { });
        // The view must end loaded once both workers are done.
        assertTrue(view.loaded);
        float[] values = new float[9];
        view.baseMatrix.getValues(values);
        // The x scale held in the base matrix must equal the view's scale field within 1e-4, so
        // the matrix holds a single fit.
        assertEquals(view.scale, values[Matrix.MSCALE_X], 1e-4f);
        float[] point = {100f, 100f};
        view.baseMatrix.mapPoints(point);
        // The point (100, 100) is mapped by the base matrix and then by its inverse; coming back
        // within 0.01 shows the inverse matches the current base matrix.
        view.inverseBaseMatrix.mapPoints(point);
        assertEquals(100f, point[0], 0.01f);
        assertEquals(100f, point[1], 0.01f);
    }

    // C2: a free hint zooms and counts down; at 0 the dialog sells one for 20 coins, then too few coins
    @Test
    public void bulbHintsThenCoinsThenSubscription() throws Exception {
        NumberPaintActivity paint = open();
        // The user picks the mouth's colour (number 4): the hint zooms to that small region
        AppHost.onMain(() -> paint.colorPickView.findViewHolderForAdapterPosition(3).itemView.performClick());
        // A frame is drawn after the selection, before the hint is asked for.
        PaintJobs.frame(paint);
        AppHost.click(paint.findViewById(R.id.number_paint_bulb_tip_fl));
        // The free hint count defaults to 2 when unset; one use leaves 1.
        assertEquals(1, PrefsHelper.getInt("sp_filename_number_paint", "sp_key_number_paint_bulb_tip_count", 2));
        // A touch-helper scale above 2 shows the hint zoomed in.
        assertTrue(paint.svgView.touchHelper.scale > 2f);
        // The bulb label shows the free count left, 1.
        assertEquals("1", ((TextView) paint.findViewById(R.id.number_paint_bulb_tip_description_tv)).getText().toString());

        // With no free hints and 30 coins, the next tap opens the paid dialog.
        PrefsHelper.putInt("sp_filename_number_paint", "sp_key_number_paint_bulb_tip_count", 0);
        PrefsHelper.putInt("sp_filename_coin", "sp_key_coin", 30);
        // The listener count is read first, so a listener left behind by the dialog would change
        // it.
        int listening = AppHost.get(() -> CoinManager.getInstance().listeners.size());
        AppHost.click(paint.findViewById(R.id.number_paint_bulb_tip_fl));
        View buyOne = AppHost.dialogView(R.id.bulb_tips_item_1_view);
        AppHost.click(buyOne);
        // 30 - 20 = 10 coins after buying one hint.
        assertEquals(10, CoinManager.getInstance().getCoins());
        // The dismissed dialog no longer listens to the wallet.
        assertEquals(listening, (int) AppHost.get(() -> CoinManager.getInstance().listeners.size()));
        // The hint count rises from 0 to 1.
        assertEquals(1, PrefsHelper.getInt("sp_filename_number_paint", "sp_key_number_paint_bulb_tip_count", 2));

        // Refusal: 10 coins do not buy a 20-coin hint; the subscription screen opens instead
        PrefsHelper.putInt("sp_filename_number_paint", "sp_key_number_paint_bulb_tip_count", 0);
        AppHost.click(paint.findViewById(R.id.number_paint_bulb_tip_fl));
        View buyAgain = AppHost.dialogView(R.id.bulb_tips_item_1_view);
        AppHost.click(buyAgain);
        // Coins stay at 10 because the 20-coin purchase was refused.
        assertEquals(10, CoinManager.getInstance().getCoins());
        // nextStarted takes the next start recorded, which must be the subscription screen.
        Intent sub = PaintJobs.nextStarted(paint);
        assertEquals(FCSubscribeMultiPriceActivity.class.getName(), sub.getComponent().getClassName());
    }

    // C3: save is refused while unfinished, then writes DorroFen/<base>-1.png, listed in My Art
    @Test
    public void saveRefusedThenExported() throws Exception {
        NumberPaintActivity paint = open();
        // The user has granted storage access
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.click(paint.findViewById(R.id.number_paint_save_iv));
        // An unfinished picture gets a dialog with a continue button instead of a save.
        assertNotNull(AppHost.dialogView(R.id.continue_button_tv));
        // The expected export is in the app's files directory under DorroFen, named after the
        // picture with -1 before .png.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ColoraxyHW/DorroFen/" + BASE + "-1.png");
        // No file exists yet, so the refusal wrote nothing.
        assertFalse(png.exists());
        // The refusal dialog is dismissed on the main thread before painting goes on.
        AppHost.onMain(() -> ShadowDialog.getLatestDialog().dismiss());

        PaintJobs.paintAll(paint.svgView, paint.colorAdapter);
        AppHost.click(paint.findViewById(R.id.number_paint_save_iv));
        // The test polls until the png has content instead of checking right after the click.
        AppHost.waitFor("the export", () -> png.length() > 0);
        // My Art's number tab lists it
        assertTrue(PaintUtils.getPaintItems(1, true).stream().anyMatch(item -> item.name.equals(BASE + "-1.png")));
    }

    // C4: share of the finished picture opens the share dialog with its preview
    @Test
    public void shareOpensShareDialog() throws Exception {
        NumberPaintActivity paint = open();
        PaintJobs.paintAll(paint.svgView, paint.colorAdapter);
        AppHost.click(paint.findViewById(R.id.number_paint_share_iv));
        // The share dialog counts as open when the latest dialog is showing and holds the image
        // preview; a null or different dialog just keeps the wait going.
        AppHost.waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_img_iv) != null);
    }
}
