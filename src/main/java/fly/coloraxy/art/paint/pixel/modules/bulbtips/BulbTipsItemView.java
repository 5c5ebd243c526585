/*
 * Compound view that inflates a tip row and fills its icon, title, coin amount and number text
 * from XML attributes. All of this happens in the constructor and only when attributes are given,
 * so an instance built in code with just a Context has no inflated children at all. Each attribute
 * is applied only when present; absent ones leave the layout's own values.
 */
package fly.coloraxy.art.paint.pixel.modules.bulbtips;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fly.coloraxy.art.paint.pixel.huawei.R;

public class BulbTipsItemView extends ConstraintLayout {

    public BulbTipsItemView(Context context) {
        this(context, null);
    }

    public BulbTipsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BulbTipsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Inflating with attachToRoot set to true makes this view the parent, so the
            // findViewById calls below search the inflated children.
            LayoutInflater.from(getContext()).inflate(R.layout.bulb_tips_item_lay, this, true);
            ImageView iconIv = findViewById(R.id.bulb_tips_icon_iv);
            TextView titleTv = findViewById(R.id.bulb_tips_title_tv);
            TextView getCoinTv = findViewById(R.id.bulb_tips_get_coin_tv);
            TextView numberTv = findViewById(R.id.bulb_tips_number_tv);
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.BulbTipsItemView);
            int iconId = typedArray.getResourceId(R.styleable.BulbTipsItemView_bulbTipsIcon, 0);
            if(iconId != 0){
                iconIv.setImageResource(iconId);
            }
            int titleId = typedArray.getResourceId(R.styleable.BulbTipsItemView_bulbTipsTitle, 0);
            if(titleId != 0){
                titleTv.setText(titleId);
            }
            // -1 serves as the absence marker, so a coin value of exactly -1 in XML is treated as
            // unset.
            int getCoin = typedArray.getInt(R.styleable.BulbTipsItemView_bulbTipsCoin, -1);
            if(getCoin != -1){
                // Values below 100 get a leading space, e.g. 50 shows as " 50" while 150 shows as
                // "150"; negative values other than -1 also get the space.
                if(getCoin < 100){ //加一空格
                    getCoinTv.setText(" " + getCoin);
                }else {
                    getCoinTv.setText(String.valueOf(getCoin));
                }
            }
            String number = typedArray.getString(R.styleable.BulbTipsItemView_bulbTipsNumber);
            if(!TextUtils.isEmpty(number)){
                numberTv.setText(number);
            }
            // Recycled only after every read, since the TypedArray must not be used once recycled.
            typedArray.recycle();
        }
    }
}
