/*
 * Robolectric tests for the follow and fan lists on the Me tab, run against a StubServer started
 * fresh for each test and stopped afterwards. Each test signs in through MeTabTest.meTab and seeds
 * the follow relation straight into the server's user JSON. It then opens the list screen and acts
 * on the first row. Finally it checks both the visible row and the server-side follows array.
 */
package com.elvevan.yyml.feature.home.me;

import static com.elvevan.yyml.feature.home.me.MeTabTest.click;
import static com.elvevan.yyml.feature.home.me.MeTabTest.meTab;
import static com.elvevan.yyml.feature.home.me.MeTabTest.row;
import static com.elvevan.yyml.feature.home.me.MeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    private StubServer server;
    private JsonObject other;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // A second account exists in every test so there is someone to follow or be followed by;
        // its id is read back from this JSON object.
        other = server.addUser("13900000009", "secret1", "阿强");
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /**
     * Builds a one-element JSON array, so a follows array written with it holds exactly that id.
     */
    private static JsonArray ids(int id) {
        JsonArray a = new JsonArray();
        a.add(id);
        return a;
    }

    @Test
    public void unfollowSomeoneIFollow() throws Exception {
        Activity home = meTab(server);
        JsonObject me = server.store.users.get("13800000001");
        // Written after the Me tab has loaded but before the follows screen opens, so the list
        // request made on opening already sees the relation.
        me.add("follows", ids(other.get("id").getAsInt()));
        Activity follows = click(home, R.id.ll_me_attention);
        RecyclerView list = follows.findViewById(R.id.rv_attention_list);
        assertEquals("阿强", text(row(list, 0), R.id.attention_name));
        row(list, 0).findViewById(R.id.attention_cancel).performClick();
        // The row removal happens after the server answers, so the test waits for the adapter to
        // empty rather than asserting straight after the click.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(ShadowToast.showedToast("取消关注成功"));
        assertEquals(0, me.getAsJsonArray("follows").size());
    }

    @Test
    public void followBackAFan() throws Exception {
        Activity home = meTab(server);
        JsonObject me = server.store.users.get("13800000001");
        // Makes the other account follow me, which puts it in my fan list; the city set next is
        // what the row shows as its address.
        other.add("follows", ids(me.get("id").getAsInt()));
        other.addProperty("city", "杭州市");
        Activity fans = click(home, R.id.ll_me_fans);
        RecyclerView list = fans.findViewById(R.id.rv_fans_list);
        assertEquals("杭州市", text(row(list, 0), R.id.fans_address));
        assertEquals("互相关注", text(row(list, 0), R.id.fans_cancel));
        row(list, 0).findViewById(R.id.fans_cancel).performClick();
        TestBackend.await(() -> ShadowToast.showedToast("关注成功"));
        // After a successful follow, the same row's button switches to the unfollow label, and my
        // own follows array on the server now holds the fan's id.
        assertEquals("取消关注", text(row(list, 0), R.id.fans_cancel));
        assertTrue(me.getAsJsonArray("follows").contains(other.get("id")));
    }
}
