/*
 * Supplies grid or list cells for service buttons, each with a title and a picture chosen by
 * screen width. Unless the "ISClick" preference is true, and only when the caller's size is above
 * 4, the cell at position 3 is replaced by a fixed "更多" tile. Both branches inflate the same
 * layout and share the holder class, so recycled views fit either branch. Count, item and id all
 * come straight from the list.
 */
package com.privimex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privimex.app.R;
import com.privimex.app.bean.SecondPageBtn;
import com.privimex.app.utils.SharedPrefsUtil;

import java.util.List;

/**
 * ListView 适配器
 *
 */

public class ServiceItemAdapter extends BaseAdapter {
    private List<SecondPageBtn> allSercive;
    private Context context;
    /**
     * Starting value only; getView overwrites it from the "screen_size" preference before each
     * use.
     */
    private int width=720;
    /**
     * Supplied by the caller and checked separately from the list's own size.
     */
    private int size;
    private class SecondPageHolder {
        public TextView tv_second_describe;
        public ImageView ib_second_item;
    }

    public ServiceItemAdapter(List<SecondPageBtn> allSercive, Context context,int size) {
        this.allSercive = allSercive;
        this.context=context;
        this.size=size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read again on every getView call, so a change to the preference takes effect the next
        // time cells are drawn.
        boolean isClick=SharedPrefsUtil.getValue(context,"ISClick",false);
        // Example: with size 6 and the flag false, position 3 shows the "更多" tile and that list
        // entry's own title and picture are not displayed, though getItem(3) still returns it.
        if(!isClick&&size>4&& position==3) {
            SecondPageHolder second_holder;
            if (convertView == null) {
                // Inflated with a null parent, so the layout's root layout params are not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.ll_second_item, null);
                second_holder = new SecondPageHolder();
                second_holder.tv_second_describe = (TextView) convertView.findViewById(R.id.tv_second_describe);
                second_holder.ib_second_item = (ImageView) convertView.findViewById(R.id.ib_second_item);
                convertView.setTag(second_holder);
            } else {
                second_holder = (SecondPageHolder) convertView.getTag();
            }
            second_holder.tv_second_describe.setText("更多");
            second_holder.ib_second_item.setImageResource(R.drawable.gengduo);
        }else{
        SecondPageHolder second_holder; //提高效率 使用Holder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ll_second_item, null);
            second_holder = new SecondPageHolder();
            second_holder.tv_second_describe = (TextView) convertView.findViewById(R.id.tv_second_describe);
            second_holder.ib_second_item = (ImageView) convertView.findViewById(R.id.ib_second_item);
            convertView.setTag(second_holder);
        } else {
            second_holder = (SecondPageHolder) convertView.getTag();
        }
            second_holder.tv_second_describe.setText(allSercive.get(position).getTitleCn());
            // A width of 1080 or more picks the 3x image URL; anything smaller, e.g. 720, picks
            // the 2x URL.
            width=SharedPrefsUtil.getValue(context,"screen_size",720);
            if(width>=1080) {
                // With an empty URL no load starts, so a recycled view keeps whatever picture it
                // had before.
                if (!TextUtils.isEmpty(allSercive.get(position).getBgImg3XUrl())) {
                    Picasso.with(context).load(allSercive.get(position).getBgImg3XUrl()).into(second_holder.ib_second_item);
                }
            }else{
                if (!TextUtils.isEmpty(allSercive.get(position).getBgImg2XUrl())) {
                    Picasso.with(context).load(allSercive.get(position).getBgImg2XUrl()).into(second_holder.ib_second_item);
                }
            }
    }
        return convertView;
    }

    @Override
    public int getCount() {
        return allSercive.size();
    }

    @Override
    public Object getItem(int position) {
        return allSercive.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable if the list changes.
        return position;
    }
}
