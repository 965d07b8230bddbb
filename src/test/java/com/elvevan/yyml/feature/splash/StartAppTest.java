/*
 * Starts the app through its launcher entry and checks where the splash routes for each account
 * state: home for a signed-in user with a nickname, profile completion for one with an empty
 * nickname, and login selection with no sign-in. A server is started before every test and stopped
 * after it. Each test signs in, if at all, before the splash is built, because the route is read
 * from the first activity the splash starts.
 */
package com.elvevan.yyml.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.HomeActivity;
import com.elvevan.yyml.feature.login.LoginSelectActivity;
import com.elvevan.yyml.feature.login.PerfectInformationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the app as the launcher does: the backend replacement, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** Launches the app as the launcher does, all permissions granted, and returns where the splash routes. */
    private static String launch() throws Exception {
        Application app = grantAll();
        // Asking the package manager for the launch intent checks the manifest's launcher entry as
        // well as the splash; the next line fails if that entry names another activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so the splash has made its routing decision by
        // the time nextStarted reads it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        return TestBackend.nextStarted(splash).getComponent().getClassName();
    }

    private static Application grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application's shadow before any splash is built, so each route is taken
        // with these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        return app;
    }

    @Test
    public void signedInUserWithNicknameStartsAtHome() throws Exception {
        TestBackend.signIn(server, "13800000021", "阿青");
        assertEquals(HomeActivity.class.getName(), launch());
    }

    @Test
    public void signedInUserWhoLeavesAndReturnsToTheSplashStillStartsAtHome() throws Exception {
        TestBackend.signIn(server, "13800000023", "阿紫");
        grantAll();
        org.robolectric.android.controller.ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // A full pause, stop, restart, start and resume cycle checks that coming back to the
        // splash still yields the home route rather than a second decision elsewhere.
        splash.pause().stop().restart().start().resume();
        assertEquals(HomeActivity.class.getName(), TestBackend.nextStarted(splash.get()).getComponent().getClassName());
    }

    @Test
    public void signedInUserWithoutNicknameStartsAtProfileCompletion() throws Exception {
        TestBackend.signIn(server, "13800000022", "");
        assertEquals(PerfectInformationActivity.class.getName(), launch());
    }

    @Test
    public void launcherOpensSplashWhichRoutesANewUserToLoginSelection() throws Exception {
        assertEquals(LoginSelectActivity.class.getName(), launch());
    }
}
