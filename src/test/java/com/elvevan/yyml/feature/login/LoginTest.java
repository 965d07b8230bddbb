package com.elvevan.yyml.feature.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.HomeActivity;
import com.elvevan.yyml.sp.SpConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void phoneAndPasswordLoginOpensHome() throws Exception {
        Activity home = TestBackend.signIn(server, "13800000002", "小明");
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("小明", SpConfigUtils.getNickName());
    }
}
