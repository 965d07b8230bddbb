/*
 * Checks the ranking screens reached from home against gift and relation records seeded straight
 * into user JSON on a StubServer. received adds gift records with a price and an age in days, and
 * relate adds typed relations between pairs of users. The tests then open a ranking screen, wait
 * for its pages to bind, and read names and values from its views. The wealth and charm pages each
 * hold a pager of time ranges, and tops collects the first-place entry of each range page.
 */
package com.elvevan.yyml.feature.home.index;

import static com.elvevan.yyml.feature.home.index.HomeTests.person;
import static com.elvevan.yyml.feature.home.index.HomeTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The popularity, CP and close-friend rankings reached from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /**
     * A new server is started for every test, so each test's gifts and relations stay separate.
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

    /**
     * Appends one relation from a to b, creating a's home_relations array on first use so several
     * relations can build up on one user; b is referred to only by its id.
     */
    private static void relate(JsonObject a, JsonObject b, String type, double value, String name) {
        JsonObject rel = new JsonObject();
        rel.addProperty("type", type);
        rel.add("user_id", b.get("id"));
        rel.addProperty("value", value);
        rel.addProperty("name", name);
        if (!a.has("home_relations")) a.add("home_relations", new JsonArray());
        a.getAsJsonArray("home_relations").add(rel);
    }

    /** Home, then the 语聊 page of the make-friends pager, then the header link id; returns the screen it opens. */
    private <A extends Activity> A fromRoomsPage(int id) throws Exception {
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        ((TabLayout) home.findViewById(R.id.tl_make_friend_tab)).getTabAt(2).select();
        // The 语聊 page builds its header after the tab switch, so the test waits for the link view
        // before clicking it.
        TestBackend.await(() -> home.findViewById(id) != null);
        home.findViewById(id).performClick();
        // Turns the intent that the click started into a running activity the test can read.
        return TestBackend.open(TestBackend.nextStarted(home));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A gift record that to received from from, worth price, given days ago. */
    private static void received(JsonObject to, JsonObject from, int price, int days) {
        JsonObject g = new JsonObject();
        g.add("give_user_id", from.get("id"));
        g.add("receive_user_id", to.get("id"));
        // Prices are stored as two-decimal strings, so 300 becomes "300.00".
        g.addProperty("gift_price", price + ".00");
        // createtime is in Unix seconds: with days 8 it lands 691200 seconds before now, and the
        // long literal keeps the product in long arithmetic.
        g.addProperty("createtime", System.currentTimeMillis() / 1000 - days * 86400L);
        if (!to.has("gifts")) to.add("gifts", new JsonArray());
        to.getAsJsonArray("gifts").add(g);
    }

    /** The top entry ("total name") of each page of a wealth or charm ranking. */
    private static java.util.List<String> tops(View ranking) {
        // Each child of this inner pager is one time-range page, and each attached child is read
        // in turn.
        ViewGroup times = ranking.findViewById(R.id.vp_fragment_popular_list_pager);
        java.util.List<String> tops = new java.util.ArrayList<>();
        for (int i = 0; i < times.getChildCount(); i++) {
            // Each entry joins the first-place value and name with a space, for example "800 小强".
            tops.add(text(times.getChildAt(i), R.id.tv_popular_list_one_num) + " " + text(times.getChildAt(i), R.id.tv_popular_list_one_name));
        }
        return tops;
    }

    @Test
    public void popularityRankingsCountTheGiftsOfTheirTime() throws Exception {
        JsonObject red = person(server, "13900000001", "小红", 1, 22);
        // 小刚 gives 300 today and 小强 gives 800 eight days ago, both to 小红.
        received(red, person(server, "13900000002", "小刚", 0, 30), 300, 0);
        received(red, person(server, "13900000003", "小强", 0, 30), 800, 8);
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        home.findViewById(R.id.iv_make_friend_list).performClick();
        Activity ranking = TestBackend.open(TestBackend.nextStarted(home));
        ViewGroup pages = ranking.findViewById(R.id.vp_popular_list_pager);
        // Waits for both the wealth and charm pages, and for the first range of the wealth page to
        // show 300; the 800 from eight days ago falls outside that range.
        TestBackend.await(() -> pages.getChildCount() == 2 && text(pages.getChildAt(0), R.id.tv_popular_list_one_num).equals("300"));
        View wealth = pages.getChildAt(0);
        assertEquals("小刚", text(wealth, R.id.tv_popular_list_one_name));
        // With only one giver in range, the second-place slot is hidden but keeps its space, as
        // INVISIBLE.
        assertEquals(View.INVISIBLE, wealth.findViewById(R.id.rl_popular_list_two).getVisibility());
        wealth.findViewById(R.id.tv_popular_list_total).performClick();
        // After switching to the total view, one range page of the wealth ranking must be led by
        // 小强 with 800.
        TestBackend.await(() -> tops(wealth).contains("800 小强"));
        TestBackend.await(() -> tops(pages.getChildAt(1)).contains("300 小红"));
        pages.getChildAt(1).findViewById(R.id.tv_popular_list_total).performClick();
        // Charm counts what 小红 received: 300 in the short range, and 300 + 800 = 1100 in total.
        TestBackend.await(() -> tops(pages.getChildAt(1)).contains("1100 小红"));
    }

    @Test
    public void cpRankingShowsTheClosestCoupleFirst() throws Exception {
        JsonObject red = person(server, "13900000001", "小红", 1, 22);
        JsonObject gang = person(server, "13900000002", "小刚", 0, 30);
        JsonObject li = person(server, "13900000003", "小丽", 1, 25);
        JsonObject qiang = person(server, "13900000004", "小强", 0, 26);
        // 小丽's couple is seeded first but with the lower value, so 小红 taking first place shows the
        // order follows value, not insertion.
        relate(li, qiang, "couple", 100, "CP");
        relate(red, gang, "couple", 1314, "CP");
        Activity cp = fromRoomsPage(R.id.tv_index_cp);
        TestBackend.await(() -> text(cp.getWindow().getDecorView(), R.id.tv_cp_list_user_name).equals("小红"));
        assertEquals("小刚", text(cp.getWindow().getDecorView(), R.id.tv_cp_list_ru_user_name));
        assertEquals("陪伴值 1314", text(cp.getWindow().getDecorView(), R.id.tv_cp_list_company_value));
        // The lower-ranked couple still shows, in the list below the top pair.
        TestBackend.await(() -> texts(cp.findViewById(R.id.rv_cp_list)).contains("小丽"));
    }

    @Test
    public void closeFriendRankingShowsThePairAndTheirRelation() throws Exception {
        JsonObject red = person(server, "13900000001", "小红", 1, 22);
        JsonObject li = person(server, "13900000003", "小丽", 1, 25);
        // 小红 and 小丽 have both a close relation at 888 and a couple relation at 5000; the screen
        // must show 888 and 闺蜜, so only close-type relations feed this ranking.
        relate(red, li, "close", 888, "闺蜜");
        relate(red, li, "couple", 5000, "CP");
        Activity close = fromRoomsPage(R.id.tv_index_intimate);
        View root = close.getWindow().getDecorView();
        TestBackend.await(() -> text(root, R.id.tv_close_list_user_name).equals("小红"));
        assertEquals("小丽", text(root, R.id.tv_close_list_ru_user_name));
        assertTrue(text(root, R.id.tv_close_list_company_value).contains("888"));
        assertEquals("闺蜜", text(root, R.id.tv_close_list_user_type));
    }
}
