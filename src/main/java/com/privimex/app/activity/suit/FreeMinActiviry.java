/*
 * Lets the user pick one per-minute item of a product and starts payment for it. The product
 * arrives as a JSON string in the "product" extra and is parsed into ProductDetial, whose items
 * fill the list. Tapping a row marks it, shows its price, stores its price and seconds, and lets
 * the buy button proceed. The button reads the log-in flag from shared preferences at click time.
 * It then either opens MyPayActivity with the stored choice or sends the user to LoginActivity,
 * whose result resumes the purchase in onActivityResult.
 */
package com.privimex.app.activity.suit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.activity.login_regist.LoginActivity;
import com.privimex.app.adapter.FreeMinAdapter;
import com.privimex.app.bean.FreeBuyItem;
import com.privimex.app.bean.ProductDetial;
import com.privimex.app.layout_manager.MyLinearLayoutManager;
import com.privimex.app.utils.SharedPrefsUtil;

/**
 * 按分钟
 */
public class FreeMinActiviry extends BaseActivity {

    private ImageButton ib_back;
    private RecyclerView rv_item;
    private FreeMinAdapter adapter;
    ProductDetial productDetial;
    private TextView tv_price;
    private Button bt_gotobuy;
    private String uno;
    private float price;
    private int seconds;
    /**
     * Stays false until the first row tap, so the buy button refuses to go on while price and
     * seconds still hold their defaults of 0.
     */
    private boolean canBuy = false;
    private boolean isLogin = false;
    /**
     * Request code for the log-in screen, checked again in onActivityResult.
     */
    private static int REQUEST = 31;
    /**
     * Copied from the ISFROMFramgent extra and passed on to MyPayActivity. After a successful
     * payment, MyPayActivity uses it to choose between HomeActivity and NewBillRecordActivity.
     */
    private boolean isFromFramgent = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ll_free_minute);

        uno = SharedPrefsUtil.getValue(this, "uno", "-1");
        Intent intent = getIntent();
        isFromFramgent = intent.getBooleanExtra("ISFROMFramgent", false);
        String product = intent.getStringExtra("product");
        // Everything below reads productDetial.getItems(), so the extra must parse to a product
        // that has an item list. Its size is also handed to the layout manager.
        productDetial = JSON.parseObject(product, ProductDetial.class);
        tv_price = (TextView) findViewById(R.id.tv_price);
        rv_item = (RecyclerView) findViewById(R.id.rv_item);
        rv_item.setLayoutManager(new MyLinearLayoutManager(this, productDetial.getItems().size()));
        adapter = new FreeMinAdapter(this, productDetial.getItems());
        rv_item.setAdapter(adapter);
        adapter.setOnItemClickListener(new FreeMinAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, FreeBuyItem data) {
                canBuy = true;
                // reset every row's radio button before marking the clicked one
                for (int i = 0; i < productDetial.getItems().size(); i++) {
                    ImageView imageView;
                    View row = rv_item.getChildAt(i);
                    imageView = (ImageView) row.findViewById(R.id.iv_min_btn);
                    imageView.setImageResource(R.drawable.radio_btn);
                }


                ImageView iv_sel = (ImageView) view.findViewById(R.id.iv_min_btn);
                iv_sel.setImageResource(R.drawable.radio_btn_sel);
                // An item priced 12.5 shows as "总价：12.5 元". Because the float is concatenated, a
                // whole price shows a trailing ".0", as in "总价：5.0 元".
                tv_price.setText("总价：" + data.getItemPrice() + " 元");
                price = data.getItemPrice();
                seconds = data.getItemSeconds();
            }
        });
        bt_gotobuy = (Button) findViewById(R.id.bt_gotobuy);
        bt_gotobuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canBuy) {
                    // Both values are read again at click time, so a log-in completed anywhere
                    // since onCreate is seen here.
                    isLogin = SharedPrefsUtil.getValue(FreeMinActiviry.this, "isLogIn", false);
                    uno = SharedPrefsUtil.getValue(FreeMinActiviry.this, "uno", "-1");
                    if (isLogin) {
                        Intent intent = new Intent(FreeMinActiviry.this, MyPayActivity.class);
                        intent.putExtra("productNo", productDetial.getProductNo());
                        intent.putExtra("uno", uno);
                        intent.putExtra("price", price);
                        intent.putExtra("buySeconds", seconds);
                        if (isFromFramgent) {
                            intent.putExtra("ISFROMFramgent", true);
                        }
                        startActivity(intent);
                        // Closing this screen after the hand-off means Back from the payment
                        // screen does not return to the item list.
                        finish();
                    } else {
                        Toast.makeText(FreeMinActiviry.this, "请登录", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(FreeMinActiviry.this, LoginActivity.class);
                        // price and seconds stay in their fields and are reused by
                        // onActivityResult when the log-in screen answers.
                        startActivityForResult(i, REQUEST);
                    }
                } else {
                    Toast.makeText(FreeMinActiviry.this, "请选择分钟数", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LoginActivity answers 31 after a log-in.
        if (requestCode == REQUEST && resultCode == 31) {
            // uno is read again here rather than reused, since it may have been stored only during
            // the log-in.
            uno = SharedPrefsUtil.getValue(this, "uno", "-1");
            Intent intent = new Intent(this, MyPayActivity.class);
            intent.putExtra("productNo", productDetial.getProductNo());
            intent.putExtra("uno", uno);
            intent.putExtra("price", price);
            intent.putExtra("buySeconds", seconds);
            // This path sends no ISFROMFramgent extra and leaves this screen open. MyPayActivity
            // therefore takes its default of false and opens NewBillRecordActivity after a
            // successful payment.
            startActivity(intent);
        }
    }
}
