/*
 * Builds grid cells for a list of DeviceModel entries, one cell per entry, and recycles inflated
 * views through a ViewHolder kept in the view tag. Each cell shows an add tile when its entry is
 * flagged isAdd. Otherwise it shows the normal panel or the offline panel, chosen by isOnline. A
 * delete tap on either panel hands the cell's DeviceModel to the listener set through
 * setOnDelectBtnClickListener, so that listener must be set before any tap. The list is held by
 * reference and read again on every getCount and getView.
 */
package com.branoro.air.ui.version4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.DeviceModel;

import java.util.List;

public class EditSceneAdapter extends BaseAdapter {

	private Context mContext;
	private List<DeviceModel> mInfoList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Receives the DeviceModel of whichever cell had a delete icon tapped; both delete icons route
	 * here.
	 */
	private OnDelectBtnClickListener onDelectBtnClickListener;

	public EditSceneAdapter(Context mContext, List<DeviceModel> mInfoList) {
		setInfoList(mInfoList);
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public OnDelectBtnClickListener getOnDelectBtnClickListener() {
		return onDelectBtnClickListener;
	}

	public void setOnDelectBtnClickListener(
			OnDelectBtnClickListener onDelectBtnClickListener) {
		this.onDelectBtnClickListener = onDelectBtnClickListener;
	}

	/**
	 * Callback for delete taps, given the model that was bound to the tapped cell.
	 */
	public interface OnDelectBtnClickListener {
		public void OnDelectBtnClick(DeviceModel deviceModel);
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only for a freshly inflated cell. A recycled cell reuses the
		// holder saved in its tag, so the binding below must reset every view it depends on.
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.layout_name_the_scene_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rl_normal = convertView
					.findViewById(R.id.rl_normal);
			viewHolder.rl_add = convertView
					.findViewById(R.id.rl_add);
			viewHolder.rl_offline = convertView
					.findViewById(R.id.rl_offline);

			viewHolder.mNameTxt = convertView
					.findViewById(R.id.name);
			viewHolder.name_offline = convertView
					.findViewById(R.id.name_offline);
			viewHolder.tv_open_btn = convertView
					.findViewById(R.id.tv_open_btn);
			viewHolder.tv_temp = convertView
					.findViewById(R.id.tv_temp);
			viewHolder.iv_mode = convertView
					.findViewById(R.id.iv_mode);
			viewHolder.mIcon = convertView.findViewById(R.id.icon);
			viewHolder.icon_offline = convertView.findViewById(R.id.icon_offline);
			viewHolder.iv_delect = convertView
					.findViewById(R.id.iv_delect);
			viewHolder.iv_delect_offline = convertView
					.findViewById(R.id.iv_delect_offline);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DeviceModel info = (DeviceModel) getItem(position);
		// The model goes into the icon's tag and is read back at tap time, so a recycled cell
		// reports the entry it currently shows.
		viewHolder.iv_delect.setTag(info);
		viewHolder.iv_delect.setOnClickListener(v -> {
			DeviceModel deviceModel = (DeviceModel) v.getTag();
			onDelectBtnClickListener.OnDelectBtnClick(deviceModel);
		});
		
		viewHolder.iv_delect_offline.setTag(info);
		viewHolder.iv_delect_offline.setOnClickListener(v -> {
			DeviceModel deviceModel = (DeviceModel) v.getTag();
			onDelectBtnClickListener.OnDelectBtnClick(deviceModel);
		});
		
		// A null entry leaves the recycled cell showing whatever it last displayed.
		if (info != null) {
			if (info.isAdd) {
				// An add entry shows only the add tile; name, icons and values are not touched.
				viewHolder.rl_normal.setVisibility(View.GONE);
				viewHolder.rl_add.setVisibility(View.VISIBLE);
				viewHolder.rl_offline.setVisibility(View.GONE);
			} else {
				viewHolder.rl_normal.setVisibility(View.VISIBLE);
				viewHolder.rl_add.setVisibility(View.GONE);

				viewHolder.mNameTxt.setText(info.applianceName);
				viewHolder.name_offline.setText(info.applianceName);
				// Any applianceType other than exactly "AC", including "ac", takes the second
				// branch with dehu icons and a percent value.
				if (info.applianceType.equals("AC")) {
					if (info.cmd.run.equals("1")) {
						viewHolder.mIcon
								.setImageResource(R.drawable.main_icon_air_on);
					} else {
						viewHolder.mIcon
								.setImageResource(R.drawable.main_icon_air_off);
					}
					
					// The offline icon is always the off image, whatever the run value.
					viewHolder.icon_offline.setImageResource(R.drawable.main_icon_air_off);

					// tempSet and mode arrive as strings and are parsed with Integer.valueOf, so a
					// non-numeric value throws NumberFormatException while binding.
					viewHolder.tv_temp.setText(Utils
							.intTemperatureToStrTemperature(Integer
									.valueOf(info.cmd.tempSet).intValue()));
					viewHolder.iv_mode.setBackground(Utils
							.intAICModeToImgMode(mContext,
									Integer.valueOf(info.cmd.mode)));
				} else {
					if (info.cmd.run.equals("1")) {
						viewHolder.mIcon
								.setImageResource(R.drawable.main_icon_dehu_on);
					} else {
						viewHolder.mIcon
								.setImageResource(R.drawable.main_icon_dehu_off);
					}
					
					viewHolder.icon_offline.setImageResource(R.drawable.main_icon_dehu_off);
					// Here tempSet is shown as is with a percent sign, so "55" becomes "55%",
					// without parsing.
					viewHolder.tv_temp.setText(info.cmd.tempSet + "%");
					viewHolder.iv_mode.setBackground(Utils
							.intDEHUModeToImgMode(mContext,
									Integer.valueOf(info.cmd.mode)));
				}
				// Only run equal to "1" counts as on. Any other value, such as "0", shows the
				// close label and hides both temperature and mode.
				viewHolder.tv_open_btn
						.setText(info.cmd.run.equals("1") ? mContext
								.getResources().getString(R.string.open)
								: mContext.getResources().getString(
										R.string.close));

				if (info.cmd.run.equals("1")) {
					viewHolder.tv_temp.setVisibility(View.VISIBLE);
					viewHolder.iv_mode.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_temp.setVisibility(View.GONE);
					viewHolder.iv_mode.setVisibility(View.GONE);
				}

				// The online check runs last, so an offline device swaps the normal panel, made
				// visible above, for the offline panel with the same name and the off icon.
				if (info.isOnline) {
					viewHolder.rl_offline.setVisibility(View.GONE);
					viewHolder.rl_normal.setVisibility(View.VISIBLE);
				} else {
					viewHolder.rl_offline.setVisibility(View.VISIBLE);
					viewHolder.rl_normal.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_normal;
		RelativeLayout rl_add;
		RelativeLayout rl_offline;
		TextView mNameTxt;
		TextView name_offline;
		TextView tv_open_btn;
		TextView tv_temp;
		ImageView iv_mode;
		ImageView mIcon;
		ImageView icon_offline;
		ImageView iv_delect;
		ImageView iv_delect_offline;
	}

	public List<DeviceModel> getInfoList() {
		return mInfoList;
	}

	public void setInfoList(List<DeviceModel> mInfoList) {
		this.mInfoList = mInfoList;
	}
}
