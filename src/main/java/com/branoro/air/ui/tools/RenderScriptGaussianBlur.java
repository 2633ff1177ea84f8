/*
 * Holds one RenderScript context, created in the constructor and reused by every blur call until
 * destory() releases it. blur must not be called after that, because rs is then null.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptGaussianBlur {
    private RenderScript rs;

    public RenderScriptGaussianBlur(Context context) {
        rs = RenderScript.create(context);
    }

    /** Gaussian blur of bitmap; radius is clamped to RenderScript's range 1..25. */
    public Bitmap blur(int radius, Bitmap bitmap) {
        // Works on a mutable ARGB_8888 copy and writes the blurred pixels back into that copy,
        // leaving the input bitmap unchanged.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Allocation in = Allocation.createFromBitmap(rs, out);
        Allocation res = Allocation.createTyped(rs, in.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(Math.max(1, Math.min(25, radius)));
        script.setInput(in);
        script.forEach(res);
        res.copyTo(out);
        // The per-call allocations and script are released here, so repeated calls do not keep
        // them.
        in.destroy();
        res.destroy();
        script.destroy();
        return out;
    }

    public void destory() {
        if (rs != null) {
            rs.destroy();
            rs = null;
        }
    }
}
