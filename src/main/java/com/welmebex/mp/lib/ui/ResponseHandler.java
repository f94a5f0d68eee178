/*
 * Handles the outcome of a request made by owner. Every message first dismisses owner's loading
 * dialog. What 200 with a non-null obj goes to callback.onResult, 200 with a null obj shows a
 * server-error alert, and 201 or 202 show a network-error alert. Any other code only dismisses the
 * dialog.
 */
package com.welmebex.mp.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.utils.AlertDialogHelper;
import com.welmebex.mp.pay.R;

final class ResponseHandler extends Handler{
    private ResultCallback callback;
    private Context context;
    private HttpRequest request;

    final BaseUI owner;

    /**
     * context is used for the alerts, while owner supplies the strings and the loading dialog.
     */
    public ResponseHandler(final BaseUI owner, Context context,
                           ResultCallback callback, HttpRequest request) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (owner.loadingDialog != null) {
            owner.loadingDialog.dismiss();
        }
        // A null obj on 200 counts as a server error, so callback.onResult is only called with a
        // non-null object.
        if (msg.what == 200) {/** 请求成功 */
            if (msg.obj == null) {
                AlertDialogHelper.showAlertDialog(context,
                        owner.getString(R.string.server_error));
            } else {
                callback.onResult(msg.obj);
            }
        } else if (msg.what == 201) {
            AlertDialogHelper.showAlertDialog(context,
                    owner.getString(R.string.net_error));
        } else if( msg.what == 202) {
            AlertDialogHelper.showAlertDialog(context,
                    owner.getString(R.string.net_error));
        }
        invoke();
    }

    /**
     * 生成请求记录数的调试信息。
     */
    private void invoke(){
        new StringBuilder("recordSize:").append(owner.pendingJobs.size());
    }

}
