// Stand-in for the UnionPay mobile payment plug-in (a billing service that can't be had here), not
// rebuilt: startPay hands the calling activity the plug-in's answer (onActivityResult with extra
// pay_result) at once. The answer is "fail" (unpaid) unless a test's own call sets another one.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    /** The plug-in's request code. */
    public static final int REQUEST_CODE = 10;

    private static String payResult = "fail";

    /** A test's own switch: "success", "fail" or "cancel". */
    public static void setPayResult(String result) {
        payResult = result;
    }

    /** @return 0: the plug-in took the order (its answer follows in onActivityResult) */
    public static int startPay(final Context context, String spId, String sysProvider, String tn, String mode) {
        // spId, sysProvider, tn and mode are ignored, no plug-in screen opens, and 0 comes back
        // every time; the real plug-in pays the order named by tn and returns another code when it
        // is not installed.
        final Intent data = new Intent().putExtra("pay_result", payResult);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(context, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 0;
    }

    /** Nothing to install: the stand-in is always there. */
    public static void installUPPayPlugin(Context context) {
    }
}
