/*
 * Binds a list of Device entries to home-screen cards and recycles views through a ViewHolder kept
 * in the view tag. An entry flagged isAdd becomes an add card. Tapping it checks a stored reminder
 * flag, then asks MainFragment to show a reminder, request location permission or open network
 * setup. Other cards take name and text colors from the online state. When a device is online and
 * has a status, its type code decides how the status object is read into an icon, a main reading,
 * a set value, a unit and a mode icon; shared steps then apply the power look. The switcher
 * carries the Device in its tag and forwards taps to the listener passed in.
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
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.fragment.home.MainFragment;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;

import java.util.List;

public class MainAdapter extends BaseAdapter {

	/**
	 * Supplies the context and handles the add card's reminder, permission and network-setup flow.
	 */
	private MainFragment mMainFragment;
	private Context mContext;
	private List<Device> mInfoList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Shared by every card's switcher; the handler finds the device through the switcher's tag.
	 */
	private View.OnClickListener mOnClickListener;

	public MainAdapter(MainFragment mainFragment,
			List<Device> infoList, View.OnClickListener onClickListener) {
		this.setInfoList(infoList);
		// The context is taken from the fragment once, at construction, so the fragment must
		// already be attached for the inflater to be built.
		this.mContext = mainFragment.getContext();
		this.mMainFragment = mainFragment;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);		
		this.setOnClickListener(onClickListener);
	}

	public int getCount() {
		if (this.getInfoList() != null) {
			return this.getInfoList().size();
		}
		return 0;
	}

	public Object getItem(int position) {
		if (this.getInfoList() != null) {
			return this.getInfoList().get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = this.mLayoutInflater.inflate(R.layout.layout_main_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rl_center = convertView.findViewById(R.id.rl_center);
			viewHolder.rl_add = convertView.findViewById(R.id.rl_add);
			viewHolder.mNameTxt = convertView.findViewById(R.id.name);
			viewHolder.mTempTxt = convertView.findViewById(R.id.temp);
			viewHolder.mUnitTxt = convertView.findViewById(R.id.unit);
			viewHolder.mStatusTxt = convertView.findViewById(R.id.status);
			viewHolder.mSwitcher = convertView.findViewById(R.id.switcher);		
			viewHolder.mValueTxt = convertView.findViewById(R.id.value);
			viewHolder.mVUnitTxt = convertView.findViewById(R.id.v_unit);
			viewHolder.mMode = convertView.findViewById(R.id.mode);
			viewHolder.mIcon = convertView.findViewById(R.id.icon);
			viewHolder.mTempLayout = convertView.findViewById(R.id.temp_parent);		
			viewHolder.mValueLayout = convertView.findViewById(R.id.on_status_parent);
			viewHolder.mWaterIcon = convertView.findViewById(R.id.water_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, together with the tag below, so a recycled switcher always points at
		// the device for this position.
		viewHolder.mSwitcher.setOnClickListener(this.getOnClickListener());
	
		Device device = (Device) this.getItem(position);
		viewHolder.mSwitcher.setTag(device);
		
		if (device.isAdd) {
			viewHolder.rl_add.setVisibility(View.VISIBLE);
			viewHolder.rl_center.setVisibility(View.GONE);			
			viewHolder.rl_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The flag is read on each tap rather than at bind time, so a stored change
					// takes effect on the next tap without rebinding.
					boolean isRemindered = SharedPreferencesTool.getBooleanBySharedPreferences(mContext, "isRemindered", "0");	
					
					if (isRemindered) 
					{
						// A true result from checkLocationPermission leads to the permission
						// request; false goes straight to network setup.
						if(mMainFragment.checkLocationPermission())
						{
							mMainFragment.requestLocationPermission();
						}else
						{
							mMainFragment.jumpToConfigNetPage();
						}
					}
					else
					{
						mMainFragment.showReminderDialog();
					}
				}
			});
		} else {
			viewHolder.rl_add.setVisibility(View.GONE);
			viewHolder.rl_center.setVisibility(View.VISIBLE);		
			if (device != null) {
				
				viewHolder.mNameTxt.setText(device.getName());				
													
				// Offline cards use common_gray for the name and main_item_off_color for the
				// status text; online cards use common_black for both.
				int name_txt_color = mContext.getResources().getColor(
						device.isOnline() ? R.color.common_black
								: R.color.common_gray);					
				
				int status_txt_color = mContext.getResources().getColor(
						device.isOnline() ? R.color.common_black 
								: R.color.main_item_off_color);
				
				viewHolder.mNameTxt.setTextColor(name_txt_color);
				viewHolder.mStatusTxt.setTextColor(status_txt_color);			
						
				// Nothing below runs for an online device whose status is null, so that card keeps
				// whatever a recycled view last showed.
				if (device.isOnline()) {			
					if (device.getStatus() != null) {
						
						// powerStatus becomes 1 only when a branch reads exactly 1 from its
						// status. Each branch fills only the strings it uses.
						int powerStatus = 0;						
						
						String unit = "";
						String temp = "";
						String temp_value = "";
						int modeIcon=0;
						//除湿机					
						if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {
							
							// Type codes are compared after upper-casing both sides, so "0xa1"
							// also matches. A status of another class leaves dh null and skips the
							// whole block.
							DeHumidification dh = device.getStatus() instanceof DeHumidification ? (DeHumidification) device
									.getStatus() : null;						
							if (dh != null) {
								
							    powerStatus = dh.powerMode==1?1:0;
								
								// The icon needs B5 to be a DeHumiFunctions. Without it the icon
								// is cleared while the other fields are still bound. isDM picks
								// the dm images over the dehu images.
								if (device.getB5() !=null && (device.getB5() instanceof DeHumiFunctions)){
									if (device.isDM()){
										viewHolder.mIcon.setImageResource(powerStatus!=0?R.drawable.main_icon_dm_on:R.drawable.main_icon_dm_off);
									}else{
										viewHolder.mIcon.setImageResource(powerStatus!=0?R.drawable.main_icon_dehu_on:R.drawable.main_icon_dehu_off);
									}
								}else{
									  viewHolder.mIcon.setImageDrawable(null);
								}
								
								// Numbers are formatted with String.valueOf and a ".0" strip; for
								// example, 50.0 gives "50.0" and then "50". The measured humidity
								// becomes the main reading, and the set humidity becomes the value
								// row.
								temp = String.valueOf(dh.humidity_set)
										.replace(".0", "");
								// 除湿机
								temp_value = String.valueOf(dh.humidity).replace(
										".0", "");

								unit = "%";

								// setMode 1 and 2 share the c icon, 3 maps to ai and 4 maps to dc;
								// any other value keeps the c default.
								modeIcon = R.drawable.main_dehu_mode_c;
								if (dh.setMode==1||dh.setMode==2) {
									modeIcon = R.drawable.main_dehu_mode_c;
								} else if (dh.setMode==3) {
									modeIcon = R.drawable.main_dehu_mode_ai;
								} else if (dh.setMode==4) {
									modeIcon = R.drawable.main_dehu_mode_dc;
								}								
								
								viewHolder.mTempTxt.setText(temp_value);
								viewHolder.mWaterIcon.setImageResource(R.drawable.main_icon_home_bg);
								viewHolder.mTempLayout.setVisibility(View.VISIBLE);
							}
						}
						
						//空调
						else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
							
							DeviceStatus status = device.getStatus() instanceof DeviceStatus ? (DeviceStatus) device
									.getStatus() : null;						
							if (status != null) {
								
								powerStatus = status.powerStatus==1?1:0;
								
								viewHolder.mIcon.setImageResource(powerStatus!=0?R.drawable.main_icon_air_on:R.drawable.main_icon_air_off);
														
								// The cast truncates toward zero, so an indoor reading of 25.7
								// shows as 25.
								int tempIndoor = (int) status.indoor_temp;
								
								temp = String.valueOf(status.setTemperature).replace(".0", "");
								temp_value = String.valueOf(tempIndoor).replace(".0", "");
								
								unit = "℃";
								
								// Modes 4, 1, 5 and 3 map to the he, a, f and hu icons. Any other
								// mode, 2 included, keeps the c default.
								modeIcon = R.drawable.main_ac_mode_c;
								if (status.mode==4) {
									modeIcon = R.drawable.main_ac_mode_he;
								} else if (status.mode == 1) {
									modeIcon = R.drawable.main_ac_mode_a;
								} else if (status.mode == 5) {
									modeIcon = R.drawable.main_ac_mode_f;
								} else if (status.mode == 3) {
									modeIcon = R.drawable.main_ac_mode_hu;
								}									
								
								// tempUnit 0 shows Celsius and appends ".5" to the set value when
								// setTemperature_dot is nonzero, so 24 becomes "24.5". Any other
								// unit value shows Fahrenheit with no half step.
								if (status.tempUnit==0) {
									unit = "℃";
									if(status.setTemperature_dot != 0){
										temp = temp + ".5";
									}
								}else{
									unit = "℉";
								}
								
								viewHolder.mTempTxt.setText(temp_value);
							
								// tempUnit 1 accepts readings from 16 to 122; any other unit
								// accepts -9 to 50, both inclusive. Readings outside the range are
								// hidden with INVISIBLE, so the layout keeps its space; for
								// example, Celsius 55 is hidden.
								if (status.tempUnit == 1) {
									if (tempIndoor >= 16 && tempIndoor <= 122) {
										viewHolder.mTempLayout.setVisibility(View.VISIBLE);
									} else {
										viewHolder.mTempLayout.setVisibility(View.INVISIBLE);
									}
								} else {
									if (tempIndoor >= -9 && tempIndoor <= 50) {
										viewHolder.mTempLayout.setVisibility(View.VISIBLE);
									} else {
										viewHolder.mTempLayout.setVisibility(View.INVISIBLE);
									}
								}	
							
								viewHolder.mWaterIcon.setImageResource(R.drawable.main_icon_home_bg);
							}
						}
						else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {							
							// This branch reads the same DeviceStatus class. It shows
							// atwDhwSetTemperature as the main reading and setTemperature as the
							// value row, and always uses the atw_heat mode icon.
							DeviceStatus status = device.getStatus() instanceof DeviceStatus ? (DeviceStatus) device
									.getStatus() : null;							
							if (status != null) {
								
								powerStatus = status.powerStatus==1?1:0;
								
								viewHolder.mIcon.setImageResource(powerStatus!=0?R.drawable.main_icon_atw_on:R.drawable.main_icon_atw_off);
							
								// As a double, the value always prints with a decimal point: 45.0
								// becomes "45", while 45.5 stays "45.5".
								double dhwSetTemperature = status.atwDhwSetTemperature;
								
								temp = String.valueOf(status.setTemperature).replace(".0", "");
								temp_value = String.valueOf(dhwSetTemperature).replace(".0", "");
								
								unit = "℃";
								
								// The half step and unit follow the same rules as the previous
								// branch.
								if (status.tempUnit == 0 && status.setTemperature_dot != 0) {
									temp = temp + ".5";
								} 								
								if (status.tempUnit != 0) {
									unit = "℉";
								}		
								
								modeIcon = R.drawable.atw_heat;			
								
								viewHolder.mTempTxt.setText(temp_value);
								if (status.tempUnit == 1) {
									// The same ranges apply, compared as doubles, so a Celsius
									// 50.5 is hidden.
									if (dhwSetTemperature >= 16 && dhwSetTemperature <= 122) {
										viewHolder.mTempLayout.setVisibility(View.VISIBLE);
									} else {
										viewHolder.mTempLayout.setVisibility(View.INVISIBLE);
									}
								} else {
									if (dhwSetTemperature >= -9 && dhwSetTemperature <= 50) {
										viewHolder.mTempLayout.setVisibility(View.VISIBLE);
									} else {
										viewHolder.mTempLayout.setVisibility(View.INVISIBLE);
									}
								}			
								viewHolder.mWaterIcon.setImageResource(R.drawable.atw_heat_water);
							}
						}						
						// These run for every type with a non-null status. If the status has an
						// unexpected class, the card gets an empty unit, mode icon 0 (no image) and the
						// off look.
						viewHolder.mUnitTxt.setText(unit);
						viewHolder.mValueTxt.setText(temp);
						viewHolder.mVUnitTxt.setText(unit);
						viewHolder.mMode.setImageResource(modeIcon);
								
						// On hides the status text and shows the value row and the on switch. Off
						// shows the power-off text, hides the value row and shows the off switch.
						viewHolder.mStatusTxt.setText(powerStatus!=0?R.string.empty_string:R.string.main_card_power_off);
						viewHolder.mStatusTxt.setVisibility(powerStatus!=0?View.GONE:View.VISIBLE);
						
						viewHolder.mValueLayout.setVisibility(powerStatus!=0?View.VISIBLE:View.GONE);
						viewHolder.mSwitcher.setImageResource(powerStatus!=0?
							R.drawable.switch_new_on:R.drawable.switch_new_off);						
					}
				}
				
				else {
				
					// Offline icons come only from the three known type codes; any other type
					// keeps the icon of a recycled view.
					if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {
						viewHolder.mIcon.setImageResource(R.drawable.main_icon_dehu_offline);
					}else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
						viewHolder.mIcon.setImageResource(R.drawable.main_icon_air_offline);
					}else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
						viewHolder.mIcon.setImageResource(R.drawable.main_icon_atw_offline);
					}
					
					//两列温度不显示
					viewHolder.mTempLayout.setVisibility(View.INVISIBLE);					
					// Offline cards replace the power text with the offline label and drop the
					// value row, whatever the last status was.
					viewHolder.mStatusTxt.setText(R.string.Offline);
					viewHolder.mStatusTxt.setVisibility(View.VISIBLE);
					viewHolder.mValueLayout.setVisibility(View.GONE);
				}
							
				// The switcher is hidden for offline devices, so offline cards offer no power tap.
				viewHolder.mSwitcher.setVisibility(device.isOnline() ? View.VISIBLE : View.GONE);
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

	public View.OnClickListener getOnClickListener() {
		return mOnClickListener;
	}

	public void setOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	class ViewHolder {
		
		RelativeLayout rl_center;
		RelativeLayout rl_add;
		
		TextView mNameTxt;
		TextView mTempTxt;
		TextView mUnitTxt;
		TextView mStatusTxt;
		ImageView mSwitcher;
		
		TextView mValueTxt;
		TextView mVUnitTxt;
		ImageView mMode;
		
		ImageView mIcon;
		View mTempLayout;
		View mValueLayout;
		ImageView mWaterIcon;
	}

}
