/*
 * Lists scenes, where each SceneModel becomes either an "add" tile or a named scene row with an
 * execute control. Clicks on either kind of row go to the View.OnClickListener passed to the
 * constructor, while the execute control goes through a DebouncingOnClickListener to the optional
 * OnExecuteBtnClickListener. In every case the clicked view's tag is set to the row's SceneModel
 * just before the listener is called, so listeners read the scene from v.getTag(). Rows are
 * inflated from layout_scene_list_item and their views are cached in a ViewHolder kept as the row
 * tag.
 */
package com.branoro.air.ui.version4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.DebouncingOnClickListener;
import com.branoro.air.ui.version4.beans.SceneModel;

import java.util.List;

public class SceneAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<SceneModel> mInfoList;
    /**
     * Receives clicks on both the add tile and the normal scene row; it is called without a null
     * check.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Optional; it is only read at bind time inside getView.
     */
    private OnExecuteBtnClickListener onExecuteBtnClickListener;

    public OnExecuteBtnClickListener getOnExecuteBtnClickListener() {
        return onExecuteBtnClickListener;
    }

    public void setOnExecuteBtnClickListener(OnExecuteBtnClickListener onExecuteBtnClickListener) {
        this.onExecuteBtnClickListener = onExecuteBtnClickListener;
    }

    public SceneAdapter(Context context, List<SceneModel> infoList, View.OnClickListener onClickListener) {
        setInfoList(infoList);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        setOnClickListener(onClickListener);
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
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_scene_list_item, null);
            holder = new ViewHolder();
            holder.rl_add = convertView.findViewById(R.id.rl_add);
            holder.rl_normal = convertView.findViewById(R.id.rl_normal);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_execute = convertView.findViewById(R.id.tv_execute);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SceneModel sceneModel = (SceneModel) getItem(position);
        // Both layouts live in one row and only one is visible, so a recycled row can switch
        // between the add and normal forms.
        if (sceneModel.isAdd) {
            holder.rl_add.setVisibility(View.VISIBLE);
            holder.rl_normal.setVisibility(View.GONE);
            // The listener is rebound on each bind so that a recycled row hands over its current
            // scene rather than the one it was first built for.
            holder.rl_add.setOnClickListener(v -> {
                // The tag is set on the clicked view before forwarding, so the receiver can tell
                // which scene was tapped.
                v.setTag(sceneModel);
                mOnClickListener.onClick(v);
            });
        } else {
            holder.rl_add.setVisibility(View.GONE);
            holder.rl_normal.setVisibility(View.VISIBLE);
            holder.rl_normal.setOnClickListener(v -> {
                v.setTag(sceneModel);
                mOnClickListener.onClick(v);
            });

            holder.tv_name.setText(sceneModel.scenarioName);
            // The execute control is wired only if a listener was already set when the row is
            // bound; a listener set later reaches rows only once they are bound again.
            if (onExecuteBtnClickListener != null) {
                holder.tv_execute.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        v.setTag(sceneModel);
                        onExecuteBtnClickListener.OnExecuteBtnClick(v);
                    }
                });
            }
        }

        return convertView;
    }

    public List<SceneModel> getInfoList() {
        return mInfoList;
    }

    public void setInfoList(List<SceneModel> mInfoList) {
        this.mInfoList = mInfoList;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public interface OnExecuteBtnClickListener {
        void OnExecuteBtnClick(View v);
    }

    /**
     * Holds both row layouts and the text views of the normal form, looked up once per inflated
     * row.
     */
    class ViewHolder {
        RelativeLayout rl_add;
        RelativeLayout rl_normal;
        TextView tv_name;
        TextView tv_execute;
    }
}
