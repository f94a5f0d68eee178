/*
 * Lets the user view and edit profile data kept in SharedPrefsUtil: nickname, real name, gender,
 * country, passport and email, plus a read-only phone number. onCreate fills the widgets from the
 * stored values, then the save button collects them into a shared params list together with the
 * stored "uno" and posts it through Volley to "user/editUserInfo". Only when the email passes
 * isEmail is the request sent. On a "success" result the same trimmed values are written back to
 * preferences and the screen closes, so preferences only change after the server accepts the edit.
 */
package com.privimex.app.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//编辑资料
public class EditUserInfoActivity extends BaseActivity {

    private ImageButton back_edituserinfo;
    private TextView save_edituserinfo;
    private TextView tv_phonenumber_edit;
    private EditText et_email_edit, et_nickname_edit, et_realname_edit, et_country_edit, et_passport_edit;
    private RadioGroup rg_gender_edit;
    private RadioButton rb_male_edit, rb_female_edit;
    /**
     * Holds "male" or "female": loaded from preferences, overwritten from the checked radio button
     * on each save, and written back to preferences on success.
     */
    private String gender;
    private RequestQueue requestQueue;
    /**
     * Last "result" string read from a save response; compared right after it is read in
     * onResponse.
     */
    private String result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edituserinfo);

        // One request queue per screen instance, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        // Shared by the save click and its response listener; refilled from scratch on every click
        // and cleared again on "success" or "fail".
        final ArrayList<String> params = new ArrayList<>();

        //返回按钮的监听事件
        back_edituserinfo = (ImageButton) findViewById(R.id.back_edituserinfo);
        back_edituserinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        et_nickname_edit = (EditText) findViewById(R.id.et_nickname_edit);
        et_realname_edit = (EditText) findViewById(R.id.et_realname_edit);
        rg_gender_edit = (RadioGroup) findViewById(R.id.rg_gender_edit);
        rb_male_edit = (RadioButton) findViewById(R.id.rb_male_edit);
        rb_female_edit = (RadioButton) findViewById(R.id.rb_female_edit);
        et_country_edit = (EditText) findViewById(R.id.et_country_edit);
        et_passport_edit = (EditText) findViewById(R.id.et_passport_edit);
        // Restricts the passport field to the characters of the R.string.login_only_can_input
        // resource; typing any other character is rejected by the listener.
        et_passport_edit.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return getStringData(R.string.login_only_can_input).toCharArray();
            }

            @Override
            public int getInputType() {
                // Reports the password variation as the listener's input type instead of the
                // DigitsKeyListener default.
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

        });

        // 获取当前存储的用户数据，设置为显示内容
        // 默认为存储的用户数据
        String nickname = SharedPrefsUtil.getValue(EditUserInfoActivity.this, "nickName", "");
        // A stored literal text "null" is shown as an empty field rather than the word itself; the
        // same rule is applied to the other text fields below.
        if (TextUtils.equals("null", nickname)) {
            nickname = "";
        }
        et_nickname_edit.setText(nickname);
        String realname = SharedPrefsUtil.getValue(EditUserInfoActivity.this, "realname", "");
        if (TextUtils.equals("null", realname)) {
            realname = "";
        }
        et_realname_edit.setText(realname);
        // With nothing stored the male button is checked; a stored value that is neither "male"
        // nor "female" leaves both buttons unchecked.
        gender = SharedPrefsUtil.getValue(EditUserInfoActivity.this, "gender", "male");
        // 判断性别，设置RadioButton的初始值
        if (TextUtils.equals("male", gender)) {
            rb_male_edit.setChecked(true);
        } else if (TextUtils.equals("female", gender)){
            rb_female_edit.setChecked(true);
        }
        String country = SharedPrefsUtil.getValue(EditUserInfoActivity.this, "nationnality", "");
        if (TextUtils.equals("null", country)) {
            country = "";
        }
        et_country_edit.setText(country);
        String passport = SharedPrefsUtil.getValue(EditUserInfoActivity.this, "passport", "");
        if (TextUtils.equals("null", passport)) {
            passport = "";
        }
        et_passport_edit.setText(passport);

        //显示手机号
        tv_phonenumber_edit = (TextView) findViewById(R.id.tv_phonenumber_edit);
        // The phone number is only displayed; it is never put into params or saved.
        tv_phonenumber_edit.setText(SharedPrefsUtil.getValue(EditUserInfoActivity.this, "phoneNumber", ""));

        et_email_edit = (EditText) findViewById(R.id.et_email_edit);
        String email = SharedPrefsUtil.getValue(EditUserInfoActivity.this, "email", "");
        if (TextUtils.equals("null", email)) {
            email = "";
        }
        et_email_edit.setText(email);

        //保存修改
        save_edituserinfo = (TextView) findViewById(R.id.save_edituserinfo);
        save_edituserinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 每次保存重新收集参数
                params.clear();
                // 获取用户编号
                String uno_save = SharedPrefsUtil.getValue(EditUserInfoActivity.this, "uno", "");
                // Values go in a fixed order: uno, nickname, realname, gender, country, passport,
                // email, and the list is handed as-is to VolleyNetUtils.editInfo.
                params.add(uno_save);
                final String nickname_save = et_nickname_edit.getText().toString().trim();
                params.add(nickname_save);
                final String realname_save = et_realname_edit.getText().toString().trim();
                params.add(realname_save);

                // 按当前选中的RadioButton取性别
                int checkedId = rg_gender_edit.getCheckedRadioButtonId();
                if (checkedId == rb_male_edit.getId()) {
                    gender = "male";
                } else if (checkedId == rb_female_edit.getId()){
                    gender = "female";
                }
                params.add(gender);

                final String country_save = et_country_edit.getText().toString().trim();
                params.add(country_save);
                final String passport_save = et_passport_edit.getText().toString().trim();
                params.add(passport_save);
                final String email_save = et_email_edit.getText().toString().trim();
                params.add(email_save);

                // 验证邮箱格式
                if (isEmail(email_save)) {
                    KLog.i("EDIT_SAVE", params.toString());
                    final JsonObjectRequest editInfoRequest =
                            new JsonObjectRequest(
                                    VolleyNetUtils.requestMethod,
                                    ( VolleyNetUtils.url_start + "user/editUserInfo"),
                                    VolleyNetUtils.editInfo(params),
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject jsonobj) {
                                            try {
                                                // If "result" is missing the exception is only
                                                // printed and result keeps whatever it held before.
                                                result = jsonobj.getString("result");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            KLog.i("LOGIN_INFO",jsonobj.toString());

                                            if ("success".equals(result)) {
                                                params.clear();
                                                Toast.makeText(EditUserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                                // Preferences receive the same trimmed strings that
                                                // were sent, so reopening this screen shows exactly
                                                // what the server accepted.
                                                SharedPrefsUtil.putValue(EditUserInfoActivity.this, "nickName",nickname_save);
                                                SharedPrefsUtil.putValue(EditUserInfoActivity.this, "realname",realname_save);
                                                SharedPrefsUtil.putValue(EditUserInfoActivity.this, "gender",gender);
                                                SharedPrefsUtil.putValue(EditUserInfoActivity.this, "nationnality",country_save);
                                                SharedPrefsUtil.putValue(EditUserInfoActivity.this, "passport",passport_save);
                                                SharedPrefsUtil.putValue(EditUserInfoActivity.this, "email",email_save);
                                                finish();
                                            } else if("fail".equals(result)){
                                                Toast.makeText(EditUserInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                                params.clear();
                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network or server errors are only logged; the user gets no
                                    // message and stays on the screen.
                                    Log.d("Error Message:", "Error is" + error);
                                }
                            });
                    requestQueue.add(editInfoRequest);
                } else {
                    Toast.makeText(EditUserInfoActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //正则表达式验证邮箱格式
    public  boolean isEmail(String email){
        String regex="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    
    /**
     * Looks up a string resource by id; used by the passport key listener.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so queued save requests are not processed after the screen
        // is gone.
        requestQueue.stop();
    }
}
