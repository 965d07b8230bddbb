/*
 * Checks two session events on Home: a newer app version sent at login forces an update dialog,
 * and an IM kick-offline returns the user to login selection with the stored token cleared. Each
 * test starts a fresh backend replacement in setUp and stops it in tearDown after pending requests
 * settle.
 */
package com.elvevan.yyml.feature.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.login.LoginSelectActivity;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeSessionTest {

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
    public void newerVersionShowsAForcedUpdateDialog() throws Exception {
        // Edits the seeded login response before sign-in, so Home receives version "2" for android
        // and treats it as newer than the running app.
        server.store.seed.getAsJsonObject("login").getAsJsonObject("version_update").getAsJsonObject("android")
                .addProperty("version", "2");
        TestBackend.signIn(server, "13800000051", "小新");
        // Found by its title view rather than as the latest dialog, since other dialogs may show
        // after login.
        Dialog update = TestBackend.dialogWith(R.id.tv_update_name);
        assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
        // No close button and not cancelable: back or an outside tap cannot dismiss the forced
        // update.
        assertEquals(View.GONE, update.findViewById(R.id.tv_update_close).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
    }

    @Test
    public void kickedOfflineReturnsToLoginSelection() throws Exception {
        HomeActivity home = TestBackend.signIn(server, "13800000052", "小凯");
        // Waits for the IM SDK to report a logged-in user; the kick needs an existing session to
        // end.
        TestBackend.await(() -> V2TIMManager.getInstance().getLoginUser() != null);
        // Triggers the kick-offline event; the asserts check its three effects: login selection
        // started, a toast shown and an empty stored token.
        V2TIMManager.kickOffline();
        assertEquals(LoginSelectActivity.class.getName(), TestBackend.nextStarted(home).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("账号在别处登录"));
        assertEquals("", SpConfigUtils.getToken());
    }
}
