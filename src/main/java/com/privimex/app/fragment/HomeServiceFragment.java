/*
 * Shows a pull-to-refresh list of home orders loaded from the server, and opens a second page when
 * an order is tapped. Refresh and load-more both send the same showIndex request, using an image
 * size chosen from the stored screen width. Each passes the parsed list to the handler in a
 * Message whose what field picks the branch: 0 replaces the list, and 1 replaces it only if the
 * reply is longer. The adapter is built over the orders list itself, so each change to that list
 * is followed by notifyDataSetChanged. onCreateView must run before onViewCreated, because the
 * adapter and request queue it creates are used there.
 */
package com.privimex.app.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cydario.rfview.AnimRFRecyclerView;
import com.cydario.rfview.manager.AnimRFLinearLayoutManager;
import com.socks.library.KLog;
import com.privimex.app.R;
import com.privimex.app.activity.secondpage.SecondPageActivity;
import com.privimex.app.adapter.XRecylerAdapter;
import com.privimex.app.bean.HomeOrder;
import com.privimex.app.bean.ServiceItem;
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.utils.VolleyNetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeServiceFragment extends Fragment {

    private List<ServiceItem> services;
    /**
     * Shared with the adapter, which is built over this same list, so the handler changes it in
     * place instead of assigning a new list.
     */
    private List<HomeOrder> orders;
    private XRecylerAdapter adapter;
    private AnimRFRecyclerView recyler;
    /**
     * Created in onCreateView and stopped in onDestroyView; it carries the list requests and the
     * order-detail request.
     */
    private RequestQueue requestQueue;
    /**
     * Overwritten from the screen_size preference in onCreateView; 720 is also the fallback when
     * that preference is absent.
     */
    private int width = 720;//默认屏幕宽度值
    /**
     * Recomputed before each list request and passed to VolleyNetUtils.showImages.
     */
    private int size = 2;//截取的图片的大小


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        services = new ArrayList<>();
        orders = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(getActivity());
        // The adapter is given the orders list, so the list must exist before this line.
        adapter = new XRecylerAdapter(getActivity(),orders);
        //获取屏幕宽度、用于选择请求的图片大小
        width = SharedPrefsUtil.getValue(getActivity(), "screen_size", 720);
        initDATA();
        // Inflated with a null parent, so the root's layout parameters in fl_services are not
        // resolved against the container.
        return inflater.inflate(R.layout.fl_services,null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue keeps queued requests from being dispatched after the view is gone;
        // onCreateView makes a new queue the next time it runs.
        requestQueue.stop();
    }

    /**
     * 网络请求数据
     */

    private void initNetData() {
        // Example: a stored width of 1080 or 1440 picks size 2, while the 720 fallback picks size
        // 3.
        if (width >= 1080) {
            size = 2;//最大请求的图片大小
        } else {
            size = 3;//默认请求首页图片大小
        }
        //刷新
        JsonObjectRequest request = new JsonObjectRequest(VolleyNetUtils.requestMethod,VolleyNetUtils.image_url_start + "page/showIndex",VolleyNetUtils.showImages(size),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Only error_code "000000" counts as success. Any other code sends no
                        // message, so the handler is not reached; the refresh is ended here.
                        try {
                        //请求回来的数据
                        if(jsonObject.get("error_code").toString().equals("000000")){
                            KLog.i("json",jsonObject.toString());
                            String ordersString  = jsonObject.getString("items");
                            KLog.i("json",""+JSON.parseArray(ordersString ,HomeOrder.class).size());
                            // The parsed list travels in message.obj; what = 0 selects the refresh
                            // branch in handler, which also calls refreshComplate.
                            Message message = Message.obtain();
                            message.what = 0;
                            message.obj = JSON.parseArray(ordersString ,HomeOrder.class);
                            handler.sendMessage(message);
                        } else {
                            recyler.refreshComplate();
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply without error_code or items still completes the refresh.
                            recyler.refreshComplate();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or server errors also complete the refresh and leave the current
                        // list as it is.
                        recyler.refreshComplate();
                    }
                });
        requestQueue.add(request);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        /**
         * 自定义RecycleView
         */
        recyler  = (AnimRFRecyclerView) view.findViewById(R.id.recycler_view_home);
        recyler.setLayoutManager(new AnimRFLinearLayoutManager(getActivity()));
        adapter.setOnItemClickListener(new XRecylerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, HomeOrder data) {

                // Disabling the tapped row blocks repeat taps while its detail request is in
                // flight; both the success and error listeners turn it back on.
                view.setClickable(false);
                long id = data.getId();
                KLog.i("id____item",""+id);
                // This request is built on url_start, unlike the list requests, which use
                // image_url_start.
                JsonObjectRequest requestSecond = new JsonObjectRequest(VolleyNetUtils.requestMethod,VolleyNetUtils.url_start + "page/showSecond",VolleyNetUtils.getTabulation(data.getId()),
                        new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        view.setClickable(true);
                        try {
                            //请求回来的数据
                            if(jsonObject.get("error_code").toString().equals("000000")){
                                KLog.i("json",jsonObject.toString());
                                Intent intent = new Intent(getActivity(), SecondPageActivity.class);
                                // SecondPageActivity receives the order id as bizID and the
                                // pageSecond value as a JSON string.
                                intent.putExtra("bizID",data.getId());
                                intent.putExtra("json",jsonObject.getString("pageSecond"));
                                startActivity(intent);
                            }else {
                                KLog.i("json___item",jsonObject.toString());
                                // Any code other than "000000" shows the server's error_msg as a
                                // short toast.
                                Toast.makeText(getActivity(),jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            // If the reply lacks error_code or pageSecond, the exception is only
                            // printed and nothing opens; the row was already made clickable again
                            // above.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        view.setClickable(true);
                    }
                });
                requestQueue.add(requestSecond);
            }
        });
        recyler.setColor(Color.parseColor("#55D8AA"),Color.parseColor("#44C0FF"));
        recyler.setHeaderImageDurationMillis(1500);
        recyler.setHeaderImageMinAlpha(0.6f);
        recyler.setAdapter(adapter);
        recyler.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {
            @Override
            public void onRefresh() {

                // Pull-down refresh reloads the whole list through initNetData.
                initNetData();
            }

            @Override
            public void onLoadMore() {
                // Load-more sends the same request as refresh; handler case 1 decides how the
                // result is applied.
                loadMoreItems();
            }
        });
        // Called last, after the adapter and load listener are set, so any refresh this starts
        // goes through initNetData.
        recyler.setRefresh(true);

    }


    /**
     * 加载更多的item数据
     */
    private void loadMoreItems() {
        // Same size rule as initNetData; the two requests differ only in the message code they
        // send.
        if (width >= 1080) {
            size = 2;//最大请求的图片大小
        } else {
            size = 3;//默认请求首页图片大小
        }
        //加载更多
        JsonObjectRequest request = new JsonObjectRequest(VolleyNetUtils.requestMethod,VolleyNetUtils.image_url_start + "page/showIndex",VolleyNetUtils.showImages(size),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            //请求回来的数据
                            if(jsonObject.get("error_code").toString().equals("000000")){
                                KLog.i("json",jsonObject.toString());
                                String ordersString  = jsonObject.getString("items");
                                KLog.i("json",""+JSON.parseArray(ordersString ,HomeOrder.class).size());
                                Message message = Message.obtain();
                                // what = 1 routes to the load-more branch, which keeps the current
                                // list unless the reply is longer.
                                message.what = 1;
                                message.obj = JSON.parseArray(ordersString ,HomeOrder.class);
                                handler.sendMessage(message);
                            } else {
                                recyler.loadMoreComplate();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Failure paths call loadMoreComplate, just as the success path does
                            // through the handler, so each load-more is completed.
                            recyler.loadMoreComplate();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                recyler.loadMoreComplate();
            }
        });
        requestQueue.add(request);


    }

    /**
     * 实例化数据
     */
    private void initDATA() {
        services.add(new ServiceItem("餐饮","#推荐 01/3",""));
        services.add(new ServiceItem("领事保护","#推荐 01/3",""));
        services.add(new ServiceItem("现场警务","#推荐 01/3",""));
    }

    /**
     * Created when the fragment is constructed, so it runs on that thread's looper; list changes
     * and adapter notifications happen there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //刷新
                case 0:
                    KLog.i("recyler","--------------------refresh");
                    // Clearing before adding leaves only the latest reply, even when it is shorter
                    // than the old list.
                    orders.clear();
                    orders.addAll((List<HomeOrder>)msg.obj);
                    KLog.i("recyler",""+orders.size());
                    recyler.getAdapter().notifyDataSetChanged();
                    recyler.refreshComplate();
                    break;
                //加载更多的item
                case 1:
                    int newSize = ((List<HomeOrder>) msg.obj).size();
                    int oldSize = orders.size();
                    // Example: with 10 orders shown, a 10-item reply changes nothing, while a
                    // 15-item reply replaces all 10 with the 15. The reply is treated as the whole
                    // list, not as an extra page.
                    if (newSize > oldSize) {
                        orders.clear();
                        orders.addAll((List<HomeOrder>) msg.obj);
                        KLog.i("recyler", "" + orders.size());
                        recyler.getAdapter().notifyDataSetChanged();
                    }
                    // Called whether or not the list changed, so the load-more ends in both cases.
                    recyler.loadMoreComplate();
                    break;
           }
       }
    };
}
