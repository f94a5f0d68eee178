/*
 * Shows a wallet picture, a no-package text and a buy button, and holds the shared routine that
 * opens the package screen. openSuits is static so MyInformationFragment can call it too: it
 * queues one Volley request for the package list and, on a success code, starts SuitActivity with
 * the items JSON as a string and a flag telling which screen asked. The request queue is a lazily
 * created static shared by every caller.
 */
package com.privimex.app.fragment.emger_call;

import android.app.Activity;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privimex.app.R;
import com.privimex.app.activity.suit.SuitActivity;
import com.privimex.app.utils.VolleyNetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The consultant tab when the user holds no package usable now: it leads to the packages.
 */
public class CantCallFramgent extends Fragment {
	private Button bt_go;
	private TextView tv_center;
	private ImageView iv_center_image;
	/**
	 * Created on first use from the application context, so it does not keep the first calling
	 * activity alive and lasts as long as the process.
	 */
	private static RequestQueue requestQueue;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout root's own layout parameters are not applied;
		// the fragment attaches the returned view itself.
		return inflater.inflate(R.layout.emger_cn_call_framgent, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv_center_image = (ImageView) view.findViewById(R.id.iv_center_image);
		tv_center = (TextView) view.findViewById(R.id.tv_center);
		bt_go = (Button) view.findViewById(R.id.bt_go);
		iv_center_image.setImageResource(R.drawable.wallet_icon);
		tv_center.setText(R.string.no_usable_package);
		bt_go.setText(R.string.buy_package);
		bt_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// true tells SuitActivity the request came from this tab.
				openSuits(getActivity(), true);
			}
		});
	}

	/**
	 * Fetches the package list and opens SuitActivity with it.
	 */
	public static void openSuits(final Activity activity, final boolean fromFramgent) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
		}
		// The listeners below keep a reference to the calling activity until the reply or error
		// arrives.
		requestQueue.add(new JsonObjectRequest(VolleyNetUtils.requestMethod,
				VolleyNetUtils.url_start + "product/getProductList", VolleyNetUtils.suit(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only error_code "000000" opens the screen; any other code ends with
							// no message to the user.
							if (response.get("error_code").toString().equals("000000")) {
								Intent intent = new Intent(activity, SuitActivity.class);
								// items is passed on as a raw JSON string. A missing error_code or
								// items key throws JSONException, which is only printed.
								intent.putExtra("json", response.getString("items"));
								intent.putExtra("ISFROMFramgent", fromFramgent);
								activity.startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley failure, including timeouts and error statuses from the
						// server, shows this same network toast.
						Toast.makeText(activity, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
					}
				}));
	}
}
