/*
 * Lists the current user's purchase records returned by the order/getUsingOrder endpoint. onCreate
 * builds the empty list and the RecyclerView, then posts one Volley request that carries the uno
 * saved in shared preferences. The success listener parses the items array into BuyRecord objects
 * and hands them to the handler, which appends them and refreshes the view. The request queue is
 * created for this activity alone and is stopped in onDestroy.
 */
package com.privimex.app.activity.suit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.socks.library.KLog;
import com.privimex.app.R;
import com.privimex.app.adapter.AvailableAdapter;
import com.privimex.app.bean.BuyRecord;
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.utils.VolleyNetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可用
 */
public class AvailableRecordActivity extends Activity {
    private RecyclerView recycler_record;
    private TextView tv_noRecord;
    private List<BuyRecord> records;
    private RequestQueue requestQueue;
    private AvailableAdapter adapter;
    private String uno;
    /**
     * Receives the parsed list as message 0 and appends it. The list starts empty and only this
     * message fills it, so an empty items array leaves the size at 0 and shows the no-record text,
     * which nothing hides again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    KLog.i("recyler", "--------------------refresh");

                    records.addAll((List<BuyRecord>) msg.obj);

                    KLog.i("recyler", records.size() + "");
                    if (records.size() == 0) {
                        tv_noRecord.setVisibility(View.VISIBLE);
                    }

                    recycler_record.getAdapter().notifyDataSetChanged();

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_record);
        requestQueue = Volley.newRequestQueue(AvailableRecordActivity.this);
        // "-1" is the fallback when no uno is stored, and it is sent to the server as it is.
        uno = SharedPrefsUtil.getValue(AvailableRecordActivity.this, "uno", "-1");
        tv_noRecord = (TextView) findViewById(R.id.tv_noRecord);
        records = new ArrayList<>();
        recycler_record = (RecyclerView) findViewById(R.id.recycler_record);
        recycler_record.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AvailableAdapter(AvailableRecordActivity.this, records);
        recycler_record.setAdapter(adapter);


        JsonObjectRequest request = new JsonObjectRequest(VolleyNetUtils.requestMethod, VolleyNetUtils.url_start + "order/getUsingOrder", VolleyNetUtils.getAvailableRecord(uno), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only a response whose error_code string equals this value goes on, and any
                    // other code is dropped without a message. A missing error_code or items key
                    // throws JSONException, which is only printed, so the list stays empty.
                    if (jsonObject.get("error_code").toString().equals("000000")) {
                        KLog.i("record", jsonObject.toString());
                        String json = jsonObject.getString("items");
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = JSON.parseArray(json, BuyRecord.class);
                        handler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and server failures only show a toast, and the list and the no-record
                // text stay as they were.
                Toast.makeText(AvailableRecordActivity.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate, so it dispatches no more requests once the screen
        // is gone.
        requestQueue.stop();
    }

}
