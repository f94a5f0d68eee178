/*
 * Runs the first step of a password change by SMS code. The user enters a phone number, asks for a
 * code through user/getVerifyCode, and then submits the code to user/checkVerifyCode. The phone
 * number is saved in shared preferences under "regist_phonenumber", and after a successful check
 * the code is saved under "vericode". SetPwdActivity reads both values from there, so they must be
 * stored before it is started. One params list is shared by both requests and cleared before each
 * one is built. A 60-second TimeCount locks the get-code button and shows the seconds left.
 */
package com.privimex.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.privimex.app.activity.login_regist.SetPwdActivity;
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.utils.VolleyNetUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {
    private ImageButton back_resetpwd;
    private EditText et_vericode_changepwd;
    private TextView reset_pwd;
    private EditText et_phonenumber_changepwd;
    private TextView tv_getvericode_changepwd;
    /**
     * Holds the "result" string from whichever reply arrived last, whether from the get-code
     * request or the check request.
     */
    private String result;
    private RequestQueue requestQueue;
    private String phoneNumber;
    private String veriCode;
    //获取验证码按钮的倒计时
    private TimeCount time;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        requestQueue= Volley.newRequestQueue(this);
        // Shared by both click handlers and their replies, and cleared before each request is
        // built.
        final ArrayList<String> params=new ArrayList<>();
        setContentView(R.layout.activity_changepwd);
        back_resetpwd = (ImageButton) findViewById(R.id.back_resetpwd);
        back_resetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_vericode_changepwd = (EditText) findViewById(R.id.et_vericode_changepwd);
        //提交验证验证码
        reset_pwd = (TextView) findViewById(R.id.reset_pwd);
        reset_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the code is checked for emptiness here; the phone number is sent as it
                // stands.
                veriCode = et_vericode_changepwd.getText().toString().trim();
                //判断验证码是否为空
                if (TextUtils.isEmpty(veriCode)) {
                    Toast.makeText(ChangePwdActivity.this,getString(R.string.inVrifiCode),Toast.LENGTH_SHORT).show();
                }else {
                    // Read again at submit time, so a number edited after tapping get-code is the
                    // one that gets checked. The field is assigned later in onCreate, which is
                    // always before this handler can run.
                    phoneNumber= et_phonenumber_changepwd.getText().toString().trim();
                    //手机号保存到本地，供设置密码页读取
                    SharedPrefsUtil.putValue(ChangePwdActivity.this,"regist_phonenumber",phoneNumber);
                    params.clear();
                    params.add(phoneNumber);
                    params.add(veriCode);
                    KLog.i("CHANGEPWD_VERICODE","校验验证码提交的参数："+ phoneNumber);
                    // signon builds the body from the list in the order phone number, code.
                    JsonObjectRequest checkCodeRequest = new JsonObjectRequest(VolleyNetUtils.requestMethod, VolleyNetUtils.url_start+ "user/checkVerifyCode", VolleyNetUtils.signon(params), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonobj) {
                            try {
                                result= jsonobj.getString("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if ("success".equals(result)) {
                                //保存验证码
                                SharedPrefsUtil.putValue(ChangePwdActivity.this,"vericode",veriCode);
                                // No extras are passed, because SetPwdActivity reads the phone
                                // number and code from preferences instead.
                                Intent intent=new Intent(ChangePwdActivity.this, SetPwdActivity.class);
                                startActivity(intent);
                                params.clear();
                                // Finishing here removes this screen from the back stack, so
                                // leaving SetPwdActivity does not return to it.
                                finish();
                            } else if ("fail".equals(result)) {
                                Toast.makeText(ChangePwdActivity.this, R.string.verify_fail, Toast.LENGTH_SHORT).show();
                                params.clear();

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("Error Message:", "Error is" + error);
                            // Network failures show the linkNet toast and leave the params list as
                            // it was; the next request clears it before use.
                            Toast.makeText(ChangePwdActivity.this, getString(R.string.linkNet), Toast.LENGTH_SHORT).show();
                        }
                    });
                    requestQueue.add(checkCodeRequest);
                }



            }
        });

        // 60000 ms in total with a tick every 1000 ms, so the button counts down from about 60s.
        time = new TimeCount(60000, 1000);
        et_phonenumber_changepwd = (EditText) findViewById(R.id.et_phonenumber_changepwd);
        tv_getvericode_changepwd = (TextView) findViewById(R.id.tv_getvericode_changepwd);
        //点击获取验证码
        tv_getvericode_changepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                phoneNumber = et_phonenumber_changepwd.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(ChangePwdActivity.this,getString(R.string.inYourPhoneNum),Toast.LENGTH_SHORT).show();
                }else {
                    params.clear();
                    params.add(phoneNumber);
                    // Only the phone number is in the list for this request.
                    JsonObjectRequest getCodeRequest = new JsonObjectRequest(VolleyNetUtils.requestMethod, VolleyNetUtils.url_start+ "user/getVerifyCode", VolleyNetUtils.getVeriyCodeParams(params), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonobj) {
                            try {
                                result= jsonobj.getString("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if ("success".equals(result)) {
                                Toast.makeText(ChangePwdActivity.this, getString(R.string.chechPhoneVrifiCode), Toast.LENGTH_SHORT).show();
                                //保存获取验证码的号码
                                SharedPrefsUtil.putValue(ChangePwdActivity.this,"regist_phonenumber",phoneNumber);
                                params.clear();

                            } else if ("fail".equals(result)) {
                                Toast.makeText(ChangePwdActivity.this, getString(R.string.sendVrifiCodeFail), Toast.LENGTH_SHORT).show();
                                params.clear();

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("Error Message:", "Error is" + error);
                            Toast.makeText(ChangePwdActivity.this, getString(R.string.linkNet), Toast.LENGTH_SHORT).show();
                        }
                    });
                    requestQueue.add(getCodeRequest);
                    // The countdown starts as soon as the request is queued, not when the reply
                    // arrives, so the button is locked even when the request fails.
                    time.start();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // The first argument is the total length in milliseconds and the second is the tick
            // interval.
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {
            // When the time runs out, the label goes back to the get_vericode text and the button
            // can be tapped again.
            tv_getvericode_changepwd.setText(getString(R.string.get_vericode));
            tv_getvericode_changepwd.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is reset on every tick, so the button stays locked for the whole
            // countdown.
            tv_getvericode_changepwd.setClickable(false);
            // Integer division gives whole seconds, rounded down; for example, 59400 ms shows 59s.
            tv_getvericode_changepwd.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further onTick and onFinish calls after the screen is
        // destroyed.
        time.cancel();
        requestQueue.stop();
    }
}
