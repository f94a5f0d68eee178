/*
 * Shows one rentable product, collects a start and an end date, and then opens payment. The
 * product arrives as a JSON string in the "product" extra and is parsed once into productDetial.
 * initDate must run before initView and before the button listener is set, because it looks up
 * bt_gotobuy. It also sets the default range from today at midnight to tomorrow at 23:59:59 and
 * stores today's midnight in mark. The two date dialogs share one Calendar and write into
 * start/end and the startTime/endTime strings. The buy button checks the range, then either opens
 * MyPayActivity with price times days or sends the user to LoginActivity, whose answer leads to
 * the same payment intent.
 */
package com.privimex.app.activity.suit;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.activity.login_regist.LoginActivity;
import com.privimex.app.bean.ProductDetial;
import com.privimex.app.utils.SharedPrefsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SuitiemActivity extends BaseActivity {
    private ProductDetial productDetial;
    private TextView tv_title_location;
    private ImageButton ib_back;
    private Button bt_gotobuy;
    private ImageView iv_dics;
    private TextView tv_discrip;
    private TextView tv_total_price;
    private String uno;
    private TextView tv_open;
    private TextView tv_close;
    private Calendar cal;
    private SimpleDateFormat displayFormat;
    private SimpleDateFormat dayFormat;
    private SimpleDateFormat timestampFormat;
    private String startTime;
    private String endTime;
    /**
     * 0x1f is 31; onActivityResult matches this request code together with result code 31.
     */
    private static int REQUEST = 0x1f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ll_suit_item_activity);
        // uno defaults to "-1" when nothing is stored.
        uno = SharedPrefsUtil.getValue(this, "uno", "-1");
        Intent intent = getIntent();
        isFromFramgent = intent.getBooleanExtra("ISFROMFramgent", false);
        String product = intent.getStringExtra("product");
        // productDetial is needed by initDate for the price and by initView for all displayed
        // fields, so it is parsed before both.
        productDetial = JSON.parseObject(product, ProductDetial.class);
        initDate();
        initView();
        ll_open_d = (LinearLayout) findViewById(R.id.ll_open_d);
        ll_open_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the shared cal's date, which is today at first and
                // afterwards whatever either dialog set last.
                new DatePickerDialog(SuitiemActivity.this, startDateListener,
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        ll_oclose_d = (LinearLayout) findViewById(R.id.ll_oclose_d);
        ll_oclose_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SuitiemActivity.this, endDateListener,
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        bt_gotobuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.i("Start_end",timestampFormat.format(new Date(end))+"--"+timestampFormat.format(new Date(start)));
                KLog.i("Starts_ends",startTime+"--"+endTime);
                KLog.i("Starts_marks",start+"--"+mark+"__"+(start-mark));

                // mark is today's midnight from initDate. A picked start keeps the time of day cal
                // got from Calendar.getInstance, so choosing today passes and any earlier day
                // gives a negative gap and is rejected.
                if (start-mark<0){
                    Toast.makeText(SuitiemActivity.this, "请重新选择开始日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Equal times pass, so two picked dates on the same day are accepted as a one-day
                // range.
                if (end-start<0){
                    Toast.makeText(SuitiemActivity.this, "请重新选择日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Login state and uno are read again on each click, so a login made elsewhere is
                // picked up.
                isLogin = SharedPrefsUtil.getValue(SuitiemActivity.this, "isLogIn", false);
                uno = SharedPrefsUtil.getValue(SuitiemActivity.this, "uno", "-1");

                if (isLogin) {

                    Intent intent = new Intent(SuitiemActivity.this, MyPayActivity.class);
                    intent.putExtra("productNo", productDetial.getProductNo());
                    intent.putExtra("uno", uno);
                    KLog.i("startend",start+"-"+end);
                    // Integer division by one day in milliseconds (86,400,000, which fits in an
                    // int) plus one counts the days inclusively. With the default range, midnight
                    // today to 23:59:59 tomorrow is 172,799,000 ms, which divides to 1, plus one
                    // gives 2. Two picked dates on the same day give 0 + 1 = 1.
                    days = (end-start)/(1000*60*60*24)+1;
                    KLog.i("days",""+days);
                    // price is a float per day, so the extra is a float total; for example, 15.0
                    // per day over 2 days sends 30.0.
                    intent.putExtra("price", price*days);
                    intent.putExtra("orderStartTime", startTime);
                    intent.putExtra("orderEndTime", endTime);
                    if (isFromFramgent){
                    intent.putExtra("ISFROMFramgent",true);
                }
                    startActivity(intent);
                    // Finishing here means back from the payment screen does not return to this
                    // product.
                    finish();
                } else {
                    Toast.makeText(SuitiemActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(SuitiemActivity.this, LoginActivity.class);
                    // The flow continues in onActivityResult once LoginActivity returns.
                    startActivityForResult(i, REQUEST);
                }
            }
        });

    }

    /**
     * Fills the title, image, description and both prices from productDetial. The bid price line
     * is drawn struck through.
     */
    private void initView() {
        tv_title_location = (TextView) findViewById(R.id.tv_title_location);
        tv_title_location.setText(productDetial.getProductTitle());
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_dics = (ImageView) findViewById(R.id.iv_dics);
        // Picasso loads the detail image asynchronously into iv_dics.
        Picasso.with(this).load(productDetial.getProductDetailUrl()).into(iv_dics);
        tv_discrip = (TextView) findViewById(R.id.tv_discrip);
        tv_discrip.setText(productDetial.getProductContent());
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        // The real price shown here is the same value initDate stores in price for the total.
        tv_total_price.setText("总价：" + productDetial.getProductRealPrice()+" 元/天");
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText("原价："+productDetial.getProductBidPrice() +" 元/天");
        textView3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    }

    /**
     * Prepares the shared calendar and formats, shows today and tomorrow as the default dates, and
     * sets start, end, mark, startTime and endTime for that default range.
     */
    private void initDate() {

        cal = Calendar.getInstance();
        displayFormat = new SimpleDateFormat("yyyy-MM-dd");
        dayFormat = new SimpleDateFormat("yyyyMMdd");
        timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        price = productDetial.getProductRealPrice();
        bt_gotobuy = (Button) findViewById(R.id.bt_gotobuy);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_close = (TextView) findViewById(R.id.tv_close);
        // This zero-pads by hand, giving the same yyyy-MM-dd text that displayFormat would produce
        // for today.
        int month = cal.get(Calendar.MONTH) + 1;
        String mString = "" + month;
        if (month < 10) {
            mString = "0" + month;
        }
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String dString = "" + day;
        if (day < 10) {
            dString = "0" + day;
        }
        tv_open.setText(cal.get(Calendar.YEAR) + "-" + mString + "-" + dString);
        // Adds one day in milliseconds to now, so the end label shows tomorrow's date.
        tv_close.setText(displayFormat.format(new Date(cal.getTime().getTime() + 1000 * 60 * 60 * 24)));
        Date startDate = new Date();
        // Appending "000000" to yyyyMMdd and parsing with timestampFormat gives today's midnight. If
        // parsing fails, startDate keeps the current time.
        startTime = dayFormat.format(startDate) + "000000";
        try {
            startDate = timestampFormat.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar now = new GregorianCalendar();
        now.setTime(startDate);
        now.add(Calendar.DATE, 1);
        Date endDate = now.getTime();
        // endTime ends in 235959, the last second of its day, while startTime ends in 000000.
        endTime = dayFormat.format(endDate) + "235959";
        start=startDate.getTime();
        // mark keeps today's midnight as the earliest allowed start; start itself is replaced when
        // a start date is picked.
        mark = start;
        try {
            endDate = timestampFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, endDate keeps the calendar value, which is tomorrow at midnight, or at
        // the current time if the first parse also failed.
        end = endDate.getTime();
    }

    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        // 在TextView上显示日期
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // This mutates the shared cal, so the next dialog and updateEndDate both see the new
            // date.
            cal.set(Calendar.YEAR, year); // 得到年
            cal.set(Calendar.MONTH, monthOfYear); // 月
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth); // 日
            updateEndDate();
        }
    };
    private LinearLayout ll_open_d;
    private LinearLayout ll_oclose_d;
    /**
     * start and end are epoch milliseconds bounding the range; startTime and endTime hold the same
     * bounds as yyyyMMddHHmmss text for the payment screen.
     */
    private long start = 0;
    private long end = 0;
    /**
     * The initial 2 matches the default two-day range; it is recomputed before each payment
     * intent.
     */
    private long days = 2;
    private boolean choseEnd = false;
    private boolean choseStart = false;
    private float price;
    private TextView textView3;
    private long mark;
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        // 在TextView上显示日期

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            cal.set(Calendar.YEAR, year); // 得到年
            cal.set(Calendar.MONTH, monthOfYear); // 月
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth); // 日
            updateStartDate();
        }
    };
    private boolean isLogin = false;
    private boolean isFromFramgent=false;

    /**
     * start takes cal's full time, including the time of day cal already holds, while startTime
     * carries only the picked date plus 000000.
     */
    private void updateStartDate() {
        choseStart = true;
        tv_open.setText(displayFormat.format(cal.getTime()));
        startTime = dayFormat.format(cal.getTime()) + "000000";
        start = cal.getTime().getTime();
        KLog.i("start",""+start);
    }

    /**
     * end is the picked date at cal's time of day, and endTime is that date with 235959.
     */
    private void updateEndDate() {
        choseEnd = true;
        tv_close.setText(displayFormat.format(cal.getTime()));
        endTime = dayFormat.format(cal.getTime()) + "235959";
        end = cal.getTime().getTime();
        KLog.i("start",end+"----"+timestampFormat.format(new Date(end)));


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for this request code when LoginActivity answers 31 (logged in). Unlike the button
        // path, ISFROMFramgent is not forwarded here.
        if (requestCode == REQUEST && resultCode == 31) {
            uno = SharedPrefsUtil.getValue(this, "uno", "-1");
            Intent intent = new Intent(SuitiemActivity.this, MyPayActivity.class);

            intent.putExtra("productNo", productDetial.getProductNo());
            intent.putExtra("uno", uno);
            KLog.i("startend",start+"-"+end);
            // Uses the same inclusive day count and price formula as the button, over whatever
            // range was set before login.
            days = (end-start)/(1000*60*60*24)+1;
            KLog.i("days",""+days);
            intent.putExtra("price", price*days);
            intent.putExtra("orderStartTime", startTime);
            intent.putExtra("orderEndTime", endTime);
            // This path starts payment without finishing this activity, unlike the button path.
            startActivity(intent);
        }
    }
}
