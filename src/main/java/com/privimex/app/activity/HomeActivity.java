/*
 * Runs a three-tab home screen that swaps fragments into one container (service, consultant and
 * personal info) and recolours the tab icons and labels to match. The consultant tab first reads
 * the log-in flag from shared preferences. If the user is logged in, it posts a call-package check
 * for the stored user number, and the JSON reply chooses between the calling fragment and the
 * cannot-call fragment. The calling SDK is initialised and its listeners are added in onCreate,
 * connected in onResume once logged in, and unregistered and disconnected in onDestroy. A second
 * back press within two seconds ends the process.
 */
package com.privimex.app.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.beltanex.sdk.FYCall;
import com.beltanex.sdk.FYCallListener;
import com.beltanex.sdk.FYClient;
import com.beltanex.sdk.FYClientListener;
import com.beltanex.sdk.FYError;
import com.socks.library.KLog;
import com.privimex.app.R;
import com.privimex.app.VoilinkAPI;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.fragment.HomeServiceFragment;
import com.privimex.app.fragment.MyInformationFragment;
import com.privimex.app.fragment.emger_call.CantCallFramgent;
import com.privimex.app.fragment.emger_call.EmgerCallFramgent;
import com.privimex.app.fragment.emger_call.ToLogInFramgent;
import com.privimex.app.utils.Dump;
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.utils.VolleyNetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements FYCallListener {

    private RelativeLayout rl_menu_consultant;
    private ImageView bt_service;
    private ImageView bt_consultant;
    private ImageView bt_mine;
    private FrameLayout fl_home_fragment;
    private LinearLayout ll_menu_service;
    private LinearLayout ll_menu_mine;
    private TextView tv_service;
    private TextView tv_mine;
    private TextView tv_consultant;
    private HomeServiceFragment homeService;
    /**
     * Cached from the last consultant-tab click; onActivityResult relies on it instead of reading
     * preferences again.
     */
    private boolean isLogin = false;
    private FragmentManager fragmentManager;
    private HomeServiceFragment homeServiceFragment;
    private EmgerCallFramgent emgerCall;
    private ToLogInFramgent toLogin;
    private RequestQueue requestQueue;
    private String uno;
    /**
     * Set only by the call-package reply: true for code "000000", false otherwise; it stays false
     * until a reply arrives.
     */
    private boolean isBuy = false;
    private CantCallFramgent cantCall;
    /**
     * Tag under which MyInformationFragment is committed, so onResume can find it again.
     */
    private String tag = "mines";
    /**
     * Time of the last back press that showed the exit toast; 0 at start, so the first press
     * always shows the toast.
     */
    private long exitTime;

    /**
     * Cleared here when a call fails or ends.
     */
    protected static boolean isShowIncomingCallUI = false;

    private final FYClientListener clientListener = new FYClientListener() {
        @Override
        public void onConnectionSuccessful() {
            Dump.d("onConnectionSuccessful");
        }

        @Override
        public void onConnectionFailed(FYError fyError) {
            Dump.d("onConnectionFailed " + fyError);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, or the window
        // rejects it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.home_activity);
        requestQueue = Volley.newRequestQueue(this);
        // Falls back to "0" when no user number has been stored yet.
        uno = SharedPrefsUtil.getValue(this, VoilinkAPI.UNO, "0");
        rl_menu_consultant = (RelativeLayout) findViewById(R.id.rl_menu_consultant);
        bt_service = (ImageView) findViewById(R.id.bt_service);
        bt_consultant = (ImageView) findViewById(R.id.bt_consultant);
        bt_mine = (ImageView) findViewById(R.id.bt_mine);
        fl_home_fragment = (FrameLayout) findViewById(R.id.fl_home_fragment);
        ll_menu_service = (LinearLayout) findViewById(R.id.ll_menu_service);
        ll_menu_mine = (LinearLayout) findViewById(R.id.ll_menu_mine);
        // The service tab starts highlighted to match the fragment committed just below.
        bt_service.setImageResource(R.drawable.tab_icon_sel_1);

        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_consultant = (TextView) findViewById(R.id.tv_consultant);
        tv_mine = (TextView) findViewById(R.id.tv_mine);

        tv_service.setTextColor(Color.parseColor("#44c0ff"));

        // These fragments are created once and reused by every replace, while
        // MyInformationFragment is built anew on each use.
        homeServiceFragment = new HomeServiceFragment();
        emgerCall = new EmgerCallFramgent();
        cantCall = new CantCallFramgent();
        toLogin = new ToLogInFramgent();
        fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_home_fragment,
                homeServiceFragment, null).commit();


        ll_menu_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.beginTransaction().replace(
                        R.id.fl_home_fragment,
                        homeServiceFragment, null).commit();
                bt_service.setImageResource(R.drawable.tab_icon_sel_1);
                bt_consultant.setImageResource(R.drawable.tab_icon_def_2);
                bt_mine.setImageResource(R.drawable.tab_icon_def_3);
                tv_service.setTextColor(Color.parseColor("#44c0ff"));
                tv_mine.setTextColor(Color.parseColor("#e8e8e8"));
                tv_consultant.setTextColor(Color.parseColor("#e8e8e8"));
            }
        });
        rl_menu_consultant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_service.setImageResource(R.drawable.tab_icon_def_1);
                bt_consultant.setImageResource(R.drawable.tab_icon_sel_2);
                bt_mine.setImageResource(R.drawable.tab_icon_def_3);

                tv_service.setTextColor(Color.parseColor("#e8e8e8"));
                tv_mine.setTextColor(Color.parseColor("#e8e8e8"));
                tv_consultant.setTextColor(Color.parseColor("#44c0ff"));
                // The flag is read again on every click because logging in happens on another
                // screen after onCreate.
                isLogin = SharedPrefsUtil.getValue(HomeActivity.this, "isLogIn", false);
                if (isLogin) {
                    // The user number is refreshed as well, since it may have been stored only at
                    // log-in.
                    uno = SharedPrefsUtil.getValue(HomeActivity.this, VoilinkAPI.UNO, "0");
                    isCanCall();

                } else {

                    fragmentManager.beginTransaction().replace(
                            R.id.fl_home_fragment,
                            toLogin, null).commit();
                }
            }
        });

        ll_menu_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bt_service.setImageResource(R.drawable.tab_icon_def_1);
                bt_consultant.setImageResource(R.drawable.tab_icon_def_2);
                bt_mine.setImageResource(R.drawable.tab_icon_sel_3);

                tv_service.setTextColor(Color.parseColor("#e8e8e8"));
                tv_mine.setTextColor(Color.parseColor("#44c0ff"));
                tv_consultant.setTextColor(Color.parseColor("#e8e8e8"));

                fragmentManager.beginTransaction().replace(
                        R.id.fl_home_fragment,
                        new MyInformationFragment(), tag).commit();


            }
        });

        // Init must come before the listeners are added and before onResume tries to connect.
        FYClient.instance().init(getApplicationContext(), "111", true, false);
        FYCall.addListener(this);
        FYClient.addListener(clientListener);
        // Log-in from the consultant tab comes back with this result: that tab is shown again.
        if ("isLogIn".equals(getIntent().getStringExtra("result"))) {
            rl_menu_consultant.performClick();
        }

    }

    /**
     * 判断当前用户是否已经购买通话套餐
     */
    private void isCanCall() {
        // The check is always sent with a flag of 0.
        long purchaseFlag = 0;

        // VolleyNetUtils builds the request body from uno and the flag; the reply is delivered
        // later on the main thread, so the fragment swap happens after this method returns.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                VolleyNetUtils.requestMethod,
                VolleyNetUtils.url_start + "phoneService/checkCalling",
                VolleyNetUtils.isCanCall(uno, purchaseFlag),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            KLog.i("params", uno);
                            // Only "000000" counts as a bought package; any other code shows the
                            // cannot-call fragment. A reply with no error_code throws
                            // JSONException, is only printed, and leaves the current fragment in
                            // place.
                            if (response.get("error_code").toString().equals("000000")) {

                                KLog.i("json", response.toString());
                                isBuy = true;
                                fragmentManager.beginTransaction().replace(
                                        R.id.fl_home_fragment,
                                        emgerCall, null).commit();

                            } else {
                                KLog.i("json", response.toString());
                                isBuy = false;

                                fragmentManager.beginTransaction().replace(
                                        R.id.fl_home_fragment,
                                        cantCall, null).commit();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A length of 0 is Toast.LENGTH_SHORT. On a network failure isBuy keeps its old
                // value and the displayed fragment is unchanged.
                Toast.makeText(HomeActivity.this, "请检查网络连接是否正常", 0).show();
            }
        });
        requestQueue.add(jsonObjectRequest);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // after a log-in, here or on a screen above, the SDK connects with the account it stored
        if (SharedPrefsUtil.getValue(this, "isLogIn", false) && !FYClient.instance().isConnected()) {
            FYClient.instance().connect(getString(R.string.fy_app_id), getString(R.string.fy_app_token),
                    SharedPrefsUtil.getValue(this, VoilinkAPI.FY_ACCOUNT_ID, ""),
                    SharedPrefsUtil.getValue(this, VoilinkAPI.FY_ACCOUNT_PWD, ""));
        }

        // When the personal-info fragment is present and not hidden, it is replaced by a fresh
        // instance, so that tab is rebuilt each time the activity resumes.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            boolean isHide = fragmentManager.findFragmentByTag(tag).isHidden();
            if (!isHide) {
                KLog.i("framgentVs", "vis------");
                fragmentManager.beginTransaction().replace(R.id.fl_home_fragment, new MyInformationFragment(), tag).commit();
            }
        }
    }

    @Override
    public void onCallFailed(FYError fyError) {
        Dump.d("onCallFailed " + fyError);
        // The static incoming-call flag is reset after a failure, as in onCallEnd.
        isShowIncomingCallUI = false;
    }

    @Override
    public void onIncomingCall(String s) {
        Dump.d("onIncomingCall:" + s);
    }

    @Override
    public void onOutgoingCall(String s) {
        Dump.d("onOutgoingCall:" + s);
    }

    @Override
    public void onCallRunning(String s) {
        Dump.d("onCallRunning:" + s);
    }

    @Override
    public void onCallEnd() {

        isShowIncomingCallUI = false;
    }

    @Override
    public void onCallbackSuccessful() {
        Dump.d("onCallbackSuccessful");
    }

    @Override
    public void onCallbackFailed(FYError fyError) {
        Dump.d("onCallbackFailed " + fyError);
    }

    @Override
    public void onCallAlerting(String s) {
        Dump.d("onCallAlerting:" + s);
    }

    @Override
    protected void onDestroy() {
        // Removes both listeners added in onCreate so the SDK sends no further callbacks to this
        // destroyed activity.
        FYCall.removeListener(this);
        FYClient.removeListener(clientListener);
        if (FYClient.instance().isConnected()) {
            Dump.d("disconnect FeiyuClient");
            FYClient.instance().disconnect();
        } else {
            Dump.d("FeiyuClient already disconnected.");
        }
        // Stops the queue's dispatchers so no further queued requests are sent for this activity.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 32 is handled: the consultant tab content is rebuilt from the cached
        // isLogin and isBuy without a new network check. Since isLogin changes only on a
        // consultant-tab click, it is still false if that tab was never clicked, and the log-in
        // fragment is shown.
        if (resultCode == 32) {

            if (isLogin) {
                if (isBuy) {
                    getFragmentManager().beginTransaction().replace(R.id.fl_home_fragment, emgerCall, null).commit();
                } else {
                    getFragmentManager().beginTransaction().replace(R.id.fl_home_fragment, cantCall, null).commit();
                }


            } else {
                getFragmentManager().beginTransaction().replace(R.id.fl_home_fragment, toLogin, null).commit();

            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or any press more than 2000 ms after the last toast, only warns and
            // is consumed. For example, a press at t=10000 shows the toast; a press at 11500 (1500
            // ms later) exits, while one at 12500 (2500 ms later) shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.oneMoerExit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // The process ends here, so the return below is normally never reached.
                System.exit(0);
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        // Keys other than back are reported as unhandled.
        return false;

    }
}
