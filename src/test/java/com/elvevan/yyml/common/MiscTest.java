/*
 * Exercises four features that share no screen: a push message shown as a window banner, a
 * location fix saved to preferences, RoomService joining the voice room's delegates, and the
 * invite share to WeChat. Each test gets a fresh backend replacement from TestBackend.start in
 * setUp. tearDown stops it only after pending requests settle, so their callbacks can't reach the
 * next test. The tests drive real activities built by Robolectric and read the results through its
 * shadows: window manager views, started services, dialogs and toasts.
 */
package com.elvevan.yyml.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.HomeActivity;
import com.elvevan.yyml.feature.home.me.MeTabTest;
import com.elvevan.yyml.feature.home.room.model.impl.TRTCVoiceRoomImpl;
import com.elvevan.yyml.feature.home.room.service.RoomService;
import com.elvevan.yyml.sp.SpConfigUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/** Broadcast banner, location, room service and WeChat share. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    /**
     * Backend replacement for the current test; setUp makes a new one each time, so no users or
     * seeded data carry over between tests.
     */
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
    public void giftBroadcastShowsBanner() throws Exception {
        // signIn routes a user with a nickname to HomeActivity, so its generic return binds to
        // HomeActivity here.
        HomeActivity home = TestBackend.signIn(server, "13800000001", "阿明");
        // Feeds a push payload through the push SDK's receive path; the assertion below expects
        // the from-name, to-name, count and gift name joined into one banner line.
        JPushInterface.receiveMessage("{\"messageType\":1,\"fromUserName\":\"小美\",\"toUserName\":\"阿明\",\"giftNum\":\"3\",\"giftName\":\"玫瑰\"}");
        // The banner is added to the window manager as a view of its own, not to the activity's
        // tree, so the test searches the views the shadow window manager holds.
        ShadowWindowManagerImpl wm = Shadow.extract(home.getSystemService(WindowManager.class));
        // One-slot array so the lambda passed to await can hand the found view back out.
        TextView[] banner = new TextView[1];
        TestBackend.await(() -> {
            for (View v : wm.getViews()) {
                // Keeps the last window view holding the banner text, so a banner added later wins
                // over an earlier one.
                if (v.findViewById(R.id.tv_broadcast_content) != null) banner[0] = v.findViewById(R.id.tv_broadcast_content);
            }
            return banner[0] != null;
        });
        assertEquals("小美送给阿明3个玫瑰", banner[0].getText().toString());
    }

    /** Home asks AMap for one fix (its service starts); the fix's city is kept as the user's address. */
    @Test
    public void locationFixStoresCity() throws Exception {
        HomeActivity home = TestBackend.signIn(server, "13800000001", "阿明");
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        // getNextStartedService pops the queue, so services Home started earlier are skipped until
        // the location SDK's own; if none matches, the queue runs out and the null throws a
        // NullPointerException.
        do service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().startsWith("com.amap.api.location"));
        // Builds a fix by hand with error code 0 and a city, the only field the assertion reads.
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(0);
        fix.setCity("杭州市");
        // Calls Home's listener directly on the test thread, where the location SDK would deliver
        // its fix.
        home.onLocationChanged(fix);
        assertEquals("杭州市", SpConfigUtils.getAddress());
    }

    /** Nothing starts RoomService: started directly, it becomes the voice room's delegate. */
    @Test
    public void roomServiceListensToVoiceRoom() throws Exception {
        // Builds and creates the service through Robolectric, since no screen in the app starts
        // it.
        RoomService service = Robolectric.buildService(RoomService.class).create().get();
        // A client reaches the service only through the binder that onBind returns, so it must not
        // be null.
        assertNotNull(service.onBind(new Intent()));
        // The delegate list is private, so reflection reads it off the shared voice room instance.
        java.lang.reflect.Field f = TRTCVoiceRoomImpl.class.getDeclaredField("mDelegates");
        f.setAccessible(true);
        // The list must hold this exact service object.
        assertTrue(((List<?>) f.get(TRTCVoiceRoomImpl.sharedInstance(service))).contains(service));
    }

    /** Me → 邀请好友 → share → 微信好友 hands the invite link to WeChat, whose SDK finds no WeChat app here. */
    @Test
    public void shareInviteToWeChat() throws Exception {
        // The user gets guild_id 1 before the Me tab loads; the next line waits for the invite
        // entry to become visible.
        Activity home = MeTabTest.meTab(server, me -> me.addProperty("guild_id", 1));
        TestBackend.await(() -> home.findViewById(R.id.sb_me_invitation_friend).getVisibility() == View.VISIBLE);
        Activity invite = MeTabTest.click(home, R.id.sb_me_invitation_friend);
        // Lets the invite screen's startup requests be answered before the share button is tapped.
        TestBackend.settle();
        invite.findViewById(R.id.invite_mine_share).performClick();
        // The share tap shows a dialog; the latest one shown is taken as the share sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
