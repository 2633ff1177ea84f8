package com.branoro.air.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.branoro.air.ui.R;

/** Asks for the DM dehumidifier's basic information before its page opens; the button closes it and goes on. */
public class DmBasicInformationDialog {
    private final Context context;
    private View.OnClickListener onClickListener;

    public DmBasicInformationDialog(Context context) {
        this.context = context;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public Dialog builder() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        View layout = LayoutInflater.from(context).inflate(R.layout.h4_dialog_dm_basic_information, null);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout.findViewById(R.id.h4_dm_info_go).setOnClickListener(v -> {
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
        return dialog;
    }
}
