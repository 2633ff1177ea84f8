package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.branoro.air.ui.R;

/** Notice shown before adding a device, with a "do not remind me again" box (iv_agree, selected = ticked). */
public class ReminderDialog {

    public static class Builder {
        private final Context context;
        private View.OnClickListener onClickListener;
        private View.OnClickListener onOkClickListener;
        private Dialog dialog;
        private ImageView agreeImg;

        public Builder(Context context) {
            this.context = context;
        }

        /** Called on a tap of the agree row (the box and its text). */
        public void setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
        }

        public void setOnOkClickListener(View.OnClickListener listener) {
            this.onOkClickListener = listener;
        }

        public ImageView getAgreeImg() {
            return agreeImg;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public Dialog create() {
            View layout = LayoutInflater.from(context).inflate(R.layout.h4_dialog_reminder, null);
            dialog = new CustomDialog(context, layout);
            agreeImg = layout.findViewById(R.id.iv_agree);
            layout.findViewById(R.id.h4_agree_row).setOnClickListener(onClickListener);
            layout.findViewById(R.id.h4_reminder_ok).setOnClickListener(onOkClickListener);
            return dialog;
        }
    }
}
