/*
 * Drives registration through two network stages before handing off to SetPwdActivity. Tapping the
 * get-code link sends the phone number to user/getVerifyCode and starts a 60-second TimeCount that
 * keeps the link unclickable. Tapping register first posts the number to user/checkMobile and,
 * only when that succeeds, posts the number and the typed code to user/checkVerifyCode. A verified
 * code is saved and SetPwdActivity is started for a result, and result code 13 from it finishes
 * this screen as well. All requests go through one Volley queue and one params list that every
 * step clears and refills.
 */
package com.privimex.app.activity.login_regist;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.socks.library.KLog;
import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.activity.my.UserAgreementActivity;
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.utils.VolleyNetUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

    private ImageButton back_regist;
    private EditText et_phonenumber_regist, et_vericode_regist;
    private Button regist_regist;
    private TextView login_regist, tv_getvericaode_regist;
    private RelativeLayout rl_useragreement_regist;
    /**
     * result is shared by all three reply listeners; each reply overwrites it before its branch is
     * chosen, and a reply without the key leaves the previous value in place.
     */
    private String phoneNumber, result, veriCode;

    /**
     * Request code for SetPwdActivity, matched again in onActivityResult.
     */
    private int REGIST_FINISH = 12;

    /*
        Volley
     */
    private RequestQueue requestQueue;

    /**
     * Created once in onCreate and restarted on every get-code tap that reaches the request;
     * cancelled in onDestroy so its callbacks stop touching the views.
     */
    private TimeCount time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        requestQueue = Volley.newRequestQueue(this);
        // Reused by both buttons: the get-code and checkMobile requests carry just the phone
        // number, and checkVerifyCode the phone number then the code. Each step clears it first,
        // so nothing from an earlier tap is carried over.
        final ArrayList<String> params = new ArrayList<>();
        setContentView(R.layout.activity_regist);

        et_phonenumber_regist = (EditText) findViewById(R.id.et_phonenumber_regist);

        login_regist = (TextView) findViewById(R.id.login_regist);
        // The login link replaces this screen with LoginActivity without passing the typed number
        // along.
        login_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
                RegistActivity.this.startActivity(intent);
                RegistActivity.this.finish();
            }
        });

        back_regist = (ImageButton) findViewById(R.id.back_regist);
        back_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistActivity.this.finish();
            }
        });

        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        tv_getvericaode_regist = (TextView) findViewById(R.id.tv_getvericaode_regist);
        tv_getvericaode_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The get-code path checks connectivity first; an offline tap shows the message
                // and neither sends a request nor starts the timer.
                if (!isNetworkConnected()) {
                    Toast.makeText(RegistActivity.this, R.string.linkNet, Toast.LENGTH_SHORT).show();

                } else {

                    phoneNumber = et_phonenumber_regist.getText().toString().trim();

                    // An empty (or all-space) number stops here, before the timer starts.
                    if (TextUtils.isEmpty(phoneNumber)) {

                        Toast.makeText(RegistActivity.this, getString(R.string.inYourPhoneNum), Toast.LENGTH_SHORT).show();

                    } else {
                        params.clear();
                        params.add(phoneNumber);

                        JsonObjectRequest getCodeRequest = new JsonObjectRequest(VolleyNetUtils.requestMethod,
                                VolleyNetUtils.url_start + "user/getVerifyCode",
                                VolleyNetUtils.getVeriyCodeParams(params),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonobj) {
                                        try {

                                            result = jsonobj.getString("result");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // On success the number is saved under regist_phonenumber;
                                        // the register step saves it again later, so the last
                                        // value written wins.
                                        if ("success".equals(result)) {

                                            Toast.makeText(RegistActivity.this, getString(R.string.chechPhoneVrifiCode), Toast.LENGTH_SHORT).show();

                                            KLog.i("Regist_PhoneNumber", "注册的手机号码：" + phoneNumber);
                                            SharedPrefsUtil.putValue(RegistActivity.this, "regist_phonenumber", phoneNumber);

                                            params.clear();

                                        } else if ("fail".equals(result)) {

                                            // A "fail" reply shows a message but does not stop the
                                            // countdown already running.
                                            Toast.makeText(RegistActivity.this, getString(R.string.sendVrifiCodeFail), Toast.LENGTH_SHORT).show();
                                            params.clear();
                                        }

                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                Log.d("Error Message:", "Error is" + error);
                                Toast.makeText(RegistActivity.this, getString(R.string.linkNet), Toast.LENGTH_SHORT).show();
                            }
                        });

                        requestQueue.add(getCodeRequest);
                        // The countdown starts as soon as the request is queued, before any reply,
                        // so the link stays locked for the full minute whatever the server
                        // answers.
                        time.start();//调用CountDownTimer对象的start()方法开始倒计时
                    }

                }
            }
        });


        et_vericode_regist = (EditText) findViewById(R.id.et_vericode_regist);
        regist_regist = (Button) findViewById(R.id.regist_regist);
        regist_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is re-read from the field on every tap, so if it was edited after a
                // code was requested, the edited number is the one checked.
                phoneNumber = et_phonenumber_regist.getText().toString().trim();
                params.clear();
                params.add(phoneNumber);

                // First stage: user/checkMobile must answer "success" before the code field is
                // even read.
                JsonObjectRequest checkMobileRequest = new JsonObjectRequest(VolleyNetUtils.requestMethod,
                        VolleyNetUtils.url_start + "user/checkMobile",
                        VolleyNetUtils.checkRegist(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonobj) {

                                try {
                                    result = jsonobj.getString("result");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if ("success".equals(result)) {

                                    params.clear();

                                    // The code is read only after checkMobile succeeds, so an
                                    // empty code is reported only after one round trip.
                                    veriCode = et_vericode_regist.getText().toString().trim();

                                    if (TextUtils.isEmpty(veriCode)) {

                                        Toast.makeText(RegistActivity.this, getString(R.string.inVrifiCode), Toast.LENGTH_SHORT).show();

                                    } else {


                        /*
                            将用户输入的手机号码和验证码发送给服务器
                         */
                                        phoneNumber = et_phonenumber_regist.getText().toString().trim();
                                        // The number is read again and saved under
                                        // regist_phonenumber, overwriting whatever the get-code
                                        // step stored.
                                        SharedPrefsUtil.putValue(RegistActivity.this, "regist_phonenumber", phoneNumber);
                                        params.add(phoneNumber);
                                        params.add(veriCode);
                                        // Logs the list just built, for example a phone number
                                        // followed by the typed code.
                                        KLog.i("REGIST_REGIST", "校验验证码提交的参数：" + params.toString());

                                        // Second stage: the number and code are checked together
                                        // on user/checkVerifyCode.
                                        JsonObjectRequest checkCodeRequest = new JsonObjectRequest(VolleyNetUtils.requestMethod,
                                                VolleyNetUtils.url_start + "user/checkVerifyCode",
                                                VolleyNetUtils.signon(params),
                                                new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject jsonobj) {

                                                        try {
                                                            result = jsonobj.getString("result");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                        if ("success".equals(result)) {

                                                            // The verified code is stored under vericode before
                                                            // SetPwdActivity starts.
                                                            SharedPrefsUtil.putValue(RegistActivity.this, "vericode", veriCode);

                                                            Intent intent = new Intent(RegistActivity.this, SetPwdActivity.class);
                                                            // Started for a result with REGIST_FINISH; this
                                                            // screen stays beneath SetPwdActivity until
                                                            // onActivityResult sees code 13.
                                                            RegistActivity.this.startActivityForResult(intent, REGIST_FINISH);

                                                            params.clear();

                                                        } else if ("fail".equals(result)) {

                                                            // A rejected code shows the registration-failed
                                                            // message and leaves both fields as typed.
                                                            Toast.makeText(RegistActivity.this, getString(R.string.registFail), Toast.LENGTH_SHORT).show();
                                                            params.clear();
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {

                                                Log.d("Error Message:", "Error is" + error);
                                                Toast.makeText(RegistActivity.this, getString(R.string.linkNet), Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        requestQueue.add(checkCodeRequest);

                                    }

                                } else if ("fail".equals(result)) {

                                    // On "fail" the server's error_msg text is shown as sent; if
                                    // that key is missing, only the stack trace is printed and no
                                    // message appears.
                                    try {
                                        String errorMsg = jsonobj.getString("error_msg");
                                        Toast.makeText(RegistActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    params.clear();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d("Error Message:", "Error is" + error);
                        Toast.makeText(RegistActivity.this, getString(R.string.linkNet), Toast.LENGTH_SHORT).show();
                    }
                });

                requestQueue.add(checkMobileRequest);

            }
        });


        // The user agreement opens on top without finishing this screen, so the typed number and
        // code are still there on return.
        rl_useragreement_regist = (RelativeLayout) findViewById(R.id.rl_useragreement_regist);
        rl_useragreement_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RegistActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled along with stopping the queue, so no tick tries to update the
        // label after the screen is gone.
        time.cancel();
        requestQueue.stop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back calls finish and still passes the event on to the superclass, returning its answer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 判断是否有网
     */
    public boolean isNetworkConnected() {
        // getActiveNetworkInfo gives null when no network is active; a link that is still
        // connecting also counts as connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REGIST_FINISH together with result 13 closes this screen; any other code, for
        // example RESULT_CANCELED (0) when the user backs out of SetPwdActivity, leaves
        // registration open.
        if (REGIST_FINISH == requestCode && 13 == resultCode) {

            this.finish();
        }
    }


    /**
     * Counts down the wait before another code can be requested. It writes to
     * tv_getvericaode_regist in the enclosing activity, so it must only start after onCreate has
     * bound that view.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//第一个参数表示总时间,第二个参数表示间隔时间
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Once the minute is over, restores the label and makes the link tappable again.
            tv_getvericaode_regist.setText(getString(R.string.get_vericode));
            tv_getvericaode_regist.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            // Kept unclickable on every tick; the label shows whole seconds left through integer
            // division, so 42750 ms left shows 42.
            tv_getvericaode_regist.setClickable(false);
            tv_getvericaode_regist.setText("获取中(" + millisUntilFinished / 1000 + ")s");
        }
    }


}
