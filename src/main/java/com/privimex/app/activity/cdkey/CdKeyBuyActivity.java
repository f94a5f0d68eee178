/*
 * Lets the user pick a start date for a key already checked by CdKeyActivity, then submits the key
 * with the start and end timestamps. onCreate rebuilds the CdkeyDetial from the "cdJson" extra and
 * reads the sales mode, the day count and the service window from it. initView must run before
 * initDate, because initDate writes today's defaults into the views it binds. Picking a date in
 * the dialog moves the shared Calendar, and updateDate1 and updateDate2 then refresh the start and
 * end fields. The confirm button checks the chosen start against mark and end, then posts the key,
 * user number, startTime and endTime to order/submitCode.
 */
package com.privimex.app.activity.cdkey;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.activity.login_regist.LoginActivity;
import com.privimex.app.bean.CdkeyDetial;
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.utils.VolleyNetUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CdKeyBuyActivity extends BaseActivity {

    private ImageView ibclosed, ibopend, ivdics;
    private LinearLayout lloclosed, llopend;
    private TextView textView3, tvdiscrip, tvopen, tvclose;
    private RelativeLayout rltitle;
    private TextView tvtitlelocation;
    private ImageButton ibback;
    private Button bt_active;
    /**
     * Date text shown in the views, as yyyy-MM-dd.
     */
    private SimpleDateFormat df;
    /**
     * Compact yyyyMMdd date, which gets a fixed time suffix appended to form startTime and
     * endTime.
     */
    private SimpleDateFormat df1;
    /**
     * Full yyyyMMddHHmmss timestamp, used for parsing and logging.
     */
    private SimpleDateFormat df3;
    /**
     * Calendar shared by initDate, the date dialog and both update methods. It starts at the
     * current moment.
     */
    private Calendar cal;
    private RequestQueue requestQueue;
    /**
     * Epoch milliseconds of the chosen start. It is compared against mark and end on confirm.
     */
    private long start = 0;
    /**
     * Set only in initDate, to the service end time, so a date pick never changes it.
     */
    private long end = 0;
    private long days = 2;
    private boolean choseEnd = false;
    private boolean choseStart = false;
    private boolean isLogin = false;
    private String uno;
    private String startTime;
    private String endTime;
    private String cdKey;
    /**
     * The sales day count minus one, so the span counts both ends. For example, a salesDay of 7
     * gives 6, and a start on day 1 ends on day 7.
     */
    private long useDays = 1;
    /**
     * A value of 1 makes the end follow the start by useDays. Any other value fixes the end at the
     * service end date.
     */
    private int mode;
    private Date endServiace;
    private CdkeyDetial cdKeyDetial;
    /**
     * Today at local midnight, as set by initDate. It is the earliest start accepted on confirm.
     */
    private long mark;
    private Date startService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.ll_cd_key_buy_activity);
        df = new SimpleDateFormat("yyyy-MM-dd");
        df1 = new SimpleDateFormat("yyyyMMdd");
        df3 = new SimpleDateFormat("yyyyMMddHHmmss");
        requestQueue = Volley.newRequestQueue(this);
        isLogin = SharedPrefsUtil.getValue(CdKeyBuyActivity.this, "isLogIn", false);
        uno = SharedPrefsUtil.getValue(CdKeyBuyActivity.this, "uno", "-1");
        Intent intent = getIntent();
        cdKeyDetial = JSON.parseObject(intent.getStringExtra("cdJson"), CdkeyDetial.class);
        cdKey = intent.getStringExtra("cdKey");
        mode = cdKeyDetial.getSalesMode();
        useDays = cdKeyDetial.getSalesDay() - 1;
        endServiace = cdKeyDetial.getSalesEndTime();
        startService = cdKeyDetial.getSalesStartTime();
        KLog.i("--date--", df3.format(endServiace) + "e---s" + df3.format(startService));
        // The order matters: initDate fills tvopen and tvclose, which initView binds.
        initView();
        initDate();
        tvdiscrip.setText(cdKeyDetial.getProductContent());
        Picasso.with(this)
                .load(cdKeyDetial.getProductDetailUrl())
                .into(ivdics);

        llopend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on cal's current date, so reopening it shows the last pick.
                new DatePickerDialog(CdKeyBuyActivity.this, listener1,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        //确认
        bt_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.i("Start_end", df3.format(new Date(end)) + "--" + df3.format(new Date(start)));
                KLog.i("Starts_ends", startTime + "--" + endTime);
                KLog.i("Starts_marks", start + "--" + mark + "__" + (start - mark));
                // Suppose mark is today at 00:00. Picking yesterday gives start minus mark of
                // -86400000, which is below zero, so the user is asked to pick again. Picking
                // today keeps cal's time of day, which is at or after midnight, so it passes.
                if (start - mark < 0) {
                    Toast.makeText(CdKeyBuyActivity.this, "请重新选择开始日期", Toast.LENGTH_SHORT).show();
                }else if(end-start <0){
                    Toast.makeText(CdKeyBuyActivity.this, "请重新选择日期", Toast.LENGTH_SHORT).show();
                } else {
                    isLogin = SharedPrefsUtil.getValue(CdKeyBuyActivity.this, "isLogIn", false);
                    if (isLogin) {
                        // The button stays disabled until the reply or error callback enables it
                        // again.
                        bt_active.setClickable(false);
                        uno = SharedPrefsUtil.getValue(CdKeyBuyActivity.this, "uno", "");
                        // The request sends whatever startTime and endTime hold right now, either
                        // initDate's defaults or the last date pick.
                        JsonObjectRequest request = new JsonObjectRequest(
                                VolleyNetUtils.requestMethod,
                                VolleyNetUtils.url_start + "order/submitCode",
                                VolleyNetUtils.activeCdKeyTrue(cdKey, uno, startTime, endTime),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        bt_active.setClickable(true);
                                        try {
                                            bt_active.setClickable(true);
                                            // On "000000" the server message is shown and the
                                            // screen closes. Any other code is only logged, and
                                            // the screen stays open for another try.
                                            if (jsonObject.get("error_code").toString().equals("000000")) {
                                                Toast.makeText(CdKeyBuyActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                                if (TextUtils.equals("success", jsonObject.getString("result"))) {

                                                }
                                                KLog.i("json_er", jsonObject.toString());
                                                finish();
                                            } else {
                                                KLog.i("json_er", jsonObject.toString());
                                            }
                                        } catch (JSONException e) {
                                            // A reply without error_code or error_msg is only
                                            // logged. The button was already re-enabled above.
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                bt_active.setClickable(true);
                            }
                        }
                        );
                        requestQueue.add(request);
                    } else {
                        Toast.makeText(CdKeyBuyActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(CdKeyBuyActivity.this, LoginActivity.class);
                        startActivity(i);
                        // The screen is closed, so after logging in the key must be entered again
                        // on CdKeyActivity.
                        finish();
                    }
                }


            }
        });
    }

    /**
     * Binds every view this screen uses and makes the back button finish the activity.
     */
    private void initView() {
        textView3 = (TextView) findViewById(R.id.textView3);
        lloclosed = (LinearLayout) findViewById(R.id.ll_oclose_d);
        ibclosed = (ImageView) findViewById(R.id.ib_close_d);
        llopend = (LinearLayout) findViewById(R.id.ll_open_d);
        ibopend = (ImageView) findViewById(R.id.ib_open_d);
        tvdiscrip = (TextView) findViewById(R.id.tv_discrip);
        ivdics = (ImageView) findViewById(R.id.iv_dics);
        rltitle = (RelativeLayout) findViewById(R.id.rl_title);
        tvtitlelocation = (TextView) findViewById(R.id.tv_title_location);
        ibback = (ImageButton) findViewById(R.id.ib_back);
        bt_active = (Button) findViewById(R.id.bt_active);
        ibback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvopen = (TextView) findViewById(R.id.tv_open);
        tvclose = (TextView) findViewById(R.id.tv_close);
    }


    /**
     * Shows the picked day, builds startTime as that day plus "000000", and stores start as cal's
     * instant, which keeps the current time of day.
     */
    private void updateDate1() {
        tvopen.setText(df.format(cal.getTime()));//初始进来是开始日期的时候   赋值to
        startTime = df1.format(cal.getTime()) + "000000";
        start = cal.getTime().getTime();
        KLog.i("start", start + "");
    }

    /**
     * In mode 1 the end is the picked day plus useDays days. For example, useDays of 6 adds
     * 518400000 ms. In other modes the end is the service end date. Either way endTime is that day
     * plus "235959", the last second of the day.
     */
    private void updateDate2() {
        if (mode == 1) {
            long anInt = 86400000L * useDays;
            tvclose.setText(df.format(new Date(cal.getTime().getTime() + anInt)));
            endTime = df1.format(new Date(cal.getTime().getTime() + anInt)) + "235959";
        } else {
            tvclose.setText(df.format(endServiace));
            endTime = df1.format(endServiace) + "235959";
        }
        KLog.i("start", end + "----" + df3.format(new Date(end)));
    }

    /**
     * Span in milliseconds computed by initDate for mode 1. updateDate2 uses its own local value
     * instead.
     */
    private long anInt;

    /**
     * Fills the defaults before any pick. The month and day are zero-padded by hand, so month 3
     * becomes "03". start and mark are both set to today's midnight, and end is set to the service
     * end.
     */
    private void initDate() {
        cal = Calendar.getInstance();
        String dayS = "", montS;
        String mm;
        String dd;
        int m = cal.get(Calendar.MONTH) + 1;
        mm = "" + m;
        if (m < 10) {
            mm = "0" + m;
        }
        montS = mm;
        int d = cal.get(Calendar.DAY_OF_MONTH);
        dd = "" + d;
        if (d < 10) {
            dd = "0" + d;
        }
        dayS = "" + dd;
        //开始的默认的时间
        tvopen.setText(cal.get(Calendar.YEAR) + "-" + montS + "-" + dayS);
        //结束的时间
        if (mode == 1) {
            anInt = 86400000L * useDays;
            tvclose.setText(df.format(new Date(cal.getTime().getTime() + anInt)));
            // The default endTime is a full df3 timestamp that keeps the current time of day. A
            // date pick replaces it with the day plus "235959".
            endTime = df3.format(new Date(cal.getTime().getTime() + anInt));
        } else {
            tvclose.setText(df.format(endServiace));
            endTime = df3.format(endServiace);
        }

        Date date = new Date();
        startTime = df1.format(date) + "000000";
        try {
            // Parsing today's date plus "000000" gives local midnight. If parsing fails, date
            // stays at the current moment.
            date = df3.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        start = date.getTime();
        mark = start;
        end = endServiace.getTime();

        KLog.i("date--end", startTime + "----" + endTime);

    }

    /**
     * DatePickerDialog passes a 0-based month, which matches Calendar.MONTH, so it is set
     * directly. Both updates then read the moved cal.
     */
    private DatePickerDialog.OnDateSetListener listener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int dayOfMonth) {
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            CdKeyBuyActivity.this.updateDate1();
            updateDate2();
        }
    };

    /**
     * Stops this screen's own Volley queue when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
