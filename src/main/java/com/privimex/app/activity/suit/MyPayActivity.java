/*
 * Takes an order from the intent (product number, uno, price, seconds and optional start and end
 * times) and pays for it by one of two channels. The user picks channel 2 or 3 with two radio
 * rows, and channel 3 also shows the card number field. The pay button posts the order to
 * order/preOrder. On success it either hands the returned charge to Ping++ (channel 2) or builds a
 * PayEasePay order from the returned order number, amount and key (channel 3). Ping++ answers
 * through onActivityResult and showMsg, while PayEasePay is given the callBack handler; on success
 * both routes open HomeActivity or NewBillRecordActivity.
 */
package com.privimex.app.activity.suit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welmebex.mp.lib.pay.PayEasePay;
import com.pingplusplus.android.Pingpp;
import com.socks.library.KLog;
import com.privimex.app.R;
import com.privimex.app.activity.HomeActivity;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.utils.VolleyNetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买套餐支付界面
 */
@SuppressWarnings(value = "unchecked")
public class MyPayActivity extends BaseActivity {
    /**
     * Set by showMsg, and onActivityResult attaches its dismiss listener to it, so showMsg must
     * run first.
     */
    private AlertDialog msgDialog;
    private TextView tv_title_location, tv_price;
    private ImageButton ib_back;
    private Button bt_active;
    private RelativeLayout rl_apple_pay, rl_weixin_pay, rl_card;
    private ImageView iv_apple_sle, iv_wx_sle;
    private PayEasePay easePay;
    private String v_mid = "YOUR_MERCHANT_ID";
    private String uno;
    private String md5Key;
    private String desKey;
    private String card_num;
    private EditText et_card_num;

    private String productNo;
    private Intent intent;
    /**
     * Passed to PayEasePay.createOrder, and nothing in this class sets it to true.
     */
    private boolean isCanChange = false;
    private RequestQueue requestQueue;
    private float price;
    private String charge;
    private int buySeconds;
    /**
     * 2 and 3 are the only values ever set. The value chooses both the request parameter and which
     * branch of the preOrder response runs.
     */
    private int payWay = 2;//默认 微信支付


    private boolean isFromFramgent = false;

    private String startTime = "";
    private String endTime = "";
    /**
     * Handler handed to PayEasePay for channel 3. Code 2 opens the next screen by the same rule as
     * the Ping++ success path and closes this one, code 4 closes this one, and codes 1 and 5 only
     * show their text. A toast follows in every case, so any other code shows an empty string.
     */
    private Handler callBack = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgs = "";
            switch (msg.what) {
                case 1:
                    msgs = getString(R.string.payFailureRetry);
                    break;

                case 2:
                    msgs = getString(R.string.payScuess);
                    Intent intent = new Intent();
                    if (isFromFramgent) {
                        intent.setClass(MyPayActivity.this, HomeActivity.class);
                        intent.putExtra("ISFROMFramgent", true);
                    } else {
                        intent.setClass(MyPayActivity.this, NewBillRecordActivity.class);
                    }
                    startActivity(intent);
                    finish();
                    break;

                case 4:
                    msgs = getString(R.string.userCancel);
                    finish();
                    break;

                case 5:
                    msgs = getString(R.string.orderCommit);
                    break;
            }
            Toast.makeText(MyPayActivity.this, msgs, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rl_pay_activity);
        requestQueue = Volley.newRequestQueue(MyPayActivity.this);
        intent = getIntent();
        isFromFramgent = intent.getBooleanExtra("ISFROMFramgent", false);
        productNo = intent.getStringExtra("productNo");
        uno = intent.getStringExtra("uno");
        // endTime is read only when a start time is present, and both stay "" otherwise. The pair
        // goes into every preOrder request.
        if (intent.getStringExtra("orderStartTime") != null) {
            startTime = intent.getStringExtra("orderStartTime");
            endTime = intent.getStringExtra("orderEndTime");
        }

        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        et_card_num = (EditText) findViewById(R.id.et_card_num);
        // The sender must put these extras as a float and an int, as FreeMinActiviry does. A
        // missing price gives 0f, shown as "￥0.0".
        price = intent.getFloatExtra("price", 0f);
        buySeconds = intent.getIntExtra("buySeconds", 0);
        tv_title_location = (TextView) findViewById(R.id.tv_title_location);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price.setText("￥" + price);


        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                finish();
            }
        });
        rl_apple_pay = (RelativeLayout) findViewById(R.id.rl_apple_pay);
        rl_weixin_pay = (RelativeLayout) findViewById(R.id.rl_weixin_pay);
        iv_apple_sle = (ImageView) findViewById(R.id.iv_apple_sle);
        iv_wx_sle = (ImageView) findViewById(R.id.iv_wx_sle);
        bt_active = (Button) findViewById(R.id.bt_active);
        // Read here before the user can type. The pay button reads the field again only for
        // channel 3, the only channel that uses the card number.
        card_num = et_card_num.getText().toString().trim();
        rl_apple_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_apple_sle.setImageResource(R.drawable.radio_btn_sel2);
                iv_wx_sle.setImageResource(R.drawable.radio_btn2);
                payWay = 3;
                rl_card.setVisibility(View.VISIBLE);
            }
        });
        rl_weixin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_wx_sle.setImageResource(R.drawable.radio_btn_sel2);
                iv_apple_sle.setImageResource(R.drawable.radio_btn2);
                payWay = 2;
                rl_card.setVisibility(View.GONE);
            }
        });

        bt_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                if (payWay == 3) {
                    card_num = et_card_num.getText().toString().trim();
                }
                // The button is disabled for the whole request so that a second tap cannot send a
                // second preOrder. Every exit below enables it again: an empty card number, a
                // response or an error.
                bt_active.setClickable(false);
                if (payWay == 3 && TextUtils.isEmpty(card_num)) {
                    Toast.makeText(MyPayActivity.this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
                    bt_active.setClickable(true);
                } else {
                    // Posts the order built from the intent extras and the chosen channel. Volley
                    // delivers the listener on the main thread, so it can touch views directly.
                    JsonObjectRequest request = new JsonObjectRequest(VolleyNetUtils.requestMethod, VolleyNetUtils.url_start + "order/preOrder", VolleyNetUtils.getPreOrder(productNo, uno, startTime, endTime, price, buySeconds, payWay), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            bt_active.setClickable(true);
                            try {
                                // Missing keys throw JSONException, which is only printed, so no
                                // payment starts.
                                if (jsonObject.get("error_code").toString().equals("000000")) {
                                    // log a copy without the signing key
                                    JSONObject logged = new JSONObject(jsonObject.toString());
                                    logged.remove("key");
                                    KLog.i("json", logged.toString());
                                    //TODO 获取desKEY
                                    desKey = "YOUR_DES_KEY";
                                    if (payWay == 2) {
                                        // The charge string from the response goes unchanged to
                                        // Ping++, whose answer comes back in onActivityResult
                                        // under Pingpp.REQUEST_CODE_PAYMENT.
                                        charge = jsonObject.getString("charge");
                                        Pingpp.createPayment(MyPayActivity.this, charge);
                                    } else if (payWay == 3) {
                                        String order_no = jsonObject.getString("orderNo");
                                        String amount = jsonObject.getString("amount");
                                        jsonObject.getString("businessNo");
                                        md5Key = jsonObject.getString("key");
                                        KLog.i("payway3", logged.toString());
                                        easePay = null;
                                        // The returned key and desKey go into the PayEasePay
                                        // order, together with the order number, amount and uno.
                                        // The card number comes from the field read at the click.
                                        easePay = new PayEasePay(MyPayActivity.this, callBack, md5Key, desKey, 1);
                                        easePay.createOrder(v_mid, order_no, amount, uno, "描述", "编码", "10", "123.00", card_num, isCanChange, "1");
                                    }
                                } else {
                                    // Any other error_code only logs the response along with the
                                    // rebuilt request parameters. The user sees nothing, and the
                                    // button is already enabled again.
                                    KLog.i("json", jsonObject.toString());
                                    KLog.i("json", VolleyNetUtils.getPreOrder(productNo, uno, startTime, endTime, price, buySeconds, payWay).toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            bt_active.setClickable(true);
                        }
                    });
                    requestQueue.add(request);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Ping++ payment answer with RESULT_OK is handled, and any other request or
        // result code does nothing.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                // The dialog is shown before the checks so that msgDialog exists when the success
                // branch adds its dismiss listener.
                showMsg(result, errorMsg, extraMsg);
                KLog.i("message", errorMsg + "------" + extraMsg + "res---" + result);
                // A cancel reported in any of the three fields closes the screen. A result that is
                // neither cancel nor success only leaves the dialog up.
                if (TextUtils.equals(errorMsg, "user_cancelled") || TextUtils.equals(extraMsg, "user_cancelled") || TextUtils.equals(result, "user_cancelled")) {
                    finish();
                } else if (TextUtils.equals(result, "success")) {
                    final Intent intent = new Intent();
                    // Same choice as callBack code 2: a start from the fragment goes to
                    // HomeActivity with the flag, and any other start goes to
                    // NewBillRecordActivity.
                    if (isFromFramgent) {
                        intent.setClass(MyPayActivity.this, HomeActivity.class);
                        intent.putExtra("ISFROMFramgent", true);
                    } else {
                        intent.setClass(MyPayActivity.this, NewBillRecordActivity.class);
                    }
                    // the answer stays on screen until the user closes it, then the next screen opens
                    msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the dialog text by joining the title and each nonempty message with new lines, so
     * ("fail", "", "x") gives "fail\nx". Null or empty messages are skipped, while the title is
     * used as given.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        // Kept in a field so the caller can attach a dismiss listener, and each call replaces the
        // previous dialog reference.
        msgDialog = builder.create();
        msgDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue this activity created in onCreate.
        requestQueue.stop();
    }

}
