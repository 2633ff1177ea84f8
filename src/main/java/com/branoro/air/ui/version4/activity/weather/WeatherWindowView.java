/*
 * A weather card that inflates its layout into itself and shows city, current temperature,
 * humidity, conditions, the first day's high and low, and an icon from a WeatherDataBean. Taps on
 * the card and on its close area go to the listener when one is set. On a global layout pass with
 * no background yet, dealBackground snapshots HomeActivity.rl_root, crops it to the card's screen
 * area, rounds the corners, blurs it and sets it on iv_bg. setData updates only the fields that
 * are present and hides the close area; the setRlClose methods toggle that area.
 */
package com.branoro.air.ui.version4.activity.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.tools.BitmapFillet;
import com.branoro.air.ui.tools.DensityUtil;
import com.branoro.air.ui.tools.RenderScriptGaussianBlur;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;

import java.util.Objects;

/**
 * 天气提示
 */

public class WeatherWindowView extends RelativeLayout {
    /**
     * The last bean given to setData; a null argument leaves it unchanged.
     */
    public WeatherDataBean weatherDataBean;
    private View view;
    private TextView tv_city;
    private View v_city;
    private TextView tv_temp;
    private TextView tv_humidity;
    private TextView tv_high_low_temp;
    private TextView tv_weather_info;
    private ImageView img_weather;
    private RelativeLayout rl_root;
    private RelativeLayout rl_root2;
    private RelativeLayout rl_close;
    private ImageView iv_bg;
    /**
     * Stays null until a snapshot is created, which is what lets the layout listener retry. Once a
     * snapshot exists, even if later steps failed, no further attempt is made.
     */
    private Bitmap bitmap_bg;
    private OnWeatherWindowViewClickListener onWeatherWindowViewClickListener;

    public interface OnWeatherWindowViewClickListener {
        void onWeatherWindowViewClick();

        void onWeatherWindowViewCloseClick();
    }

    public WeatherWindowView(Context context) {
        this(context, null);
    }

    public WeatherWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so every instance runs initView.
     */
    public WeatherWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        Objects.requireNonNull(context, "context is null with ImageLoadView");
        // With attachToRoot true, inflate returns this view itself, so the click listener covers
        // the whole card and findViewById below searches the inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.widget_weather_tips_view_layout, WeatherWindowView.this, true);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWeatherWindowViewClickListener != null) {
                    onWeatherWindowViewClickListener.onWeatherWindowViewClick();
                }
            }
        });

        tv_city = findViewById(R.id.tv_city);
        v_city = findViewById(R.id.v_city);

        tv_temp = findViewById(R.id.tv_temp);
        tv_humidity = findViewById(R.id.tv_humidity);
        tv_high_low_temp = findViewById(R.id.tv_high_low_temp);
        tv_weather_info = findViewById(R.id.tv_weather_info);

        img_weather = findViewById(R.id.img_weather);

        rl_root = findViewById(R.id.rl_root);
        rl_root2 = findViewById(R.id.rl_root2);
        rl_close = findViewById(R.id.rl_close);
        iv_bg = findViewById(R.id.iv_bg);
        rl_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWeatherWindowViewClickListener != null) {
                    onWeatherWindowViewClickListener.onWeatherWindowViewCloseClick();
                }
            }
        });

        // The listener is never removed and fires on every layout. The bitmap_bg check limits the
        // work to passes with no background yet.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bitmap_bg == null) {
                    dealBackground();
                }
            }
        });
    }

    /**
     * Ignores null. Each part is updated only when its data is present, so missing parts keep
     * their previous text or icon.
     */
    public void setData(WeatherDataBean weatherDataBean) {
        if (weatherDataBean == null) {
            return;
        }
        this.weatherDataBean = weatherDataBean;
        if (weatherDataBean.location != null && weatherDataBean.location.cityEn != null) {
            //城市
            tv_city.setText(weatherDataBean.location.cityEn);
            // Sets the v_city bar to the pixel width of the city text. Its layout params must be
            // LinearLayout params, or the cast throws ClassCastException.
            float width = tv_city.getPaint().measureText(weatherDataBean.location.cityEn);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_city.getLayoutParams();
            layoutParams.width = (int) width;
            v_city.setLayoutParams(layoutParams);
        }

        if (weatherDataBean.observe != null) {
            //温度
            if (weatherDataBean.observe.temperature != null) {
                // The temperature string is rounded to a whole number: "23.5" becomes 24 and
                // "-0.4" becomes 0. Non-numeric text is caught and logged, and the shown value stays.
                try {
                    Long temp = Math.round(Double.valueOf(weatherDataBean.observe.temperature));
                    tv_temp.setText(temp + "");
                } catch (NumberFormatException e) {
                    Log.e("zxh", e.toString());
                }
            }
            //湿度
            if (weatherDataBean.observe.wetness != null) {
                tv_humidity.setText(weatherDataBean.observe.wetness);
            }
            // 天气
            if (weatherDataBean.observe.weatherText != null) {
                tv_weather_info.setText(weatherDataBean.observe.weatherText);
            }
        }

        // 高低气温结果
        if (weatherDataBean.days != null && weatherDataBean.days.size() > 0
                && weatherDataBean.days.get(0).dayHighTemperature != null && weatherDataBean.days.get(0).nightLowTemperature != null) {
            // Only the first day's values are used. "31.0" and "22.0" display as "31°C/22°C",
            // while "31.5" stays as is. A null high or low leaves the line as it was.
            tv_high_low_temp.setText(weatherDataBean.days.get(0).dayHighTemperature.replace(".0", "")
                    + "°C" + "/" + weatherDataBean.days.get(0).nightLowTemperature.replace(".0", "") + "°C");
        }

        if (weatherDataBean.observe != null && !TextUtils.isEmpty(weatherDataBean.observe.weatherStatusIcon)) {
            try {
                // For example, "7" looks up the drawable weather_icon_7 through Utils.getResId.
                // "0" leaves the current icon, and non-numeric text is caught and logged.
                int iconCode = Integer.valueOf(weatherDataBean.observe.weatherStatusIcon);
                if (iconCode != 0) {
                    int id = Utils.getResId("weather_icon_" + iconCode, R.drawable.class);
                    img_weather.setBackgroundResource(id);
                }
            } catch (Exception e) {
                Log.e("zxh", e.toString());
            }
        }

        // The close area is hidden after every data update; callers show it with
        // setRlCloseVisiable.
        setRlCloseInvisiable();
    }

    /**
     * Only hides the close area, the same as setRlCloseInvisiable; the fields shown keep their
     * text.
     */
    public void setDataError() {
        rl_close.setVisibility(INVISIBLE);
    }

    public void setRlCloseVisiable() {
        rl_close.setVisibility(VISIBLE);
    }

    public void setRlCloseInvisiable() {
        rl_close.setVisibility(INVISIBLE);
    }

    private void dealBackground() {
        RenderScriptGaussianBlur renderScriptGaussianBlur = null;
        try {
            renderScriptGaussianBlur = new RenderScriptGaussianBlur(getContext());
            int radius = 24;
            // rl_root is hidden while the snapshot is drawn so the card does not appear in its own
            // background. It is shown again once the run ends, whether the blur is set or not; a
            // run that fails after the snapshot leaves the card without the blur.
            rl_root.setVisibility(INVISIBLE);
            // A null home root returns before bitmap_bg is set, so the next layout pass tries
            // again; finally still shows rl_root and releases the blur helper.
            View v = HomeActivity.rl_root;
            if (v == null) {
                return;
            }
            int width = v.getWidth();
            int height = v.getHeight();
            // A zero width or height makes createBitmap throw IllegalArgumentException. The
            // exception is caught and bitmap_bg stays null, so the next pass tries again.
            bitmap_bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bitmap_bg);
            // Lays the home root out at the origin with its current size before drawing it into
            // the bitmap.
            v.layout(0, 0, width, height);
            v.draw(mCanvas);
            //得到当前的位置与尺寸
            int[] location = new int[2];
            // Screen coordinates are used as pixel offsets into the snapshot, so the crop matches
            // only when the home root starts at the screen's top-left. A card at (40, 300) sized
            // 600x200 takes columns 40–639 and rows 300–499. A crop outside the snapshot throws
            // and is caught, but bitmap_bg already holds the full snapshot, so no retry follows.
            rl_root.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            bitmap_bg = Bitmap.createBitmap(bitmap_bg, x, y, rl_root.getWidth(), rl_root.getHeight(), null, false);
            //获取圆角的矩形图片
            float rx = DensityUtil.dip2px(getContext(), 15);
            bitmap_bg = BitmapFillet.getRoundedCornerBitmap(bitmap_bg, rx);
            bitmap_bg = renderScriptGaussianBlur.blur(radius, bitmap_bg);
            iv_bg.setBackground(new BitmapDrawable(getResources(), bitmap_bg));

        } catch (Exception e) {
            Log.e("zxh", e.toString());
        } finally {
            rl_root.setVisibility(VISIBLE);
            if (renderScriptGaussianBlur != null) {
                renderScriptGaussianBlur.destory();
            }
        }
    }

    /**
     * Null is accepted, because both click handlers check for it.
     */
    public void setOnWeatherWindowViewClickListener(OnWeatherWindowViewClickListener onWeatherWindowViewClickListener) {
        this.onWeatherWindowViewClickListener = onWeatherWindowViewClickListener;
    }

}
