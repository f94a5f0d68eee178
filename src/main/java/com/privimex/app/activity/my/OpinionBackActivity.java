/*
 * Collects feedback text and a contact email and posts them, with the stored user number, to
 * "opinion/opinionInsert" through Volley. On each submit the login state and user number are
 * re-read from SharedPrefsUtil; a user who is not logged in is sent to LoginActivity instead. A
 * logged-in submit needs non-empty text and an email that passes isEmail before the request is
 * queued. A response whose "error_code" is "000000" closes the screen; any other code shows the
 * server's "error_msg".
 */
package com.privimex.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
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
import com.privimex.app.activity.login_regist.LoginActivity;
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.utils.VolleyNetUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OpinionBackActivity extends BaseActivity {

    private ImageButton back_opinionback;

    private TextView submit_opinionback;
    private RequestQueue requestQueue;
    private EditText et_email_opinionback, et_opinion_text;

    /**
     * User number sent with feedback; defaults to "0" when nothing is stored.
     */
    private String uno;
    /**
     * Mirrors the "isLogIn" preference; defaults to false.
     */
    private boolean isLogin;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_opinionback);

        requestQueue = Volley.newRequestQueue(this);
        uno = SharedPrefsUtil.getValue(this,"uno", "0");
        isLogin = SharedPrefsUtil.getValue(this, "isLogIn",false);
        //意见反馈内容
        et_opinion_text = (EditText) findViewById(R.id.et_opinion_text);
        //提交按钮事件：使用json传输提交的信息给服务器
        submit_opinionback = (TextView) findViewById(R.id.submit_opinionback);
        submit_opinionback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read on every tap because the user may have logged in through LoginActivity
                // since onCreate ran.
                uno = SharedPrefsUtil.getValue(OpinionBackActivity.this,"uno", "0");
                isLogin = SharedPrefsUtil.getValue(OpinionBackActivity.this, "isLogIn",false);
                String email = et_email_opinionback.getText().toString().trim();
                String text = et_opinion_text.getText().toString().trim();
                if (isLogin) {
                    //请求提交
                    if (TextUtils.isEmpty(text) || TextUtils.equals("", text)) {
                        Toast.makeText(OpinionBackActivity.this, "您想对我们说什么呢？", Toast.LENGTH_SHORT).show();
                    }else {
                        // The email is mandatory here: an empty field fails isEmail and the
                        // request is not sent.
                        if (isEmail(email)) {
                            final JsonObjectRequest opinionRequest =
                                    new JsonObjectRequest(
                                            VolleyNetUtils.requestMethod,
                                            (VolleyNetUtils.url_start + "opinion/opinionInsert"),
                                            VolleyNetUtils.sendOpinion(uno,email, text),
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject jsonObject) {
                                                    try {
                                                        KLog.i("message", jsonObject.toString());
                                                        // Success is signalled by "error_code" equal to the
                                                        // string "000000"; the value is compared through
                                                        // toString, so a numeric or text code compares the
                                                        // same way.
                                                        if (jsonObject.get("error_code").toString().equals("000000")) {
                                                            Toast.makeText(OpinionBackActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                                                            finish();
                                                        } else {
                                                            // Any other code shows the server's own message; if
                                                            // "error_msg" is absent the exception below swallows
                                                            // it and nothing is shown.
                                                            Toast.makeText(OpinionBackActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Transport errors are only logged; the user sees no
                                            // message.
                                            Log.d("Error Message:", "Error is" + error);
                                        }
                                    });
                            requestQueue.add(opinionRequest);
                        } else {
                            Toast.makeText(OpinionBackActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(OpinionBackActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    // This screen is not finished, so after logging in the user returns here and
                    // the next tap re-reads the login state.
                    Intent intent = new Intent(OpinionBackActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        //返回事件监听
        back_opinionback = (ImageButton) findViewById(R.id.back_opinionback);
        back_opinionback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Assigned after the submit listener is registered; that order works because the field is
        // read only when the button is tapped.
        et_email_opinionback = (EditText) findViewById(R.id.et_email_opinionback);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue so a pending submission is not processed after the screen closes.
        requestQueue.stop();
    }

    //正则表达式验证邮箱格式
    public  boolean isEmail(String email){
        String regex="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Returns the string resource for the given id.
     */
    public String getStringData(int rid) {
        return getResources().getString(rid);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
