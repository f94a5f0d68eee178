// Stand-in for the Ping++ client SDK (billing; it can't be had here): no payment is ever made.
// createPayment answers as the real SDK does, through the caller's
// onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with pay_result, error_msg and
// extra_msg, posted to the main looper: unpaid ("fail"), unless a test has called setTestResult.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 10001;

    private static String testResult;

    /** Tests only: the pay_result later payments answer (e.g. "success"); null for unpaid. */
    public static void setTestResult(String result) {
        testResult = result;
    }

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        // The charge argument is ignored and no payment screen opens, whereas the real SDK pays
        // through the channel the charge names and answers only after the user leaves that screen.
        data.putExtra("pay_result", testResult != null ? testResult : "fail");
        data.putExtra("error_msg", testResult != null ? "" : "unpaid");
        data.putExtra("extra_msg", testResult != null ? "" : "Ping++ stand-in: no payment was made");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
