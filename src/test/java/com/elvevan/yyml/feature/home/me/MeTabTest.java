package com.elvevan.yyml.feature.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in and opens the Me tab, waiting for the account summary. */
    static Activity meTab(StubServer server) throws Exception {
        Activity home = TestBackend.signIn(server, "13800000001", "小红");
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        TestBackend.await(() -> home.findViewById(R.id.tv_me_nick_name) != null
                && text(home, R.id.tv_me_nick_name).equals("小红"));
        return home;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void openMeTabShowsMyAccount() throws Exception {
        Activity home = TestBackend.signIn(server, "13800000001", "小红");
        server.store.users.get("13800000001").addProperty("money", "25.00");
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        TestBackend.await(() -> home.findViewById(R.id.tv_me_diamond) != null && text(home, R.id.tv_me_diamond).equals("25"));
        assertEquals("小红", text(home, R.id.tv_me_nick_name));
        assertTrue(text(home, R.id.tv_me_id).contains("100001"));
        assertEquals("小红", SpConfigUtils.getNickName());
    }

    @Test
    public void copyMyIdPutsItOnClipboard() throws Exception {
        Activity home = meTab(server);
        home.findViewById(R.id.tv_me_copy_id).performClick();
        ClipboardManager cb = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(home, R.id.tv_me_id), cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
