/*
 * Fills the shared consultant layout with the call picture, the tip text and the go button. The go
 * button reads the call client's connection state once, saves it to preferences as a string, opens
 * CallServiceActivity, and only when connected starts a network call in the language saved under
 * VoilinkAPI.TO_LANG.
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
import android.widget.Toast;

import com.beltanex.sdk.FYCall;
import com.beltanex.sdk.FYClient;
import com.privimex.app.R;
import com.privimex.app.VoilinkAPI;
import com.privimex.app.activity.call.CallServiceActivity;
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.weight.MyDialog;

/**
 * The consultant tab when the user holds a usable package: the picture or the text opens the
 * language picker (MyDialog stores toLang), the button calls the service of that language and
 * opens the in-call screen.
 */
public class EmgerCallFramgent extends Fragment {
	private Button bt_go;
	private TextView tv_center;
	private ImageView iv_center_image;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.emger_cn_call_framgent, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv_center_image = (ImageView) view.findViewById(R.id.iv_center_image);
		tv_center = (TextView) view.findViewById(R.id.tv_center);
		bt_go = (Button) view.findViewById(R.id.bt_go);
		iv_center_image.setImageResource(R.drawable.call_icon);
		tv_center.setText(R.string.emger_call_tip);
		bt_go.setText(R.string.emger_call_go);
		// One listener shared by the picture and the text, so both open the same dialog.
		View.OnClickListener pickLanguage = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MyDialog(getActivity(), R.style.MyDialog).show();
			}
		};
		iv_center_image.setOnClickListener(pickLanguage);
		tv_center.setOnClickListener(pickLanguage);
		bt_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CallServiceActivity closes at once on "0" (the SDK is not connected)
				boolean connected = FYClient.instance().isConnected();
				// Written before startActivity so the new screen reads the current state; it is
				// stored as the string "1" or "0", so it must be read back with the String getter.
				SharedPrefsUtil.putValue(getActivity(), "flag_connenct_fy", connected ? "1" : "0");
				if (!connected) {
					Toast.makeText(getActivity(), R.string.call_not_connected, Toast.LENGTH_SHORT).show();
				}
				// The screen opens even when not connected, right after the toast.
				startActivity(new Intent(getActivity(), CallServiceActivity.class));
				if (connected) {
					// Runs after startActivity, with the same connection answer that was saved.
					// The language falls back to "en" when none has been chosen.
					FYCall.instance().callNetwork(SharedPrefsUtil.getValue(getActivity(), VoilinkAPI.TO_LANG, "en"));
				}
			}
		});
	}

}
