/*
 * Shows the user's name and opens the profile or the about screen from two rows. The name is
 * reloaded in every onResume, so an edit made on the profile screen appears on return. onClick
 * tells the two rows apart by view id.
 */
package com.branoro.air.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.AboutActivity;
import com.branoro.air.ui.activity.AboutMeActivity;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.cons.Content;

/** The "me" tab: the signed-in name, the profile row and the about row. */
public class MeFragment extends JBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; initView runs on each call and sets the same listeners again on the
        // reused view.
        if (getRtView() == null) setRtView(inflater.inflate(R.layout.h3_fragment_me, container, false));
        initView();
        return getRtView();
    }

    @Override
    public void initView() {
        getRtView().findViewById(R.id.layout_me_profile).setOnClickListener(this);
        getRtView().findViewById(R.id.layout_me_about).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        // Skips when called before a view exists or while detached, when getContext() is null.
        if (getRtView() == null || getContext() == null) return;
        // Uses the nickname when userInfo exists and its nickname passes isNotEmpty; otherwise the
        // saved "userLogin" value, or an empty string if none is saved.
        String name = Content.userInfo != null && StringUtils.isNotEmpty(Content.userInfo.getNickName())
                ? Content.userInfo.getNickName()
                : SharedPreferencesTool.getStringBySharedPreferences(getContext(), "userLogin", "");
        ((TextView) getRtView().findViewById(R.id.tv_me_name)).setText(name);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_me_profile) {
            navigate(AboutMeActivity.class);
        } else if (v.getId() == R.id.layout_me_about) {
            navigate(AboutActivity.class);
        }
    }
}
