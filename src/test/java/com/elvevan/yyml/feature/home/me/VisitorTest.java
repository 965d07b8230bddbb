/*
 * Robolectric tests for the visitors list opened from the home screen. One test makes a second
 * account visit the signed-in user by posting straight to the StubServer's API over HTTP, as
 * another app would. It then checks the list and the server's visit count. The other test shows
 * that an account without VIP or guild status is refused before any screen starts.
 */
package com.elvevan.yyml.feature.home.me;

import static com.elvevan.yyml.feature.home.index.HomeTests.person;
import static com.elvevan.yyml.feature.home.index.HomeTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.index.HomeTests;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The visitors list reached from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class VisitorTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** POSTs a form to the backend replacement as the app does; returns the reply's data. */
    private JsonObject post(String endpoint, String form) throws Exception {
        // Targets the local server's /api path on its own port; the body is sent as a raw form
        // string that the caller must URL-encode.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Any reply code other than 1 fails the test, with the whole reply as the failure
            // message.
            assertEquals(reply.toString(), 1, reply.get("code").getAsInt());
            // A JSON null data field comes back as Java null, so endpoints with no payload still
            // pass.
            return reply.get("data").isJsonNull() ? null : reply.getAsJsonObject("data");
        }
    }

    @Test
    public void guildMemberSeesWhoVisitedTheirProfile() throws Exception {
        person(server, "13900000001", "小红", 1, 22);
        Activity home = HomeTests.signInGuildMember(server, "13800000001", "小明");
        // 小红 opens 小明's profile in her own app, which records the visit.
        String token = post("user/login", "account=13900000001&password=secret1")
                .getAsJsonObject("userinfo").get("token").getAsString();
        // The visit is recorded against the signed-in account's server id, using the visitor's own
        // login token.
        String me = server.store.users.get("13800000001").get("id").getAsString();
        post("user/saveguests", "token=" + token + "&id=" + me);
        home.findViewById(R.id.iv_make_friend_visitor).performClick();
        Activity visitors = TestBackend.open(TestBackend.nextStarted(home));
        RecyclerView list = visitors.findViewById(R.id.rv_visitor_list);
        // Exactly one visitor is expected, and the server's visit_num for the visited account must
        // read 1.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).contains("小红"));
        assertEquals(1, server.store.users.get("13800000001").get("visit_num").getAsInt());
    }

    @Test
    public void visitorsNeedVipOrGuild() throws Exception {
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        home.findViewById(R.id.iv_make_friend_visitor).performClick();
        // Without permission the tap shows a toast and starts no activity, so the next started
        // intent is null.
        assertEquals("暂无权限，请升级VIP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
