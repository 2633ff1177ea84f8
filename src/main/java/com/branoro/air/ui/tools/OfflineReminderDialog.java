/*
 * Builder inflates the offline layout into a CustomDialog and attaches the stored listener to its
 * OK button. setOnOkClickListener has to be called before create(), since the listener is read
 * only there.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.branoro.air.ui.R;

/** Tells the user that the appliance is offline and what to check. */
public class OfflineReminderDialog {

    public static class Builder {
        private final Context context;
        private View.OnClickListener onOkClickListener;
        private Dialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public void setOnOkClickListener(View.OnClickListener listener) {
            this.onOkClickListener = listener;
        }

        /**
         * Returns null until create() has run; afterwards it returns the dialog made by the most
         * recent create().
         */
        public Dialog getDialog() {
            return dialog;
        }

        public Dialog create() {
            View layout = LayoutInflater.from(context).inflate(R.layout.h4_dialog_offline, null);
            dialog = new CustomDialog(context, layout);
            layout.findViewById(R.id.h4_offline_ok).setOnClickListener(onOkClickListener);
            return dialog;
        }
    }
}
