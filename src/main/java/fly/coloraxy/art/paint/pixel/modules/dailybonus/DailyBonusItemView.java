/*
 * Draws one day cell of a daily bonus row: a day title, a coin count and an icon, all read from
 * XML attributes when the view is inflated. Styles are applied on demand. showChecked shows the
 * check mark and grays out the card, while setSelectedStyle recolors both card backgrounds and
 * shows the check mark. The gray look comes from a zero-saturation colour filter painted over the
 * border card's hardware layer, prepared once in initView.
 */
package fly.coloraxy.art.paint.pixel.modules.dailybonus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;

public class DailyBonusItemView extends ConstraintLayout {

    /**
     * Without XML attributes, as with the single-argument constructor, these defaults stay: an
     * empty title, 0 coins and the day-one icon.
     */
    public String title = "";
    public int coinCount = 0;
    public int iconRes = R.drawable.daily_bonus_coins_day1_dra;
    public TextView dayText;
    public TextView coinText;
    public ImageView dayImage;
    public ImageView checkedImage;
    public Paint dimPaint = new Paint();
    public CardView borderLayout;
    public CardView innerLayout;

    public DailyBonusItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public DailyBonusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DailyBonusItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Inflates the cell layout into this view first, then reads the attributes, so the text and
     * image set below use the attribute values or the field defaults.
     */
    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.daily_bonus_signin_item_lay, this);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DailyBonusItemView);
            // The day number defaults to 1 and is formatted into the title string.
            int index = typedArray.getInt(R.styleable.DailyBonusItemView_dailyBonusIndex, 1);
            title = getResources().getString(R.string.daily_bonus_item_title_day_num_str, index);
            // A missing coin attribute shows 0, and a missing icon falls back to the day-one
            // drawable.
            coinCount = typedArray.getInt(R.styleable.DailyBonusItemView_dailyBonusCoin, 0);
            iconRes = typedArray.getResourceId(R.styleable.DailyBonusItemView_dailyBonusIcon, R.drawable.daily_bonus_coins_day1_dra);
            typedArray.recycle();
        }

        // Lets children draw outside this view's bounds instead of being clipped.
        setClipChildren(false);
        dayText = findViewById(R.id.tv_day);
        dayText.setText(title);

        coinText = findViewById(R.id.tv_coin);
        coinText.setText(String.valueOf(coinCount));

        dayImage = findViewById(R.id.iv_day);
        dayImage.setImageResource(iconRes);
        borderLayout = findViewById(R.id.border_layout);
        innerLayout = findViewById(R.id.inner_layout_day);
        checkedImage = findViewById(R.id.day_checked_iv);
        // Grayscale filter used for the dimmed (already claimed) style
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps every colour to its gray level.
        colorMatrix.setSaturation(0f);
        dimPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

    }

    public void showChecked() {
        if(checkedImage != null) {
            checkedImage.setVisibility(VISIBLE);
        }
        setDimmedStyle();
    }

    public void setDimmedStyle() {
        // The paint's colour filter applies when the layer is composited, so the whole border card
        // and all its children are drawn gray. The two text colours are set as well.
        findViewById(R.id.border_layout).setLayerType(View.LAYER_TYPE_HARDWARE, dimPaint);
        dayText.setTextColor(Color.parseColor("#8d8d8d"));
        coinText.setTextColor(Color.parseColor("#999999"));
        invalidate();
    }

    /**
     * Does not remove the dimmed layer, so a cell dimmed earlier stays gray with its new
     * backgrounds.
     */
    public void setSelectedStyle() {
        borderLayout.setCardBackgroundColor(ContextCompat.getColor(BaseApplication.instance,
                R.color.daily_bonus_item_border_selected_bg_col));
        innerLayout.setCardBackgroundColor(ContextCompat.getColor(BaseApplication.instance,
                R.color.daily_bonus_item_selected_bg_col));
        if(checkedImage != null) {
            checkedImage.setVisibility(VISIBLE);
        }
    }

}
