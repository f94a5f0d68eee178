/*
 * Lets the user type a new password twice and sends it to the server's user/editPwd endpoint. The
 * phone number and verification code sent with it are read from shared preferences under
 * "regist_phonenumber" and "vericode", so an earlier screen must have saved them. One params list
 * is rebuilt on each submit in the order phone, code, password. On a "success" reply the password
 * is stored locally, LoginActivity is opened with the phone, the password and a "home" jump
 * target, result code 13 is set and this screen closes. A "fail" reply or a network error only
 * shows a toast.
 */
package com.privimex.app.activity.login_regist;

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
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.utils.VolleyNetUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPwdActivity extends BaseActivity {
    private ImageButton back_setpwd;
    private EditText et_setpwd_setpwd;
    private EditText et_setagain_setpwd;
    private TextView ok_setpwd;
    private String pwd;
    private String pwd_again;
    /**
     * Holds the "result" string from the latest reply, which is compared against "success" and
     * "fail".
     */
    private String result;
    /**
     * Created in onCreate and stopped in onDestroy, and used only by this screen.
     */
    private RequestQueue requestQueue;
    private String phoneNumber;
    private String veriCode;
    //编辑密码成功结果码
    private int RESULT_FINISH=13;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        requestQueue= Volley.newRequestQueue(this);
        // One list is shared by every tap of the OK button, and it is cleared before it is filled
        // so a second tap does not append to the earlier parameters.
        final ArrayList<String> params=new ArrayList<>();
        setContentView(R.layout.activity_setpwd);
        back_setpwd = (ImageButton) findViewById(R.id.back_setpwd);
        back_setpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_setpwd_setpwd = (EditText) findViewById(R.id.et_setpwd_setpwd);
        et_setagain_setpwd = (EditText) findViewById(R.id.et_setagain_setpwd);
        ok_setpwd = (TextView) findViewById(R.id.ok_setpwd);
        ok_setpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwd=et_setpwd_setpwd.getText().toString().trim();
                pwd_again=et_setagain_setpwd.getText().toString().trim();
                // Both entries are trimmed first, so input made only of spaces counts as empty.
                if (TextUtils.isEmpty(pwd)||TextUtils.isEmpty(pwd_again)) {
                    Toast.makeText(SetPwdActivity.this,getString(R.string.pwdEmpty),Toast.LENGTH_SHORT).show();
                }else {
                    // Only an exact match of the two trimmed entries is sent to the server;
                    // otherwise the pwd_diff toast is shown.
                    if (TextUtils.equals(pwd,pwd_again)){
                        // Read from preferences rather than from the intent; if nothing was saved,
                        // the default empty string is sent.
                        phoneNumber = SharedPrefsUtil.getValue(SetPwdActivity.this,
                                "regist_phonenumber", "");
                        params.clear();
                        params.add(phoneNumber);
                        veriCode = SharedPrefsUtil.getValue(SetPwdActivity.this,
                                "vericode", "");
                        params.add(veriCode);
                        params.add(pwd);
                        // editPwd receives the list in the order phone number, verification code,
                        // new password.
                        JsonObjectRequest editPwdRequest = new JsonObjectRequest(VolleyNetUtils.requestMethod, VolleyNetUtils.url_start+ "user/editPwd",VolleyNetUtils.editPwd(params), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonobj) {
                                try {
                                    result= jsonobj.getString("result");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Values of result other than "success" and "fail" take neither
                                // branch, so nothing is shown.
                                if ("success".equals(result)) {
                                    // The new password is kept under "pwd" and is also passed to
                                    // LoginActivity below.
                                    SharedPrefsUtil.putValue(SetPwdActivity.this, "pwd",pwd);
                                    Toast.makeText(SetPwdActivity.this, getString(R.string.setpwd_success), Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(SetPwdActivity.this,LoginActivity.class);
                                    intent.putExtra("phoneNumber",phoneNumber);
                                    intent.putExtra("pwd",pwd);
                                    intent.putExtra("jump_to","home");
                                    startActivity(intent);
                                    params.clear();
                                    //返回修改结果
                                    setResult(RESULT_FINISH);
                                    finish();
                                } else if ("fail".equals(result)) {
                                    Toast.makeText(SetPwdActivity.this, getString(R.string.setpwd_fail), Toast.LENGTH_SHORT).show();
                                    KLog.i("SETPWD++++", phoneNumber);
                                    params.clear();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Error Message:", "Error is" + error);
                                Toast.makeText(SetPwdActivity.this, getString(R.string.setpwd_fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                        requestQueue.add(editPwdRequest);
                    }else {
                        Toast.makeText(SetPwdActivity.this,getString(R.string.pwd_diff),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen, and the event is still passed on to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue that this screen created in onCreate.
        requestQueue.stop();
    }
}
