/*
 * Builds the personal page from stored login data and wires each row to the screen it opens. The
 * login flag and profile values are read from SharedPrefsUtil once per onCreateView, so the page
 * shows what was saved when the view was built. Nine views, the login text among them, open
 * activities directly through the paired ROWS and SCREENS arrays. The package row instead goes
 * through CantCallFramgent.openSuits, which fetches the package list before SuitActivity opens.
 */
package com.privimex.app.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privimex.app.R;
import com.privimex.app.VoilinkAPI;
import com.privimex.app.activity.cdkey.CdKeyActivity;
import com.privimex.app.activity.login_regist.LoginActivity;
import com.privimex.app.activity.my.AboutYudaoActivity;
import com.privimex.app.activity.my.ChangePwdActivity;
import com.privimex.app.activity.my.EditUserInfoActivity;
import com.privimex.app.activity.my.LanguageSettingActivity;
import com.privimex.app.activity.my.OpinionBackActivity;
import com.privimex.app.activity.my.QuestionnaireActivity;
import com.privimex.app.activity.suit.NewBillRecordActivity;
import com.privimex.app.fragment.emger_call.CantCallFramgent;
import com.privimex.app.utils.SharedPrefsUtil;

/**
 * "我的"页：已登录时显示昵称、手机号和头像，未登录时显示登录入口；下面各行打开对应页面。
 * HomeActivity 在 onResume 里重建本页，所以编辑资料或登录后返回即显示新内容。
 */
public class MyInformationFragment extends Fragment {

    /**
     * ROWS and SCREENS are parallel: the view at index i opens the activity at index i, so index 6
     * pairs tv_login_my with LoginActivity. The loop runs over ROWS.length, so both arrays must
     * keep the same length and order; a shorter SCREENS throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] ROWS = {R.id.rl_edituserinfo_my, R.id.rl_changepwd_my, R.id.rl_opinion_my,
            R.id.rl_questionnaire_my, R.id.rl_language_my, R.id.rl_about_my, R.id.tv_login_my, R.id.rl_bill_my, R.id.rl_cdkey_my};
    private static final Class<?>[] SCREENS = {EditUserInfoActivity.class, ChangePwdActivity.class, OpinionBackActivity.class,
            QuestionnaireActivity.class, LanguageSettingActivity.class, AboutYudaoActivity.class, LoginActivity.class, NewBillRecordActivity.class, CdKeyActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_information_fragment, container, false);
        ImageView iv_head_my = (ImageView) view.findViewById(R.id.iv_head_my);
        TextView tv_nickname_my = (TextView) view.findViewById(R.id.tv_nickname_my);
        TextView tv_phonenumber_my = (TextView) view.findViewById(R.id.tv_phonenumber_my);
        TextView tv_login_my = (TextView) view.findViewById(R.id.tv_login_my);
        // A missing isLogIn key counts as logged out. When logged in, the login text is hidden but
        // still keeps its click listener from the loop below.
        if (SharedPrefsUtil.getValue(getActivity(), "isLogIn", false)) {
            tv_login_my.setVisibility(View.GONE);
            // Missing nickname or phone values show as empty text.
            tv_nickname_my.setText(SharedPrefsUtil.getValue(getActivity(), VoilinkAPI.NICKNAME, ""));
            tv_phonenumber_my.setText(SharedPrefsUtil.getValue(getActivity(), VoilinkAPI.PHONENUMBER, ""));
            String headUrl = SharedPrefsUtil.getValue(getActivity(), VoilinkAPI.HEADURL, "");
            // An empty or missing head URL skips Picasso and leaves the image the layout sets;
            // otherwise account_head shows while the download runs.
            if (!TextUtils.isEmpty(headUrl)) {
                Picasso.with(getActivity()).load(headUrl).placeholder(R.drawable.account_head).into(iv_head_my);
            }
        } else {
            // Only the name and phone are hidden here; the head image keeps whatever the layout
            // gives it.
            tv_nickname_my.setVisibility(View.GONE);
            tv_phonenumber_my.setVisibility(View.GONE);
        }
        for (int i = 0; i < ROWS.length; i++) {
            // A fresh final local per iteration gives each anonymous listener its own target
            // class, since the changing loop index cannot be captured.
            final Class<?> screen = SCREENS[i];
            view.findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity() is read when the click happens, not when the listener is
                    // built.
                    startActivity(new Intent(getActivity(), screen));
                }
            });
        }
        view.findViewById(R.id.rl_suit_my).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false tells SuitActivity the request came from this page rather than from
                // CantCallFramgent's own button; the screen opens only after the package list
                // arrives.
                CantCallFramgent.openSuits(getActivity(), false);
            }
        });
        return view;
    }
}
