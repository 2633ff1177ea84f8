/*
 * Binds a list of Device objects to grid tiles, each showing a name, a power label, a device icon
 * and, while powered on, a set-point text with a mode icon. getView inflates the tile layout only
 * for a fresh view, keeps its child views in a ViewHolder stored as the view's tag, then refills
 * them from the device at that position. Which status class is read and which drawables are used
 * depends on the device's type string, compared case-insensitively against "0xA1", "0xAC" and
 * "0xC3". A tap on a tile's delete icon is forwarded to the registered OnDelectBtnClickListener
 * together with that tile's Device.
 */
package com.branoro.air.ui.version4.adapter;

import android.content.Context;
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

public class SetSceneGridAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount and getItem read it directly, and a null list shows an empty
     * grid.
     */
    private List<Device> mInfoList;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Receives delete taps; it must be set before any delete icon is tapped, because the click
     * handler calls it without a null check.
     */
    private OnDelectBtnClickListener onDelectBtnClickListener;

    public OnDelectBtnClickListener getOnDelectBtnClickListener() {
        return onDelectBtnClickListener;
    }

    public void setOnDelectBtnClickListener(OnDelectBtnClickListener onDelectBtnClickListener) {
        this.onDelectBtnClickListener = onDelectBtnClickListener;
    }

    public SetSceneGridAdapter(Context mContext, List<Device> mInfoList) {
        this.setInfoList(mInfoList);
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // Inflate and look up the child views only for a fresh tile; a recycled convertView reuses
        // the ViewHolder saved in its tag.
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.layout_name_the_scene_grid_item, null);
            holder = new ViewHolder();
            holder.mNameTxt = view.findViewById(R.id.name);
            holder.tv_open_btn = view.findViewById(R.id.tv_open_btn);
            holder.tv_temp = view.findViewById(R.id.tv_temp);
            holder.iv_mode = view.findViewById(R.id.iv_mode);
            holder.mIcon = view.findViewById(R.id.icon);
            holder.iv_delect = view.findViewById(R.id.iv_delect);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Re-attached on every bind, so a recycled tile reports the device now at this position
        // rather than the one it first showed.
        holder.iv_delect.setOnClickListener((v) -> {
            onDelectBtnClickListener.OnDelectBtnClick((Device) getItem(position));
        });

        Device device = (Device) getItem(position);
        // A null item leaves the tile's previous content untouched.
        if (device != null) {
            holder.mNameTxt.setText(device.getName());
            {
                // Online devices get a black name and offline devices a gray one.
                int color = mContext.getResources().getColor(device.isOnline() ? R.color.common_black : R.color.common_gray);
                holder.mNameTxt.setTextColor(color);
            }
            // Defaults for when no status is parsed: power off, empty set-point text and mode icon
            // 0, which hides tv_temp and iv_mode further down.
            boolean pwr_on = false;
            String temp = "";
            String unit = "";
            int icon_id = 0;
            // Reset to visible on every bind, because the offline path with no status hides it and
            // the view may be recycled.
            holder.tv_open_btn.setVisibility(View.VISIBLE);
            if (device.isOnline()) {
                // Cleared first, so a recycled tile never keeps another device's icon.
                holder.mIcon.setImageDrawable(null);
                // Online with no status yet: the label reads "On" and the icon stays cleared.
                if (device.getStatus() == null) {
                    holder.tv_open_btn.setText("On");
                } else {
                    // Type 0xA1 status is read as DeHumidification; a status of any other class
                    // leaves the defaults in place.
                    if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {
                        DeHumidification status = null;
                        if (device.getStatus() instanceof DeHumidification) {
                            status = (DeHumidification) device.getStatus();
                        }
                        if (status != null) {
                            // powerMode 1 counts as on, and any other value as off.
                            pwr_on = status.powerMode == 1 ? true : false;
                            holder.tv_open_btn.setText(pwr_on ? "On" : "Off");
                            // The device icon needs a DeHumiFunctions B5. isDM then picks the dm
                            // drawable pair over the dehu pair, and without such a B5 the icon is
                            // cleared.
                            if (device.getB5() != null && device.getB5() instanceof DeHumiFunctions) {
                                if(device.isDM()){
                                    holder.mIcon.setImageResource(pwr_on ? R.drawable.main_icon_dm_on : R.drawable.main_icon_dm_off);
                                }else {
                                    holder.mIcon.setImageResource(pwr_on ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off);
                                }
                            } else {
                                holder.mIcon.setImageDrawable(null);
                            }
                            // Drops the ".0" of a whole value; a set humidity printing as 45.0
                            // becomes "45" and is shown as "45%".
                            temp = String.valueOf(status.humidity_set).replace(".0", "");
                            unit = "%";
                            // setMode 3 and 4 get their own icons; 1, 2 and every other value
                            // share main_dehu_mode_c.
                            if (status.setMode == 1 || status.setMode == 2) {
                                icon_id = R.drawable.main_dehu_mode_c;
                            } else if (status.setMode == 3) {
                                icon_id = R.drawable.main_dehu_mode_ai;
                            } else if (status.setMode == 4) {
                                icon_id = R.drawable.main_dehu_mode_dc;
                            } else {
                                icon_id = R.drawable.main_dehu_mode_c;
                            }
                        }

                    } else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
                        // Type 0xAC reads DeviceStatus and uses powerStatus instead of powerMode.
                        DeviceStatus status = null;
                        if (device.getStatus() instanceof DeviceStatus) {
                            status = (DeviceStatus) device.getStatus();
                        }
                        if (status != null) {
                            pwr_on = status.powerStatus == 1 ? true : false;
                            holder.tv_open_btn.setText(pwr_on ? "On" : "Off");
                            holder.mIcon.setImageResource(pwr_on ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off);
                            temp = String.valueOf(status.setTemperature).replace(".0", "");
                            // tempUnit 0 gives ℃ and any other value ℉; setTemperature 24.0 with
                            // tempUnit 0 is shown as "24℃".
                            unit = status.tempUnit == 0 ? "℃" : "℉";
                            // Modes 4, 1, 5 and 3 map to distinct icons; any other mode falls back
                            // to main_ac_mode_c.
                            if (status.mode == 4) {
                                icon_id = R.drawable.main_ac_mode_he;
                            } else if (status.mode == 1) {
                                icon_id = R.drawable.main_ac_mode_a;
                            } else if (status.mode == 5) {
                                icon_id = R.drawable.main_ac_mode_f;
                            } else if (status.mode == 3) {
                                icon_id = R.drawable.main_ac_mode_hu;
                            } else {
                                icon_id = R.drawable.main_ac_mode_c;
                            }
                        }
                    } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
                        // Type 0xC3 also reads DeviceStatus, but only the power label and icon are
                        // set, so temp stays empty and icon_id stays 0.
                        DeviceStatus status = null;
                        if (device.getStatus() instanceof DeviceStatus) {
                            status = (DeviceStatus) device.getStatus();
                        }
                        if (status != null) {
                            pwr_on = status.powerStatus == 1 ? true : false;
                            holder.tv_open_btn.setText(pwr_on ? "On" : "Off");
                            holder.mIcon.setImageResource(pwr_on ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off);
                        }
                    }
                }
            } else {
                // Offline tiles get their type's offline icon; a type matching none of the three
                // leaves mIcon as it was.
                if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {
                    holder.mIcon.setImageResource(R.drawable.main_icon_dehu_offline);
                } else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
                    holder.mIcon.setImageResource(R.drawable.main_icon_air_offline);
                } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
                    holder.mIcon.setImageResource(R.drawable.main_icon_atw_offline);
                }
                // With no status the power label is hidden. With a status, only the On/Off text is
                // set, from the same fields the online branch reads.
                if (device.getStatus() == null) {
                    holder.tv_open_btn.setVisibility(View.GONE);
                } else {
                    if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {
                        DeHumidification status = null;
                        if (device.getStatus() instanceof DeHumidification) {
                            status = (DeHumidification) device.getStatus();
                        }
                        if (status != null) {
                            pwr_on = status.powerMode == 1 ? true : false;
                            holder.tv_open_btn.setText(pwr_on ? "On" : "Off");
                        }
                    } else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
                        DeviceStatus status = null;
                        if (device.getStatus() instanceof DeviceStatus) {
                            status = (DeviceStatus) device.getStatus();
                        }
                        if (status != null) {
                            pwr_on = status.powerStatus == 1 ? true : false;
                            holder.tv_open_btn.setText(pwr_on ? "On" : "Off");
                        }
                    } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
                        DeviceStatus status = null;
                        if (device.getStatus() instanceof DeviceStatus) {
                            status = (DeviceStatus) device.getStatus();
                        }
                        if (status != null) {
                            pwr_on = status.powerStatus == 1 ? true : false;
                            holder.tv_open_btn.setText(pwr_on ? "On" : "Off");
                        }
                    }
                }
            }

            // The set-point text and mode icon appear only while pwr_on is true.
            if (pwr_on) {
                holder.tv_temp.setVisibility(View.VISIBLE);
                holder.iv_mode.setVisibility(View.VISIBLE);
            } else {
                holder.tv_temp.setVisibility(View.GONE);
                holder.iv_mode.setVisibility(View.GONE);
            }
            // Text and icon are written even when hidden, so a recycled tile never keeps another
            // device's values.
            holder.tv_temp.setText(temp + unit);
            holder.iv_mode.setImageResource(icon_id);

        }
        return view;
    }

    @Override
    public int getCount() {
        if (getInfoList() != null) {
            return getInfoList().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (getInfoList() != null) {
            return getInfoList().get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the tile's child views after the single findViewById pass in getView.
     */
    class ViewHolder {
        TextView mNameTxt;

        TextView tv_open_btn;

        TextView tv_temp;

        ImageView iv_mode;

        ImageView mIcon;

        ImageView iv_delect;
    }

    public List<Device> getInfoList() {
        return mInfoList;
    }

    /**
     * Swaps the list reference only; the caller has to call notifyDataSetChanged for the grid to
     * redraw.
     */
    public void setInfoList(List<Device> mInfoList) {
        this.mInfoList = mInfoList;
    }

    /**
     * Called with the Device of the tile whose iv_delect view was tapped.
     */
    public interface OnDelectBtnClickListener {
        void OnDelectBtnClick(Device info);
    }
}
