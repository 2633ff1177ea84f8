/*
 * Shows devices as selectable rows, each with a name, an online or offline marker, a selection
 * mark and an icon. The icon is chosen from the device type string, its online state and, for
 * online devices, its status object. getView inflates layout_select_device_item rows and caches
 * their views in a ViewHolder kept as the row tag. The Device itself is stored as the tag of the
 * selection image, so code handling that view can reach the row's device. The list reference is
 * kept as passed and can be replaced through setInfoList.
 */
package com.branoro.air.ui.version4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;

import java.util.List;

public class SelectDeviceAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * A null list counts as empty in getCount and makes getItem return null.
     */
    private List<Device> mInfoList;

    public SelectDeviceAdapter(Context context, List<Device> infoList) {
        setInfoList(infoList);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        // Child views are looked up only when a row is first inflated; a recycled row gets them
        // from its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_select_device_item, null);
            holder = new ViewHolder();
            holder.mNameTxt = convertView.findViewById(R.id.name);
            holder.tv_is_online = convertView.findViewById(R.id.tv_is_online);
            holder.tv_is_online_str = convertView.findViewById(R.id.tv_is_online_str);
            holder.iv_select = convertView.findViewById(R.id.iv_select);
            holder.mIcon = convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Device model = (Device) getItem(position);

        // Set before the null check, so a null item leaves a null tag instead of the previous
        // device.
        holder.iv_select.setTag(model);

        if (model != null) {
            // The selection mark reflects the Device's own isSelect flag, so toggling that flag
            // and rebinding updates the image.
            if(model.isSelect()){
                holder.iv_select.setImageResource(R.drawable.icon_select_device_select);
            }else {
                holder.iv_select.setImageResource(R.drawable.icon_select_device_unselect);
            }
            holder.mNameTxt.setText(model.getName());
            // Online devices get black name text and offline devices gray, using colours read from
            // resources.
            int textColor = mContext.getResources().getColor(model.isOnline() ? R.color.common_black : R.color.common_gray);
            holder.mNameTxt.setTextColor(textColor);
            if (model.isOnline()) {
                holder.tv_is_online.setBackgroundResource(R.drawable.cricle_online_bg);
                holder.tv_is_online_str.setText(mContext.getResources().getString(R.string.device_online));
                holder.tv_is_online_str.setTextColor(Color.parseColor("#333333"));
                // Cleared first, so a recycled row never keeps another device's icon.
                holder.mIcon.setImageDrawable(null);
                // Without a status object the icon stays cleared even though the device is online.
                if (model.getStatus() != null) {
                    boolean isOn=false;
                    // Both sides are uppercased, so a type such as "0xa1" matches as well.
                    if ("0xA1".toUpperCase().equals(model.getType().toUpperCase())) {
                        DeHumidification status = null;
                        // A status of any other class leaves status null, so the icon stays
                        // cleared.
                        if (model.getStatus() instanceof DeHumidification) {
                            status = (DeHumidification) model.getStatus();
                        }
                        if (status != null) {
                            // Only powerMode 1 counts as on; any other value, such as 0, selects
                            // the off icon.
                            isOn = status.powerMode == 1;
                            // The instanceof test already fails on null, so both checks must pass
                            // for an icon to be drawn.
                            if (model.getB5() != null && model.getB5() instanceof DeHumiFunctions) {
                                // isDM switches between the dm and dehu icon sets, each with an on
                                // and an off form.
                                if (model.isDM()) {
                                    holder.mIcon.setImageResource(isOn ? R.drawable.main_icon_dm_on : R.drawable.main_icon_dm_off);
                                } else {
                                    holder.mIcon.setImageResource(isOn ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off);
                                }
                            } else {
                                holder.mIcon.setImageDrawable(null);
                            }
                        }
                    }else if("0xAC".toUpperCase().equals(model.getType().toUpperCase())) {
                        // This type reads power from DeviceStatus.powerStatus rather than
                        // powerMode; a status of another class leaves the icon cleared.
                        DeviceStatus status = null;
                        if(model.getStatus() instanceof DeviceStatus){
                            status = (DeviceStatus)model.getStatus();
                        }
                        if (status != null) {
                            isOn = status.powerStatus == 1;
                            holder.mIcon.setImageResource(isOn ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off);
                        }
                    }else if("0xC3".toUpperCase().equals(model.getType().toUpperCase())) {
                        // Handled like the branch above, differing only in the icon pair it uses.
                        DeviceStatus status = null;
                        if(model.getStatus() instanceof DeviceStatus){
                            status = (DeviceStatus)model.getStatus();
                        }
                        if (status != null) {
                            isOn = status.powerStatus == 1;
                            holder.mIcon.setImageResource(isOn ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off);
                        }
                    }
                }
            } else {
                // Offline rows pick their icon from the type alone, without reading any status.
                holder.tv_is_online.setBackgroundResource(R.drawable.cricle_offline_bg);
                holder.tv_is_online_str.setText(mContext.getResources().getString(R.string.device_offline));
                holder.tv_is_online_str.setTextColor(Color.parseColor("#979797"));
                if("0xA1".toUpperCase().equals(model.getType().toUpperCase())) {
                    holder.mIcon.setImageResource(R.drawable.main_icon_dehu_offline);
                }else if("0xAC".toUpperCase().equals(model.getType().toUpperCase())) {
                    holder.mIcon.setImageResource(R.drawable.main_icon_air_offline);
                }else if("0xC3".toUpperCase().equals(model.getType().toUpperCase())) {
                    holder.mIcon.setImageResource(R.drawable.main_icon_atw_offline);
                }
            }
        }

        return convertView;
    }

    public List<Device> getInfoList() {
        return mInfoList;
    }

    public void setInfoList(List<Device> mInfoList) {
        this.mInfoList = mInfoList;
    }

    /**
     * Caches the row's views once per inflated row so recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView mNameTxt;
        TextView tv_is_online;
        TextView tv_is_online_str;
        ImageView mIcon;
        ImageView iv_select;
    }
}
