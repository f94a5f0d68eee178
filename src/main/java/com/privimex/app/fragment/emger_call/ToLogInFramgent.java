/*
 * Shows a prompt screen for users who are not signed in: an icon, a question and a button that
 * opens LoginActivity and closes the hosting activity.
 */
package com.privimex.app.fragment.emger_call;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privimex.app.R;
import com.privimex.app.activity.login_regist.LoginActivity;

public class ToLogInFramgent extends Fragment {
	private Button bt_go;
	private TextView tv_center;
	private ImageView iv_center_image;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the view is not attached here; the framework adds the
		// returned view to container itself.
		return inflater.inflate(R.layout.emger_cn_call_framgent, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv_center_image = (ImageView) view.findViewById(R.id.iv_center_image);
		tv_center = (TextView) view.findViewById(R.id.tv_center);
		bt_go = (Button) view.findViewById(R.id.bt_go);
		// The icon and both texts are set in code on the views found above, so all three ids must
		// exist in the layout or these calls throw.
		iv_center_image.setImageResource(R.drawable.wallet_icon);
		tv_center.setText("您还没有登录/注册呢？");
		bt_go.setText("登录/注册");
		bt_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				// The boolean extra tells LoginActivity it was opened from this fragment; the host
				// activity is finished right after launch, so back from login does not return to
				// it.
				intent.putExtra("formFramgent", true);
				startActivityForResult(intent, 32);
				getActivity().finish();
				
			}
		});
	}

}
