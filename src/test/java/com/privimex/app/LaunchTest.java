package com.privimex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.privimex.app.activity.HomeActivity;
import com.privimex.app.activity.SplashActivity;
import com.privimex.app.activity.welcome.WelActivity;
import com.privimex.app.utils.SharedPrefsUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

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
        app.run(1000);
        assertTrue(app.front() instanceof SplashActivity);
        app.waitFor(() -> { app.run(500); return app.front() instanceof WelActivity; });
        assertTrue(SharedPrefsUtil.getValue(app.front(), "ISFirst", false));
        AppDriver.find(app.front(), "立即体验").performClick();
        app.waitForFront(HomeActivity.class);
    }

    @Test
    public void secondStartGoesStraightHome() {
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "ISFirst", true);
        AppDriver app = new AppDriver();
        app.launch(launcher());
        app.waitFor(() -> { app.run(500); return app.front() instanceof HomeActivity; });
    }
}
