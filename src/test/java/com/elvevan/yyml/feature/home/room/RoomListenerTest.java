/*
 * Robolectric tests that drive RoomActivity as a second signed-in user who joins a room another
 * account has just created, all against a StubServer started for each test. setUp creates the
 * owner's room, signs in the listener, waits for the IM login to match the app's stored user id,
 * credits a balance and enters the room through enter. Each test then taps views or injects room
 * events through the static TRTCVoiceRoomImpl member hooks and V2TIMManager.receiveMessage. It
 * checks the screen, toasts and the server's JSON, read from server.store.users by phone number
 * and from room(server, 1). tearDown stops the server, so no state carries from one test to the
 * next.
 */
package com.elvevan.yyml.feature.home.room;

import static com.elvevan.yyml.feature.home.room.RoomActivityTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.room.model.impl.TRTCVoiceRoomImpl;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.google.gson.JsonPrimitive;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A listener in another user's room, which RoomActivity.start(2, ...) opens: no screen lists others' rooms. */
@RunWith(RobolectricTestRunner.class)
public class RoomListenerTest {

    /**
     * Started in setUp and stopped in tearDown. Its store is both the source the app reads and the
     * record the assertions inspect.
     */
    private StubServer server;
    /**
     * The listener's screen, opened in setUp. The field shares its name with the statically
     * imported room(server, id) lookup, and Java keeps fields and methods apart, so both resolve.
     */
    private RoomActivity room;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Runs before any account exists, so createRoom starts from whatever state fresh leaves.
        RoomActivityTest.fresh();
        // The owner signs up first, and the tests rely on that order: the owner is user "1" and
        // room 1, and the listener signed in next is user "2".
        RoomActivityTest.createRoom(server, "13800000021", "房主");
        Activity home = TestBackend.signIn(server, "13800000022", "听众");
        // Blocks until the IM layer is logged in as the same user the app stored, so the join and
        // the messages that follow come from the listener.
        TestBackend.await(() -> SpConfigUtils.getUserId().equals(V2TIMManager.getInstance().getLoginUser()));
        // A starting balance of 300.00. The egg test spends 100.00 of it and the paid private
        // message leaves 299.90; giveOwnerGift overwrites it with 100.00.
        server.store.users.get("13800000022").addProperty("money", "300.00");
        room = enter(home);
    }

    /** Joins the owner's room as RoomActivity.start does and waits until the server lists me in it. */
    private RoomActivity enter(Activity from) throws Exception {
        // The screen is started through the application rather than from `from`, so next has to
        // skip whatever else was started before it finds RoomActivity.
        RoomActivity.Companion.start(2, 1, "房主的房间");
        RoomActivity joined = TestBackend.open(next(from, RoomActivity.class));
        // The room's info (public screen open, heat) has arrived too.
        TestBackend.await(() -> room(server, 1).getAsJsonArray("online").contains(new JsonPrimitive(2))
                && ((android.widget.TextView) joined.findViewById(R.id.tv_room_hot)).length() > 0);
        // Returned only once the server lists user 2 as online and the heat text is filled, so
        // tests begin with the room's info loaded.
        return joined;
    }

    /** The next started screen of this class, past others started through the application. */
    static Intent next(Activity from, Class<?> screen) throws InterruptedException {
        // Each pass takes the next started intent. Intents for other screens are consumed and
        // thrown away, so a later call cannot see them.
        Intent next;
        do next = TestBackend.nextStarted(from); while (!next.getComponent().getClassName().equals(screen.getName()));
        return next;
    }

    @After
    public void tearDown() throws Exception {
        // Stops the backend even when a test fails, so the next test's start gets a fresh server.
        TestBackend.stop(server);
    }

    @Test
    public void joinRoomAndTakeASeat() throws Exception {
        // The listener is user "2" because the owner's account was created first.
        assertEquals("2", SpConfigUtils.getUserId());
        // Tapping an empty seat as a listener seats them directly. The test waits for both the
        // audio layer and the seat model, since either can lag behind the other.
        RoomActivityTest.tapSeat(room, 0);
        TestBackend.await(() -> new RoomActivityTest.TrtcSelf(room).seated());
        TestBackend.await(() -> "2".equals(RoomActivityTest.seat(room, 0).getUserId()));
        // The mic button at the bottom appears only for someone who holds a seat.
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_bottom_wheat).getVisibility());
    }

    @Test
    public void theHeaderShowsTheOwnerWhileSeated() throws Exception {
        TestBackend.await(() -> "房主".equals(((android.widget.TextView) room.findViewById(R.id.tv_room_anchor_name)).getText().toString()));
        // Simulates the owner leaving seat 0. The header then falls back to the "not online" text
        // instead of the owner's name.
        TRTCVoiceRoomImpl.memberLeaveSeat("1");
        TestBackend.await(() -> "主播未上线".equals(((android.widget.TextView) room.findViewById(R.id.tv_room_anchor_name)).getText().toString()));
    }

    @Test
    public void leaveTheRoom() throws Exception {
        room.findViewById(R.id.iv_room_more).performClick();
        // Row 2 of the more menu is leave-room for a listener.
        RoomActivityTest.menu(2);
        TestBackend.await(() -> RoomActivityTest.toasts().contains("退房成功:success"));
        // online drops from 2 to 1 once the server has removed the listener, leaving only the
        // owner.
        TestBackend.await(() -> room(server, 1).getAsJsonArray("online").size() == 1);
        assertTrue(room.isFinishing());
    }

    @Test
    public void followTheOwner() throws Exception {
        View follow = room.findViewById(R.id.tv_room_anchor_follow);
        // The follow button is shown only after the owner's info has loaded, so clicking earlier
        // would do nothing.
        TestBackend.await(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        TestBackend.await(() -> follow.getVisibility() == View.GONE);
        // The owner starts with no fans, so a single follow makes fans_num exactly 1.
        assertEquals(1, server.store.users.get("13800000021").get("fans_num").getAsInt());
        assertTrue(RoomActivityTest.toasts().contains("关注成功"));
    }

    @Test
    public void seeWhoIsOnline() throws Exception {
        room.findViewById(R.id.iv_room_online_chack_user).performClick();
        RoomUserActivity users = TestBackend.open(TestBackend.nextStarted(room));
        RecyclerView list = users.findViewById(R.id.rv_room_user_info_list);
        // Both members are listed. The owner comes first, as the index checks below expect.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        com.elvevan.yyml.feature.home.room.adapter.RoomUserAdapter a = (com.elvevan.yyml.feature.home.room.adapter.RoomUserAdapter) list.getAdapter();
        assertEquals("房主", a.getItem(0).getNickname());
        assertEquals("听众", a.getItem(1).getNickname());
        // is_onroom is 1 for someone currently in the room.
        assertEquals(1, a.getItem(1).getRoom_online_status().is_onroom());
    }
    @Test
    public void leaveMySeat() throws Exception {
        RoomActivityTest.tapSeat(room, 0);
        TestBackend.await(() -> "2".equals(RoomActivityTest.seat(room, 0).getUserId()));
        // A second tap on the seat the user already holds opens the user-operation list instead of
        // seating them; its row 0 leaves the seat.
        RoomActivityTest.tapSeat(room, 0);
        RoomActivityTest.tapRow(TestBackend.dialogWith(R.id.rl_user_operate_list).findViewById(R.id.rl_user_operate_list), 0);
        TestBackend.await(() -> RoomActivityTest.toasts().contains("下麦成功"));
        // Both the audio layer and the seat model must show the seat freed, and the mic button
        // hides again.
        assertTrue(!new RoomActivityTest.TrtcSelf(room).seated() && RoomActivityTest.seat(room, 0).getUserId() == null);
        assertEquals(View.GONE, room.findViewById(R.id.iv_bottom_wheat).getVisibility());
    }

    @Test
    public void followTheOwnerFromTheirCard() throws Exception {
        room.findViewById(R.id.rl_room_anchor_avatar).performClick();
        android.app.Dialog card = TestBackend.dialogWith(R.id.tv_user_data_name);
        assertEquals("房主", ((android.widget.TextView) card.findViewById(R.id.tv_user_data_name)).getText().toString());
        // The follow icon on the owner's card reaches the same server counter as the header's
        // follow button.
        card.findViewById(R.id.iv_user_data_attention).performClick();
        TestBackend.await(() -> RoomActivityTest.toasts().contains("关注成功"));
        assertEquals(1, server.store.users.get("13800000021").get("fans_num").getAsInt());
    }
    /** Gives me 100 diamonds (a recharge ends at the billing stand-in), opens the owner's card and its gift dialog, and sends gift row i. */
    private void giveOwnerGift(int row) throws Exception {
        // Resets the balance to exactly 100.00 so the gift tests start from known numbers. Row 0
        // (a rose) takes 10 of it, while row 1 costs more than 100.00.
        server.store.users.get("13800000022").addProperty("money", "100.00");
        room.findViewById(R.id.rl_room_anchor_avatar).performClick();
        // The card dialog is found by its gift view and that view is clicked; this opens the gift
        // dialog.
        TestBackend.dialogWith(R.id.tv_user_data_gift).findViewById(R.id.tv_user_data_gift).performClick();
        android.app.Dialog gifts = TestBackend.dialogWith(R.id.rl_gift_list);
        // Selecting a row picks the gift; nothing is sent until the send button is pressed.
        RoomActivityTest.tapRow(gifts.findViewById(R.id.rl_gift_list), row);
        gifts.findViewById(R.id.tv_room_gift_send).performClick();
    }

    @Test
    public void giveTheOwnerAGiftAndSeeTheRecord() throws Exception {
        giveOwnerGift(0);
        TestBackend.await(() -> RoomActivityTest.toasts().contains("赠送成功"));
        // Worked numbers: 100.00 minus the 10 the rose costs leaves 90.00, and the owner's score
        // rises from 0 to 10.
        assertEquals("90.00", server.store.users.get("13800000022").get("money").getAsString());
        assertEquals("10", server.store.users.get("13800000021").get("score").getAsString());
        room.findViewById(R.id.iv_gift_record).performClick();
        RecyclerView records = room.findViewById(R.id.rl_gift_give_record_list);
        // The record list fills only after the record button is pressed, so the test polls until
        // it shows the one gift.
        TestBackend.await(() -> records.getAdapter().getItemCount() == 1);
        com.elvevan.yyml.feature.home.room.entity.GiftGiveRecordData rec =
                ((com.elvevan.yyml.feature.home.room.adapter.GiftGiveRecordAdapter) records.getAdapter()).getItem(0);
        assertEquals("玫瑰", rec.getGiftname());
        // ugu is the giver and uru the receiver: the listener gave and the owner received.
        assertEquals("听众", rec.getUgu_nickname());
        assertEquals("房主", rec.getUru_nickname());
    }

    @Test
    public void heartRateCountsWhatTheOwnerIsGiven() throws Exception {
        // Turns heart rate on in the server's room data first. The RoomHeartBeat message alone
        // makes seat 0 show the heart, but the gift below then counts toward the owner's total.
        room(server, 1).addProperty("room_heart_rate", 1);
        TRTCVoiceRoomImpl.memberCustomMsg("1", "RoomHeartBeat", "1");
        TestBackend.await(() -> RoomActivityTest.seat(room, 0).isCardiac());
        giveOwnerGift(0);
        android.widget.TextView hearts = room.findViewById(R.id.tv_room_anchor_like);
        // A 10-point rose adds 10 to the heart count, to the owner's charm_exp and to the giver's
        // wealth_exp.
        TestBackend.await(() -> "10".equals(hearts.getText().toString()));
        assertEquals("10", server.store.users.get("13800000021").get("charm_exp").getAsString());
        assertEquals("10", server.store.users.get("13800000022").get("wealth_exp").getAsString());
    }

    @Test
    public void giveEveryoneAGiftFromTheGiftBar() throws Exception {
        room.findViewById(R.id.iv_room_gift).performClick();
        // The gift bar's dialog has its own recipient list; row 0 is the owner.
        android.app.Dialog gifts = TestBackend.dialogWith(R.id.rl_anchors_list);
        RoomActivityTest.tapRow(gifts.findViewById(R.id.rl_anchors_list), 0);
        gifts.findViewById(R.id.tv_room_gift_send).performClick();
        TestBackend.await(() -> RoomActivityTest.toasts().contains("赠送成功"));
        // The balance is still setUp's 300.00 here, and the owner's score goes from 0 to 10.
        assertEquals("10", server.store.users.get("13800000021").get("score").getAsString());
    }

    @Test
    public void giftBeyondMyBalanceIsRefused() throws Exception {
        giveOwnerGift(1);
        // The server refuses the gift, so both accounts stay as they were: 100.00 for the giver
        // and a score of "0" for the owner.
        TestBackend.await(() -> RoomActivityTest.toasts().contains("余额不足，请充值"));
        assertEquals("100.00", server.store.users.get("13800000022").get("money").getAsString());
        assertEquals("0", server.store.users.get("13800000021").get("score").getAsString());
    }
    @Test
    public void smashAGoldenEgg() throws Exception {
        // Waits until the app's own copy of the balance shows setUp's 300.00 before the egg screen
        // opens.
        TestBackend.await(() -> "300.00".equals(SpConfigUtils.getUserDiamond()));
        room.findViewById(R.id.iv_room_egg_frenzy).performClick();
        com.elvevan.yyml.feature.home.room.egg.EggFrenzyActivity eggs = TestBackend.open(TestBackend.nextStarted(room));
        eggs.findViewById(R.id.ll_egg_ordinary_hammer).performClick();
        // The prize dialog appears after one ordinary hammer. Worked numbers: 300.00 minus 100.00
        // leaves 200.00, and the prize (a rose) is stored in the user's eggs array.
        TestBackend.dialogWith(R.id.rv_egg_gift_list);
        assertEquals("200.00", server.store.users.get("13800000022").get("money").getAsString());
        assertEquals("玫瑰", server.store.users.get("13800000022").getAsJsonArray("eggs").get(0).getAsJsonObject().get("name").getAsString());
        // The app's copy of the balance follows the server down to 200.00.
        TestBackend.await(() -> "200.00".equals(SpConfigUtils.getUserDiamond()));
        eggs.findViewById(R.id.tv_egg_win).performClick();
        TestBackend.await(() -> eggRows(R.id.rv_egg_win_list) == 1);
        // The win list shows the prize's name and value.
        assertEquals("玫瑰 10.00", eggRow(R.id.rv_egg_win_list, R.id.tv_egg_win_name, R.id.tv_egg_win_price));
        eggs.findViewById(R.id.tv_show_egg_list).performClick();
        TestBackend.await(() -> eggRows(R.id.rv_egg_list) == 1);
        // The ranking list shows the listener's name and the value they won.
        assertEquals("听众 10.00", eggRow(R.id.rv_egg_list, R.id.tv_egg_list_name, R.id.tv_egg_list_jewel));
        // The lucky tab reuses the same list id but fills it with the prize rows.
        TestBackend.dialogWith(R.id.tv_egg_list_lucky).findViewById(R.id.tv_egg_list_lucky).performClick();
        TestBackend.await(() -> eggRows(R.id.rv_egg_list) == 1);
        assertEquals("玫瑰 10.00", eggRow(R.id.rv_egg_list, R.id.tv_egg_lucky_name, R.id.tv_egg_lucky_price));
        eggs.findViewById(R.id.tv_egg_rules).performClick();
        // The rules dialog loads its page into a WebView, and the shadow exposes the last URL
        // requested.
        assertEquals("https://www.app-server.example/egg_rules.html", org.robolectric.Shadows.shadowOf((android.webkit.WebView)
                TestBackend.dialogWith(R.id.wv_egg_rules_view).findViewById(R.id.wv_egg_rules_view)).getLastLoadedUrl());
    }

    /** The rows of the egg game's list that a showing dialog holds. */
    private static int eggRows(int list) {
        // Looks up a showing dialog that holds this list; null if none is up yet.
        android.app.Dialog shown = TestBackend.shownWith(list);
        RecyclerView rows = shown == null ? null : shown.findViewById(list);
        // Returns -1 while the dialog or its adapter is missing, so an await on a row count keeps
        // polling instead of throwing.
        return rows == null || rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
    }

    /** The two texts of the first row of that list. */
    private static String eggRow(int list, int a, int b) {
        // Expects the dialog and a first row to exist; it is called only after eggRows has
        // reported 1.
        View row = RoomActivityTest.row(TestBackend.shownWith(list).findViewById(list), 0);
        // Joins the two texts with one space, as in "玫瑰 10.00".
        return ((android.widget.TextView) row.findViewById(a)).getText() + " " + ((android.widget.TextView) row.findViewById(b)).getText();
    }

    /** The showing message dialog that says text. */
    private static android.app.Dialog message(String text) throws Exception {
        // A one-element array lets the lambda hand the dialog it found back out of the await.
        android.app.Dialog[] d = new android.app.Dialog[1];
        TestBackend.await(() -> (d[0] = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(x -> x.isShowing()
                && x.findViewById(R.id.tv_message_message) != null
                && text.equals(((android.widget.TextView) x.findViewById(R.id.tv_message_message)).getText().toString())).findFirst().orElse(null)) != null);
        // Non-null here, because the await returns only once a showing dialog whose message text
        // matches exactly has been found.
        return d[0];
    }

    @Test
    public void answerTheOwnersSeatInvitation() throws Exception {
        // Collects each invite callback's message in the order the answers arrive.
        java.util.List<String> answers = new java.util.ArrayList<>();
        // "2" is the app's pick-up-seat command; the content is the seat's number.
        TRTCVoiceRoomImpl.memberInvite("1", "2", "1", (code, msg) -> answers.add(msg));
        // The prompt names seat "1" as 1号麦. Cancel refuses it, answers the inviter with "rejected"
        // and shows the refusal toast.
        message("主播邀请你上1号麦").findViewById(R.id.tv_ui_cancel).performClick();
        TestBackend.await(() -> answers.size() == 1);
        assertTrue(RoomActivityTest.toasts().contains("你拒绝上麦申请"));
        // A second invite, for seat 3, is confirmed and answered with "success", so the list reads
        // rejected then success.
        TRTCVoiceRoomImpl.memberInvite("1", "2", "3", (code, msg) -> answers.add(msg));
        message("主播邀请你上3号麦").findViewById(R.id.tv_ui_confirm).performClick();
        TestBackend.await(() -> answers.size() == 2);
        assertEquals("[rejected, success]", answers.toString());
    }

    @Test
    public void mutedThenBlacklistedByTheOwner() throws Exception {
        // The last argument is the target's user id; "2" is this listener.
        TRTCVoiceRoomImpl.memberCustomMsg("1", "RoomMute", "2");
        TestBackend.await(() -> RoomActivityTest.toasts().contains("你已被禁言三分钟"));
        room.findViewById(R.id.iv_bottom_message).performClick();
        // While muted, the message button is refused with a toast instead of opening input.
        assertTrue(RoomActivityTest.toasts().contains("你已被禁言三分钟，暂时无法发言"));
        TRTCVoiceRoomImpl.memberCustomMsg("1", "RoomBlackListInform", "2");
        android.app.Dialog notice = message("你已被管理员踢出房间");
        // The kicked-out notice cannot be dismissed with back; only its confirm button goes on.
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.tv_ui_confirm).performClick();
        // Confirming leaves the room on the server (online back to 1) and finishes the screen.
        TestBackend.await(() -> room(server, 1).getAsJsonArray("online").size() == 1);
        assertTrue(room.isFinishing());
    }

    @Test
    public void kickedOutByTheOwner() throws Exception {
        // A kick from user "3", who is not the owner, is ignored. settle lets pending work run so
        // the check below is meaningful.
        TRTCVoiceRoomImpl.memberCustomMsg("3", "RoomKickOut", "2");
        TestBackend.settle();
        assertFalse(room.isFinishing());
        // The same kick from the owner is obeyed: a toast, a server-side leave and a finished
        // screen.
        TRTCVoiceRoomImpl.memberCustomMsg("1", "RoomKickOut", "2");
        TestBackend.await(() -> RoomActivityTest.toasts().contains("你已被踢出房间"));
        TestBackend.await(() -> room(server, 1).getAsJsonArray("online").size() == 1);
        assertTrue(room.isFinishing());
    }

    @Test
    public void madeAdminTakesOrAsksToPickOntoAnEmptySeat() throws Exception {
        // The content is JSON that names user "2" with status 1. Once it is handled the more
        // button appears in the bottom bar.
        TRTCVoiceRoomImpl.memberCustomMsg("1", "RoomSettingAdmin", "{\"status\":1,\"user_id\":\"2\"}");
        TestBackend.await(() -> room.findViewById(R.id.iv_bottom_more).getVisibility() == View.VISIBLE);
        RoomActivityTest.tapSeat(room, 0);
        // An admin's menu starts with 上麦; 抱ta上麦 comes second.
        RoomActivityTest.menu(1);
        // The seat menu's second choice opens a message dialog titled 申请上麦, which is closed
        // without answering.
        message("申请上麦").dismiss();
        // 上麦 seats the admin on the tapped seat.
        RoomActivityTest.tapSeat(room, 1);
        // Menu row 0 on seat 1 seats the admin there, so seat 1 and not seat 0 ends up holding
        // user "2".
        RoomActivityTest.menu(0);
        TestBackend.await(() -> "2".equals(RoomActivityTest.seat(room, 1).getUserId()));
    }

    @Test
    public void seeTheRoomsTopGiverAndTheRankings() throws Exception {
        // One gift makes the listener the room's only giver.
        giveOwnerGift(0);
        TestBackend.await(() -> RoomActivityTest.toasts().contains("赠送成功"));
        room.findViewById(R.id.iv_room_more).performClick();
        // Leaves the room and waits for the server to confirm, so the new join starts from a clean
        // join.
        RoomActivityTest.menu(2);
        TestBackend.await(() -> room(server, 1).getAsJsonArray("online").size() == 1);
        // Re-entering loads the top-giver strip afresh, now with the gift counted.
        RoomActivity again = enter(room);
        // With one giver only, the first slot shows and the second stays INVISIBLE.
        TestBackend.await(() -> again.findViewById(R.id.rl_room_popular_two).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_room_popular_one).getVisibility());
        again.findViewById(R.id.iv_room_popular_one).performClick();
        Intent profile = next(again, com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity.class);
        // The top giver's avatar opens the profile screen with type "room" and the listener's id
        // "2".
        assertEquals("room 2", profile.getStringExtra("type") + " " + profile.getStringExtra("user_id"));
        again.findViewById(R.id.iv_room_popular_more).performClick();
        // The more button beside the strip opens the full ranking with type "room".
        assertEquals("room", next(again, com.elvevan.yyml.feature.home.index.PopularListActivity.class).getStringExtra("type"));
    }

    @Test
    public void reportTheRoom() throws Exception {
        room.findViewById(R.id.iv_room_more).performClick();
        // Row 0 of the more menu is report.
        RoomActivityTest.menu(0);
        com.elvevan.yyml.feature.home.dynamic.ReportActivity report =
                TestBackend.open(next(room, com.elvevan.yyml.feature.home.dynamic.ReportActivity.class));
        // Waits for the report reasons to load before filling in the form.
        TestBackend.await(() -> ((RecyclerView) report.findViewById(R.id.rv_report_list)).getAdapter().getItemCount() > 0);
        ((android.widget.TextView) report.findViewById(R.id.et_report_conent)).setText("房间里有人骂人");
        report.findViewById(R.id.btn_report_commit).performClick();
        TestBackend.await(report::isFinishing);
        assertTrue(RoomActivityTest.toasts().contains("举报成功"));
        com.google.gson.JsonObject saved = stubserver.DynamicEndpoints.of(server).reports.get(0);
        // The server stored a room report: type "room", relationid 1 (the room's id) and the typed
        // text.
        assertEquals("room 1 房间里有人骂人", saved.get("type").getAsString() + " " + saved.get("relationid").getAsString()
                + " " + saved.get("describe").getAsString());
        // Finishing the report starts RoomActivity again. Consuming that intent keeps it from
        // being taken for another screen.
        next(report, RoomActivity.class);
    }

    @Test
    public void privateMessagesInTheRoom() throws Exception {
        // Injects a text message from the owner, user "1", into the IM layer.
        V2TIMManager.receiveMessage("1", V2TIMManager.getMessageManager().createTextMessage("在吗"));
        room.findViewById(R.id.iv_bottom_news).performClick();
        RoomActivityTest.tapRow(TestBackend.dialogWith(R.id.message_list_rv).findViewById(R.id.message_list_rv), 1);
        android.app.Dialog chat = TestBackend.dialogWith(R.id.chat_im_rv);
        RecyclerView messages = chat.findViewById(R.id.chat_im_rv);
        // The chat dialog loads the one earlier message before anything is sent.
        TestBackend.await(() -> messages.getAdapter().getItemCount() == 1);
        assertEquals("在吗", ((com.tencent.imsdk.v2.V2TIMMessage) ((com.chad.library.adapter.base.BaseQuickAdapter) messages.getAdapter())
                .getData().get(0)).getTextElem().getText());
        // The owner is in a guild, so the listener pays for the answer.
        server.store.users.get("13800000021").addProperty("guild_id", 1);
        android.widget.EditText input = chat.findViewById(R.id.chat_im_msg_et);
        input.setText("在的");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        TestBackend.await(() -> messages.getAdapter().getItemCount() == 2);
        // The owner is now in a guild, so this reply is charged: 300.00 minus 0.10 leaves 299.90.
        assertEquals("299.90", server.store.users.get("13800000022").get("money").getAsString());
    }

    /** Taps the private-message button and returns the chats the list dialog then shows, by peer id. */
    private String privateChats() throws Exception {
        // Each call taps the button again, so the list is rebuilt from the conversations known at
        // that moment.
        room.findViewById(R.id.iv_bottom_news).performClick();
        RecyclerView rows = TestBackend.dialogWith(R.id.message_list_rv).findViewById(R.id.message_list_rv);
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Object c : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            ids.add(((com.tencent.imsdk.v2.V2TIMConversation) c).getUserID());
        }
        // A string such as "[3, 1]", which keeps order-and-duplicate checks to one assertEquals.
        return ids.toString();
    }

    @Test
    public void privateMessageListReopensWithEachChatOnce() throws Exception {
        V2TIMManager.receiveMessage("1", V2TIMManager.getMessageManager().createTextMessage("在吗"));
        assertEquals("[1]", privateChats());
        // The list dialog must be closed first, so the second privateChats finds the newly opened
        // one.
        TestBackend.shownWith(R.id.message_list_rv).dismiss();
        V2TIMManager.receiveMessage("3", V2TIMManager.getMessageManager().createTextMessage("你好"));
        // The newest chat comes first and each peer appears once, even though the list was opened
        // twice.
        assertEquals("[3, 1]", privateChats());
    }

    @Test
    public void roomEventsShowOnScreen() throws Exception {
        TRTCVoiceRoomImpl.memberEnter("1", "房主", "");
        // The enter animation message is what puts the welcome line "房主 来了" on the public screen,
        // after the memberEnter event.
        TRTCVoiceRoomImpl.memberCustomMsg("1", "RoomEnterAnimation", "{\"prop_name\":\"\"}");
        TestBackend.await(() -> RoomActivityTest.shows(room, line -> "房主 来了".equals(line.getUserName() + " " + line.getContent())));
        // index 2 in the message is shown on seat 1, so message indexes count from 1 and seat
        // positions from 0.
        TRTCVoiceRoomImpl.memberCustomMsg("1", "RoomWheatGif", "{\"index\":2,\"gif_url\":\"smile.gif\"}");
        TestBackend.await(() -> "smile.gif".equals(RoomActivityTest.seat(room, 1).getFaceUrl()));
        TRTCVoiceRoomImpl.memberCustomMsg("1", "RoomHeartBeat", "1");
        TestBackend.await(() -> RoomActivityTest.seat(room, 0).isCardiac());
        // A heartbeat turns seat 0's heart on, but with no gifts the owner's count stays "0".
        assertEquals("0", ((android.widget.TextView) room.findViewById(R.id.tv_room_anchor_like)).getText().toString());
    }
}
