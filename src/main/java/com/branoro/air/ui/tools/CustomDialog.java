/*
 * A dialog's content comes either from a view handed to the constructor or from Builder. Builder
 * collects texts, listeners, colours and a background, and applies them in create() to a freshly
 * inflated h4_dialog_custom layout. Builder fields stay null or zero until they are set. create()
 * treats null text as hidden and a zero resource id as keeping the layout's default.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;

/** Centred dialog with an optional title, message or custom content, and one or two buttons. */
public class CustomDialog extends Dialog {

    /** A dialog showing layout on a transparent window (the reminder, offline, DM and action-sheet dialogs use it too). */
    public CustomDialog(Context context, View layout) {
        // Uses the device-default light dialog theme, without an action bar.
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        setContentView(layout);
        // The transparent window background lets the layout's own background define what is
        // visible, instead of the theme's frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Each setter returns the builder for chaining. The int overloads resolve string resources
     * through the context at once, so the id must be valid when the setter is called.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Zero means unset for these three fields; create() applies a colour or background only
         * when the stored resource id is non-zero.
         */
        private int messageTextColor;
        private int cancelTextColor;
        private int backgroundDrawable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            return setTitle(context.getString(title));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /** Colour resource of the message text. */
        public Builder setMessageTextColor(int colorRes) {
            this.messageTextColor = colorRes;
            return this;
        }

        /** Colour resource of the negative button text. */
        public Builder setCancelTextColor(int colorRes) {
            this.cancelTextColor = colorRes;
            return this;
        }

        public Builder setBackgroundDrawable(int drawableRes) {
            this.backgroundDrawable = drawableRes;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        /** A null listener just dismisses the dialog. */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            View layout = LayoutInflater.from(context).inflate(R.layout.h4_dialog_custom, null);
            final CustomDialog dialog = new CustomDialog(context, layout);
            if (backgroundDrawable != 0) {
                layout.setBackgroundResource(backgroundDrawable);
            }
            TextView titleView = layout.findViewById(R.id.h4_dialog_title);
            titleView.setText(title);
            // A null title hides the view entirely, while an empty string keeps it visible but
            // blank.
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            TextView messageView = layout.findViewById(R.id.h4_dialog_message);
            messageView.setText(message);
            messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
            if (messageTextColor != 0) {
                // The stored value is looked up as a colour resource id, not used as a colour
                // value.
                messageView.setTextColor(context.getResources().getColor(messageTextColor));
            }
            // The custom view is added to the content frame alongside the title and message, not
            // in place of them.
            if (contentView != null) {
                ((FrameLayout) layout.findViewById(R.id.h4_dialog_content)).addView(contentView);
            }
            bind(dialog, layout.findViewById(R.id.h4_dialog_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            TextView negative = layout.findViewById(R.id.h4_dialog_negative);
            bind(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            if (cancelTextColor != 0) {
                negative.setTextColor(context.getResources().getColor(cancelTextColor));
            }
            // The divider between the buttons shows only when both buttons have text; with a
            // single button it stays gone.
            layout.findViewById(R.id.h4_dialog_divider).setVisibility(positiveText != null && negativeText != null ? View.VISIBLE : View.GONE);
            return dialog;
        }

        /**
         * Sets one button's text and visibility, then routes taps either to the listener, with the
         * dialog and the which code, or to dismiss. A given listener must dismiss the dialog
         * itself if the dialog should close.
         */
        private void bind(final CustomDialog dialog, View button, String text, final DialogInterface.OnClickListener listener, final int which) {
            ((TextView) button).setText(text);
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
