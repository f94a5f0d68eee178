/*
 * Binds a list of purchase records into RecyclerView rows: a title, purchase date, picture and
 * either minute counts or a usage date range. Each created row gets the adapter itself as click
 * listener. Binding stores the row's BuyRecord in the itemView tag, and onClick reads it back and
 * passes it to the externally set listener. The list is held by reference, not copied.
 */
package com.privimex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privimex.app.R;
import com.privimex.app.bean.BuyRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AvailableAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context   context;
    private List<BuyRecord> buyRecord;
    /**
     * Reassigned on every create and bind, so it only ever points at the most recent holder; each
     * method uses it immediately after setting it.
     */
    private MyViewHolder mholder;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Pattern "yyyy/MM/dd" renders, for example, a time in the fifth month's ninth day as 2-digit
     * month and day like .../05/09.
     */
    private SimpleDateFormat dateFormat;
    //自定义Holder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_suit_item_title;
        public TextView tv_buy_day;
        public TextView tv_buy_minute;
        public TextView tv_rest_minute;
        public TextView tv_suit_price;
        public ImageView fv_suit;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_suit_item_title=(TextView)itemView.findViewById(R.id.tv_suit_item_title);
            tv_buy_day=(TextView)itemView.findViewById(R.id.tv_buy_day);
            tv_buy_minute=(TextView)itemView.findViewById(R.id.tv_buy_minute);
            tv_rest_minute=(TextView)itemView.findViewById(R.id.tv_rest_minute);
            tv_suit_price=(TextView)itemView.findViewById(R.id.tv_suit_price);
            fv_suit=(ImageView)itemView.findViewById(R.id.fv_suit);//卡通图片
        }
    }
    //向外暴露一个接口 外界进行调用
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view , BuyRecord datas);
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public AvailableAdapter(Context mcontext, List<BuyRecord> buyRecords) {
        context = mcontext;
        this.buyRecord =buyRecords;
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    }
    //加载View 加在Holder  相当于 getView()
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ll_record_item,parent,false);
        mholder = new AvailableAdapter.MyViewHolder(view);
        // One listener, this adapter, is shared by all rows; the clicked row is identified only
        // through its tag.
        view.setOnClickListener(this);//给每个Item设置监听
        return mholder;
    }
    //绑定View 相当于 getView中的赋值操作
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mholder = (AvailableAdapter.MyViewHolder) holder;
        // 0 means per-minute service and 1 means a package with a usage period; any other value
        // skips both branches, so a recycled row keeps the minute texts and visibility of whatever
        // it showed before.
        int type=buyRecord.get(position).getOrderType();//0 为默认 分钟服务 1为套餐 有使用期限 不显示剩余时间
        mholder.tv_suit_item_title.setText(buyRecord.get(position).getProductTitle());
        // createTime is passed to Date as epoch milliseconds.
        Date buy_date=new Date(buyRecord.get(position).getCreateTime());
        mholder.tv_buy_day.setText("购买日期："+dateFormat.format(buy_date));
        Picasso.with(context).load(buyRecord.get(position).getProductListUrl()).into(mholder.fv_suit);
        //根据不同的服务类型而显示不同的时间
        if(type==0) {
            // Seconds are divided by 60; with whole-number seconds the result truncates, e.g. 150
            // seconds shows as 2 minutes.
            mholder.tv_buy_minute.setText("购买分钟数：" + buyRecord.get(position).getBuySeconds()/60+" 分钟");
            mholder.tv_rest_minute.setText("剩余分钟数：" + buyRecord.get(position).getRemainingSeconds()/60+" 分钟");
            // Must be reset to VISIBLE because a recycled row may have been hidden by the type 1
            // branch.
            mholder.tv_rest_minute.setVisibility(View.VISIBLE);
        }else if(type==1){
            Date start=new Date(buyRecord.get(position).getOrderStartTime());
            Date end=new Date(buyRecord.get(position).getOrderEndTime());
            mholder.tv_buy_minute.setText("使用日期："+dateFormat.format(start)+"-"+dateFormat.format(end));
            mholder.tv_rest_minute.setVisibility(View.INVISIBLE);
        }
        // Price is hidden on every row regardless of type.
        mholder.tv_suit_price.setVisibility(View.INVISIBLE);
        //将数据保存在itemView的tag中 以便点击时进行获取
        mholder.itemView.setTag(buyRecord.get(position));
    }
    @Override
    public int getItemCount() {
        return buyRecord.size();
    }
    @Override
    public void onClick(View view) {
        // Clicks are ignored until setOnItemClickListener has been called with a non-null
        // listener.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (BuyRecord) view.getTag());
        }
    }
}
