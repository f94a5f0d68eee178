/*
 * Collects a phone number and password, checks that a network is up, and posts them to the
 * user/login endpoint through a Volley queue that the activity owns. On a successful reply the
 * profile fields are copied into instance fields and then saved one by one through
 * SharedPrefsUtil, together with two login flags. Where control goes next depends on extras read
 * in onCreate: formFramgent opens HomeActivity and sets result code 32, a jump_to of "home" opens
 * HomeActivity, and otherwise result code 31 is set and the screen closes. The register and
 * forgot-password links replace this screen rather than stacking above it.
 */
package com.privimex.app.activity.login_regist;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.privimex.app.activity.HomeActivity;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.activity.my.ChangePwdActivity;
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.utils.VolleyNetUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private ImageButton back_login;
    private TextView regist_login, tv_forget_pwd;
    private Button bt_login_login;
    private EditText et_phonenumber_login, et_pwd_login;

    /**
     * Filled in from the login reply just before being written to SharedPrefsUtil; phoneNumber
     * first holds the trimmed input and is then overwritten with the reply's mobile value.
     */
    private String phoneNumber, phoneNumber_return, pwd_return, password, result, nickName, realName, gender, nationality, passport, email, fyAccountId, fyAccountPwd;
    private String headUrl, uno, home_return;

    /*
        Volley
     */
    private RequestQueue requestQueue;

    /**
     * Read from the formFramgent extra; when true, a successful login opens HomeActivity and
     * reports result code 32 instead of 31.
     */
    private boolean formFramgent = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // One queue per activity instance, created here and stopped in onDestroy, so it must exist
        // before any click handler below can run.
        requestQueue = Volley.newRequestQueue(this);
        // Shared by every tap of the login button. It is cleared at each failed check and after
        // each reply, so a new attempt starts empty, and it holds the phone number and then the
        // password, in that order, when it is handed to VolleyNetUtils.login.
        final ArrayList<String> params = new ArrayList<>();
        setContentView(R.layout.activity_login);

        regist_login = (TextView) findViewById(R.id.regist_login);
        regist_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                LoginActivity.this.startActivity(intent);
                LoginActivity.this.finish();
            }
        });

        back_login = (ImageButton) findViewById(R.id.back_login);
        back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });


        /*
            获取注册页面传过来的用户输入的手机号、密码
         */
        et_phonenumber_login = (EditText) findViewById(R.id.et_phonenumber_login);
        et_pwd_login = (EditText) findViewById(R.id.et_pwd_login);
        // The phoneNumber and pwd extras prefill the two fields; when an extra is absent
        // getStringExtra gives null and the field is shown empty.
        Intent intent_login = getIntent();

        formFramgent = intent_login.getBooleanExtra("formFramgent", false);

        phoneNumber_return = intent_login.getStringExtra("phoneNumber");
        pwd_return = intent_login.getStringExtra("pwd");

        et_phonenumber_login.setText(phoneNumber_return);
        et_pwd_login.setText(pwd_return);

        // Only the exact value "home" changes the success path below; a missing or different value
        // takes the ordinary result-and-finish path.
        home_return = intent_login.getStringExtra("jump_to");

        bt_login_login = (Button) findViewById(R.id.bt_login_login);
        bt_login_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before the fields are read, so an offline tap shows the
                // network message and sends nothing.
                if (!isNetworkConnected()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.linkNet), Toast.LENGTH_SHORT).show();

                } else {

                    /*
                        获取电话号码和密码
                     */
                    phoneNumber = et_phonenumber_login.getText().toString().trim();
                    // An empty number (after trim, so all spaces counts as empty) stops here with
                    // a prompt and leaves the list empty.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(LoginActivity.this, getString(R.string.inYourPhoneNum), Toast.LENGTH_SHORT).show();
                        params.clear();
                    } else {
                        params.clear();
                        params.add(phoneNumber);

                        password = et_pwd_login.getText().toString().trim();
                        // The password is also trimmed, so leading or trailing spaces are never
                        // sent, and an all-space password is rejected as empty.
                        if (TextUtils.isEmpty(password)) {

                            Toast.makeText(LoginActivity.this, getString(R.string.inYourPwd), Toast.LENGTH_SHORT).show();
                            params.clear();

                        } else {

                            /*
                            发起登录请求
                         */
                            params.add(password);
                            // Only the phone number is logged, never the password.
                            KLog.i("LOGIN_REQUEST", phoneNumber);

                            // The HTTP method and base URL come from VolleyNetUtils; the body is
                            // built from params, and the reply arrives as a JSONObject in the
                            // listener below.
                            JsonObjectRequest loginRequest = new JsonObjectRequest(VolleyNetUtils.requestMethod,
                                    VolleyNetUtils.url_start + "user/login",
                                    VolleyNetUtils.login(params),
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject jsonobj) {

                                            try {
                                                // If the reply has no result key the exception is
                                                // only printed, and result keeps the value from an
                                                // earlier reply (null on the first), which then
                                                // decides the branch below.
                                                result = jsonobj.getString("result");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            KLog.i("LOGIN_INFO", result);

                                            // Only "success" and "fail" are handled; any other
                                            // result value leaves the screen unchanged and shows
                                            // no message.
                                            if ("success".equals(result)) {

                                                // All reads share one try block, so a missing key
                                                // stops the reads at that point and the fields not
                                                // yet read keep their earlier values, which are
                                                // still saved below.
                                                try {
                                                    uno = jsonobj.getString("uno");
                                                    phoneNumber = jsonobj.getString("mobile");
                                                    nickName = jsonobj.getString("nickName");
                                                    realName = jsonobj.getString("realName");
                                                    gender = jsonobj.getString("gender");
                                                    nationality = jsonobj.getString("nationality");
                                                    passport = jsonobj.getString("passport");
                                                    email = jsonobj.getString("email");
                                                    fyAccountId = jsonobj.getString("fyAccountId");
                                                    fyAccountPwd = jsonobj.getString("fyAccountPwd");
                                                    headUrl = jsonobj.getString("headUrl");

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                /*
                                                保存用户信息
                                             */
                                                SharedPrefsUtil.putValue(LoginActivity.this, "uno", uno);
                                                SharedPrefsUtil.putValue(LoginActivity.this, "phoneNumber", phoneNumber);
                                                SharedPrefsUtil.putValue(LoginActivity.this, "nickName", nickName);
                                                // Keys such as realname and nationnality are spelled
                                                // as here, and any reader has to use the same
                                                // spelling to get the values back.
                                                SharedPrefsUtil.putValue(LoginActivity.this, "realname", realName);
                                                SharedPrefsUtil.putValue(LoginActivity.this, "gender", gender);
                                                SharedPrefsUtil.putValue(LoginActivity.this, "nationnality", nationality);
                                                SharedPrefsUtil.putValue(LoginActivity.this, "passport", passport);
                                                SharedPrefsUtil.putValue(LoginActivity.this, "email", email);
                                                SharedPrefsUtil.putValue(LoginActivity.this, "fy_account_id", fyAccountId);
                                                SharedPrefsUtil.putValue(LoginActivity.this, "fy_account_pwd", fyAccountPwd);
                                                // flag_login is stored as the string "1" and isLogIn
                                                // as a boolean; both are written alongside the
                                                // profile on every successful login.
                                                SharedPrefsUtil.putValue(LoginActivity.this, "flag_login", "1");
                                                SharedPrefsUtil.putValue(LoginActivity.this, "isLogIn", true);
                                                SharedPrefsUtil.putValue(LoginActivity.this, "headUrl", headUrl);

                                                params.clear();
                                                // The same result extra, "isLogIn", is attached on
                                                // both paths; only the result code differs.
                                                Intent intent = new Intent();
                                                intent.putExtra("result", "isLogIn");
                                                if (formFramgent) {

                                                    // The result is set with this intent before setClass
                                                    // turns the same intent into the launch of
                                                    // HomeActivity, so HomeActivity also receives the
                                                    // result extra.
                                                    LoginActivity.this.setResult(32, intent);
                                                    intent.setClass(LoginActivity.this, HomeActivity.class);
                                                    startActivity(intent);

                                                } else {
                                                    // With jump_to "home", HomeActivity is opened and
                                                    // finish is called here; the code then still calls
                                                    // setResult(31) and reaches the finish at the end as
                                                    // well.
                                                    if (TextUtils.equals("home", home_return)) {

                                                        Intent intent_to_home = new Intent(LoginActivity.this,HomeActivity.class);
                                                        startActivity(intent_to_home);

                                                        LoginActivity.this.finish();
                                                    }
                                                    LoginActivity.this.setResult(31, intent);
                                                }

                                                LoginActivity.this.finish();

                                            } else if ("fail".equals(result)) {

                                                // On "fail" a message is shown and the list is
                                                // emptied, while the typed fields are kept so the
                                                // user can retry.
                                                Toast.makeText(LoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                                                params.clear();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // Every Volley error, including server or parse errors as well
                                    // as timeouts, shows the same network message.
                                    Log.d("Error Message:", "Error is" + error);
                                    Toast.makeText(LoginActivity.this, getString(R.string.linkNet), Toast.LENGTH_SHORT).show();
                                }
                            });

                            requestQueue.add(loginRequest);
                        }
                    }

                }
            }
        });

        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The forgot-password link closes this screen after opening ChangePwdActivity, so
                // backing out of that screen does not return here.
                Intent intent = new Intent(LoginActivity.this, ChangePwdActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();

            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate once the screen goes away.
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
        // connecting also counts, so a request may be sent before it is fully up.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }


}
