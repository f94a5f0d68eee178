/*
 * Shows a three-page welcome pager with a rotating page transform and three indicator dots below
 * it. onCreate reads the "From_About" boolean extra and builds the fragment list, and only then
 * wires the pager, because the adapter and the offscreen limit both read that list. A page-change
 * listener moves the selected dot image to match the current page. The inner adapter serves
 * fragments straight from the activity's shared list, and getFrom_flag exposes the extra to other
 * code.
 */
package com.privimex.app.activity.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;

import com.jiang.android.transformer.adapter.TransformerAdapter;
import com.jiang.android.transformer.fragment.TransformerFragment;
import com.jiang.android.transformer.transformer.RotateTopTransformer;
import com.jiang.android.transformer.viewpager.TransformViewPager;
import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.fragment.Wel1TransformerFragment;
import com.privimex.app.fragment.Wel2TransformerFragment;
import com.privimex.app.fragment.Wel3TransformerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  会有一个标志位 区分是哪里跳转过来的
 */

public class WelActivity extends BaseActivity {

    /**
     * Filled once by initDatas and read by the inner PagerAdapter; order here is page order, index
     * 0 to 2.
     */
    private List<TransformerFragment>mLists = new ArrayList<>();
    private ImageView iv_point1, iv_point2, iv_point3;
    private TransformViewPager vp_welcome;
    //是否是关于点击按钮跳转过来的
    private Boolean from_flag;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this line has
        // to stay ahead of it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_activity);
        // Defaults to false when the extra is absent, so after onCreate the flag is never null.
        from_flag = getIntent().getBooleanExtra("From_About",false);
        vp_welcome=(TransformViewPager)findViewById(R.id.vp_welcome);
        // Must run before setOffscreenPageLimit and setAdapter below, which both read
        // mLists.size().
        initDatas();
        iv_point1=(ImageView)findViewById(R.id.iv_point1);
        iv_point2=(ImageView)findViewById(R.id.iv_point2);
        iv_point3=(ImageView)findViewById(R.id.iv_point3);
        // With three fragments the limit is 3, so every welcome page stays alive instead of being
        // rebuilt on swipe.
        vp_welcome.setOffscreenPageLimit(mLists.size());
        vp_welcome.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        vp_welcome.setPageTransformer(true,new RotateTopTransformer());
        vp_welcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0, 1 and 2 are handled; any other position leaves the dots as
                // they were.
                if (position==0){
                    iv_point1.setImageResource(R.drawable.lunbo_sel);
                    iv_point2.setImageResource(R.drawable.lunbo_nor);
                    iv_point3.setImageResource(R.drawable.lunbo_nor);
                }else if(position==1){
                    iv_point2.setImageResource(R.drawable.lunbo_sel);
                    iv_point1.setImageResource(R.drawable.lunbo_nor);
                    iv_point3.setImageResource(R.drawable.lunbo_nor);
                }else if(position==2){
                    iv_point3.setImageResource(R.drawable.lunbo_sel);
                    iv_point2.setImageResource(R.drawable.lunbo_nor);
                    iv_point1.setImageResource(R.drawable.lunbo_nor);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private void initDatas() {
        mLists.add(Wel1TransformerFragment.newInstance());
        mLists.add(Wel2TransformerFragment.newInstance());
        mLists.add(Wel3TransformerFragment.newInstance());
    }
    /**
     * Inner (non-static) so it can read the activity's mLists directly.
     */
    public class PagerAdapter extends TransformerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public TransformerFragment getFragment(int position) {
            // Returns null for an out-of-range position instead of throwing, e.g. position 3 with
            // 3 fragments gives null.
            return mLists.size() > position ? mLists.get(position) : null;
        }

        @Override
        public TransformerFragment getItem(int position) {
            // Unlike getFragment, an out-of-range position here throws IndexOutOfBoundsException
            // from the list.
            return mLists.get(position);
        }

        @Override
        public int getCount() {
            return mLists.size();
        }
    }

    /**
     * Returns null if read before onCreate has run.
     */
    public Boolean getFrom_flag() {
        return from_flag;
    }


}
