/*
 * Binds home-page order entries into RecyclerView rows with a title in a custom asset font, a
 * subtitle and a background picture. The picture URL is chosen per row from the "screen_size"
 * preference: 3x at a width of 1080 or more, 2x below that. Binding stores the HomeOrder in the
 * row's tag, and the adapter's single click handler passes it to the registered listener.
 */
package com.privimex.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privimex.app.R;
import com.privimex.app.bean.HomeOrder;
import com.privimex.app.utils.SharedPrefsUtil;

import java.util.List;

public class XRecylerAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private List<HomeOrder> homeOrders;
    private Context context;
    private MyViewHolder mholder;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Starting value only; each bind overwrites it from the "screen_size" preference, which itself
     * defaults to 720.
     */
    private  int width=720;

    //自定义Holder
    public  static  class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_home_item_title;
        public TextView tv_home_sub;
        public ImageView iv_item_homepage;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_home_item_title=(TextView)itemView.findViewById(R.id.tv_home_item_title);
            tv_home_sub=(TextView)itemView.findViewById(R.id.tv_home_sub);
            iv_item_homepage=(ImageView)itemView.findViewById(R.id.iv_item_homepage);
        }
    }
    //向外暴露一个接口 外界进行调用
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view ,HomeOrder datas);
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public XRecylerAdapter(Context mcontext, List<HomeOrder>items) {
        context = mcontext;
        this.homeOrders=items;
    }
    //加载View 加在Holder  相当于 getView()
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item,parent,false);
        mholder = new MyViewHolder(view);
        view.setOnClickListener(this);//给每个Item设置监听
        return mholder;
    }
    //绑定View 相当于 getView中的赋值操作
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mholder = (MyViewHolder) holder;
        mholder.tv_home_item_title.setText(homeOrders.get(position).getTitleCn());
         // The font file is loaded from assets on every bind; a missing "fonts/zfc.TTF" makes
         // createFromAsset throw.
         Typeface typeFace =Typeface.createFromAsset(context.getAssets(),"fonts/zfc.TTF");
        mholder.tv_home_item_title.setTypeface(typeFace);
        mholder.tv_home_sub.setText(homeOrders.get(position).getContentCn());
        // Example: a stored width of 1440 selects the 3x URL, while 720 selects the 2x URL.
        width=SharedPrefsUtil.getValue(context,"screen_size",720);
        if(width>=1080) {
            // An empty URL skips loading, so a recycled row keeps its previous picture.
            if (!TextUtils.isEmpty(homeOrders.get(position).getBgImg3XUrl())) {
                Picasso.with(context).load(homeOrders.get(position).getBgImg3XUrl()).into(mholder.iv_item_homepage);
            }
        }else{
            if (!TextUtils.isEmpty(homeOrders.get(position).getBgImg2XUrl())) {
                Picasso.with(context).load(homeOrders.get(position).getBgImg2XUrl()).into(mholder.iv_item_homepage);
            }
        }

        //将数据保存在itemView的tag中 以便点击时进行获取
        mholder.itemView.setTag(homeOrders.get(position));
    }
    @Override
    public int getItemCount() {
         // Size of the list passed to the constructor, which is held by reference.
         return homeOrders.size();
    }
    @Override
    public void onClick(View view) {
        // No listener means a click has no effect.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (HomeOrder) view.getTag());
        }
    }
}
