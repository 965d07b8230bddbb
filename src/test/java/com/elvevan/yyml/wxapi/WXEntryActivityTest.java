/*
 * Robolectric tests that start WXEntryActivity with a hand-built WeChat auth response. answer
 * writes a SendAuth.Resp into a bundle and adds the message extras the SDK reads, including a
 * checksum taken from an SDK call over the same content, version and package. It then opens the
 * activity. On ERR_OK the app is expected to move to PerfectInformationActivity and to hold a
 * token the stub server maps to the user created under wechat:<code>. On ERR_USER_CANCEL it shows
 * a toast, finishes and creates no wechat user.
 */
package com.elvevan.yyml.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.login.PerfectInformationActivity;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** WeChat is not installed here: these start WXEntryActivity with the intent WeChat sends back after its auth page. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** The auth answer as WeChat delivers it: the response bundle, WeChat's token and the SDK's checksum. */
    private static WXEntryActivity answer(int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        // toBundle writes errCode and code into the bundle, and putExtras then copies them onto
        // the intent.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        return TestBackend.open(intent);
    }

    @Test
    public void wechatAuthSignsInANewUserToProfileCompletion() throws Exception {
        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK, "wx-auth-1");
        assertEquals(PerfectInformationActivity.class.getName(), TestBackend.nextStarted(entry).getComponent().getClassName());
        // The token the app saved must map, in the stub server, to a user equal to the one stored
        // under wechat:wx-auth-1, the key built from the auth code.
        assertEquals(server.store.users.get("wechat:wx-auth-1"), server.store.tokens.get(SpConfigUtils.getToken()));
    }

    @Test
    public void cancelledWechatAuthSaysSoAndCloses() throws Exception {
        // A cancelled auth carries no code, so null is passed.
        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertFalse(server.store.users.keySet().stream().anyMatch(k -> k.startsWith("wechat:")));
    }
}
