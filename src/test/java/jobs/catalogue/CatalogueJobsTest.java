/*
 * Tests the catalogue from app start: the main tabs, the library banner and category grids, the
 * unlock gate reached from Explore, and My Art. Saved works are written through
 * ArtPercentUtil.saveBitmap, so the lists see them as they would see the paint screens' output.
 * Native graphics mode gives real bitmaps, so previews actually decode. A simulated tap advances
 * one second, clicks on the main thread and drains the looper; grid cells are measured and laid
 * out on demand. Some tests save before start() so My Art lists the works at launch, others save
 * after to check that the lists refresh.
 */
package jobs.catalogue;

import static fly.coloraxy.art.paint.pixel.AppHost.get;
import static fly.coloraxy.art.paint.pixel.AppHost.onMain;
import static fly.coloraxy.art.paint.pixel.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.art.list.ArtListFragment;
import app.art.list.AutoLoopAdapter;
import app.art.list.LibraryFragment;
import app.camera.edit.storage.ActivityHelper;
import app.coin.CoinManager;
import app.data.cache.BitmapCache;
import app.data.cache.CachePathResolver;
import app.dorrofen.DorroFenFragment;
import app.dorrofen.DorroFenPagerAdapter;
import app.main.MainPagerAdapter;
import app.main.explore.ExploreFragment;
import app.main.model.ResourceEntry;
import app.paint.export.ArtPercentUtil;
import app.paint.util.PaintUtils;
import app.prefs.PrefsHelper;
import fly.coloraxy.art.paint.pixel.AppHost;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;
import jobs.account.FreshProcess;

/**
 * Jobs B1–B13: the main tabs, the catalogue grids, the unlock gate and My Art, run from the app's
 * start on the shipped catalogue and on works saved through the app's own export.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueJobsTest {
    /**
     * The five pictures the tests use, each named for the unlock rule or type it has: a reward-ad
     * number picture, a 20-coin timing picture, a Pro number picture, a 30-coin number picture and
     * a 50-coin free picture.
     */
    private static final String NUMBER_REWARD = "cli_people_1_001_1_0_0";
    private static final String TIMING_COIN20 = "cli_people_1_002_2_1_0";
    private static final String NUMBER_PRO = "cli_animals_5_004_1_3_0";
    private static final String NUMBER_COIN30 = "cli_objects_1_008_1_11_0";
    private static final String FREE_COIN50 = "cli_flowers_5_005_0_12_0";

    @Before
    public void freshProcess() {
        // Resets static singletons, so the wallet starts at its 200 default and no ads or dialogs
        // carry over.
        FreshProcess.reset();
    }

    private MainActivity main;

    // B1: the bottom tab swaps icons and colours, the pager follows, My Art turns to the saved work's page
    @Test
    public void b1_bottomTabsSwitchPagesAndMyArtSelectsSavedTab() throws Exception {
        // The work is saved after start(), so My Art has to react to the new save rather than list
        // it at launch.
        start();
        save(TIMING_COIN20, 3);
        TabLayout tabs = main.findViewById(R.id.main_bottom_tl);
        onMain(() -> tabs.getTabAt(2).view.performClick());
        idle();
        assertEquals(2, main.viewPager.getCurrentItem());
        // The selected tab shows its selected icon while tab 0 reverts to its normal one; both are
        // compared by the resource id each drawable was created from.
        assertEquals(main.selectedTabIcons[2], iconOf(tabs, 2));
        assertEquals(main.normalTabIcons[0], iconOf(tabs, 0));
        int selectedColour = main.getResources().getColor(R.color.tab_main_text_selected_col);
        assertEquals(selectedColour, ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tab_tv)).getCurrentTextColor());
        // A type 3 save puts My Art's inner pager on its page 2.
        assertEquals(2, ((DorroFenFragment) page(2)).viewPager.getCurrentItem());
    }

    // B2: the Library banner shows four catalogue pictures, decoded from their previews, over the category tabs
    @Test
    public void b2_libraryShowsBannerOfCataloguePicturesAndCategoryTabs() throws Exception {
        start();
        LibraryFragment library = (LibraryFragment) page(0);
        // The banner's own adapter is reached through realAdapter, inside the looping pager's
        // wrapping adapter.
        AutoLoopAdapter banner = (AutoLoopAdapter) library.autoLoopPager.adapter.realAdapter;
        assertEquals(4, banner.items.size());
        for (ResourceEntry entry : banner.items) {
            // Every banner entry must exist as a file in its asset folder; the file name is the
            // failure message.
            assertTrue(entry.fileName, asset(entry.folder, entry.fileName));
        }
        // the banner opens its pictures without the unlock gate: it never draws a Pro one
        for (int i = 0; i < 100; i++) {
            // 100 random draws make a Pro pick unlikely to slip through by chance; each drawn
            // file's type code is checked against 3.
            assertNotEquals(3, PaintUtils.getTypeCode(BitmapCache.getInstance().getRandomEntry().fileName));
        }
        // The banner bitmap decodes asynchronously, so the test waits until firstBitmap is set
        // before checking its width.
        waitFor("the banner picture", () -> banner.firstBitmap != null);
        assertTrue(banner.firstBitmap.getWidth() > 0);
        TabLayout tabs = library.rootView.findViewById(R.id.tabs);
        // One tab for "All" plus one per category gives 13.
        assertEquals(13, tabs.getTabCount());
        // 13 titles fit whole only in a strip that scrolls
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.getTabMode());
        assertEquals("All", ((ArtListFragment) library.pagerAdapter.fragments.get(0)).themeName);
    }

    // B2: the banner, the grids and Explore resolving one picture's preview at once all get it
    @Test
    public void b2_concurrentPreviewsOfOnePictureAllLoad() throws Exception {
        start();
        // Every resolve must return this one preview path.
        File preview = new File(ActivityHelper.getSvgPreviewPath(FREE_COIN50));
        ExecutorService pool = Executors.newFixedThreadPool(4);
        for (int round = 0; round < 10; round++) {
            preview.delete();
            // Four threads are held at a barrier so they all resolve the same missing preview at
            // once; deleting the file each round makes all 10 rounds race its creation. A wrong
            // path, or no answer within 30 seconds, fails the test.
            CyclicBarrier together = new CyclicBarrier(4);
            List<Future<String>> paths = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                paths.add(pool.submit(() -> {
                    together.await();
                    return CachePathResolver.resolve("assets://Flowers/" + FREE_COIN50);
                }));
            }
            for (Future<String> path : paths) {
                assertEquals(preview.getPath(), path.get(30, TimeUnit.SECONDS));
            }
        }
        // Stops the pool's four threads once all rounds have passed.
        pool.shutdown();
    }

    // B3: banner page 1 promotes (Instagram guide outside restricted regions); other pages open free colouring
    @Test
    public void b3_bannerTapOpensFreeColouringOrPromo() throws Exception {
        start();
        AutoLoopAdapter banner = (AutoLoopAdapter) ((LibraryFragment) page(0)).autoLoopPager.adapter.realAdapter;
        // Banner item 2 opens FreeSvgPaintActivity with its entry's asset path.
        onMain(() -> banner.clickItem(2, null));
        Intent paint = shadowOf(main).getNextStartedActivity();
        assertTrue(paint.getComponent().getClassName().endsWith("FreeSvgPaintActivity"));
        ResourceEntry entry = banner.items.get(2);
        assertEquals("assets://" + entry.folder + "/" + entry.fileName, paint.getStringExtra("key_paint_svg_original_path"));
        onMain(() -> banner.clickItem(1, null));
        idle();
        // Item 1 starts no activity; a dialog shows instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // B4: a category grid lists its folder with badges and Glide previews, and refreshes its percentage on save
    @Test
    public void b4_categoryGridShowsBadgesPreviewsAndRefreshesOnSave() throws Exception {
        start();
        LibraryFragment library = (LibraryFragment) page(0);
        TabLayout tabs = library.rootView.findViewById(R.id.tabs);
        // Tab 1 opens the People grid, which holds two pictures.
        onMain(() -> tabs.getTabAt(1).view.performClick());
        idle();
        ArtListFragment people = (ArtListFragment) library.pagerAdapter.fragments.get(1);
        assertEquals(2, people.recyclerView.getAdapter().getItemCount());
        // Cells are located by each picture's index in resourceList, not by a fixed position.
        View number = cell(people.recyclerView, indexOf(people.resourceList, NUMBER_REWARD));
        View timing = cell(people.recyclerView, indexOf(people.resourceList, TIMING_COIN20));
        assertEquals(View.VISIBLE, number.findViewById(R.id.number_paint_tag_cv).getVisibility());
        assertEquals(View.GONE, number.findViewById(R.id.timing_paint_tag_cv).getVisibility());
        assertEquals(View.VISIBLE, timing.findViewById(R.id.timing_paint_tag_cv).getVisibility());
        // The timing cell's badge must come from the 20-coin tag drawable.
        assertEquals(R.drawable.tag_coin_20_dra, shadowOf(((ImageView) timing.findViewById(R.id.paint_tag_iv)).getDrawable()).getCreatedFromResId());
        ImageView preview = number.findViewById(R.id.preview_iv);
        // Glide fills the preview asynchronously, so the test waits for a BitmapDrawable.
        waitFor("the preview", () -> preview.getDrawable() instanceof BitmapDrawable);
        // the number screen's region total and fills, then the export: the grid shows the share
        PrefsHelper.putInt("sp_filename_number_paint", NUMBER_REWARD + "-1-path_total_count", 4);
        // A total of 4 regions with one painted region gives 1/4 = 25% once the export triggers a
        // refresh.
        ArtPercentUtil.addPaintedId("assets://People/" + NUMBER_REWARD, "p1");
        save(NUMBER_REWARD, 1);
        // The cell is fetched again, because the grid rebinds after the save.
        View refreshed = cell(people.recyclerView, indexOf(people.resourceList, NUMBER_REWARD));
        assertEquals("25%", ((TextView) refreshed.findViewById(R.id.number_or_timing_paint_percent_tv)).getText().toString());
    }

    // B5: the #Pro tag of the "All" page keeps only the subscription pictures, under the tag header
    @Test
    public void b5_allPageTagFilterKeepsMatchingPictures() throws Exception {
        start();
        ArtListFragment all = (ArtListFragment) ((LibraryFragment) page(0)).pagerAdapter.fragments.get(0);
        // The "All" page lists 10 pictures.
        assertEquals(10, all.resourceList.size());
        // The tag strip sits inside cell 0, the header; tapping its item 1 applies the #Pro
        // filter.
        RecyclerView strip = cell(all.recyclerView, 0).findViewById(R.id.search_tag_rv);
        tapCell(strip, 1);
        List<String> names = new ArrayList<>();
        // Element 0 is the tag header, so the filtered pictures start at index 1.
        for (ResourceEntry entry : all.adapter.resources.subList(1, all.adapter.resources.size())) {
            names.add(entry.fileName);
        }
        assertEquals(2, names.size());
        assertTrue(names.contains(NUMBER_PRO) && names.contains("cli_mandala_5_006_2_3_1"));
    }

    // B5: a category of restricted pictures alone keeps them all in order, whichever layout the
    // draw picks
    @Test
    public void b5_categoryOfRestrictedPicturesAloneKeepsThemAll() {
        List<ResourceEntry> entries = Arrays.asList(new ResourceEntry(NUMBER_PRO, "Animals"),
                new ResourceEntry("cli_mandala_5_006_2_3_1", "Mandala"));
        // reorderPaints may pick a different layout on each call, so 20 draws must all return both
        // entries unchanged and in order.
        for (int draw = 0; draw < 20; draw++) {
            assertEquals(entries, PaintUtils.reorderPaints(entries, 3));
        }
    }

    // B6+B7: a coin picture is bought with its coins, then the mode choice opens the timing screen
    @Test
    public void b6_coinPictureUnlocksBySpendingCoinsThenModeChoiceOpensTiming() throws Exception {
        start();
        tapExplore(TIMING_COIN20);
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertEquals("20", ((TextView) purchase.findViewById(R.id.coin_purchase_tv)).getText().toString());
        tap(purchase.findViewById(R.id.coin_purchase_ll));
        idle();
        // The 200 default minus the 20-coin price leaves 180, and the lock flag is cleared.
        assertEquals(180, CoinManager.getInstance().getCoins());
        assertFalse(PrefsHelper.getBoolean("sp_filename_resource", TIMING_COIN20, true));
        Dialog choice = ShadowDialog.getLatestDialog();
        TextView mode = choice.findViewById(R.id.number_or_timing_color_btn);
        // The choice button is labelled for timing painting, which this picture uses.
        assertEquals(main.getString(R.string.common_text_timing_color_str), mode.getText().toString());
        tap(mode);
        Intent timing = shadowOf(main).getNextStartedActivity();
        assertTrue(timing.getComponent().getClassName().endsWith("RalvaTixActivity"));
        assertEquals("assets://People/" + TIMING_COIN20, timing.getStringExtra("key_paint_svg_original_path"));
    }

    // B6 refusal: too few coins keeps the picture locked and offers subscribe or the task centre
    @Test
    public void b6_tooFewCoinsKeepsPictureLockedAndOffersSubscription() throws Exception {
        // Spends 190 of the 200 default before launch, leaving 10, less than the 30-coin price.
        CoinManager.getInstance().spendCoins(190);
        start();
        tapExplore(NUMBER_COIN30);
        Dialog purchase = ShadowDialog.getLatestDialog();
        tap(purchase.findViewById(R.id.coin_purchase_ll));
        idle();
        // The refused purchase leaves the balance at 10 and the picture locked.
        assertEquals(10, CoinManager.getInstance().getCoins());
        assertTrue(PrefsHelper.getBoolean("sp_filename_resource", NUMBER_COIN30, true));
        Dialog notEnough = ShadowDialog.getLatestDialog();
        assertNotNull(notEnough.findViewById(R.id.task_center_btn));
        tap(notEnough.findViewById(R.id.subscription_btn));
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("FCSubscribeMultiPriceActivity"));
    }

    // B6: a pro picture sends a non-pro user to the subscription screen
    @Test
    public void b6_proPictureSendsNonProUserToSubscription() throws Exception {
        start();
        tapExplore(NUMBER_PRO);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("FCSubscribeMultiPriceActivity"));
        // The subscription screen is started for a result, with request code 1002.
        assertEquals(1002, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    // B6+B7: a reward picture plays the ad first, then the mode choice opens number painting
    @Test
    public void b7_rewardPictureAfterAdOffersNumberPainting() throws Exception {
        start();
        tapExplore(NUMBER_REWARD);
        // Six simulated seconds cover the reward ad's load and the retry that shows it; only then
        // does the mode choice appear.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Dialog choice = ShadowDialog.getLatestDialog();
        TextView mode = choice.findViewById(R.id.number_or_timing_color_btn);
        assertEquals(main.getString(R.string.common_text_number_color_str), mode.getText().toString());
        tap(mode);
        Intent number = shadowOf(main).getNextStartedActivity();
        assertTrue(number.getComponent().getClassName().endsWith("NumberPaintActivity"));
        assertEquals("assets://People/" + NUMBER_REWARD, number.getStringExtra("key_paint_svg_original_path"));
    }

    // B8: a painted picture opens the painted dialog; delete removes its png, mp4 and progress
    @Test
    public void b8_paintedDialogDeletesTheWork() throws Exception {
        // The saved png, an mp4 beside it and one painted region make the picture count as
        // painted, so tapping it opens the painted dialog.
        save(NUMBER_REWARD, 1);
        File png = new File(PaintUtils.getDorroFenDir(), NUMBER_REWARD + "-1.png");
        File mp4 = new File(PaintUtils.getDorroFenDir(), NUMBER_REWARD + "-1.mp4");
        assertTrue(mp4.createNewFile());
        ArtPercentUtil.addPaintedId("assets://People/" + NUMBER_REWARD, "p1");
        start();
        tapExplore(NUMBER_REWARD);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Dialog painted = ShadowDialog.getLatestDialog();
        tap(painted.findViewById(R.id.delete_tv));
        // Delete first asks for confirmation; the work is only removed after the OK.
        tap(painted.findViewById(R.id.tv_delete_ok));
        assertFalse(png.exists());
        assertFalse(mp4.exists());
        // No paint records remain for type 1, and the dialog has closed.
        assertTrue(ArtPercentUtil.getPaintRecords("assets://People/" + NUMBER_REWARD, 1).isEmpty());
        assertFalse(painted.isShowing());
    }

    // B9: Explore lists the number, timing and popular pictures; "create my art" opens camera-edit
    @Test
    public void b9_exploreListsNumberTimingPopularAndOpensCameraEdit() throws Exception {
        start();
        ExploreFragment explore = (ExploreFragment) page(1);
        List<String> names = new ArrayList<>();
        for (ResourceEntry entry : explore.resources) {
            names.add(entry.fileName);
        }
        // Explore lists 7 pictures, none of them the free-type FREE_COIN50 or the food picture.
        assertEquals(7, names.size());
        assertFalse(names.contains(FREE_COIN50) || names.contains("cli_food_5_007_0_0_0"));
        // With storage permissions granted, "create my art" goes straight to CameraEditActivity
        // instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        onMain(() -> explore.rootView.findViewById(R.id.camera_create_my_art_ll).performClick());
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("CameraEditActivity"));
    }

    // B10: My Art lists saved works on three pages: free (0+2), number (1), timing (3)
    @Test
    public void b10_myArtListsSavedWorksByType() throws Exception {
        // Saving type 2, then two type 1 works, gives inner pages 0, 1 and 2 the counts 1, 2 and
        // 0.
        save(FREE_COIN50, 2);
        save(NUMBER_REWARD, 1);
        save(NUMBER_COIN30, 1);
        start();
        DorroFenFragment myArt = (DorroFenFragment) page(2);
        ViewPager pages = myArt.viewPager;
        waitFor("My Art lists", () -> count(pages, 0) == 1 && count(pages, 1) == 2 && count(pages, 2) == 0);
        // A type 3 save after launch must appear on page 2 without a restart, so the test waits
        // for the count to reach 1.
        save(TIMING_COIN20, 3);
        waitFor("the camera work listed", () -> count(pages, 2) == 1);
    }

    // B11: re-opening a saved timing work offers continue, which opens the timing screen again
    @Test
    public void b11_reopenSavedWorkContinuesPainting() throws Exception {
        save(TIMING_COIN20, 3);
        start();
        // Page 2 of My Art lists the type 3 timing work.
        RecyclerView timing = myArtList(2);
        waitFor("the timed list", () -> timing.getAdapter() != null && timing.getAdapter().getItemCount() == 1);
        tapCell(timing, 0);
        Dialog painted = ShadowDialog.getLatestDialog();
        // Continue reopens the work in RalvaTixActivity.
        tap(painted.findViewById(R.id.continue_btn));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("RalvaTixActivity"));
    }

    // B12: a finished work opens the finished dialog, whose share sends the png
    @Test
    public void b12_finishedWorkDialogSharesTheImage() throws Exception {
        // A total of one region with that region painted makes the work 100% finished, so tapping
        // it opens the finished dialog.
        PrefsHelper.putInt("sp_filename_number_paint", NUMBER_COIN30 + "-1-path_total_count", 1);
        ArtPercentUtil.addPaintedId("assets://Objects/" + NUMBER_COIN30, "p1");
        save(NUMBER_COIN30, 1);
        start();
        RecyclerView number = myArtList(1);
        waitFor("the number list", () -> number.getAdapter() != null && number.getAdapter().getItemCount() == 1);
        assertEquals("100%", ((TextView) cell(number, 0).findViewById(R.id.number_or_timing_paint_percent_tv)).getText().toString());
        tapCell(number, 0);
        Dialog finished = ShadowDialog.getLatestDialog();
        tap(finished.findViewById(R.id.share_img_btn));
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share opens a chooser whose inner ACTION_SEND intent carries the png as
        // EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // B13: the title bar's subscribe opens the subscription screen and the coins open the task centre
    @Test
    public void b13_titleBarOpensSubscriptionAndTaskCentre() throws Exception {
        start();
        LibraryFragment library = (LibraryFragment) page(0);
        // The free-trial view opens the subscription screen; the coin view opens the task centre
        // showing the 200 default.
        tap(library.freeTrialView);
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("FCSubscribeMultiPriceActivity"));
        tap(library.coinView);
        idle();
        Dialog centre = ShadowDialog.getLatestDialog();
        assertTrue(centre.isShowing());
        assertEquals("200", ((TextView) centre.findViewById(R.id.tv_common_coin)).getText().toString());
    }

    // ---- helpers ----

    private void start() throws Exception {
        // Launches the app and keeps the activity as MainActivity, so tests can use its pager and
        // tab icon arrays.
        main = (MainActivity) AppHost.launch().get();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A user's tap: a second after the previous one, past the app's fast-click window. */
    private static void tap(View view) {
        // Advancing a second first keeps consecutive taps out of the app's fast-click window;
        // draining afterwards runs the work the click queued.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.onMain(view::performClick);
        ShadowLooper.idleMainLooper();
    }

    /** A work saved through the app's own export, as the paint screens save it. */
    private static void save(String name, int type) throws InterruptedException {
        // A 32×32 red bitmap is enough for the export to write a png that the lists can show.
        Bitmap bmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        boolean[] done = new boolean[1];
        // onSuccess sets the flag that waitFor polls; onFailed leaves it false, so a failed export
        // never satisfies the wait.
        ArtPercentUtil.saveBitmap(bmp, name, type, true, false, new ArtPercentUtil.ExportListener() {
            @Override
            public void onSuccess(String path) {
                done[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        waitFor("the export", () -> done[0]);
    }

    /**
     * Lists the asset folder and looks for an exact file name; a failed listing counts as not
     * found.
     */
    private boolean asset(String folder, String name) {
        try {
            for (String file : main.getAssets().list(folder)) {
                if (file.equals(name)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Returns the main pager's cached fragment, which is null until the pager has created that
     * page.
     */
    private androidx.fragment.app.Fragment page(int index) {
        return ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentCache.get(index);
    }

    private static int iconOf(TabLayout tabs, int index) {
        ImageView icon = tabs.getTabAt(index).getCustomView().findViewById(R.id.tab_iv);
        // The resource id the tab's icon drawable was created from, which is compared against
        // MainActivity's icon arrays.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static int indexOf(List<ResourceEntry> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).fileName)) {
                return i;
            }
        }
        // Throws with the picture's name, so a missing entry fails here rather than later on a bad
        // index.
        throw new AssertionError(name + " not listed");
    }

    /** The cell at pos, scrolled into view and laid out. */
    private static View cell(RecyclerView list, int pos) {
        // Runs on the main thread and returns the laid-out cell's view.
        return get(() -> cellNow(list, pos));
    }

    private static View cellNow(RecyclerView list, int pos) {
        // Scrolls first so the position falls inside the laid-out range.
        list.scrollToPosition(pos);
        // Measures at no less than 320×480, because an unattached list reports a size of 0 and
        // would bind no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 320), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 480), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        // Only holders in the laid-out range exist; any other position gives null.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A user's tap on a grid cell, found at the moment of the tap. */
    private static void tapCell(RecyclerView list, int pos) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The cell is looked up inside the tap, since the adapter may have rebound the grid after
        // earlier steps.
        AppHost.onMain(() -> cellNow(list, pos).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The user turns to the Explore tab and taps the named picture. */
    private void tapExplore(String name) {
        TabLayout tabs = main.findViewById(R.id.main_bottom_tl);
        // Switches to the Explore tab and then taps the picture at its index in Explore's resource
        // list.
        tap(tabs.getTabAt(1).view);
        ExploreFragment explore = (ExploreFragment) page(1);
        tapCell(explore.recyclerView, indexOf(explore.resources, name));
    }

    /**
     * My Art's list ids, in the order of its inner pages 0, 1 and 2.
     */
    private static final int[] MY_ART_LISTS = {R.id.my_art_free_color_rv, R.id.my_art_number_color_rv, R.id.my_art_timing_color_rv};

    private RecyclerView myArtList(int page) {
        ViewPager pages = ((DorroFenFragment) page(2)).viewPager;
        // Reads the page fragment's list on the main thread; it assumes that page's fragment and
        // view already exist.
        return get(() -> ((DorroFenPagerAdapter) pages.getAdapter()).fragmentCache.get(page).getView().findViewById(MY_ART_LISTS[page]));
    }

    private static int count(ViewPager pages, int page) {
        // Runs off the main thread inside waitFor conditions; it returns -1 while the fragment,
        // its view, the list or its adapter is missing, so a wait keeps polling until the page is
        // built.
        androidx.fragment.app.Fragment f = ((DorroFenPagerAdapter) pages.getAdapter()).fragmentCache.get(page);
        RecyclerView list = f == null || f.getView() == null ? null : f.getView().findViewById(MY_ART_LISTS[page]);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
