/*
 * Binds Menu entries to grid cells and recycles them through a ViewHolder kept in the view tag.
 * Each cell's icon is looked up by a drawable name built at bind time from the menu's type string,
 * its status and whether it is on. An icon tap passes the view and position to the listener given
 * at construction, when one is set.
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
import com.branoro.air.ui.version4.beans.ConsMenu;
import com.branoro.air.ui.version4.beans.Menu;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private Context mContext;
	private List<Menu> mInfoList;
	private LayoutInflater mLayoutInflater;
	private OnIconClickListener mOnIconClickListener;

	public MenuAdapter(Context context, List<Menu> infoList,
			OnIconClickListener onIconClickListener) {
		this.setInfoList(infoList);		
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.setOnIconClickListener(onIconClickListener);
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;				
		if (convertView == null) {
			convertView = this.mLayoutInflater.inflate(R.layout.layout_menu_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mTagTxt = convertView.findViewById(R.id.tag);
			viewHolder.mIcon = convertView.findViewById(R.id.icon);
			viewHolder.mParentLayout = convertView.findViewById(R.id.parent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Menu menu = (Menu) this.getItem(position);
		// A null entry returns the recycled view unchanged, keeping its previous icon and text.
		if (menu == null) {
			return convertView;
		}
		
		// The base name is ConsMenu.MENU plus the type string. When a status exists, power 0 adds
		// "_dis", except for the CLEAN type. Otherwise, a menu that is on adds a mode suffix: 2
		// gives _c, 4 gives _h, 1 gives _a, 3 or 6 gives _d, 5 gives _f, and other modes add
		// nothing. For example, mode 4 while on gives the base plus "_h".
		String drawableName = ConsMenu.MENU + menu.getTypeStr();

		if (menu.getStatus() != null) {
			if (menu.getStatus() != null && menu.getStatus().powerStatus == 0
					&& !ConsMenu.CLEAN.equals(menu.getTypeStr())) {
				drawableName += "_dis";
			} else if (menu.isOn() && menu.getStatus() != null) {
				if (menu.getStatus().mode == 2) {
					drawableName += "_c";
				} else if (menu.getStatus().mode == 4) {
					drawableName += "_h";
				} else if (menu.getStatus().mode == 1) {
					drawableName += "_a";
				} else if (menu.getStatus().mode == 3
						|| menu.getStatus().mode == 6) {
					drawableName += "_d";
				} else if (menu.getStatus().mode == 5) {
					drawableName += "_f";
				}
			}
		}
		
		// getIdentifier returns 0 when no drawable has the built name, so every name the rules
		// above can produce needs a matching resource.
		viewHolder.mIcon.setImageResource(mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName()));
		viewHolder.mTagTxt.setText(menu.getTagTxt());

		// Text color is set only when a status exists: ac_menu_dis_txt_color for power 0, black
		// otherwise. Without a status, a recycled cell keeps its previous color.
		if (menu.getStatus() != null) {
			int color = mContext.getResources().getColor(R.color.black);
			if (menu.getStatus() != null && menu.getStatus().powerStatus == 0) {
				color = mContext.getResources().getColor(
						R.color.ac_menu_dis_txt_color);
			}
			viewHolder.mTagTxt.setTextColor(color);
		}
		
		// The listener captures position and is replaced on every bind, so a recycled icon reports
		// the position it currently shows.
		viewHolder.mIcon.setOnClickListener(view -> {			
			if(mOnIconClickListener != null ){
				
				mOnIconClickListener.onIconClick(view, position);
			}		
		});
		
		return convertView;
	}

	public List<Menu> getInfoList() {
		return mInfoList;
	}

	public void setInfoList(List<Menu> mInfoList) {
		this.mInfoList = mInfoList;
	}

	public OnIconClickListener getOnIconClickListener() {
		return mOnIconClickListener;
	}

	public void setOnIconClickListener(OnIconClickListener mOnIconClickListener) {
		this.mOnIconClickListener = mOnIconClickListener;
	}

	static class ViewHolder {
		TextView mTagTxt;
		ImageView mIcon;
		View mParentLayout;
	}

	public interface OnIconClickListener {
		void onIconClick(View view, int position);
	}
}
