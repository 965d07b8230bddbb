/*
 * Robolectric tests of the Message tab, driven through the IM SDK's V2TIMManager and the stub
 * server. signIn prepares a second account and the signed-in user, then waits for the IM login.
 * receive delivers a text from PEER. conversations, friends and friendRequests open the tab's
 * pages and wait for their lists, and row lays a list out so view holders exist. Position 0 of the
 * conversation list is the official notice entry, so conversations start at position 1. Results of
 * IM callbacks are written into one-element arrays that TestBackend.await polls.
 */
package com.elvevan.yyml.feature.home.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.HomeActivity;
import com.elvevan.yyml.ui.activity.AddFriendNoticeActivity;
import com.elvevan.yyml.ui.activity.ChatImActivity;
import com.elvevan.yyml.ui.activity.OfficialNoticeActivity;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;
import stubserver.StubServer;

/** The Message tab: conversations, notices, friends and friend requests. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** The anchor who writes to the signed-in user; its IM id is "1". */
    public static final String PEER = "1";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** Signs in as a plain user with 10.00 in the wallet, after an anchor (id 1) was made. */
    public static HomeActivity signIn(StubServer server) throws Exception {
        // Cleared first, so this sign-in's tab builds its pages for the current test's app.
        forgetPages();
        server.addUser("13900000001", "secret1", "小美").addProperty("guild_id", 1);
        HomeActivity home = TestBackend.signIn(server, "13800000001", "阿明");
        // Money is set on the stored record after sign-in, so later reads of the wallet see 10.00.
        server.store.users.get("13800000001").addProperty("money", "10.00");
        // The tests send and read IM messages next, which needs the IM login to have finished.
        TestBackend.await(() -> V2TIMManager.getInstance().getLoginUser() != null);
        return home;
    }

    /** The tab's pages are app-wide singletons: a new test's app starts without the last one's. */
    public static void forgetPages() throws Exception {
        // Each class's static instance field is set to null by reflection; setAccessible lets the
        // test write the field whatever its access.
        for (Class<?> c : new Class<?>[]{MessageListFragment.class, FriendListFragment.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    public static void receive(String text) {
        // Builds a text message and hands it to the IM manager as arriving from PEER, so it lands
        // in that peer's conversation.
        V2TIMManager.receiveMessage(PEER, V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /** The Message tab's conversation list, opened as the user does. */
    public static RecyclerView conversations(HomeActivity home, int rows) throws Exception {
        // The tab is tapped first; the list view is not there until the tab's page is shown, so it
        // is awaited.
        home.findViewById(R.id.home_message).performClick();
        TestBackend.await(() -> home.findViewById(R.id.msg_list_rv) != null);
        RecyclerView rv = home.findViewById(R.id.msg_list_rv);
        // rows counts conversations only, and the notice entry adds one: conversations(home, 1)
        // waits for 2 items, conversations(home, 0) for 1.
        TestBackend.await(() -> rv.getAdapter().getItemCount() == rows + 1);
        return rv;
    }

    /** The row at adapter position pos, laid out. */
    public static View row(RecyclerView rv, int pos) {
        // Measures and lays the list out at an exact 1080 by 1920 so it binds view holders;
        // without a layout pass, findViewHolderForAdapterPosition has none to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if no
        // view with that id is under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the chat with the peer from the Message tab, after the peer wrote text. */
    public static ChatImActivity openChat(HomeActivity home, String text) throws Exception {
        receive(text);
        RecyclerView rv = conversations(home, 1);
        // Position 1 is the peer's conversation, just below the notice entry.
        row(rv, 1).performClick();
        // Opens the chat screen from the intent the tap started.
        return TestBackend.open(TestBackend.nextStarted(home));
    }

    private static String badge(HomeActivity home) {
        ViewGroup tab = home.findViewById(R.id.home_message);
        // Looks through the tab's direct children for a visible badge and returns its content
        // description, which carries the unread count; null means no badge is showing.
        for (int i = 0; i < tab.getChildCount(); i++) {
            View v = tab.getChildAt(i);
            if (v instanceof QBadgeView && v.getVisibility() == View.VISIBLE) return v.getContentDescription().toString();
        }
        return null;
    }

    /** Two messages at once reload the badge twice together; a later one updates its row in place. */
    @Test
    public void seeConversationsWithUnreadBadge() throws Exception {
        HomeActivity home = signIn(server);
        receive("你好呀");
        receive("在吗");
        // Lets the work from both arrivals finish before the badge is read.
        TestBackend.settle();
        // Two unread messages from one peer give a badge of 2.
        assertEquals("2", badge(home));
        RecyclerView rv = conversations(home, 1);
        View row = row(rv, 1);
        // The row shows the newer of the two messages.
        assertEquals("在吗", text(row, R.id.msg_item_last_msg));
        assertEquals("2", text(row, R.id.msg_item_unread_number));
        receive("还在吗");
        TestBackend.settle();
        // Still two items, the notice and one conversation: the third message updated the existing
        // row instead of adding one.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("还在吗", text(row(rv, 1), R.id.msg_item_last_msg));
        // Position 0 holds the notice entry, whose content reads 平台公告.
        TestBackend.await(() -> text(row(rv, 0), R.id.officail_notice_content).equals("平台公告"));
    }

    @Test
    public void messageArrivingInBackgroundRaisesBadge() throws Exception {
        HomeActivity home = signIn(server);
        // No message has arrived yet, so no badge is visible.
        assertNull(badge(home));
        receive("晚上好");
        TestBackend.await(() -> "1".equals(badge(home)));
    }

    @Test
    public void openConversationMarksItReadAndOpensChat() throws Exception {
        HomeActivity home = signIn(server);
        receive("你好呀");
        TestBackend.await(() -> "1".equals(badge(home)));
        RecyclerView rv = conversations(home, 1);
        row(rv, 1).performClick();
        Intent chat = TestBackend.nextStarted(home);
        assertEquals(ChatImActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent names the peer in the chat_user_id extra.
        assertEquals(PEER, chat.getStringExtra("chat_user_id"));
        // Opening the conversation clears its unread count, which hides the badge.
        TestBackend.await(() -> badge(home) == null);
    }

    @Test
    public void longPressDeletesConversation() throws Exception {
        HomeActivity home = signIn(server);
        receive("你好呀");
        RecyclerView rv = conversations(home, 1);
        row(rv, 1).performLongClick();
        // The long-press opens a confirm dialog; its delete button removes the conversation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_delete_confirm).performClick();
        // One item is left: the notice entry.
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 1);
        // A one-element array lets the anonymous callback hand its result to the waiting lambda.
        boolean[] empty = new boolean[1];
        // Asks the IM manager for its conversations, starting at 0 with up to 80 entries; the
        // delete must have removed the conversation there as well as from the list.
        V2TIMManager.getConversationManager().getConversationList(0, 80, new com.tencent.imsdk.v2.V2TIMValueCallback<com.tencent.imsdk.v2.V2TIMConversationResult>() {
            public void onSuccess(com.tencent.imsdk.v2.V2TIMConversationResult r) {
                empty[0] = r.getConversationList().isEmpty();
            }

            // An error leaves the flag false, so the await below does not pass.
            public void onError(int code, String desc) {
            }
        });
        TestBackend.await(() -> empty[0]);
    }

    @Test
    public void readOfficialNotices() throws Exception {
        HomeActivity home = signIn(server);
        // With no conversations the list holds only the notice entry, whose clickable area opens
        // the notices screen.
        row(conversations(home, 0), 0).findViewById(R.id.official_notice_ll).performClick();
        Intent intent = TestBackend.nextStarted(home);
        assertEquals(OfficialNoticeActivity.class.getName(), intent.getComponent().getClassName());
        Activity notices = TestBackend.open(intent);
        // The notices screen's list is found by walking its view tree rather than by id.
        RecyclerView rv = findRecycler(notices.getWindow().getDecorView());
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 1);
        // textsOf joins every text in the row, so the notice's words match wherever they sit in
        // it.
        assertTrue(textsOf(row(rv, 0)).contains("文明聊天，禁止刷屏"));
    }

    /** The friend tab: the peer becomes a friend; tapping opens chat, long-press deletes both ways. */
    @Test
    public void friendListOpensChatAndDeletesFriend() throws Exception {
        HomeActivity home = signIn(server);
        // Adds PEER as a friend directly through the IM manager, with no callback.
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(PEER), null);
        RecyclerView rv = friends(home);
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).performClick();
        // A tap on the friend row starts a chat with PEER in chat_user_id.
        assertEquals(PEER, TestBackend.nextStarted(home).getStringExtra("chat_user_id"));
        row(rv, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_confirm).performClick();
        // Long-press and then confirm removes the friend, leaving the list empty.
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 0);
        assertTrue(ShadowToast.showedToast("删除成功"));
    }

    @Test
    public void acceptFriendRequest() throws Exception {
        AddFriendNoticeActivity notice = friendRequests();
        RecyclerView rv = notice.findViewById(R.id.add_notice_rv);
        row(rv, 0).findViewById(R.id.agree).performClick();
        TestBackend.await(() -> ShadowToast.showedToast("你已成功添加"));
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 0);
        // Starts at -1, so "no answer yet" differs from an empty friend list.
        int[] friends = {-1};
        V2TIMManager.getFriendshipManager().getFriendList(new com.tencent.imsdk.v2.V2TIMValueCallback<java.util.List<com.tencent.imsdk.v2.V2TIMFriendInfo>>() {
            public void onSuccess(java.util.List<com.tencent.imsdk.v2.V2TIMFriendInfo> l) {
                friends[0] = l.size();
            }

            public void onError(int code, String desc) {
            }
        });
        // Accepting made exactly one friend on the IM side.
        TestBackend.await(() -> friends[0] == 1);
    }

    @Test
    public void refuseFriendRequest() throws Exception {
        AddFriendNoticeActivity notice = friendRequests();
        RecyclerView rv = notice.findViewById(R.id.add_notice_rv);
        row(rv, 0).findViewById(R.id.cancel).performClick();
        // The refusal toast names the requester by its IM id, here PEER.
        TestBackend.await(() -> ShadowToast.showedToast("您已拒绝" + PEER + "的好友申请"));
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 0);
    }

    /** The peer asks to be friends (HomeActivity makes the user approve requests); the request screen opened from the friend tab. */
    private AddFriendNoticeActivity friendRequests() throws Exception {
        HomeActivity home = signIn(server);
        // The signed-in user's IM id, used to address the request and to log back in afterwards.
        String me = V2TIMManager.getInstance().getLoginUser();
        V2TIMFriendAddApplication app = new V2TIMFriendAddApplication(me);
        app.setAddWording("交个朋友");
        // The request is sent while logged in as PEER, so it arrives as PEER asking the user.
        asPeer(() -> V2TIMManager.getFriendshipManager().addFriend(app, null), me);
        friends(home);
        // The count on the request entry becomes visible once the pending request has loaded.
        TestBackend.await(() -> home.findViewById(R.id.friend_number).getVisibility() == View.VISIBLE);
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.friend_number));
        home.findViewById(R.id.add_friend_notice).performClick();
        // Opens the request screen the tap started.
        AddFriendNoticeActivity notice = TestBackend.open(TestBackend.nextStarted(home));
        RecyclerView rv = notice.findViewById(R.id.add_notice_rv);
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("交个朋友", text(row(rv, 0), R.id.friend_user_sign));
        return notice;
    }

    private static RecyclerView friends(HomeActivity home) throws Exception {
        // Opens the Message tab first; this waits for exactly one item, so it holds only while
        // there are no conversations.
        conversations(home, 0);
        com.google.android.material.tabs.TabLayout tabs = home.findViewById(R.id.tl_dynamic_tab);
        // Tab 1 holds the friend list.
        tabs.getTabAt(1).select();
        TestBackend.await(() -> home.findViewById(R.id.friend_rv) != null);
        return home.findViewById(R.id.friend_rv);
    }

    /** Runs r in the IM stand-in as the peer, then logs the user back in. */
    private static void asPeer(Runnable r, String me) throws Exception {
        // Switches the IM login to PEER, so r runs as that user.
        V2TIMManager.getInstance().login(PEER, "", null);
        r.run();
        // Logs the user back in, so the rest of the test acts as them again.
        V2TIMManager.getInstance().login(me, "", null);
        TestBackend.await(() -> true);
    }

    public static RecyclerView findRecycler(View v) {
        // Depth-first over the view tree: returns the first RecyclerView in child order, or null
        // if there is none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    public static String textsOf(View v) {
        // A TextView yields its text plus a newline, a ViewGroup joins its children's results in
        // order, and any other view yields an empty string.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textsOf(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
