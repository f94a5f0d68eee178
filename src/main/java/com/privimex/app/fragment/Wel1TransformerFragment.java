/*
 * First welcome page: shows the first guide image and two captions, hides the go button, and tilts
 * and fades the back caption as the page is swiped.
 */
package com.privimex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiang.android.transformer.fragment.TransformerFragment;
import com.privimex.app.R;

/**
 * 实现滑动过程中的插值技术
 */

public class Wel1TransformerFragment  extends TransformerFragment {

    private TextView tv_front;
    private TextView tv_back;
    private ImageView iv_content;
    private Button bt_go;
    private static final float ROT_MAX = 30.0f; //最大旋转角度

    /**
     * Attaches an empty argument Bundle; onCreateView reads nothing from it.
     */
    public static Wel1TransformerFragment newInstance (){
        Bundle args = new Bundle();
        Wel1TransformerFragment fragment = new Wel1TransformerFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.wel_framgent, null);
        iv_content = (ImageView) root.findViewById(R.id.iv_content);
        tv_front = (TextView) root.findViewById(R.id.tv_front);
        tv_back = (TextView) root.findViewById(R.id.tv_back);
        bt_go = (Button) root.findViewById(R.id.bt_go);
        // The button stays hidden on this page; only the third welcome page wires it up.
        bt_go.setVisibility(View.INVISIBLE);

        //实例化参数
        iv_content.setImageResource(R.drawable.yindaoye_1);
        tv_front.setText("沟通无忧");
        tv_back.setText("突发状况不再怕");

        return root;
    }


    @Override
    public void transform(View view, float position) {

        // The front caption's pivot is moved to its left edge at mid-height, but no rotation or
        // alpha is applied to it here.
        tv_front.setPivotX(0f);
        tv_front.setPivotY(tv_front.getHeight() / 2);
        // The absolute value gives the same tilt on either side: position 0.5 or -0.5 both give 15
        // degrees, while alpha 1 - position falls to 0.5 only at 0.5.
        tv_back.setRotation(Math.abs(position) * ROT_MAX);
        tv_back.setAlpha(1-position);
    }
}
