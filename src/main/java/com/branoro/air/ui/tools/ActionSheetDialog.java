/*
 * Builds a bottom-anchored action sheet in steps: builder() inflates the sheet layout, wraps it in
 * a CustomDialog at full width, and wires the cancel row to dismiss. addSheetItem appends one text
 * row per call to the container kept in items, and show() displays the dialog. builder() has to be
 * called first, since dialog and items stay null until it runs.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;

/** Bottom sheet listing items over a cancel button; a tap on an item closes it and reports the item (from 1). */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout items;

    /**
     * Each constant carries a hex colour string, which addSheetItem parses with Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View layout = LayoutInflater.from(context).inflate(R.layout.h4_dialog_action_sheet, null);
        items = layout.findViewById(R.id.h4_sheet_items);
        dialog = new CustomDialog(context, layout);
        layout.findViewById(R.id.h4_sheet_cancel).setOnClickListener(v -> dialog.dismiss());
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        // The number comes from the order of adding: with two rows already in the container, the
        // next item reports 3.
        final int which = items.getChildCount() + 1;
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(18);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.parseColor(color.color));
        item.setOnClickListener(v -> {
            // The sheet is dismissed before the listener runs, so the listener always sees it
            // closed.
            dialog.dismiss();
            listener.onClick(which);
        });
        // Each row is 52 dp high, converted to pixels for the screen's density.
        items.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 52)));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
