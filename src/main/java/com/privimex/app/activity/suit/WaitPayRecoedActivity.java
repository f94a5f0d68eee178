/*
 * Lists the user's orders from order/getPreUseOrder in a RecyclerView. onCreate reads uno from
 * shared preferences with a default of "-1", binds an AvailableAdapter to the empty records list
 * and queues one Volley request. On code 000000 the items array is parsed into BuyRecord objects
 * and sent to handler as message 0. The handler appends them to records, shows tv_noRecord when
 * the list is still empty, and refreshes the adapter. The queue is stopped in onDestroy.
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

public class WaitPayRecoedActivity extends Activity {

    private RecyclerView recycler_record;
    private List<BuyRecord> records;
    private RequestQueue requestQueue;
    private String uno;
    private AvailableAdapter adapter;
    private TextView tv_noRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_record);
        requestQueue = Volley.newRequestQueue(this);
        tv_noRecord = (TextView) findViewById(R.id.tv_noRecord);
        uno = SharedPrefsUtil.getValue(this, "uno", "-1");
        records = new ArrayList<>();
        recycler_record = (RecyclerView) findViewById(R.id.recycler_record);
        recycler_record.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the same records list, so appending to records and notifying is enough
        // to show new rows.
        adapter = new AvailableAdapter(this, records);
        recycler_record.setAdapter(adapter);
        JsonObjectRequest request = new JsonObjectRequest(VolleyNetUtils.requestMethod, VolleyNetUtils.url_start + "order/getPreUseOrder", VolleyNetUtils.getAvailableRecord(uno), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Other error codes show nothing; a network error shows a hint. Neither retries.
                    if (response.get("error_code").toString().equals("000000")) {

                        KLog.i("record", response.toString());
                        String items = response.getString("items");

                        // Message.obtain takes a message from the pool; what 0 is the only case
                        // the handler acts on.
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = JSON.parseArray(items, BuyRecord.class);
                        handler.sendMessage(message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(WaitPayRecoedActivity.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);


    }

    /**
     * A Handler created without a Looper binds to the creating thread's looper, here the main
     * thread, so handleMessage can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    KLog.i("recyler", "--------------------refresh");

                    // addAll appends to what is already shown rather than replacing it; only one
                    // request is sent per onCreate.
                    records.addAll((List<BuyRecord>) msg.obj);
                    KLog.i("recyler", "" + records.size());
                    // The empty hint is only ever made visible here, never hidden again.
                    if (records.size()==0){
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
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

}
