/*
 * Robolectric test that signing out from the settings screen ends the session. It signs in through
 * TestBackend, switches the home screen to the Me tab, opens settings from there and presses exit.
 * It then checks which screen comes next, the stored token and the IM login state.
 */
package com.elvevan.yyml.feature.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.HomeActivity;
import com.elvevan.yyml.feature.login.LoginSelectActivity;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    @Test
    public void logoutFromSettingsReturnsToLoginSelection() throws Exception {
        HomeActivity home = TestBackend.signIn(server, "13800000061", "小乐");
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        // Runs the main looper's queued work so the Me tab's views exist before its settings row
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.sb_me_setting).performClick();
        SettingActivity settings = TestBackend.open(TestBackend.nextStarted(home));
        settings.findViewById(R.id.sb_setting_exit).performClick();
        // Exit must start the login selection screen, clear the locally stored token to empty and
        // leave no logged-in IM user.
        assertEquals(LoginSelectActivity.class.getName(), TestBackend.nextStarted(settings).getComponent().getClassName());
        assertEquals("", SpConfigUtils.getToken());
        assertNull(V2TIMManager.getInstance().getLoginUser());
    }
}
