package app.camera.edit.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.framework.webview.FCWebViewActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.camera.cameraedit.CameraEditActivity;
import fly.coloraxy.art.paint.pixel.modules.dailybonus.DailyBonusItemView;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.more.PaintMoreActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.NumberPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.ralvatix.RalvaTixActivity;
import fly.coloraxy.art.paint.pixel.modules.subscribe.multiple.FCSubscribeMultiPriceActivity;

import app.dialog.CheckedAnimator;
import app.dialog.CoinAnimator;
import app.dialog.DialogFactory;
import app.ads.AdConfig;
import app.prefs.PrefsHelper;
import app.photo.picker.PhotoItem;
import app.photo.picker.ResultCallback;
import app.paint.numbers.geometry.PathPoint;
import app.coin.CoinManager;
import app.push.PushContent;
import app.paint.export.ArtPercentUtil;
import app.catalog.CategoryStyles;
import app.consent.GdprManager;
import app.main.model.ResourceEntry;
import app.event.EventBus;
import app.paint.util.AppExecutors;
import app.paint.util.NetUtil;
import app.paint.util.PaintUtils;
import app.paint.util.PermissionUtil;
import app.common.PaintFactory;
import app.analytics.Analytics2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holder for static helpers only; no member keeps state between calls, so each result depends on
 * arguments, preferences and the application singleton.
 */
public class ActivityHelper {

    // ========== 基础功能 ==========

    /**
     * 沿路径等距取 20 个采样点
     */
    public static PathPoint[] samplePathPoints(Path path) {
        // The array always has 20 slots. PathMeasure with forceClosed false measures the path's
        // first contour as drawn, and any slot the loop does not reach stays null.
        PathPoint[] points = new PathPoint[20];
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        // Step is one twentieth of the length, so samples start at distance 0 and stop short of
        // the end point; for a 100-unit path they fall at 0, 5, 10 and so on up to 95.
        float step = length / 20;
        float[] position = new float[2];
        float distance = 0f;
        // Two stop conditions: the index cap keeps writes inside the array, and distance < length
        // ends the loop at once for an empty path of length 0, leaving all 20 slots null.
        for (int index = 0; distance < length && index < 20; index++, distance += step) {
            // getPosTan writes x and y into position and skips the tangent because null is passed;
            // position is reused each step, so its values are copied into a new PathPoint rather
            // than stored.
            pathMeasure.getPosTan(distance, position, null);
            points[index] = new PathPoint(position[0], position[1]);
        }
        return points;
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode() {
        // Reads from the application singleton, not a passed context, so any caller can use it as
        // long as BaseApplication.instance has been set.
        Context context = BaseApplication.instance;
        try {
            // Flags 0 asks PackageManager for the basic PackageInfo only; versionCode is its
            // integer build number.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception in the lookup is printed and falls through to 0, so a caller cannot tell a
        // failed lookup from a stored code of 0.
        return 0;
    }

    /**
     * Chooses a thumbnail shader by scanning CategoryStyles thumbnail lists in a fixed order for
     * an entry whose paint id and fourth field both equal those of paintId, then building a paint
     * from that category's colour array. The first matching list wins, so an entry present in two
     * lists takes the colours of the earlier one. Returns null for an empty id or when no list
     * matches, so callers must handle null.
     */
    public static Paint createGradientPaint(String paintId, int width, int height) {
        // Null or empty ids return before any list is scanned or parsed.
        if (TextUtils.isEmpty(paintId)) {
            return null;
        }
        // Every loop below follows this pattern; only the list, colour array and gradient geometry
        // change. The two parts of paintId are recomputed on each pass, though they never differ
        // between passes.
        for (String thumb : CategoryStyles.thumbsAnimals1) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            // A match needs both fields equal, so the same id under another fourth field falls
            // through to later lists.
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsAnimals1));
                // Only the first two strings are read; the colour array needs at least two entries
                // that Color.parseColor accepts, or this line throws.
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                // createPaint(true) supplies the base paint; the shader set next decides how it
                // fills.
                Paint gradientPaint = PaintFactory.createPaint(true);
                // Top-left (0,0) to bottom-right (width,height) with CLAMP: on a 200x100 thumbnail
                // the first colour sits at the top-left corner and the second at the bottom-right,
                // with the blend along that diagonal.
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }

        // Second animal list, paired with colorsAnimals2 and the same top-left to bottom-right
        // direction.
        for (String thumb : CategoryStyles.thumbsAnimals2) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsAnimals2));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }

        // Third animal list, paired with colorsAnimals3.
        for (String thumb : CategoryStyles.thumbsAnimals3) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsAnimals3));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }

        // Fourth animal list, paired with colorsAnimals4.
        for (String thumb : CategoryStyles.thumbsAnimals4) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsAnimals4));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Wallpaper thumbnails pair with colorsAnimals5; list names and colour names do not line
        // up one to one, so the pairing in each loop is what decides the colours.
        for (String thumb : CategoryStyles.thumbsAnimalsWallpapers) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsAnimals5));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Transport thumbnails pair with colorsAnimals6.
        for (String thumb : CategoryStyles.thumbsAnimalsTransport) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsAnimals6));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Love1 thumbnails pair with colorsLove1 but use a shorter gradient, below.
        for (String thumb : CategoryStyles.thumbsLove1) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsLove1));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                // The gradient ends at one third of width and height; past that point CLAMP holds
                // the second colour. On a 300x300 thumbnail the blend runs from (0,0) to (100,100)
                // and the rest is flat.
                gradientPaint.setShader(new LinearGradient(0, 0, width / 3f, height / 3f,
                        gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // People thumbnails pair with colorsAnimals7.
        for (String thumb : CategoryStyles.thumbsAnimalsPeople) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsAnimals7));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Eighth animal list, paired with colorsAnimals8.
        for (String thumb : CategoryStyles.thumbsAnimals8) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsAnimals8));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // noThumbnails pairs with colorsEmpty.
        for (String thumb : CategoryStyles.noThumbnails) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsEmpty));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                // Reversed direction: starts at the top-right (width,0) and ends at the
                // bottom-left (0,height).
                gradientPaint.setShader(new LinearGradient(width, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Flowers-animals thumbnails pair with colorsFlowers1 in the top-left to bottom-right
        // direction.
        for (String thumb : CategoryStyles.thumbsFlowersAnimals) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsFlowers1));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Flowers-people thumbnails pair with colorsFlowers2 and use a radial shader instead of a
        // linear one.
        for (String thumb : CategoryStyles.thumbsFlowersPeople) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsFlowers2));
                Paint gradientPaint = PaintFactory.createPaint(true);
                // Centre is the middle of the area and radius is half the width. On a 200x100
                // thumbnail the circle reaches the left and right edges; the corners lie about 112
                // away, past the radius, so CLAMP fills them with the second colour.
                gradientPaint.setShader(new RadialGradient(
                        width / 2f,
                        height / 2f,
                        width / 2f,
                        Color.parseColor(currentColors.get(0)),
                        Color.parseColor(currentColors.get(1)),
                        Shader.TileMode.CLAMP
                ));
                return gradientPaint;
            }
        }
        // Food thumbnails pair with colorsFood.
        for (String thumb : CategoryStyles.thumbsFood) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsFood));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }

        // Kids thumbnails pair with colorsForkids.
        for (String thumb : CategoryStyles.thumbsForkids) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsForkids));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Love-people thumbnails pair with colorsLove2.
        for (String thumb : CategoryStyles.thumbsLovePeople) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsLove2));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                // Top-right to bottom-left, like the noThumbnails case.
                gradientPaint.setShader(new LinearGradient(width, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Love2 thumbnails pair with colorsLove3, also in the reversed direction.
        for (String thumb : CategoryStyles.thumbsLove2) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsLove3));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(width, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Mandala1 thumbnails pair with colorsMandala1, reversed direction.
        for (String thumb : CategoryStyles.thumbsMandala1) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsMandala1));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(width, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Mandala2 thumbnails pair with colorsMandala2 and keep the top-left start.
        for (String thumb : CategoryStyles.thumbsMandala2) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsMandala2));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Mandala3 thumbnails pair with colorsMandala3, reversed direction.
        for (String thumb : CategoryStyles.thumbsMandala3) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsMandala3));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(width, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Objects thumbnails pair with colorsObjects, reversed direction.
        for (String thumb : CategoryStyles.thumbsObjects) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsObjects));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(width, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Others1 thumbnails pair with colorsOthers1, reversed direction.
        for (String thumb : CategoryStyles.thumbsOthers1) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsOthers1));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(width, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // Others2 thumbnails pair with colorsOthers2 and keep the top-left start.
        for (String thumb : CategoryStyles.thumbsOthers2) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsOthers2));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // People1 thumbnails pair with colorsPeople1 and use the same centred radial shader as the
        // flowers-people case.
        for (String thumb : CategoryStyles.thumbsPeople1) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsPeople1));
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new RadialGradient(
                        width / 2f,
                        height / 2f,
                        width / 2f,
                        Color.parseColor(currentColors.get(0)),
                        Color.parseColor(currentColors.get(1)),
                        Shader.TileMode.CLAMP
                ));
                return gradientPaint;
            }
        }
        // People2 thumbnails pair with colorsPeople2, reversed direction.
        for (String thumb : CategoryStyles.thumbsPeople2) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsPeople2));
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(width, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        for (String thumb : CategoryStyles.thumbsPeople3) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsPeople3));
                // Three colours here; with null positions LinearGradient spaces them evenly, so
                // the second colour sits at the middle of the diagonal. colorsPeople3 must hold at
                // least three entries.
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1)), Color.parseColor(currentColors.get(2))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(width, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        for (String thumb : CategoryStyles.thumbsMixed) {
            String id = PaintUtils.getPaintId(paintId);
            String region = PaintUtils.getFourthField(paintId);
            String thumbId = PaintUtils.getPaintId(thumb);
            String thumbRegion = PaintUtils.getFourthField(thumb);
            if (thumbId.equals(id) && thumbRegion.equals(region)) {
                List<String> currentColors = new ArrayList<>(Arrays.asList(CategoryStyles.colorsMixed));
                // Mixed also reads three colours, so colorsMixed needs at least three entries; the
                // middle one lands at the midpoint.
                int[] gradientColors = new int[]{Color.parseColor(currentColors.get(0)), Color.parseColor(currentColors.get(1)), Color.parseColor(currentColors.get(2))};
                Paint gradientPaint = PaintFactory.createPaint(true);
                gradientPaint.setShader(new LinearGradient(width, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP));
                return gradientPaint;
            }
        }
        // No list held a matching entry; the caller gets null and has to fall back on its own
        // fill.
        return null;
    }

    /**
     * 构建资源 URI
     */
    public static String buildAssetUri(ResourceEntry entry) {
        // A null entry yields an empty string rather than null.
        if (entry == null) {
            return "";
        }
        return "assets://" + entry.folder + "/" + entry.fileName;
    }

    // ========== 涂色功能 ==========

    /**
     * 启动一分钟涂色（不删除已有记录）
     */
    public static void startRalvaTixDefault(Activity activity, ResourceEntry entry) {
        if (entry == null) {
            return;
        }
        // Same as startRalvaTix with the delete flag fixed to false, so saved progress is kept.
        startRalvaTix(activity, entry, false);
    }

    /**
     * 启动一分钟涂色
     */
    public static void startRalvaTix(Activity activity, ResourceEntry entry, boolean showDeleteTips) {
        if (entry == null) {
            return;
        }
        // The screen is always opened on the original asset path; the flag only decides whether
        // saved progress for that path is wiped first.
        String fileName = entry.fileName;
        String folder = entry.folder;
        Intent intent = new Intent(activity, RalvaTixActivity.class);
        String svgFilePath = "assets://" + folder + "/" + fileName;
        // Wiping runs before the launch so the new screen finds nothing saved: asset progress, the
        // timing record and mode-3 files are removed, then delete_paint_success is posted so
        // listeners can refresh.
        if (showDeleteTips) {
            ArtPercentUtil.deleteSvgAsset(svgFilePath);
            ArtPercentUtil.deleteTimingRecord(svgFilePath);
            PaintUtils.deleteFiles(svgFilePath, 3);
            EventBus.publish("delete_paint_success");
        }
        intent.putExtra("key_paint_svg_original_path", svgFilePath);
        // Request code 1001 is shared by the painting starters in this class, so a result is
        // matched to its screen by the caller's own context, not by code.
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * 启动一分钟涂色（按名称）
     */
    public static void startRalvaTixByName(Activity activity, String fileName, String folder, boolean showDeleteTips) {
        // Empty name or folder returns early; after that the steps match startRalvaTix, building
        // the same asset path and clearing the same records.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(folder)) {
            return;
        }
        Intent intent = new Intent(activity, RalvaTixActivity.class);
        String svgFilePath = "assets://" + folder + "/" + fileName;
        if (showDeleteTips) {
            ArtPercentUtil.deleteSvgAsset(svgFilePath);
            ArtPercentUtil.deleteTimingRecord(svgFilePath);
            PaintUtils.deleteFiles(svgFilePath, 3);
            EventBus.publish("delete_paint_success");
        }
        intent.putExtra("key_paint_svg_original_path", svgFilePath);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * 启动数字涂色
     */
    public static void startNumberPaint(Activity activity, ResourceEntry entry, boolean showDeleteTips) {
        if (entry == null) {
            return;
        }
        String fileName = entry.fileName;
        String folder = entry.folder;
        Intent intent = new Intent(activity, NumberPaintActivity.class);
        String svgFilePath = "assets://" + folder + "/" + fileName;
        // Number painting clears asset progress and mode-1 files only; no timing record is removed
        // here.
        if (showDeleteTips) {
            ArtPercentUtil.deleteSvgAsset(svgFilePath);
            PaintUtils.deleteFiles(svgFilePath, 1);
            EventBus.publish("delete_paint_success");
        }
        intent.putExtra("key_paint_svg_original_path", svgFilePath);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * 启动数字涂色（不删除已有记录）
     */
    public static void startNumberPaintDefault(Activity activity, ResourceEntry entry) {
        if (entry == null) {
            return;
        }
        // Delete flag fixed to false, so any saved number painting is kept.
        startNumberPaint(activity, entry, false);
    }

    /**
     * 启动自由涂色
     */
    public static void startFreePaint(Activity activity, ResourceEntry entry, int mode, boolean showDeleteTips) {
        // Both entry and activity are checked here, while the other starters check only the entry.
        if (entry == null || activity == null) {
            return;
        }
        String fileName = entry.fileName;
        String folder = entry.folder;
        // A file name containing "cameras" forces the normal-paint screen whatever the mode; mode
        // 1 with "cameras_12.png" still opens FreeNormalPaintActivity.
        boolean isFromCamera = !TextUtils.isEmpty(fileName) && fileName.contains("cameras");
        boolean isNormalPaint = isFromCamera || mode == 0;
        Class<?> paintClass = isNormalPaint ? FreeNormalPaintActivity.class : FreeSvgPaintActivity.class;
        Intent intent = new Intent(activity, paintClass);
        String svgFilePath = "assets://" + folder + "/" + fileName;
        // Saved art location: a file URI under the DorroFen directory ending in .png, named by
        // PaintUtils.buildFileName from the file name and mode.
        String dorroFenFilePath = PaintFactory.newStringBuilder("file://").append(PaintUtils.getDorroFenDir()).append("/")
                .append(PaintUtils.buildFileName(fileName, mode)).append(".png").toString();
        // Four outcomes: saved file plus delete flag clears it and opens the original; saved file
        // without the flag resumes from the saved art; no saved file opens the original, after
        // clearing leftovers when the flag is set.
        if (PaintUtils.hasPaintFile(fileName, mode)) {
            if (showDeleteTips) {
                if (isNormalPaint) {
                    // The clearing call follows the screen chosen above, so camera files and mode
                    // 0 use the normal-paint record and the rest the SVG one.
                    ArtPercentUtil.deleteNormalPaintFile(dorroFenFilePath);
                } else {
                    ArtPercentUtil.deleteSvgPaintFile(dorroFenFilePath);
                }
                PaintUtils.deleteFiles(dorroFenFilePath, mode);
                EventBus.publish("delete_paint_success");
                // After clearing, the screen gets the original asset path and starts from scratch.
                intent.putExtra("key_paint_svg_original_path", svgFilePath);
            } else {
                // Resuming passes only the saved art path; the original path extra is not set in
                // this branch.
                intent.putExtra("key_paint_my_art_file_path", dorroFenFilePath);
            }
        } else {
            if (showDeleteTips) {
                if (isNormalPaint) {
                    ArtPercentUtil.deleteNormalPaintFile(dorroFenFilePath);
                } else {
                    ArtPercentUtil.deleteSvgPaintFile(dorroFenFilePath);
                }
                PaintUtils.deleteFiles(dorroFenFilePath, mode);
                EventBus.publish("delete_paint_success");
            }
            // With nothing saved, the original asset path is always passed, flag or not.
            intent.putExtra("key_paint_svg_original_path", svgFilePath);
        }
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * 从相机启动自由涂色
     */
    public static void startFreePaintFromCamera(Activity activity, boolean isFrontCamera) {
        // No file path is passed; the target screen reads key_from_camera and whether the front
        // camera took the picture.
        Intent intent = new Intent(activity, FreeNormalPaintActivity.class);
        intent.putExtra("key_from_camera", true);
        intent.putExtra("key_from_camera_front", isFrontCamera);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * 启动更多涂色
     */
    public static void startPaintMore(BaseActivity activity, String svgFilePath, int drawMode) {
        // Uses request code 900, apart from the 1001 of the other painting starters, so its result
        // can be told apart.
        Intent intent = new Intent(activity, PaintMoreActivity.class);
        intent.putExtra("key_image_path", svgFilePath);
        intent.putExtra("key_paint_type", drawMode);
        activity.startActivityForResult(intent, 900);
    }

    // ========== 页面跳转功能 ==========

    /**
     * 启动相机编辑
     */
    public static void startCameraEdit(Activity activity, int requestCode) {
        // A false result returns without starting anything; a later call is needed once permission
        // has been granted.
        if (!PermissionUtil.checkOrRequestStoragePermissions(activity)) {
            return;
        }
        // Second check guards the launch itself; any exception from starting the screen is printed
        // and swallowed.
        if (PermissionUtil.hasStoragePermissions()) {
            try {
                activity.startActivityForResult(new Intent(activity, CameraEditActivity.class), requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动订阅页面
     */
    public static void startSubscribe(Activity activity, int requestCode, String from) {
        // The screen starts before analytics are sent, so a failure to start throws before any
        // event is recorded.
        activity.startActivityForResult(new Intent(activity, FCSubscribeMultiPriceActivity.class), requestCode);
        // Event parameters are a flat key/value array: key From, value from.
        String[] eventParams = new String[]{"From", from};
        // The same name and parameters go to both logEvent and trackEvent.
        Analytics2.logEvent("App_SubscribeActivity_Start", eventParams);
        Analytics2.trackEvent("App_SubscribeActivity_Start", eventParams);
    }

    /**
     * 打开隐私政策
     */
    public static void openPrivacyPolicy(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // The region check picks between two policy pages; if no app handles the VIEW intent,
            // startActivity throws and the exception is printed.
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Analytics2.isChinaRegion() ? "http://www.vendor.example/apps/coloraxy/cn/hw/privacypolicy.html" : "http://www.vendor.example/apps/coloraxy/en/hw/privacypolicy.html")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开服务政策
     */
    public static void openServicePolicy(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // Same region choice and error handling as openPrivacyPolicy, for the service terms
            // page.
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Analytics2.isChinaRegion() ? "http://www.vendor.example/apps/coloraxy/cn/hw/servicepolicy.html" : "http://www.vendor.example/apps/coloraxy/en/hw/servicepolicy.html")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开 WebView 页面
     */
    public static void openWebView(Context context, String url, String title) {
        // The intent is built before the null check; only the launch is skipped for a null
        // context.
        Intent intent = new Intent(context, FCWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (context == null) {
            return;
        }
        try {
            // Launch failures are printed and not rethrown.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安全打开 Activity
     */
    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        // Null intent or activity returns quietly with nothing started.
        if (intent == null || activity == null) {
            return;
        }
        try {
            // Any failure to start, such as no matching activity, is dropped without logging.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    // ========== 媒体功能 ==========

    /**
     * 加载相册照片列表
     */
    public static void loadPhotoList(ResultCallback<List<PhotoItem>> callback) {
        // The gallery query runs on the caller's thread; only the callback is posted to the main
        // thread through AppExecutors.
        List<PhotoItem> photoList = loadGalleryImages();
        AppExecutors.runOnMainThread(() -> callback.onResult(photoList));
    }

    /**
     * 加载相册照片列表（包含相机项）
     */
    public static void loadPhotoListWithCameraItem(ResultCallback<List<PhotoItem>> callback) {
        // loadGalleryImages always returns an ArrayList, so the insert at index 0 below is
        // allowed.
        List<PhotoItem> photoList = loadGalleryImages();
        PhotoItem cameraItem = new PhotoItem("xxx/camera_edit_take_pick_icon.xxx");
        // The camera tile is placed first, ahead of the newest photo, even when the gallery is
        // empty.
        photoList.add(0, cameraItem);
        AppExecutors.runOnMainThread(() -> callback.onResult(photoList));
    }

    /**
     * 检查相机是否可用
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean isAvailable = false;
        try {
            // Camera.open() returns null on a device with no back-facing camera; the getParameters
            // call then throws and is caught, leaving the result false.
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            // Reading and writing the parameters back checks that the camera can actually be
            // configured, not just opened.
            camera.setParameters(params);
            isAvailable = true;
        } catch (Exception e) {
        }
        // Release runs whether or not setup succeeded, so the camera is not left held after the
        // check.
        if (camera != null) {
            camera.release();
        }
        return isAvailable;
    }

    // ========== 奖励功能 ==========

    /**
     * 检查是否可以领取每日奖励
     */
    public static boolean canClaimDailyBonus() {
        // Users with the no-ads flag never get the bonus.
        if (AdConfig.getInstance().isNoAds()) {
            return false;
        }
        // A stored time of 0 means never signed or reset, and allows a claim at once.
        long lastSignTime = PrefsHelper.getLong("sp_filename_daily_bonus", "sp_key_daily_bonus_last_signed_time", 0);
        if (lastSignTime == 0) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        // compareDay results 0 and 1 both block the claim; any other result goes on to the hour
        // check.
        int sameDayCompare = NetUtil.compareDay(lastSignTime, currentTime);
        if (0 == sameDayCompare || 1 == sameDayCompare) {
            return false;
        }
        // Whole hours between now and the last sign; abs keeps a clock set backwards positive. A
        // 30-hour gap gives 30.
        long timeDiff = Math.abs(currentTime - lastSignTime) / 1000 / 60 / 60;
        // Under 24 hours blocks the claim even when compareDay allowed it.
        if (timeDiff < 24) {
            return false;
        }
        // 24 to 47 hours keeps the streak and allows the claim.
        if (timeDiff < 48) {
            return true;
        }
        // 超过 48 小时未签到：重置签到记录
        boolean dayClear = PrefsHelper.commitInt("sp_filename_daily_bonus", "sp_key_daily_bonus_last_signed_day_index", 0);
        boolean timeClear = PrefsHelper.commitLong("sp_filename_daily_bonus", "sp_key_daily_bonus_last_signed_time", 0);
        // From 48 hours on, both stored values are reset with commit and the claim is allowed only
        // if both writes succeeded; a 50-hour gap resets the streak so the next dialog starts at
        // day one.
        return dayClear && timeClear;
    }

    /**
     * 显示每日奖励弹窗
     */
    public static boolean showDailyBonusDialog(Activity activity, boolean forceShow) {
        // Returns true only when the dialog was built and shown.
        if (activity == null) {
            return false;
        }
        if (AdConfig.getInstance().isNoAds()) {
            return false;
        }
        // The dialog is created before the show decision, even when it ends up unused.
        DialogFactory dialogFactory = new DialogFactory(activity, true);
        boolean canClaim = canClaimDailyBonus();
        if (canClaim || forceShow) {
            // isForceShow means opened on request with nothing to claim: the dialog then shows the
            // coin-centre button, tip text and close button, and grants no coins.
            boolean isForceShow = !canClaim;
            int signDay = PrefsHelper.getInt("sp_filename_daily_bonus", "sp_key_daily_bonus_last_signed_day_index", 0);
            // A streak already at 7 restarts from day one when a new claim is due, clearing both
            // stored values.
            if (signDay >= 7 && canClaim) {
                PrefsHelper.commitLong("sp_filename_daily_bonus", "sp_key_daily_bonus_last_signed_time", 0);
                PrefsHelper.commitInt("sp_filename_daily_bonus", "sp_key_daily_bonus_last_signed_day_index", 0);
                signDay = 0;
            }
            // Not cancelable, and the key listener routes back presses through
            // DialogFactory.onKeyCancel.
            dialogFactory.dialog.setCancelable(false);
            View layout = View.inflate(dialogFactory.context, R.layout.dialog_daily_bonus_lay, null);
            dialogFactory.dialog.setContentView(layout);
            dialogFactory.dialog.setOnKeyListener(DialogFactory::onKeyCancel);
            DailyBonusItemView day1View = layout.findViewById(R.id.layout_day1);
            DailyBonusItemView day2View = layout.findViewById(R.id.layout_day2);
            DailyBonusItemView day3View = layout.findViewById(R.id.layout_day3);
            DailyBonusItemView day4View = layout.findViewById(R.id.layout_day4);
            DailyBonusItemView day5View = layout.findViewById(R.id.layout_day5);
            DailyBonusItemView day6View = layout.findViewById(R.id.layout_day6);
            // Day seven has no item view; only its check image is looked up here.
            View day7CheckView = layout.findViewById(R.id.day_7_checked_iv);
            // The event index is one-based: stored day 0 logs SignIndex 1.
            String[] eventParams = new String[]{"SignIndex", String.valueOf(signDay + 1)};
            Analytics2.logEvent("DailyBonus_Dialog_Button_Clicked", eventParams);
            Analytics2.trackEvent("DailyBonus_Dialog_Button_Clicked", eventParams);
            // Rewards by stored index 0 to 6 are 20, 30, 50, 70, 100, 150 and 200 coins; index 7
            // keeps the default 20 and is reached only when viewing, since a claim at 7 was reset
            // above.
            int coinAmount = 20;
            // When claiming, earlier days are dimmed and today's tile is selected; when only
            // viewing, the days already signed show a check.
            if (signDay == 0) {
                if (canClaim) {
                    day1View.setSelectedStyle();
                } else {
                    day1View.showChecked();
                }
                coinAmount = 20;
            } else if (signDay == 1) {
                if (canClaim) {
                    day1View.setDimmedStyle();
                    day2View.setSelectedStyle();
                } else {
                    day1View.showChecked();
                }
                coinAmount = 30;
            } else if (signDay == 2) {
                if (canClaim) {
                    day1View.setDimmedStyle();
                    day2View.setDimmedStyle();
                    day3View.setSelectedStyle();
                } else {
                    day1View.showChecked();
                    day2View.showChecked();
                }
                coinAmount = 50;
            } else if (signDay == 3) {
                if (canClaim) {
                    day1View.setDimmedStyle();
                    day2View.setDimmedStyle();
                    day3View.setDimmedStyle();
                    day4View.setSelectedStyle();
                } else {
                    day1View.showChecked();
                    day2View.showChecked();
                    day3View.showChecked();
                }
                coinAmount = 70;
            } else if (signDay == 4) {
                if (canClaim) {
                    day1View.setDimmedStyle();
                    day2View.setDimmedStyle();
                    day3View.setDimmedStyle();
                    day4View.setDimmedStyle();
                    day5View.setSelectedStyle();
                } else {
                    day1View.showChecked();
                    day2View.showChecked();
                    day3View.showChecked();
                    day4View.showChecked();
                }
                coinAmount = 100;
            } else if (signDay == 5) {
                if (canClaim) {
                    day1View.setDimmedStyle();
                    day2View.setDimmedStyle();
                    day3View.setDimmedStyle();
                    day4View.setDimmedStyle();
                    day5View.setDimmedStyle();
                    day6View.setSelectedStyle();
                } else {
                    day1View.showChecked();
                    day2View.showChecked();
                    day3View.showChecked();
                    day4View.showChecked();
                    day5View.showChecked();
                }
                coinAmount = 150;
            } else if (signDay == 6) {
                if (canClaim) {
                    day1View.setDimmedStyle();
                    day2View.setDimmedStyle();
                    day3View.setDimmedStyle();
                    day4View.setDimmedStyle();
                    day5View.setDimmedStyle();
                    day6View.setDimmedStyle();
                    // The day-seven claim is shown by animating the check image rather than
                    // selecting a tile.
                    new CheckedAnimator(layout, day7CheckView).run();
                } else {
                    day1View.showChecked();
                    day2View.showChecked();
                    day3View.showChecked();
                    day4View.showChecked();
                    day5View.showChecked();
                    day6View.showChecked();
                }
                coinAmount = 200;
            } else if (signDay == 7) {
                // Viewing after all seven days: days one to six are checked and day seven is
                // greyed with its title hidden.
                day1View.showChecked();
                day2View.showChecked();
                day3View.showChecked();
                day4View.showChecked();
                day5View.showChecked();
                day6View.showChecked();
                View day7Title = layout.findViewById(R.id.tv_title_day7);
                day7Title.setVisibility(View.GONE);
                // 第七天已领取：置灰显示
                ColorMatrix colorMatrix = new ColorMatrix();
                // Saturation 0 makes the colour matrix greyscale; applied as the paint of a
                // hardware layer, it greys the whole day-seven view and its children.
                colorMatrix.setSaturation(0);
                Paint dailyPaint = new Paint();
                dailyPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                View day7View = layout.findViewById(R.id.layout_day7);
                day7View.setLayerType(View.LAYER_TYPE_HARDWARE, dailyPaint);
                // The check image is null-checked here, unlike the other views in this layout.
                if (day7CheckView != null) {
                    day7CheckView.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other index, such as a negative one or one above 7 while viewing, shows day
                // one and clears the stored streak.
                day1View.setSelectedStyle();
                PrefsHelper.commitLong("sp_filename_daily_bonus", "sp_key_daily_bonus_last_signed_time", 0);
                PrefsHelper.commitInt("sp_filename_daily_bonus", "sp_key_daily_bonus_last_signed_day_index", 0);
                coinAmount = 20;
            }
            TextView coinAnimationTextView = layout.findViewById(R.id.add_coin_anim_tv);
            // The text is built as "+", the amount, then "coins!" with no space; index 3 shows
            // +70coins!.
            coinAnimationTextView.setText("+" + coinAmount + "coins!");
            if (canClaim) {
                // The coin animation runs only on a real claim.
                new CoinAnimator(dialogFactory, coinAnimationTextView).run();
            }
            View okButton = layout.findViewById(R.id.ok_tv);
            View coinCenterButton = layout.findViewById(R.id.coin_center_tv);
            // Forced showing swaps the OK button for the coin-centre button and shows the tip
            // text.
            if (isForceShow) {
                okButton.setVisibility(View.GONE);
                coinCenterButton.setVisibility(View.VISIBLE);
                View messageTipView = layout.findViewById(R.id.message_tip_tv);
                messageTipView.setVisibility(View.VISIBLE);
                coinCenterButton.setOnClickListener(v -> dialogFactory.onDailyBonusCoinCenterClick(okButton, v));
            }
            // One shared action, given to both the OK and close handlers, which decide when to
            // offer watching ads for coins.
            Runnable onWatchVideoRewardAction = () -> dialogFactory.showWatchAdsForCoins(okButton);
            okButton.setOnClickListener(v -> dialogFactory.onDailyBonusOkClick(okButton, isForceShow, onWatchVideoRewardAction, v));
            ImageView closeButton = layout.findViewById(R.id.close_iv);
            // The close button is made visible only for forced showing; its click handler is set
            // in both cases.
            if (isForceShow) {
                closeButton.setVisibility(View.VISIBLE);
            }
            closeButton.setOnClickListener(v -> dialogFactory.onDailyBonusCloseClick(coinAnimationTextView, isForceShow, onWatchVideoRewardAction, v));
            // The dialog is shown before the stored state and coin balance change; the balance
            // text is filled in right after.
            dialogFactory.showDialog();
            TextView coinCountTextView = layout.findViewById(R.id.tv_common_coin);
            if (canClaim) {
                // Claim bookkeeping uses put rather than commit; stamping the time now makes
                // canClaimDailyBonus return false until the next allowed window.
                PrefsHelper.putLong("sp_filename_daily_bonus", "sp_key_daily_bonus_last_signed_time", System.currentTimeMillis());
                int currentSignDay = PrefsHelper.getInt("sp_filename_daily_bonus", "sp_key_daily_bonus_last_signed_day_index", 0);
                int nextSignDay = currentSignDay + 1;
                // The index advances by one while the result stays in 1 to 7; 6 becomes 7, and any
                // result outside that range resets to 0.
                if (nextSignDay > 0 && nextSignDay < 8) {
                    PrefsHelper.putInt("sp_filename_daily_bonus", "sp_key_daily_bonus_last_signed_day_index", nextSignDay);
                } else {
                    PrefsHelper.putInt("sp_filename_daily_bonus", "sp_key_daily_bonus_last_signed_day_index", 0);
                }
                // The shown balance is computed from the count read before addCoins, so it matches
                // the new total without a second read.
                int newCoinAmount = CoinManager.getInstance().getCoins() + coinAmount;
                CoinManager.getInstance().addCoins(coinAmount);
                coinCountTextView.setText(String.valueOf(newCoinAmount));
                EventBus.publish("notification_daily_bonus_get_success");
            } else {
                // Viewing only shows the current balance; no coins are added.
                int currentCoinAmount = CoinManager.getInstance().getCoins();
                coinCountTextView.setText(String.valueOf(currentCoinAmount));
            }
            // From records whether the dialog came from the home entry, when forceShow is set, or
            // from the automatic daily check.
            String[] showParams = new String[]{"From", forceShow ? "HomeEntry" : "DailyAutoShow"};
            Analytics2.logEvent("DailyBonus_Dialog_Show", showParams);
            Analytics2.trackEvent("DailyBonus_Dialog_Show", showParams);
            return true;
        }
        return false;
    }
    /**
     * 获取等级对应的金币数
     */
    public static int getCoinsForLevel(int level) {
        // Levels 1, 11, 12, 13 and 14 map to 20, 30, 50, 80 and 100 coins; any other level also
        // gives 20, so isBonusLevel decides whether a reward applies at all.
        if (level == 1) {
            return 20;
        } else if (level == 11) {
            return 30;
        } else if (level == 12) {
            return 50;
        } else if (level == 13) {
            return 80;
        } else if (level == 14) {
            return 100;
        }
        return 20;
    }

    /**
     * 检查是否应该获得奖励
     */
    public static boolean isBonusLevel(int level) {
        // True for exactly the five levels that getCoinsForLevel lists by name.
        return level == 1 || level == 11 || level == 12 || level == 13 || level == 14;
    }

    // ========== 引导功能 ==========

    /**
     * 显示数字涂色引导
     */
    public static boolean showNumberPaintGuide(ViewGroup container, float x, float y) {
        // The guide shows only once, tracked by a preference flag that is set right after the view
        // is added, so later calls return false.
        boolean isGuideShown = PrefsHelper.getBoolean("sp_filename_paint", "sp_key_number_paint_guide_show", false);
        if (isGuideShown) {
            return false;
        }
        LottieAnimationView lottieAnimationView = new LottieAnimationView(container.getContext());
        // The tag marks the guide view inside the container, so it can be found later with
        // findViewWithTag.
        lottieAnimationView.setTag("NUMBER_GUIDE_VIEW_TAG");
        lottieAnimationView.setAnimation("Lottie/NumberPaint/guide.json");
        lottieAnimationView.setImageAssetsFolder("Lottie/NumberPaint");
        // Repeat count -1 loops the animation until it is stopped or removed.
        lottieAnimationView.setRepeatCount(-1);
        int guideWidth = container.getContext().getResources().getDimensionPixelSize(R.dimen.number_paint_guide_finger_width);
        int guideHeight = container.getContext().getResources().getDimensionPixelSize(R.dimen.number_paint_guide_finger_height);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(guideWidth, guideHeight);
        lottieAnimationView.setLayoutParams(params);
        // Offsets move the view up and left by a quarter of its size; with a 120x160 px finger and
        // a touch at (400,600), the view is placed at (370,560).
        lottieAnimationView.setX(x - guideWidth * 0.25f);
        lottieAnimationView.setY(y - guideHeight * 0.25f);
        container.addView(lottieAnimationView);
        lottieAnimationView.playAnimation();
        // The flag is written after the view is added and played, so a failure above leaves the
        // guide able to show again.
        PrefsHelper.putBoolean("sp_filename_paint", "sp_key_number_paint_guide_show", true);
        return true;
    }

    // ========== 通知与弹窗 ==========

    /**
     * 构建推送通知视图
     */
    public static RemoteViews buildPushNotificationView(Context context, PushContent pushContent) {
        RemoteViews pushRemoteViews = new RemoteViews(context.getPackageName(), R.layout.push_notification_lay);
        pushRemoteViews.setTextViewText(R.id.push_notification_title_tv, pushContent.title);
        pushRemoteViews.setTextViewText(R.id.push_notification_message_tv, pushContent.message);
        int backgroundRes = pushContent.bgColorRes;
        // RemoteViews applies the background by calling setBackgroundResource on the container
        // view with the given resource id.
        pushRemoteViews.setInt(R.id.push_notification_container_rl, "setBackgroundResource", backgroundRes);
        // The same id is read as a colour to judge brightness, so bgColorRes must be a colour
        // resource or getColor throws.
        int bgColor = ContextCompat.getColor(BaseApplication.instance, backgroundRes);
        boolean isDarkBackground = PaintUtils.isDarkColor(bgColor);
        // Dark backgrounds get the light title and message colours, light backgrounds the dark
        // ones, keeping the text readable.
        if (isDarkBackground) {
            pushRemoteViews.setTextColor(R.id.push_notification_title_tv,
                    ContextCompat.getColor(BaseApplication.instance, R.color.push_local_title_light_col));
        } else {
            pushRemoteViews.setTextColor(R.id.push_notification_title_tv,
                    ContextCompat.getColor(BaseApplication.instance, R.color.push_local_title_dark_col));
        }
        if (isDarkBackground) {
            pushRemoteViews.setTextColor(R.id.push_notification_message_tv,
                    ContextCompat.getColor(BaseApplication.instance, R.color.push_local_message_light_col));
        } else {
            pushRemoteViews.setTextColor(R.id.push_notification_message_tv,
                    ContextCompat.getColor(BaseApplication.instance, R.color.push_local_message_dark_col));
        }
        return pushRemoteViews;
    }

    /**
     * 显示评分弹窗
     */
    public static void showRateAlert(Activity activity) {
        if (activity == null) {
            return;
        }
        DialogFactory dialogFactory = new DialogFactory(activity, 0.95F);
        try {
            // rateAlertShown is a static flag, so the alert shows at most once while the process
            // lives.
            if (!DialogFactory.rateAlertShown) {
                dialogFactory.dialog.setCancelable(false);
                View layout = View.inflate(dialogFactory.context, R.layout.dialog_rate_alert_lay, null);
                dialogFactory.dialog.setContentView(layout);
                layout.findViewById(R.id.btn_dialog_no).setOnClickListener(dialogFactory::onRateLaterClick);
                layout.findViewById(R.id.btn_dialog_ok).setOnClickListener(dialogFactory::onRateFiveStarClick);
                dialogFactory.showDialog();
                // The flag is set only after showDialog returns; an exception before it leaves the
                // alert able to show again.
                DialogFactory.rateAlertShown = true;
                String[] eventParams = new String[0];
                Analytics2.logEvent("App_RateAlert_Show", eventParams);
                Analytics2.trackEvent("App_RateAlert_Show", eventParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The last-shown time is stored even when the alert was skipped or failed to show.
        PrefsHelper.putLong("sp_key_rate_alert_lash_show_time", System.currentTimeMillis());
    }

    /**
     * 检查是否显示策略弹窗
     */
    public static boolean shouldShowPolicyDialog() {
        boolean hasAcceptedPolicy = PrefsHelper.getBoolean("sp_key_policy_accept", false);
        // Shown only when not yet accepted and the user is in the EU or consent is required.
        return !hasAcceptedPolicy && (GdprManager.isInEu() || Analytics2.isConsentRequired(true));
    }

    // ========== 辅助方法 ==========

    /**
     * 检查资源是否有足够的画作
     */
    public static boolean hasEnoughPaints(String folder, int drawMode, int count) {
        // Same check with hasPaintFiles false, so the threshold is a third of count but never
        // below 10.
        return hasEnoughPaintsInMode(folder, drawMode, count, false);
    }

    /**
     * 检查资源是否有足够的画作
     */
    public static boolean hasEnoughPaintsInMode(String folder, int drawMode, int count, boolean hasPaintFiles) {
        // Threshold starts at a third of count, or half when hasPaintFiles is true.
        int minCount = count / 3;
        if (hasPaintFiles) {
            minCount = count / 2;
        }
        // Without paint files, or when count is 0 or less or 10 or more, the threshold is raised
        // to at least 10; with files and count from 1 to 9 it equals count. Count 30 without files
        // gives 10, count 60 with files 30, count 6 with files 6.
        if (!hasPaintFiles || count <= 0 || count >= 10) {
            if (minCount <= 10) {
                minCount = 10;
            }
        } else {
            minCount = count;
        }
        // drawMode 0 counts listPaintsType0, 2 counts listPaintsType2, and any other mode counts
        // listPaintsType1.
        if (drawMode == 0) {
            List<String> svgList = ArtPercentUtil.listPaintsType0(folder);
            return svgList.size() >= minCount;
        }
        if (drawMode == 2) {
            List<String> normalList = ArtPercentUtil.listPaintsType2(folder);
            return normalList.size() >= minCount;
        }
        List<String> timingList = ArtPercentUtil.listPaintsType1(folder);
        return timingList.size() >= minCount;
    }

    /**
     * 加载相册图片
     */
    public static List<PhotoItem> loadGalleryImages() {
        // External images, newest first by modification date; column 1 of this projection is DATA,
        // the file path that parsePhotoCursor reads.
        Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] mediaColumns = new String[]{MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATA};
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        Cursor photoCursor = null;
        try {
            // A null cursor from the resolver is allowed: parsePhotoCursor returns an empty list
            // for it.
            photoCursor = BaseApplication.instance.getContentResolver().query(photoUri, mediaColumns, null, null, orderBy);
            return parsePhotoCursor(photoCursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, after parsePhotoCursor has read every row, even if
            // reading threw.
            if (photoCursor != null) {
                photoCursor.close();
            }
        }
        // Reached only when the query or parsing threw; the caller gets an empty list, not null.
        return new ArrayList<>();
    }

    /**
     * 构建 SVG 预览路径
     */
    public static String getSvgPreviewPath(String fileName) {
        String appDir = PaintUtils.getAppDir() + "/SvgPreview";
        File appDirFile = new File(appDir);
        if (!appDirFile.exists()) {
            // The mkdirs result is ignored, so the path is returned whether or not the folder
            // could be made.
            appDirFile.mkdirs();
        }
        String appArtDir = appDirFile.getAbsolutePath();
        // fileName "cat" gives <appDir>/SvgPreview/cat.jpg; the .jpg extension is always added.
        return appArtDir + "/" + fileName + ".jpg";
    }

    /**
     * 解析相册游标
     */
    public static List<PhotoItem> parsePhotoCursor(Cursor photoCursor) {
        // Rows keep the cursor's order; rows whose path is empty, missing on disk or zero bytes
        // are skipped, so the list can be shorter than the cursor.
        List<PhotoItem> photoList = new ArrayList<>();
        if (photoCursor == null) {
            return photoList;
        }
        PhotoItem photoItem;
        while (photoCursor.moveToNext()) {
            // Index 1 matches DATA in the projection built by loadGalleryImages; a cursor with
            // another column order would read the wrong field.
            String photoPath = photoCursor.getString(1);
            if (!TextUtils.isEmpty(photoPath)) {
                File imageFile = new File(photoPath);
                if (imageFile.exists() && imageFile.length() > 0) {
                    // The path is passed twice, with the fixed tag userphoto.
                    photoItem = new PhotoItem("userphoto", photoPath, photoPath);
                } else {
                    photoItem = null;
                }
            } else {
                photoItem = null;
            }
            if (photoItem != null) {
                photoList.add(photoItem);
            }
        }
        return photoList;
    }

}
