/*
 * Binds a list of Schedule objects to list rows, turning each schedule's numeric type, mode,
 * switcher, wind, temperature, repeat and status fields into an icon, a mode description, a local
 * time, a repeat text and an on/off switch image. Each row is inflated once and reused through a
 * Holder kept as the row's tag. The 24-hour flag is read from shared preferences in the
 * constructor and again on every notifyDataSetChanged, so setScheduleList or any outside refresh
 * picks up a changed preference. Clicks on the switch go to a listener supplied from outside, with
 * the row's Schedule attached as the button's tag.
 */
package com.branoro.air.ui.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TimerUtil;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
    /**
     * The list passed in is stored as given; getCount and getItem read it on every call, so the
     * caller's later changes show after notifyDataSetChanged.
     */
    List<Schedule> mScheduleList;
    LayoutInflater mInflater;
    View.OnClickListener mOnClickListener;
    Context mContext;
    boolean is24Hours = false;

    public ScheduleAdapter(Context context, List<Schedule> scheduleList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mScheduleList = scheduleList;
        // The stored preference is negated: a true stored flag gives 12-hour display, false gives
        // 24-hour.
        is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(
                mContext, "IS_USER_SELECT24", "0");
    }

    public void setScheduleList(List<Schedule> scheduleList) {
        this.mScheduleList = scheduleList;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Reading the preference again before the parent call means every rebind after a settings
        // change uses the current clock format.
        is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(
                mContext, "IS_USER_SELECT24", "0");
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mScheduleList.size();
    }

    @Override
    public Schedule getItem(int position) {
        return mScheduleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay with a schedule when the list is replaced
        // or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a newly inflated row looks up its child views; a recycled row takes the same Holder
        // back from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_schedule_item,
                    null);
            holder = new Holder();
            holder.iv_mode = convertView.findViewById(R.id.iv_mode);
            holder.tv_mode = convertView.findViewById(R.id.tv_mode);

            holder.mTimeTxt = convertView.findViewById(R.id.time);
            holder.mRepeatTxt = convertView
                    .findViewById(R.id.repeat);
            holder.mLabelTxt = convertView.findViewById(R.id.label);
            holder.mSwitchButton = convertView
                    .findViewById(R.id.switch_button);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Schedule schedule = getItem(position);

//        模式：2 制冷，3 除湿，4 制热，5 送风，其他 自动
        int type = schedule.getType();

        // Kept only for a type other than 0 whose mode is not 1, 3 or 4; the type 0 branch always
        // overwrites it.
        String str_mode = "Continuou";
        if (type == 0) {
            if (schedule.getMode() == 2) {
                str_mode = "Cool";
            } else if (schedule.getMode() == 3) {
                str_mode = "Dry";
            } else if (schedule.getMode() == 4) {
                str_mode = "Heat";
            } else if (schedule.getMode() == 5) {
                str_mode = "Fan";
            } else {
                str_mode = "Auto";
            }
        } else {
//            模式：3 智能，1 或 4 除湿，其他 保持默认
            if (schedule.getMode() == 3) {
                str_mode = "Smart";
            } else if (schedule.getMode() == 4 || schedule.getMode() == 1) {
                str_mode = "Dehumidif";
            }
        }

        //模式图片
        if (schedule.getType() == 0) { //空调
            // For type 0 the icon set depends on status: status 2 uses the normal drawables, any
            // other status the _off variants; switcher values other than 2 and 4 show a device-off
            // image in either case.
            if (schedule.getStatus() == 2) { //on
                //switcher模式：2,4，才显示图标
                if (schedule.getSwitcher() == 2 || schedule.getSwitcher() == 4) {
                    if (schedule.getMode() == 2) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_cool);
                    } else if (schedule.getMode() == 3) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_dry);
                    } else if (schedule.getMode() == 4) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_heat);
                    } else if (schedule.getMode() == 5) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_fan);
                    } else { //自动AUTO
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_auto);
                    }
                } else { //off
                    holder.iv_mode.setBackgroundResource(R.drawable.device_off);
                }
            } else { //off
                //switcher模式：2,4，才显示图标
                if (schedule.getSwitcher() == 2 || schedule.getSwitcher() == 4) {
                    if (schedule.getMode() == 2) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_cool_off);
                    } else if (schedule.getMode() == 3) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_dry_off);
                    } else if (schedule.getMode() == 4) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_heat_off);
                    } else if (schedule.getMode() == 5) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_fan_off);
                    } else { //自动AUTO
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_auto_off);
                    }
                } else { //off
                    holder.iv_mode.setBackgroundResource(R.drawable.device_off_off);
                }
            }
        } else { //其他设备类型
            //switcher模式：2,4，才显示图标
            if (schedule.getSwitcher() == 2 || schedule.getSwitcher() == 4) {
                // For other types, mode 2 and every mode other than 3 or 4 share the same
                // drawable.
                if (schedule.getMode() == 2) {
                    holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_c);
                } else if (schedule.getMode() == 3) {
                    holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_ai);
                } else if (schedule.getMode() == 4) {
                    holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_dc);
                } else {
                    holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_c);
                }
            } else { //off
                holder.iv_mode.setBackgroundResource(R.drawable.device_off_off);
            }
        }

        //模式温度等描述
        String str_tem;
        if (schedule.getType() == 0) {
            // Values under 50 are shown as Celsius and the rest as Fahrenheit, e.g. 26 gives
            // "26°C" and 77 gives "77°F"; other types show the value as a percentage, e.g. 55
            // gives "55%".
            if (schedule.getTemperature() < 50) {
                str_tem = schedule.getTemperature() + "°C";
            } else {
                str_tem = schedule.getTemperature() + "°F";
            }
        } else {
            str_tem = schedule.getTemperature() + "%";
        }

        // Wind values outside 1 to 3, including 0, read as Auto.
        String str_wind = "Auto";
        if (schedule.getWind() == 1) {
            str_wind = "Low";
        } else if (schedule.getWind() == 2) {
            str_wind = "Medium";
        } else if (schedule.getWind() == 3) {
            str_wind = "High";
        }

        // Branch order matters: a type 1 schedule with mode 3 hits the first test and shows wind,
        // e.g. "Smart Auto", while a type 0 schedule with mode 3 falls to the third and shows
        // temperature, e.g. "Dry 24°C". Type 0, mode 2, temperature 24, wind 2 reaches the last
        // branch: "Cool 24°C Medium".
        if (schedule.getSwitcher() == 2 || schedule.getSwitcher() == 4) {
            if (schedule.getType() == 1 && (schedule.getMode() == 2 || schedule.getMode() == 3)) {
                holder.tv_mode.setText(str_mode + " " + str_wind);
            } else if (schedule.getMode() == 5) { //送风模式
                holder.tv_mode.setText(str_mode + " " + str_wind);
            } else if (schedule.getMode() == 3 || schedule.getMode() == 1) { //不显示风速
                holder.tv_mode.setText(str_mode + " " + str_tem);
            } else {
                holder.tv_mode.setText(str_mode + " " + str_tem + " " + str_wind);
            }
        } else {
            holder.tv_mode.setText("Turn off");
        }

        // TimerUtil converts the stored time to local time before it is formatted with the
        // 12/24-hour flag taken from the preference.
        holder.mTimeTxt.setText(TimerUtil.getTimeStr(is24Hours, TimerUtil.toLOCALTime(schedule.getTime())));
        if (StringUtils.isNotEmpty(schedule.getLabel())) {
            holder.mLabelTxt.setText("," + schedule.getLabel());
        } else {
            // The label must be cleared here because a recycled row may still show the previous
            // schedule's label.
            holder.mLabelTxt.setText("");
        }
        String repeatStr = "";
        // A repeat value of 2 lists the weekdays from getWeek; any other value shows the Once
        // string.
        if (2 == schedule.getRepeat()) {
            repeatStr = TimerUtil
                    .getWeekStr(mInflater.getContext(), schedule.getWeek());
        } else {
            repeatStr = mContext.getResources().getString(R.string.Once);
        }

        holder.mRepeatTxt.setText(repeatStr);
        holder.mSwitchButton
                .setImageResource(schedule.getStatus() == 2 ? R.drawable.switch_on
                        : R.drawable.switch_off);
        // The Schedule goes on the button tag so the shared listener can tell which row was
        // clicked; the listener is read at bind time, so one set later reaches only rows bound
        // afterwards.
        holder.mSwitchButton.setTag(schedule);
        holder.mSwitchButton.setOnClickListener(getOnClickListener());
        return convertView;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * Caches the child views of one row so getView does not repeat the findViewById calls.
     */
    private class Holder {
        ImageView iv_mode;
        TextView tv_mode;
        TextView mTimeTxt;
        TextView mRepeatTxt;
        TextView mLabelTxt;
        ImageView mSwitchButton;
    }
}
