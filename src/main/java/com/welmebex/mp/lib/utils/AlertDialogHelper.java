/*
 * Shows a one-button alert dialog titled with the R.string.tip text, showing msg, with an
 * R.string.ok button. The button's NoOpClickListener adds nothing, so a tap only triggers the
 * dialog's default dismissal. The context must be able to host a dialog window.
 */
package com.welmebex.mp.lib.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.welmebex.mp.pay.R;

public final class AlertDialogHelper
{

    public static void showAlertDialog(Context context, String msg)
    {
        // 变量初始化
        final String title = context.getString(R.string.tip);
        String positiveBtn = context.getString(R.string.ok);
        NoOpClickListener positiveListener = new NoOpClickListener();
        // 创建提示对话框
        AlertDialog.Builder itemBuilder = new AlertDialog.Builder(context);
        // 设置提示对话框的相关属性
        itemBuilder.setTitle(title);
        itemBuilder.setMessage(msg);
        itemBuilder.setPositiveButton(positiveBtn, positiveListener);

        // 显示提示对话框
        itemBuilder.show();
    }

}
