/*
 * Takes a key typed by the user and, if the stored login flag is set, posts it with the stored
 * user number to the order/getCodeContent endpoint through a Volley queue that is created in
 * onCreate and stopped in onDestroy. The reply is parsed into a CdkeyDetial. When its error_code
 * is "000000" and its salesType is above 2, the key and the raw reply JSON go to CdKeyBuyActivity
 * under "cdKey" and "cdJson". Any other reply shows the reply's error_msg and closes this screen,
 * and a user who is not logged in is sent to LoginActivity instead.
 */
package com.privimex.app.activity.cdkey;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.socks.library.KLog;
import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.activity.login_regist.LoginActivity;
import com.privimex.app.bean.CdkeyDetial;
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.utils.VolleyNetUtils;
import com.privimex.app.weight.edittext.BiuEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class CdKeyActivity extends BaseActivity {
    private ImageButton ib_back;
    private BiuEditText editText;
    private Button bt_active;
    private boolean isLogin;
    private String uno;
    /**
     * Owned by this activity: built once in onCreate and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.rl_cdky_activity);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The queue is built before the click listener is set, so every click can enqueue a
        // request on it.
        requestQueue = Volley.newRequestQueue(this);
        editText = (BiuEditText) findViewById(R.id.editText);
        bt_active = (Button) findViewById(R.id.bt_active);
        bt_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final because the response listener captures it. Trimming drops surrounding
                // spaces, but an empty field is still sent because no length check happens here.
                final String cdKey = editText.getText().toString().trim();
                // Read again on each click, so a login finished on another screen is seen without
                // recreating this one.
                isLogin = SharedPrefsUtil.getValue(CdKeyActivity.this, "isLogIn", false);
                if (isLogin) {
                    // Falls back to "" when no user number is stored.
                    uno = SharedPrefsUtil.getValue(CdKeyActivity.this, "uno", "");
                    // VolleyNetUtils supplies the HTTP method and base URL, and builds the request
                    // body from the key and the user number.
                    final JsonObjectRequest request = new JsonObjectRequest(VolleyNetUtils.requestMethod,
                            VolleyNetUtils.url_start + "order/getCodeContent", VolleyNetUtils.isCdKeyTrue(cdKey, uno),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    bt_active.setClickable(true);
                                    try {
                                        // get throws JSONException when error_code is absent. The
                                        // catch below handles it and the screen stays open.
                                        if (jsonObject.get("error_code").toString().equals("000000")) {
                                            KLog.i("json", jsonObject.toString());
                                            CdkeyDetial cdKeyDetial= JSON.parseObject(jsonObject.toString(),CdkeyDetial.class);
                                            KLog.i("salesType",cdKeyDetial.getSalesType()+"");
                                            // A salesType of 3 or more opens the buy screen. A
                                            // salesType of 1 or 2 shows the server message and
                                            // closes.
                                            if (cdKeyDetial.getSalesType()>2){
                                                Intent intent=new Intent(CdKeyActivity.this,CdKeyBuyActivity.class);
                                                intent.putExtra("cdKey",cdKey);
                                                // The raw reply is passed as a string so that
                                                // CdKeyBuyActivity can parse it again into its own
                                                // CdkeyDetial.
                                                intent.putExtra("cdJson",jsonObject.toString());
                                                startActivity(intent);
                                                // Finishing here means pressing back on the buy
                                                // screen does not return to key entry.
                                                finish();
                                            }else{
                                                Toast.makeText(CdKeyActivity.this,jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        }  else {
                                            KLog.i("json_er", jsonObject.toString());
                                            Toast.makeText(CdKeyActivity.this,jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is missing error_msg or error_code is only
                                        // logged, and the screen stays open.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A network failure shows no message. The user can simply press the
                            // button again.
                            bt_active.setClickable(true);
                        }
                    });
                    requestQueue.add(request);

                } else {
                    Toast.makeText(CdKeyActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(CdKeyActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

    }

    /**
     * Stopping the queue halts its dispatchers when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
