/*
 * Checks the app's start path and home list under Robolectric against the server AppDriver starts
 * once for the class. Each test makes its own AppDriver and launches either the launcher intent,
 * which opens SplashActivity, or HomeActivity directly, then advances looper time with run and
 * waitFor. The "ISFirst" preference picks the route: without it the splash leads to WelActivity,
 * with it straight to HomeActivity. Two tests change server state in place, the static version
 * object and the "/app/" route, and restore it in finally so later tests see the usual server.
 */
package com.privimex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydario.rfview.AnimRFRecyclerView;

import com.privimex.app.activity.HomeActivity;
import com.privimex.app.activity.SplashActivity;
import com.privimex.app.activity.secondpage.SecondPageActivity;
import com.privimex.app.activity.welcome.WelActivity;
import com.privimex.app.utils.SharedPrefsUtil;
import com.sun.net.httpserver.HttpHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    /**
     * The intent a phone's launcher would send, resolved from the package's manifest.
     */
    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.privimex.app");
    }

    @Test
    public void freshInstallGoesFromSplashToTheGuideThenHome() {
        AppDriver app = new AppDriver();
        app.launch(launcher());
        SplashActivity splash = (SplashActivity) app.front();
        assertEquals("1.0", ((TextView) splash.findViewById(R.id.tv_splash_version)).getText().toString());
        // After a second the splash must still be in front, so its switch comes later.
        app.run(1000);
        assertTrue(app.front() instanceof SplashActivity);
        // Each check advances 500 ms, so the splash's delayed switch gets time to fire between
        // checks.
        app.waitFor(() -> { app.run(500); return app.front() instanceof WelActivity; });
        // By the time the guide shows, "ISFirst" has been stored as true, which
        // secondStartGoesStraightHome relies on.
        assertTrue(SharedPrefsUtil.getValue(app.front(), "ISFirst", false));
        AppDriver.find(app.front(), "立即体验").performClick();
        app.waitForFront(HomeActivity.class);
    }

    @Test
    public void secondStartGoesStraightHome() {
        // Marks the install as already started, so the splash skips the guide.
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "ISFirst", true);
        AppDriver app = new AppDriver();
        app.launch(launcher());
        app.waitFor(() -> { app.run(500); return app.front() instanceof HomeActivity; });
    }

    @Test
    public void olderClientGetsTheUpdateDialogAndDownloadsTheUpdate() throws Exception {
        // The server's static version object is changed by reflection; the same object is changed
        // in place, so the server's next answer carries the new values.
        Field field = Class.forName("server.AppData").getDeclaredField("version");
        field.setAccessible(true);
        JSONObject version = (JSONObject) field.get(null);
        String lastVersion = version.getString("lastVersion");
        String baseVersion = version.getString("baseVersion");
        // Both values become "2", above the client's "1.0", so an update is due and is not
        // optional.
        version.put("lastVersion", "2");
        version.put("baseVersion", "2");
        try {
            AppDriver app = new AppDriver();
            app.launch(launcher());
            app.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility()); // below baseVersion: no "later"
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.waitForFront(WelActivity.class);
            // The download is written to updateAPK/apkName.apk on external storage; its content
            // must begin with the server's placeholder text.
            File apk = new File(Environment.getExternalStorageDirectory(), "updateAPK/apkName.apk");
            assertTrue(Files.readString(apk.toPath()).startsWith("Placeholder update package"));
        } finally {
            version.put("lastVersion", lastVersion);
            version.put("baseVersion", baseVersion);
        }
    }

    @Test
    public void homeListsTheServerRowsAndARowOpensItsSecondPage() {
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "ISFirst", true);
        AppDriver app = new AppDriver();
        app.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        RecyclerView list = app.front().findViewById(R.id.recycler_view_home);
        // The server's list has five rows; waiting for them also waits for the request to finish.
        app.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertTrue(AppDriver.texts(app.front()).containsAll(java.util.Arrays.asList("餐饮", "领事保护")));
        list.scrollToPosition(4);
        app.run(200);
        // Reporting idle at the last row starts a load-more; the count must stay 5, so the same
        // rows are not appended again.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // load-more: the same list again
        app.run(500);
        assertEquals(5, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(4).itemView.performClick(); // no second page for this row
        app.waitFor(() -> "该服务暂未开放".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        list.scrollToPosition(0);
        app.run(200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.waitForFront(SecondPageActivity.class);
        GridView buttons = app.front().findViewById(R.id.gv_second);
        // The first row's second page has three buttons in its grid.
        assertEquals(3, buttons.getAdapter().getCount());
        assertTrue(AppDriver.texts(app.front()).containsAll(java.util.Arrays.asList("点餐", "预订", "过敏说明")));
    }

    @Test
    public void aSecondPageWithMoreThanFourButtonsShowsMoreInTheFourthCellUntilItIsTapped() {
        AppDriver app = new AppDriver();
        app.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        RecyclerView list = app.front().findViewById(R.id.recycler_view_home);
        app.waitFor(() -> list.getAdapter().getItemCount() == 5);
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // 医疗: six buttons
        app.waitFor(() -> app.front() instanceof SecondPageActivity && AppDriver.texts(app.front()).contains("更多"));
        assertTrue(!AppDriver.texts(app.front()).contains("住院") && AppDriver.texts(app.front()).contains("保险理赔"));
        GridView buttons = app.front().findViewById(R.id.gv_second);
        // Position 3 is the fourth cell, which shows the more label; the view argument is null, so
        // the grid's click handling must work from the position alone.
        buttons.performItemClick(null, 3, 3);
        app.waitFor(() -> AppDriver.texts(app.front()).contains("住院") && !AppDriver.texts(app.front()).contains("更多"));
    }

    @Test
    public void aHomeListThatMeetsAServerErrorLoadsOnTheNextPull() throws Exception {
        // serverErrors makes the "/app/" route fail and sets the flag once it has; it returns the
        // original handler.
        AtomicBoolean failed = new AtomicBoolean();
        HttpHandler api = AppDriver.serverErrors(failed);
        AppDriver app = new AppDriver();
        try {
            app.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
            app.waitFor(failed::get);
            app.run(500);
        } finally {
            // Putting the original handler back before the pull means the next request gets the
            // real rows.
            ReplacementServer.route("/app/", api);
        }
        AnimRFRecyclerView list = app.front().findViewById(R.id.recycler_view_home);
        // Starts a refresh as a pull gesture would, so a list left empty by the error loads its
        // five rows.
        list.setRefresh(true); // the user pulls again
        app.waitFor(() -> list.getAdapter().getItemCount() == 5);
    }
}
