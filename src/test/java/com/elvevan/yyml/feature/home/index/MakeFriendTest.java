/*
 * Drives the home tab's make-friends page in Robolectric against a stub backend. Each test seeds
 * users into a fresh StubServer, signs in through TestBackend, and waits for the lists that load
 * asynchronously. It then clicks views and checks the rows, dialogs, toasts, started intents or
 * the JSON the server stored. Guild membership decides what the say-hi button does: guild members
 * get a greeting dialog, while others go straight to a chat. The HomeTests helpers lay out a list
 * before reading or clicking its rows, so row views exist even off screen.
 */
package com.elvevan.yyml.feature.home.index;

import static com.elvevan.yyml.feature.home.index.HomeTests.clickRow;
import static com.elvevan.yyml.feature.home.index.HomeTests.person;
import static com.elvevan.yyml.feature.home.index.HomeTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.ui.activity.BrowserActivity;
import com.elvevan.yyml.ui.activity.ChatImActivity;
import com.elvevan.yyml.ui.dialog.SayHiDialog;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import cn.bingoogolapple.bgabanner.BGABanner;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The make-friends page of the home tab (IndexFragment and its lists), and the follow popup at home start. */
@RunWith(RobolectricTestRunner.class)
public class MakeFriendTest {

    /**
     * Replaced in setUp before every test, so seeded users and stored state never carry over from
     * one test to the next.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server that setUp started; JUnit runs this even when the test fails.
        TestBackend.stop(server);
    }

    /**
     * Rows load after sign-in, so callers must wait until the adapter is set and holds at least
     * one row; the null check comes first because the adapter may not be attached yet.
     */
    private static RecyclerView list(Activity home) throws InterruptedException {
        RecyclerView list = home.findViewById(R.id.rv_make_friend_list);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void openingHomeShowsRecommendedPeople() throws Exception {
        person(server, "13900000001", "小红", 1, 22);
        person(server, "13900000002", "小刚", 0, 30);
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        String shown = rows(list(home));
        // The list text is passed as the failure message, so a failing run shows what was actually
        // listed.
        assertTrue(shown, shown.contains("小红") && shown.contains("22") && shown.contains("小刚"));
        // The signed-in user is left out of their own recommendations.
        assertFalse(shown.contains("小明"));
    }

    @Test
    public void filteringByWomenAged18To25ReloadsTheList() throws Exception {
        person(server, "13900000001", "小红", 1, 22);
        person(server, "13900000002", "小刚", 0, 23);
        person(server, "13900000003", "小丽", 1, 35);
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        RecyclerView list = list(home);
        // Waiting for all three rows first means a later drop to one row can only come from the
        // filter reload, not from a slow first load.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        home.findViewById(R.id.tv_make_friend_screen).performClick();
        Dialog screen = TestBackend.dialogWith(R.id.screen_rv);
        // Picks the second row of the first list and of the gender list; only 小红 should pass,
        // since 小刚 fails on gender and 小丽, at 35, fails on age.
        clickRow(screen.findViewById(R.id.screen_rv), 1, 0);
        clickRow(screen.findViewById(R.id.screen_sex_rv), 1, 0);
        screen.findViewById(R.id.screen_commit_bg).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).contains("小红"));
        // Committing the filter also closes the filter dialog.
        assertFalse(screen.isShowing());
    }

    @Test
    public void guildMemberSaysHiWithAPresetGreeting() throws Exception {
        JsonObject red = person(server, "13900000001", "小红", 1, 22);
        // A guild member gets the greeting dialog instead of going straight to a chat.
        Activity home = HomeTests.signInGuildMember(server, "13800000001", "小明");
        clickRow(list(home), 0, R.id.make_friend_say_hi);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SayHiDialog);
        RecyclerView greetings = dialog.findViewById(R.id.say_hi_tl);
        // 换一批 (the dialog's first view, before the rows that hold views of the same id) with one page of greetings shows that page again.
        dialog.findViewById(R.id.refresh).performClick();
        TestBackend.settle();
        assertTrue(rows(greetings).contains("在干嘛呢？"));
        // Row 1 holds the greeting that the history check below expects to have been sent.
        clickRow(greetings, 1, 0);
        dialog.findViewById(R.id.sai_hi_tv).performClick();
        TestBackend.await(() -> ShadowToast.showedToast("打招呼成功"));
        // A one-element array lets the anonymous callback hand its result back, because locals it
        // captures must be effectively final.
        String[] sent = new String[1];
        // Reads up to 10 messages of the one-to-one history with 小红; the greeting is the only
        // message sent so far, so the first entry is it.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(red.get("id").getAsString(), 10, null,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    public void onSuccess(List<V2TIMMessage> m) {
                        sent[0] = m.get(0).getTextElem().getText();
                    }

                    public void onError(int code, String desc) {
                    }
                });
        // The history callback may arrive later, so the test polls until the callback has filled
        // the slot.
        TestBackend.await(() -> sent[0] != null);
        assertEquals("在干嘛呢？", sent[0]);
    }

    /** With two pages of greetings, 换一批 shows the second page, then comes round to the first. */
    @Test
    public void changingGreetingsComesRoundToTheFirstPage() throws Exception {
        // Appends eight greetings, 问候4 to 问候11, to the seeded list so that it spans a second page.
        for (int i = 4; i <= 11; i++) server.store.seed.getAsJsonObject("Home").getAsJsonArray("greetings").add("问候" + i);
        person(server, "13900000001", "小红", 1, 22);
        Activity home = HomeTests.signInGuildMember(server, "13800000001", "小明");
        clickRow(list(home), 0, R.id.make_friend_say_hi);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView greetings = dialog.findViewById(R.id.say_hi_tl);
        dialog.findViewById(R.id.refresh).performClick();
        // The page must show 问候11 and no longer show 在干嘛呢？, which proves the page changed rather
        // than the first page reloading.
        TestBackend.await(() -> rows(greetings).contains("问候11") && !rows(greetings).contains("在干嘛呢？"));
        dialog.findViewById(R.id.refresh).performClick();
        // A second refresh from the last page wraps round to the first.
        TestBackend.await(() -> rows(greetings).contains("在干嘛呢？"));
    }

    @Test
    public void sayingHiWithoutChoosingAGreetingIsRefused() throws Exception {
        person(server, "13900000001", "小红", 1, 22);
        Activity home = HomeTests.signInGuildMember(server, "13800000001", "小明");
        clickRow(list(home), 0, R.id.make_friend_say_hi);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending with no greeting chosen only raises a toast, and the dialog stays open for a
        // choice.
        dialog.findViewById(R.id.sai_hi_tv).performClick();
        assertEquals("请选择打招呼语句", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void sayingHiAsAnOrdinaryUserOpensTheChat() throws Exception {
        JsonObject red = person(server, "13900000001", "小红", 1, 22);
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        // Without a guild, the say-hi button skips the dialog and starts the chat screen, with
        // 小红's id and nickname as extras.
        clickRow(list(home), 0, R.id.make_friend_say_hi);
        Intent chat = TestBackend.nextStarted(home);
        assertEquals(ChatImActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(red.get("id").getAsString(), chat.getStringExtra("chat_user_id"));
        assertEquals("小红", chat.getStringExtra("chat_user_name"));
    }

    @Test
    public void tappingTheBannerOpensItsLink() throws Exception {
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        BGABanner banner = home.findViewById(R.id.home_make_friend_banner);
        // The banner fills in after its data loads; the item view is checked as well as the count
        // because clicking needs the view to exist.
        TestBackend.await(() -> banner.getItemCount() == 1 && banner.getItemView(0) != null);
        banner.getItemView(0).performClick();
        Intent browser = TestBackend.nextStarted(home);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The url extra must be the link seeded for the banner, passed through unchanged.
        assertEquals("http://127.0.0.1/news", browser.getStringExtra("url"));
    }

    @Test
    public void followingTheSuggestedUsersAtHomeStart() throws Exception {
        JsonObject red = person(server, "13900000001", "小红", 1, 22);
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        // The follow dialog pops up on its own at home start and lists suggested users.
        Dialog dialog = TestBackend.dialogWith(R.id.rv_follow_user_list);
        assertTrue(rows(dialog.findViewById(R.id.rv_follow_user_list)).contains("小红"));
        dialog.findViewById(R.id.tv_follow_user_follow).performClick();
        JsonObject user = server.store.users.get("13800000001");
        // The follow request runs asynchronously, so the test waits for the server to record it on
        // the signed-in user.
        TestBackend.await(() -> user.has("home_greeted"));
        // The server keeps the followed ids as a JSON array, here holding only 小红's id, and
        // following her raises her fans_num to 1.
        assertEquals("[" + red.get("id") + "]", user.get("home_greeted").toString());
        assertEquals(1, red.get("fans_num").getAsInt());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alternativeMakeFriendsPageListsPeopleAndOpensAChat() throws Exception {
        JsonObject red = person(server, "13900000001", "小红", 1, 22);
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        // commitNow attaches the fragment at once, so its view exists for requireView; the page is
        // added over the home content without going through the home tab.
        MakeFriendFragment page = MakeFriendFragment.getInstance();
        ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        RecyclerView list = page.requireView().findViewById(R.id.make_friend_rv);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).contains("小红"));
        clickRow(list, 0, R.id.make_friend_say_hi);
        Intent chat = TestBackend.nextStarted(home);
        assertEquals(red.get("id").getAsString(), chat.getStringExtra("chat_user_id"));
    }
}
