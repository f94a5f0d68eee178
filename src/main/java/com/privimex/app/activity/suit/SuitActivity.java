/*
 * Shows a list of suit items passed in as a JSON string and, on a tap, fetches that product's
 * details and opens a detail screen chosen by product type. onCreate parses the "json" extra with
 * fastjson into SuitItem objects for SuitAdapter, and the item click listener queues a
 * product/getProductDetail request on the activity's Volley queue. A response with error_code
 * 000000 carries a "product" JSON string, which is passed on unchanged to FreeMinActiviry for type
 * 0 or to SuitiemActivity for type 1. The ISFROMFramgent flag is added to that intent when this
 * screen received it. The queue is created in onCreate and stopped in onDestroy.
 */
package com.privimex.app.activity.suit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.socks.library.KLog;
import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.adapter.SuitAdapter;
import com.privimex.app.bean.ProductDetial;
import com.privimex.app.bean.SuitItem;
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.utils.VolleyNetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuitActivity extends BaseActivity {
    private ImageButton ib_back;
    private TextView tv_side_history;
    private List<SuitItem> suitItems;
    private RecyclerView recycler_suit;
    private SuitAdapter adapter;
    private String uno;
    private RequestQueue requestQueue;
    /**
     * Set from the ISFROMFramgent extra; when true, the same extra is put on the detail intent so
     * the next screen gets it too.
     */
    private boolean isFromFramgent=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rl_suit_activity);
        Intent intent = getIntent();
        isFromFramgent = intent.getBooleanExtra("ISFROMFramgent", false);
        String json = intent.getStringExtra("json");
        requestQueue = Volley.newRequestQueue(this);
        // uno is read from shared preferences with an empty default; in this class only
        // getHistoryDate uses it.
        uno = SharedPrefsUtil.getValue(this, "uno", "");
        KLog.i("json",json);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_side_history = (TextView) findViewById(R.id.tv_side_history);
        // The history link opens NewBillRecordActivity with no extras.
        tv_side_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuitActivity.this,NewBillRecordActivity.class);
                startActivity(intent);
            }
        });
        suitItems = new ArrayList<>();
        recycler_suit = (RecyclerView) findViewById(R.id.recycler_suit);
        recycler_suit.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built from the list parsed straight from the json extra, and its click
        // callback hands back the SuitItem of the tapped row.
        adapter = new SuitAdapter(this, JSON.parseArray(json,SuitItem.class));
        recycler_suit.setAdapter(adapter);
        adapter.setOnItemClickListener(new SuitAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(final View view, SuitItem data) {
                // Disables the tapped row while its request is pending, so repeated taps do not
                // queue duplicate detail requests; the success listener and the error listener
                // both turn it back on.
                view.setClickable(false);

                JsonObjectRequest request = new JsonObjectRequest(VolleyNetUtils.requestMethod, VolleyNetUtils.url_start+"product/getProductDetail", VolleyNetUtils.getProductDetail(data.getProductNo()), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        view.setClickable(true);
                        try {
                            // error_code is turned into a string and compared to 000000. A missing
                            // key throws JSONException, which is only printed, and any other code
                            // leads to nothing.
                            if (response.get("error_code").toString().equals("000000")) {
                                KLog.i("json",response.toString());
                                // Only productType is read from the parsed bean; the raw product
                                // JSON string is forwarded so the next screen parses it again.
                                // Types other than 0 and 1 open nothing.
                                ProductDetial productDetial = JSON.parseObject(response.getString("product"), ProductDetial.class);
                                int productType =productDetial.getProductType();
                                if (productType==0){
                                    Intent intent = new Intent(SuitActivity.this, FreeMinActiviry.class);
                                    intent.putExtra("product",response.getString("product"));
                                    if (isFromFramgent){
                                        intent.putExtra("ISFROMFramgent",true);
                                    }
                                    startActivity(intent);
                                }else if(productType==1){
                                Intent intent = new Intent(SuitActivity.this, SuitiemActivity.class);
                                intent.putExtra("product",response.getString("product"));
                                    if (isFromFramgent){
                                        intent.putExtra("ISFROMFramgent",true);
                                    }
                                    startActivity(intent);
                            }
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        view.setClickable(true);
                    }
                });
                requestQueue.add(request);
            }
        });
}

    /**
     * 查询历史记录
     */
    private void getHistoryDate(){

        // Builds an order/getUsingOrder request whose body comes from uno; on code 000000 it logs
        // the response and reads the items string into a local.
        JsonObjectRequest request1 = new JsonObjectRequest(VolleyNetUtils.requestMethod, VolleyNetUtils.url_start+"order/getUsingOrder", VolleyNetUtils.getAvailableRecord(uno), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.get("error_code").toString().equals("000000")) {

                        KLog.i("record",response.toString());
                        String s = response.getString("items");

                        }
                    }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // request2 and request3 repeat request1 with the same endpoint, body and handling.
        JsonObjectRequest request2 = new JsonObjectRequest(VolleyNetUtils.requestMethod, VolleyNetUtils.url_start+"order/getUsingOrder", VolleyNetUtils.getAvailableRecord(uno), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.get("error_code").toString().equals("000000")) {

                        KLog.i("record",response.toString());
                        String s = response.getString("items");

                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        JsonObjectRequest request3 = new JsonObjectRequest(VolleyNetUtils.requestMethod, VolleyNetUtils.url_start+"order/getUsingOrder", VolleyNetUtils.getAvailableRecord(uno), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.get("error_code").toString().equals("000000")) {

                        KLog.i("record",response.toString());
                        String s = response.getString("items");

                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate so its dispatcher threads do not outlive the
        // activity.
        requestQueue.stop();
    }

}
