/*
 * Launch screen that reads the installed app's version, asks the server for the latest version
 * over Volley, then either opens an update notice or moves on after a delay. onCreate fills the
 * version fields and sends the request, and the response or error listener decides the path. When
 * the installed and latest version strings match, or the request fails, a runnable posted with a
 * 4000 ms delay opens the home screen or the welcome screen, depending on a stored flag that the
 * runnable itself writes. onDestroy cancels that pending runnable and stops the request queue.
 */
package com.privimex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.socks.library.KLog;
import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.activity.welcome.WelActivity;
import com.privimex.app.utils.SharedPrefsUtil;
import com.privimex.app.utils.UpdateManager;
import com.privimex.app.utils.VolleyNetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    /**
     * Installed versionCode as a number, handed with lastVersion_double to the update dialog.
     */
    private double clientVersion_double;
    /**
     * Server's latest version as a number, set only in a success response.
     */
    private double lastVersion_double;
    private String result;
    private RequestQueue requestQueue;
    /**
     * Created in the constructor, so it uses the looper of the thread that builds the activity;
     * both listeners post the navigation runnable through it, and onDestroy removes that runnable
     * from it.
     */
    private Handler handler;
    private TextView tv_splash_version;

    private String downloadUrl;
    private String baseVersion;
    private String lastVersion;
    private String clientVersion;
    /**
     * Read from the "ISFirst" preference just before the runnable is posted: true sends the
     * runnable to HomeActivity, false to WelActivity.
     */
    private boolean isFirst;
    private TextView tv_info;
    private String version;

    public SplashActivity() {
        handler = new Handler();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // One queue per activity instance, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        KLog.i("SPLASHING++++", "oncreate+++++++");
        try {
            PackageInfo packInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

            // versionName is only displayed; versionCode becomes the string compared with the
            // server values, so code 12 gives "12" and 12.0.
            version = packInfo.versionName;
            clientVersion = packInfo.versionCode + "";
            KLog.i("CLIENT_VERSION_CODE", "用户版本号：" + clientVersion);
            clientVersion_double = Double.parseDouble(clientVersion);
            // Persists the installed code string under the "version" key.
            SharedPrefsUtil.putValue(this, "version", clientVersion);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, version and clientVersion stay null, and the text view
            // below gets null.
            e.printStackTrace();
        }

        tv_splash_version = (TextView) findViewById(R.id.tv_splash_version);
        tv_splash_version.setText(version);

        tv_info = (TextView) findViewById(R.id.tv_info);

        //网络请求，比较version
        getVersionUpdate();
    }

    //访问网络获取最新版本
    private void getVersionUpdate() {
        KLog.i("GETVERSIONUPDATE+++", "GETVERSIONUPDATE+++");
        // Posts to url_start + "config/getVersion" with the body from
        // VolleyNetUtils.getVersion("android"). The reply must carry result, and on success also
        // lastVersion, baseVersion and downloadUrl.
        JsonObjectRequest versionRequest = new JsonObjectRequest(VolleyNetUtils.requestMethod, VolleyNetUtils.url_start + "config/getVersion", VolleyNetUtils.getVersion("android"), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonobj) {
                try {
                    KLog.i("VERSION_UPDATE_RETURN", jsonobj.toString());
                    result = jsonobj.getString("result");
                    if ("success".equals(result)) {
                        lastVersion = jsonobj.getString("lastVersion");
                        lastVersion_double = Double.parseDouble(lastVersion);
                        baseVersion = jsonobj.getString("baseVersion");
                        downloadUrl = jsonobj.getString("downloadUrl");
                        KLog.i("CLIENT_SERVER_VERSION", clientVersion + "**" + lastVersion + "**" + baseVersion);
                        // Exact string match: "12" against "12" goes straight to the delayed
                        // navigation. Any difference, higher or lower, opens the update notice
                        // instead, and no navigation runnable is posted.
                        if (TextUtils.equals(clientVersion, lastVersion)) {
                            // 判断是否是第一次开启应用 true表示记录过 false表示没有记录
                            isFirst = SharedPrefsUtil.getValue(SplashActivity.this, "ISFirst", false);
                            // 判断程序与第几次运行, 如果是第一次运行则跳转到引导界面，否则跳转到主界面
                            handler.postDelayed(runnable, 4000);

                        } else {
                            // The dialog flag is true only when baseVersion is above the installed
                            // code. With client 5, base 6 and latest 7 it is true; with base 4 it
                            // is false. Both strings must parse as integers here.
                            if (Integer.parseInt(baseVersion) > Integer.parseInt(clientVersion)) {
                                UpdateManager updateManager = new UpdateManager(SplashActivity.this, downloadUrl);
                                // 检查软件更新
                                updateManager.showNoticeDialog(lastVersion_double, clientVersion_double, true);
                            } else {
                                UpdateManager updateManager = new UpdateManager(SplashActivity.this, downloadUrl);
                                // 检查软件更新
                                updateManager.showNoticeDialog(lastVersion_double, clientVersion_double, false);
                            }
                        }

                    } else if ("fail".equals(result)) {
                        // A "fail" result only shows a toast and posts no navigation runnable; any
                        // other result value does nothing.
                        Toast.makeText(SplashActivity.this, R.string.version_update_fail, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    // A missing key throws JSONException, which is only logged; fields read before
                    // the failing key keep their new values.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.d("Error Message:", "Error is" + error);
                // Any Volley error still leads to the delayed navigation; the toast appears only
                // when no network entry reports CONNECTED.
                if (!isNetworkAvailable(SplashActivity.this)) {
                    Toast.makeText(getApplicationContext(), "当前没有可用网络！请连接网络后使用。", Toast.LENGTH_LONG).show();
                }
                // 判断是否是第一次开启应用 true表示记录过 false表示没有记录
                isFirst = SharedPrefsUtil.getValue(SplashActivity.this, "ISFirst", false);
                // 判断程序与第几次运行, 如果是第一次运行则跳转到引导界面，否则跳转到主界面
                handler.postDelayed(runnable, 4000);
            }
        });
        //将request添加到队列中
        requestQueue.add(versionRequest);
    }

    /**
     * Runs once per post, 4000 ms after a matching response or an error. On first launch it opens
     * WelActivity and writes true to "ISFirst", so later launches open HomeActivity. Either branch
     * finishes the splash so it leaves the back stack.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //判断是否是第一次开启应用
            if (isFirst == true) {
                //已启动过，跳转到主界面
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                //第一次启动，跳转到引导界面并记录
                Intent intent = new Intent(SplashActivity.this, WelActivity.class);
                startActivity(intent);
                SharedPrefsUtil.putValue(SplashActivity.this, "ISFirst", true);
                finish();
            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps a destroyed splash from starting the next screen;
        // stopping the queue halts its request dispatch.
        handler.removeCallbacks(runnable);
        requestQueue.stop();
    }


    /**
     * 检测网络是否连接
     */
    public boolean isNetworkAvailable(Activity activity) {
        // Returns true on the first entry whose state is CONNECTED. It returns false when the
        // service is missing, the list is null or empty, or no entry is connected. Each entry it
        // checks is printed to standard output.
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {// 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
