/*
 * Each bind fills title, an indented intro, a struck-through bid price and a real price, and shows
 * the prices only for non-default product types. The row picture comes from Picasso when a URL
 * exists, otherwise from a fixed drawable.
 */
package com.privimex.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privimex.app.R;
import com.privimex.app.bean.SuitItem;

import java.util.List;

/**
 * RecylerView 适配器
 * RecyclerView adapter for package items. A click reports the SuitItem stored in the row's
 * tag.
 */

public class SuitAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<SuitItem> suitItem;
    /**
     * Reassigned on every create and bind; only valid within the method that just set it.
     */
    private MyViewHolder mholder;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    //自定义Holder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_suit_item_title;
        public TextView tv_suit_item_content;
        public TextView tv_suit_price;
        public ImageView fv_suit;
        public TextView tv_suit_old_price;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_suit_item_title=(TextView)itemView.findViewById(R.id.tv_suit_item_title);
            tv_suit_item_content=(TextView)itemView.findViewById(R.id.tv_suit_item_content);
            tv_suit_price=(TextView)itemView.findViewById(R.id.tv_suit_price);
            fv_suit=(ImageView)itemView.findViewById(R.id.fv_suit);//卡通图片
            tv_suit_old_price=(TextView)itemView.findViewById(R.id.tv_suit_old_price);
        }
    }
    //向外暴露一个接口 外界进行调用
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view , SuitItem datas);
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public SuitAdapter(Context mcontext, List<SuitItem>items) {
        context = mcontext;
        this.suitItem=items;
    }
    //加载View 加在Holder  相当于 getView()
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ll_suit_item,parent,false);
       mholder = new MyViewHolder(view);
        view.setOnClickListener(this);//给每个Item设置监听
        return mholder;
    }
    //绑定View 相当于 getView中的赋值操作
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mholder = (MyViewHolder) holder;
        int productType=suitItem.get(position).getProductType();
        // Both price views are set explicitly in each branch because recycled rows may carry the
        // other type's visibility.
        if(productType==0){//默认服务
            mholder.tv_suit_price.setVisibility(View.INVISIBLE);
            mholder.tv_suit_old_price.setVisibility(View.INVISIBLE);
        }else{
            mholder.tv_suit_price.setVisibility(View.VISIBLE);
            mholder.tv_suit_old_price.setVisibility(View.VISIBLE);
        }
        mholder.tv_suit_item_title.setText(suitItem.get(position).getProductTitle());
        // Two full-width spaces are prefixed as a paragraph indent before the intro text.
        mholder.tv_suit_item_content.setText("　　"+suitItem.get(position).getProductIntro());
        // Bid price with "元/天" appended, e.g. 30 shows as "30元/天".
        mholder.tv_suit_price.setText(suitItem.get(position).getProductBidPrice()+"元/天");
        // setFlags replaces the paint's whole flag set with strike-through alone, rather than
        // adding it to existing flags.
        mholder.tv_suit_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The real price goes in the second view and is not struck through.
        mholder.tv_suit_old_price.setText(suitItem.get(position).getProductRealPrice()+"元/天");
        // With a URL, Picasso loads into the image. Without one, a recycled row's image (and any
        // load still pending for it) is cleared and the view background is set.
        if(!TextUtils.isEmpty(suitItem.get(position).getProductListUrl())){
            Picasso.with(context).load(suitItem.get(position).getProductListUrl()).into(mholder.fv_suit);
        }else{
               Picasso.with(context).cancelRequest(mholder.fv_suit);
               mholder.fv_suit.setImageDrawable(null);
               mholder.fv_suit.setBackground(ContextCompat.getDrawable(context, R.drawable.home_pic_1));//无链接的时候给个背景图片
        }
        //将数据保存在itemView的tag中 以便点击时进行获取
        mholder.itemView.setTag(suitItem.get(position));
    }
    @Override
    public int getItemCount() {
        // Row count follows the list held by reference, so changes to that list need a notify call
        // to show.
        return suitItem.size();
    }
    @Override
    public void onClick(View view) {
        // Clicks are dropped while no listener is registered.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (SuitItem) view.getTag());
        }
    }
}
