/*
 * Binds a list of free-minute purchase options into RecyclerView rows showing a price and a text.
 * The row's FreeBuyItem is stored in its itemView tag during binding, and the shared click handler
 * passes that item to the listener registered through setOnItemClickListener. The list is held by
 * reference.
 */
package com.privimex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privimex.app.R;
import com.privimex.app.bean.FreeBuyItem;

import java.util.List;

public class FreeMinAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<FreeBuyItem> freeBuyItems;
    /**
     * Overwritten on each create and bind; it only refers to the holder currently being worked on.
     */
    private MyViewHolder mholder;
    private FreeMinAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;
    //自定义Holder
    public  static  class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_min_p;
        public TextView tv_min;
        public ImageView iv_min_btn;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_min_p=(TextView)itemView.findViewById(R.id.tv_min_p);
            tv_min=(TextView)itemView.findViewById(R.id.tv_min);
            iv_min_btn=(ImageView)itemView.findViewById(R.id.iv_min_btn);
        }
    }
    //向外暴露一个接口 外界进行调用
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view , FreeBuyItem datas);
    }
    public void setOnItemClickListener(FreeMinAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public FreeMinAdapter(Context mcontext, List<FreeBuyItem>items) {
        context = mcontext;
        this.freeBuyItems=items;
    }
    //加载View 加在Holder  相当于 getView()
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached (false), so RecyclerView can attach it later
        // with the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ll_free_item,parent,false);
        mholder = new FreeMinAdapter.MyViewHolder(view);
        view.setOnClickListener(this);//给每个Item设置监听
        return mholder;
    }
    //绑定View 相当于 getView中的赋值操作
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mholder = (FreeMinAdapter.MyViewHolder) holder;
        // Price is shown with "元" appended, e.g. a price of 5 displays as "5元".
        mholder.tv_min_p.setText(freeBuyItems.get(position).getItemPrice()+"元");
        mholder.tv_min.setText(freeBuyItems.get(position).getItemContent());
        //将数据保存在itemView的tag中 以便点击时进行获取
        mholder.itemView.setTag(freeBuyItems.get(position));
    }
    @Override
    public int getItemCount() {
        return freeBuyItems.size();
    }
    @Override
    public void onClick(View view) {
        // Without a registered listener a click does nothing.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (FreeBuyItem) view.getTag());
        }
    }
}
