/*
 * Second welcome page: shows the second guide image and captions in the same layout as the first,
 * hides the button, and rotates and fades both captions as the page moves.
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

public class Wel2TransformerFragment extends TransformerFragment {


    private TextView tv_front;
    private TextView tv_back;
    private ImageView iv_content;
    private Button bt_go;
    private static final float ROT_MAX = 30.0f; //最大旋转角度

    /**
     * Attaches an empty argument Bundle; onCreateView reads nothing from it.
     */
    public static Wel2TransformerFragment newInstance (){
        Bundle args = new Bundle();
        Wel2TransformerFragment fragment = new Wel2TransformerFragment();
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
        // The go button stays hidden on this page as well.
        bt_go.setVisibility(View.INVISIBLE);

        //实例化参数
        iv_content.setImageResource(R.drawable.yindaoye_2);
        tv_front.setText("吃喝玩乐");
        tv_back.setText("无时无刻不畅游");


        return root;
    }

    @Override
    public void transform(View view, float position) {

        // The rotation is signed here, unlike on the first page, so the back caption tilts
        // opposite ways for positive and negative positions; position 0.25 gives 7.5 degrees and
        // alpha 0.75.
        tv_back.setRotation(ROT_MAX * position);
        tv_back.setAlpha(1-position);

        // The front caption spins one full turn per unit of position, so 0.25 gives 90 degrees and
        // 1 gives 360, with alpha reaching 0 at 1.
        tv_front.setRotation(360 * position);
        tv_front.setAlpha(1-position);
    }
}
