/*
 * Builds a dialog from the DM basic information layout. Each builder() call inflates a new view
 * and creates a new CustomDialog.
 */
package com.branoro.air.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.CustomDialog;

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
        View layout = LayoutInflater.from(context).inflate(R.layout.h4_dialog_dm_basic_information, null);
        final Dialog dialog = new CustomDialog(context, layout);
        // The listener is read at click time, so one set after builder() still runs. The dialog is
        // dismissed before the listener runs. With no listener set, the button only closes the
        // dialog.
        layout.findViewById(R.id.h4_dm_info_go).setOnClickListener(v -> {
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
        return dialog;
    }
}
