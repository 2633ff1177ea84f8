/*
 * Builds the rows of a list that reports the outcome of an operation on a set of DeviceModel
 * entries. Every row carries the same success or failure badge, chosen once by the isSuccess flag
 * given to the constructor. The icon, name, action, mode and setting text come from each model's
 * applianceType, applianceName and cmd fields. The list reference is kept as passed and can be
 * swapped with setInfoList; getCount and getItem read it, and getView inflates operation_list_item
 * rows whose views are cached in a ViewHolder stored as the row tag.
 */
package com.branoro.air.ui.version4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.DeviceModel;

import java.util.List;

public class OperationListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<DeviceModel> datas;
    /**
     * Fixed at construction and applied to every row alike; no setter changes it afterwards.
     */
    private boolean isSuccess;


    public OperationListAdapter(Context context, List<DeviceModel> infoList, boolean isSuccess) {
        setInfoList(infoList);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.isSuccess=isSuccess;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows at all.
        if (getInfoList() != null) {
            return getInfoList().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (getInfoList() != null) {
            return getInfoList().get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its child views are looked up once; a recycled row reuses
        // the holder from its tag, so every field below must be rewritten on each bind.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.operation_list_item, null);
            holder = new ViewHolder();
            holder.iv_icon = convertView.findViewById(R.id.iv_icon);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_action = convertView.findViewById(R.id.tv_action);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.iv_status = convertView.findViewById(R.id.iv_status);
            holder.tv_mode = convertView.findViewById(R.id.tv_mode);
            holder.tv_temp = convertView.findViewById(R.id.tv_temp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DeviceModel model = (DeviceModel) getItem(position);
        // The badge text, colour and icon depend only on the adapter-wide flag, not on the row's
        // model.
        if(isSuccess){
            holder.tv_status.setText(mContext.getResources().getString(R.string.succeed));
            holder.tv_status.setTextColor(Color.parseColor("#649AFF"));
            holder.iv_status.setBackgroundResource(R.drawable.icon_operation_success);
        }else {
            holder.tv_status.setText(mContext.getResources().getString(R.string.fail));
            holder.tv_status.setTextColor(Color.parseColor("#E15858"));
            holder.iv_status.setBackgroundResource(R.drawable.icon_operation_error);
        }
        if (model != null) {

            // The comparison is exact and case-sensitive, so any applianceType other than "AC"
            // falls through to the dehu branch.
            if (model.applianceType.equals("AC")) {
                holder.iv_icon.setImageResource(R.drawable.main_icon_air_on);
                holder.tv_mode.setText(Utils.intAICModeToStrMode(mContext, Integer.valueOf(model.cmd.mode)));
                // In mode "5" the setting view shows a wind label instead of a temperature: wind
                // "40" gives "Medium", while any value outside "20", "40" and "80", such as "60",
                // stays "Auto".
                if (model.cmd.mode.equals("5")) {
                    String windLabel = "Auto";
                    if (model.cmd.wind.equals("20")) {
                        windLabel = "Low";
                    } else if (model.cmd.wind.equals("40")) {
                        windLabel = "Medium";
                    } else if (model.cmd.wind.equals("80")) {
                        windLabel = "High";
                    }
                    holder.tv_temp.setText(windLabel);
                } else {
                    // tempSet is parsed as a whole number, so "24" reaches the formatter as 24.
                    holder.tv_temp.setText(Utils.intTemperatureToStrTemperature(Integer.valueOf(model.cmd.tempSet)));
                }

                if (model.cmd.mode.equals("5")) {
                    holder.tv_temp.setVisibility(View.GONE);
                } else {
                    holder.tv_temp.setVisibility(View.VISIBLE);
                }
            } else {
                holder.iv_icon.setImageResource(R.drawable.main_icon_dehu_on);
                holder.tv_mode.setText(Utils.intDEHUModeToStrMode(mContext, Integer.valueOf(model.cmd.mode)));
                // The setting is shown as a percentage: tempSet "50" becomes "50%".
                holder.tv_temp.setText(model.cmd.tempSet + "%");
                // Modes "2" and "3" hide the setting view; every other mode shows it.
                if (model.cmd.mode.equals("2") || model.cmd.mode.equals("3")) {
                    holder.tv_temp.setVisibility(View.GONE);
                } else {
                    holder.tv_temp.setVisibility(View.VISIBLE);
                }
            }

            // Setting an empty string keeps a recycled row from showing the previous device's
            // name.
            if (!TextUtils.isEmpty(model.applianceName)) {
                holder.tv_name.setText(model.applianceName);
            } else {
                holder.tv_name.setText("");
            }

            // TextUtils.isEmpty also covers null, so a missing run value takes the turn-off
            // branch. This check runs after the mode-based visibility above, so its settings are
            // the ones the row finally shows.
            if (!TextUtils.isEmpty(model.cmd.run) && model.cmd.run.equals("1")) {
                holder.tv_action.setText(mContext.getResources().getString(R.string.action_trun_on));
                holder.tv_mode.setVisibility(View.VISIBLE);
                holder.tv_temp.setVisibility(View.VISIBLE);
            } else {
                holder.tv_action.setText(mContext.getResources().getString(R.string.action_trun_off));
                holder.tv_mode.setVisibility(View.GONE);
                holder.tv_temp.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public List<DeviceModel> getInfoList() {
        return datas;
    }

    public void setInfoList(List<DeviceModel> mInfoList) {
        this.datas = mInfoList;
    }

    public interface OnExecuteBtnClickListener {
        void OnExecuteBtnClick(View v);
    }

    /**
     * Caches the row's child views so getView does not look them up again on recycled rows.
     */
    class ViewHolder {
        ImageView iv_icon;
        ImageView iv_status;
        TextView tv_name;
        TextView tv_action;
        TextView tv_status;
        TextView tv_mode;
        TextView tv_temp;
    }
}
