/*
 * Third and last welcome page: shows the third guide image and captions, and is the only welcome
 * page whose go button stays visible and closes the guide. The click reads a flag from the host
 * WelActivity to decide whether to open HomeActivity first; either way the host activity is
 * finished. While swiping, only the button is spun and faded.
 */
package com.privimex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiang.android.transformer.fragment.TransformerFragment;
import com.privimex.app.R;
import com.privimex.app.activity.HomeActivity;
import com.privimex.app.activity.welcome.WelActivity;

/**
 *  实现滑动过程中的插值
 *续写第二页的动画效果
 * 1.背景图片、动画，包括button点击消失事件
 * 2.进入主界面
 */

public class Wel3TransformerFragment  extends TransformerFragment {


    private TextView tv_front;
    private TextView tv_back;
    private ImageView iv_content;
    private Button bt_go;
    private static final float ROT_MAX = 30.0f; //最大旋转角度

    /**
     * Attaches an empty argument Bundle; onCreateView reads nothing from it.
     */
    public static Wel3TransformerFragment newInstance (){
        Bundle args = new Bundle();
        Wel3TransformerFragment fragment = new Wel3TransformerFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wel_framgent, null);
        iv_content = (ImageView) root.findViewById(R.id.iv_content);
        tv_front = (TextView) root.findViewById(R.id.tv_front);
        tv_back = (TextView) root.findViewById(R.id.tv_back);
        // The button is left visible here, unlike on the first two pages.
        bt_go = (Button) root.findViewById(R.id.bt_go);

        //实例化参数
        iv_content.setImageResource(R.drawable.yindaoye_3);
        tv_front.setText("9种语言7*24小时");
        tv_back.setText("全球陪伴");


        //第三个页面，点击按钮，关闭引导页
        bt_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires this fragment to be hosted by WelActivity; any other host
                // would throw ClassCastException on click.
                boolean from_flag = ((WelActivity) getActivity()).getFrom_flag();
                // A false flag starts HomeActivity before finishing; a true flag only finishes the
                // guide.
                if (!from_flag) {
                    Intent i = new Intent(getActivity(), HomeActivity.class);
                    startActivity(i);
                }

                // Runs on both branches, so the guide activity always closes after a tap.
                getActivity().finish();
            }
        });
        return root;
    }

    @Override
    public void transform(View view, float position) {

        // Example: position 0.5 turns the button 180 degrees and halves its alpha; the captions
        // are not transformed on this page.
        bt_go.setRotation(360 * position);
        bt_go.setAlpha(1-position);
    }


}
