/*
 * Small Android UI helpers. showProgress creates and shows a ProgressDialog and returns it, so the
 * caller can close it later with dismissDialog. The two error helpers tint an error message and
 * attach it to a field, and the toast helpers show a message at once.
 */
package com.welmebex.mp.lib.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ViewUtils {
    public static void dismissDialog(ProgressDialog dialog) {
        // Null-tolerant, so callers can call it even if showProgress was never reached.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void getEditTextErrorMsg(EditText et, int textColor, String errorMsg,
                                           Drawable drawable) {

        // errorMsg must be non-null. The span covers the whole message, so all of it is drawn in
        // textColor, which is a color value, not a resource ID.
        SpannableStringBuilder builder = new SpannableStringBuilder(errorMsg);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);

        builder.setSpan(foregroundColorSpan, 0, errorMsg.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a drawable the view shows its default error icon.
        if (drawable == null) {
            et.setError(builder);
        } else {
            et.setError(builder, drawable);
        }

    }


    public static void getMyToast(Context ctx, String errorMsg, int duration) {
        Toast.makeText(ctx, errorMsg, duration).show();
    }

    /**
     * Maps the flag to LENGTH_LONG or LENGTH_SHORT, the same as toast below.
     */
    public static void getMyToast(Context ctx, String errorMsg, boolean isLong) {
        Toast.makeText(ctx, errorMsg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

    }

    /**
     * Same steps as getEditTextErrorMsg, but for any TextView.
     */
    public static void getTextViewErrorMsg(TextView tv, int textColor, String errorMsg,
                                           Drawable drawable) {

        SpannableStringBuilder builder = new SpannableStringBuilder(errorMsg);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);

        builder.setSpan(foregroundColorSpan, 0, errorMsg.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (drawable == null) {
            tv.setError(builder);
        } else {
            tv.setError(builder, drawable);
        }

    }

    public static void log(String tag, String msg) {
    }

    public static ProgressDialog showProgress(Context context, CharSequence title,
                                              CharSequence message, boolean indeterminate,
                                              boolean cancelable) {
        // The dialog is shown before it is returned; the caller owns it and must dismiss it.
        ProgressDialog dia = new ProgressDialog(context);
        dia.setTitle(title);
        dia.setMessage(message);
        dia.setIndeterminate(indeterminate);
        dia.setCancelable(cancelable);
        dia.show();
        return dia;
    }

    public static void toast(Context context, String text, boolean isLong) {
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

}
