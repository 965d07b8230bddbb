/*
 * Covers the one-to-one chat with an anchor. It sends text, emoji, voice, pictures, gifts and
 * dice, plays received clips, pages history, revokes, and takes the block, report and
 * system-message paths. Most tests start with openChat(), which signs in, receives one greeting
 * and waits until the chat's data has loaded, since buttons pressed earlier would act on missing
 * data. Charges are read from the user's money field in the server store: from 10.00, text and
 * emoji cost 0.10, voice 0.20, and the first gift the whole balance.
 */
package com.elvevan.yyml.ui.activity;

import static com.elvevan.yyml.feature.home.message.MessageTest.row;
import static com.elvevan.yyml.feature.home.message.MessageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.HomeActivity;
import com.elvevan.yyml.feature.home.me.RechargeActivity;
import com.elvevan.yyml.feature.home.message.MessageTest;
import com.elvevan.yyml.helper.SQLiteHelperManager;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** 1:1 chat with an anchor, reached from the Message tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatImTest {

    private StubServer server;
    private HomeActivity home;
    private ChatImActivity chat;
    /**
     * The chat's message list, set by openChat() or by tests that open the chat another way, and
     * read by messages() and rowOf().
     */
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** Signs in, gets a first message from the anchor and opens the chat from the Message tab. */
    private void openChat() throws Exception {
        home = MessageTest.signIn(server);
        chat = MessageTest.openChat(home, "你好呀");
        rv = chat.findViewById(R.id.chat_im_rv);
        // Only the peer's greeting is there at first, so a later count of 2 means one new message
        // has arrived.
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 1);
        TestBackend.await(() -> text(chat.getWindow().getDecorView(), R.id.chat_im_intimacy_value).startsWith("亲密"));
        // The gift and emoji buttons need the chat's gift and emoji lists, requests of their own.
        TestBackend.await(() -> org.robolectric.util.ReflectionHelpers.getField(chat, "dataBean") != null
                && org.robolectric.util.ReflectionHelpers.getField(chat, "emojiListBean") != null);
    }

    private JsonObject me() {
        return server.store.users.get("13800000001");
    }

    private List<V2TIMMessage> messages() {
        // The adapter's backing list, so an index here is the position row() expects.
        return ((BaseQuickAdapter<V2TIMMessage, ?>) rv.getAdapter()).getData();
    }

    private View rowOf(V2TIMMessage m) {
        // Finds the row by the message's position in the data, since the tests do not fix whether
        // a new message lands first or last.
        return row(rv, messages().indexOf(m));
    }

    private V2TIMMessage awaitMessages(int n) throws Exception {
        // Waits for the count, then returns the first own message. The peer's greeting is never
        // own, so with one sent message this is that message.
        TestBackend.await(() -> messages().size() == n);
        for (V2TIMMessage m : messages()) if (m.isSelf()) return m;
        // Reaching here means the count was met by peer messages only.
        throw new AssertionError("no own message");
    }

    private static String custom(V2TIMMessage m) {
        return new String(m.getCustomElem().getData(), StandardCharsets.UTF_8);
    }

    private void sendText(String text) {
        EditText et = chat.findViewById(R.id.chat_im_msg_et);
        et.setText(text);
        // Sending goes through the keyboard's send action on the input field, not a button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void sendTextMessage() throws Exception {
        openChat();
        sendText("很高兴认识你");
        V2TIMMessage sent = awaitMessages(2);
        assertEquals("很高兴认识你", text(rowOf(sent), R.id.chat_im_self_msg_info));
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_im_msg_et)).getText().toString());
        // One text costs 0.10, so 10.00 becomes 9.90.
        assertEquals("9.90", me().get("money").getAsString());
    }

    @Test
    public void blankTextIsNotSent() throws Exception {
        openChat();
        sendText("   ");
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        // The always-true wait is a pause before counting; afterwards both the list and the
        // balance must be unchanged.
        TestBackend.await(() -> true);
        assertEquals(1, messages().size());
        assertEquals("10.00", me().get("money").getAsString());
    }

    @Test
    public void emptyWalletOpensRechargeAndClosesChat() throws Exception {
        openChat();
        // 0.05 is below the 0.10 a text costs, so the send must be refused.
        me().addProperty("money", "0.05");
        sendText("在吗");
        assertEquals(RechargeActivity.class.getName(), TestBackend.nextStarted(chat).getComponent().getClassName());
        assertTrue(chat.isFinishing());
        // The refused text must not reach the list either.
        assertEquals(1, messages().size());
    }

    @Test
    public void twoPlainUsersCannotChat() throws Exception {
        MessageTest.forgetPages();
        // The added peer has no guild_id, unlike the anchor in the other tests, so both sides are
        // plain users and the chat closes itself with a toast.
        server.addUser("13900000001", "secret1", "小美");
        HomeActivity home = TestBackend.signIn(server, "13800000001", "阿明");
        // The chat is opened only after the IM login has finished.
        TestBackend.await(() -> V2TIMManager.getInstance().getLoginUser() != null);
        ChatImActivity chat = MessageTest.openChat(home, "你好");
        TestBackend.await(chat::isFinishing);
        assertTrue(ShadowToast.showedToast("你和对方都为用户，暂时不能聊天"));
    }

    @Test
    public void sendEmoji() throws Exception {
        openChat();
        chat.findViewById(R.id.chat_im_emoji_dialog).performClick();
        RecyclerView emojis = ShadowDialog.getLatestDialog().findViewById(R.id.rv_emoji_list);
        // The first emoji in the dialog is sent as a custom message whose payload carries its
        // name.
        row(emojis, 0).performClick();
        V2TIMMessage sent = awaitMessages(2);
        assertTrue(custom(sent).contains("微笑"));
        assertEquals(View.VISIBLE, rowOf(sent).findViewById(R.id.chat_im_self_msg_emoji).getVisibility());
        assertEquals("9.90", me().get("money").getAsString());
    }

    /** Holds the talk button for ms milliseconds and lets go. */
    private void holdToTalk(long ms) throws Exception {
        chat.findViewById(R.id.chat_voice_iv).performClick();
        android.widget.TextView talk = chat.findViewById(R.id.chat_im_sound_tv);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // Both touch events share the down time t; the up event's time is t + ms, matching the
        // clock after idling.
        long t = android.os.SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("松开结束", talk.getText().toString());
        // Advancing the main looper's clock by ms between down and up is what sets the clip's
        // length.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + ms, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void sendVoiceMessage() throws Exception {
        openChat();
        // Holding for 4000 ms yields a clip of at least 3 s, shown in the row with an s suffix;
        // voice costs 0.20.
        holdToTalk(4000);
        V2TIMMessage sent = awaitMessages(2);
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, sent.getElemType());
        assertTrue(sent.getSoundElem().getDuration() >= 3);
        assertEquals(sent.getSoundElem().getDuration() + "s", text(rowOf(sent), R.id.chat_im_self_sound_time));
        assertEquals("9.80", me().get("money").getAsString());
    }

    @Test
    public void tooShortVoiceIsDropped() throws Exception {
        openChat();
        // Holding for 1500 ms is too short, so nothing is sent or charged.
        holdToTalk(1500);
        assertTrue(ShadowToast.showedToast("说话时间太短"));
        assertEquals("10.00", me().get("money").getAsString());
    }

    /** A clip from the peer: HomeActivity keeps it under /yymlsound/ (SQLite); a tap plays it, a second tap stops. */
    @Test
    public void playPeerVoiceMessage() throws Exception {
        openChat();
        java.io.File clip = java.io.File.createTempFile("clip", ".amr");
        // Three bytes are enough: the kept file's length of 3 proves the content was copied, not
        // only the name.
        java.nio.file.Files.write(clip.toPath(), new byte[] {1, 2, 3});
        V2TIMManager.receiveMessage(MessageTest.PEER, V2TIMManager.getMessageManager().createSoundMessage(clip.getPath(), 5));
        TestBackend.await(() -> messages().size() == 2);
        // The greeting and the clip may sit in either order, so the voice message is picked by its
        // sound element.
        V2TIMMessage voice = messages().get(messages().get(0).getSoundElem() != null ? 0 : 1);
        String uuid = voice.getSoundElem().getUUID();
        // The clip is kept asynchronously; its database row appears once the file is stored.
        TestBackend.await(() -> SQLiteHelperManager.getInstance().selectForName(uuid) != null);
        String kept = SQLiteHelperManager.getInstance().selectForName(uuid).getSoundPath();
        assertTrue(kept.endsWith("/yymlsound/" + uuid));
        assertEquals(3, new java.io.File(kept).length());
        // ShadowMediaPlayer needs media info registered for a data source before it can play it;
        // here a 5000 ms clip at the kept path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept), new ShadowMediaPlayer.MediaInfo(5000, 0));
        View row = rowOf(voice);
        assertEquals("5s", text(row, R.id.chat_im_other_sound_time));
        AnimationDrawable icon = (AnimationDrawable) row.findViewById(R.id.chat_im_other_sound_iv).getBackground();
        row.findViewById(R.id.chat_im_other_sound_ll).performClick();
        // The activity's player is read by reflection so its state and data source can be checked
        // through its shadow.
        java.lang.reflect.Field f = ChatImActivity.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(chat);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(kept), shadowOf(player).getDataSource());
        assertTrue(icon.isRunning());
        row.findViewById(R.id.chat_im_other_sound_ll).performClick();
        // The second tap releases the player, which the shadow reports as END, and stops the icon
        // animation.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(icon.isRunning());
    }

    /** Gallery, then uCrop (neither runs here: the test answers both as they would), then an image message. */
    @Test
    public void sendPicture() throws Exception {
        openChat();
        chat.findViewById(R.id.chat_im_chat_picture).performClick();
        Intent pick = TestBackend.nextStarted(chat);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File photo = java.io.File.createTempFile("photo", ".png");
        java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The pick result is fed back by hand, as if the gallery had returned this file.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = TestBackend.nextStarted(chat);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output path is only a name until the test creates its folder and copies the
        // photo there, as uCrop would.
        new java.io.File(out.getPath()).getParentFile().mkdirs();
        java.nio.file.Files.copy(photo.toPath(), java.nio.file.Paths.get(out.getPath()));
        shadowOf(chat).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        V2TIMMessage sent = awaitMessages(2);
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, sent.getElemType());
        // The image message is built from the cropped file, not the picked one.
        assertEquals(out.getPath(), sent.getImageElem().getPath());
        assertEquals(View.VISIBLE, rowOf(sent).findViewById(R.id.chat_im_self_msg_icon).getVisibility());
        assertEquals("9.90", me().get("money").getAsString());
    }

    @Test
    public void revokeOwnMessage() throws Exception {
        openChat();
        sendText("发错了");
        V2TIMMessage sent = awaitMessages(2);
        // A long press on the own text bubble revokes it; success shows only as a toast.
        rowOf(sent).findViewById(R.id.chat_im_self_msg_info).performLongClick();
        TestBackend.await(() -> ShadowToast.showedToast("撤回成功"));
    }

    @Test
    public void pullDownLoadsOlderMessages() throws Exception {
        home = MessageTest.signIn(server);
        // Twenty-four messages plus the one openChat sends make 25, and the first page holds 20.
        for (int i = 1; i <= 24; i++) MessageTest.receive("第" + i + "条");
        chat = MessageTest.openChat(home, "第25条");
        rv = chat.findViewById(R.id.chat_im_rv);
        TestBackend.await(() -> messages().size() == 20);
        SwipeRefreshLayout refresh = chat.findViewById(R.id.chat_im_refresh);
        // The refresh listener is read by reflection and its onRefresh called directly, in place
        // of a pull gesture.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        TestBackend.await(() -> messages().size() == 25);
        // The 5 older messages are added at the end of the data, so index 24 is the first message
        // received.
        assertEquals("第1条", messages().get(24).getTextElem().getText());
    }

    @Test
    public void sendGiftInChat() throws Exception {
        openChat();
        chat.findViewById(R.id.chat_im_chat_gift).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        row(dialog.findViewById(R.id.rl_gift_list), 0).performClick();
        dialog.findViewById(R.id.tv_room_gift_send).performClick();
        V2TIMMessage sent = awaitMessages(2);
        assertTrue(custom(sent).contains("玫瑰"));
        // The first gift in the list costs the whole 10.00 balance and raises intimacy from 0 to
        // 10.
        assertEquals("0.00", me().get("money").getAsString());
        TestBackend.await(() -> text(chat.getWindow().getDecorView(), R.id.chat_im_intimacy_value).equals("亲密值\t10"));
    }

    /** A backpack gift priced in whole diamonds ("1", no decimals) lists in the chat's gift dialog. */
    @Test
    public void backpackGiftsListInChat() throws Exception {
        openChat();
        // Added after openChat but before the dialog opens, so the backpack request sees it.
        me().add("packsack", com.google.gson.JsonParser.parseString("[{\"id\":1,\"type\":\"gift\","
                + "\"gift_id\":5,\"gift_num\":3,\"name\":\"玫瑰\",\"price\":\"1\",\"thumbimage\":\"\"}]"));
        chat.findViewById(R.id.chat_im_chat_gift).performClick();
        android.app.Dialog dialog = TestBackend.dialogWith(R.id.rl_gift_list);
        dialog.findViewById(R.id.tv_gift_packsack).performClick();
        // The row name carries gift_num as a *3 suffix, and the price keeps the plain string
        // given.
        TestBackend.await(() -> "玫瑰*3".equals(text(row(dialog.findViewById(R.id.rl_gift_list), 0), R.id.tv_room_gift_name)));
        assertEquals("1", text(row(dialog.findViewById(R.id.rl_gift_list), 0), R.id.tv_room_gift_price));
    }

    @Test
    public void playDiceGame() throws Exception {
        openChat();
        // The dice button waits for the dice rules, a request of its own.
        TestBackend.await(() -> !((List<?>) org.robolectric.util.ReflectionHelpers.getField(chat, "diceRuleBeanList")).isEmpty());
        chat.findViewById(R.id.chat_im_chat_sifter).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(MessageTest.textsOf(row(dialog.findViewById(R.id.rv_dice_rule_list), 0)).contains("唱一首歌"));
        // Sending the rules produces a custom message of msgType 6, the same type rollThePeersDice
        // receives from the peer.
        dialog.findViewById(R.id.tv_dice_rule_action).performClick();
        V2TIMMessage sent = awaitMessages(2);
        assertTrue(custom(sent).contains("\"msgType\":6"));
        assertEquals(View.VISIBLE, rowOf(sent).findViewById(R.id.chat_im_self_sifter_ll).getVisibility());
    }

    /** The anchor's roll ends on a total of 2: only the "2,3,4" rule's text goes back, not also "10,11,12"'s. */
    @Test
    public void diceTotalAnswersOnlyItsRule() throws Exception {
        home = MessageTest.signIn(server);
        // The rules come from the server's seed data, so the roll carries the same list the chat
        // would load.
        String rules = server.store.seed.getAsJsonObject("Message").get("dicerule").toString();
        V2TIMManager.receiveMessage(MessageTest.PEER, V2TIMManager.getMessageManager().createCustomMessage(
                ("{\"msgType\":5,\"lastPoint\":2,\"pointResult\":2,\"mList\":" + rules + "}").getBytes(StandardCharsets.UTF_8)));
        TestBackend.await(() -> true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        RecyclerView list = MessageTest.conversations(home, 1);
        TestBackend.settle();
        assertEquals("点数之和是2哦，唱一首歌", text(row(list, 1), R.id.msg_item_last_msg));
    }

    /** A gift from the anchor after the chat was closed leaves the closed chat alone (it used to open its gift dialog). */
    @Test
    public void giftAfterChatClosedIsIgnored() throws Exception {
        home = MessageTest.signIn(server);
        MessageTest.receive("你好呀");
        row(MessageTest.conversations(home, 1), 1).performClick();
        org.robolectric.android.controller.ActivityController<ChatImActivity> c =
                org.robolectric.Robolectric.buildActivity(ChatImActivity.class, TestBackend.nextStarted(home)).setup();
        TestBackend.settle();
        // The back button only finishes the chat; Robolectric does not run the rest of the
        // lifecycle alone, so the calls after it complete the close.
        c.get().findViewById(R.id.iv_back).performClick();
        c.pause().stop().destroy();
        V2TIMManager.receiveMessage(MessageTest.PEER, V2TIMManager.getMessageManager().createCustomMessage(
                "{\"msgType\":2,\"giftName\":\"玫瑰\",\"giftNumber\":\"1\"}".getBytes(StandardCharsets.UTF_8)));
        TestBackend.settle();
        // Every dialog shown so far is checked, not only the latest, so a gift dialog opened by
        // the late message would be caught.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.rl_gift_list) != null));
    }

    /** The peer's dice invitation, tapped, opens its rules; rolling sends my first roll (type 5) back. */
    @Test
    public void rollThePeersDice() throws Exception {
        openChat();
        V2TIMManager.receiveMessage(MessageTest.PEER, V2TIMManager.getMessageManager().createCustomMessage(
                "{\"msgType\":6,\"mList\":[{\"key\":\"7\",\"desciption\":\"唱一首歌\"}]}".getBytes(StandardCharsets.UTF_8)));
        TestBackend.await(() -> messages().size() == 2);
        // Picks the peer's invitation by its custom element, since the greeting is a text message.
        V2TIMMessage invitation = messages().get(messages().get(0).getCustomElem() != null ? 0 : 1);
        rowOf(invitation).findViewById(R.id.chat_im_other_sifter_ll).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(MessageTest.textsOf(row(dialog.findViewById(R.id.rv_dice_rule_list), 0)).contains("唱一首歌"));
        dialog.findViewById(R.id.tv_dice_rule_action).performClick();
        // Three messages: the greeting, the invitation and the user's roll, which is the only own
        // one.
        V2TIMMessage roll = awaitMessages(3);
        assertTrue(custom(roll).contains("\"msgType\":5") && custom(roll).contains("\"lastPoint\":1"));
    }

    @Test
    public void seeIntimacyAndSendGiftFromIt() throws Exception {
        openChat();
        // Intimacy starts at 0 for this pair; label and value are separated by a tab.
        assertEquals("亲密值\t0", text(chat.getWindow().getDecorView(), R.id.chat_im_intimacy_value));
        chat.findViewById(R.id.chat_im_intimacy).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_intimacy_info_gift).performClick();
        // Choosing gift in the intimacy dialog must close it before the gift dialog opens.
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rl_gift_list) != null);
    }

    @Test
    public void blockUserFromChat() throws Exception {
        openChat();
        chat.findViewById(R.id.chat_im_add_friend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_black).performClick();
        // Blocking closes the chat at once; the confirmation toast follows the server request.
        assertTrue(chat.isFinishing());
        TestBackend.await(() -> ShadowToast.showedToast("添加成功"));
        // The server's blacklist now holds the peer's id, 1.
        assertEquals("1", me().getAsJsonArray("blacklist").get(0).getAsString());
    }

    @Test
    public void openBlacklistFromChat() throws Exception {
        openChat();
        chat.findViewById(R.id.chat_im_add_friend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.blackList).performClick();
        assertEquals(BlackListActivity.class.getName(), TestBackend.nextStarted(chat).getComponent().getClassName());
    }

    @Test
    public void reportUserFromChat() throws Exception {
        openChat();
        chat.findViewById(R.id.chat_im_add_friend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.report).performClick();
        com.elvevan.yyml.feature.home.dynamic.ReportActivity report = TestBackend.open(TestBackend.nextStarted(chat));
        // The report reasons must load before the form is filled.
        TestBackend.await(() -> ((RecyclerView) report.findViewById(R.id.rv_report_list)).getAdapter().getItemCount() > 0);
        ((EditText) report.findViewById(R.id.et_report_conent)).setText("骚扰我");
        report.findViewById(R.id.btn_report_commit).performClick();
        TestBackend.await(report::isFinishing);
        JsonObject saved = stubserver.DynamicEndpoints.of(server).reports.get(0);
        // The saved report must name type user, the peer's id 1 and the typed text.
        assertEquals("user 1 骚扰我", saved.get("type").getAsString() + " " + saved.get("relationid").getAsString() + " "
                + saved.get("describe").getAsString());
    }

    @Test
    public void readSystemMessages() throws Exception {
        home = MessageTest.signIn(server);
        // Messages from the sendmessage account appear as a system-message conversation.
        V2TIMManager.receiveMessage("sendmessage", V2TIMManager.getMessageManager().createTextMessage("您的认证已通过"));
        RecyclerView list = MessageTest.conversations(home, 1);
        assertEquals("系统消息", text(row(list, 1), R.id.msg_item_user_name));
        row(list, 1).performClick();
        chat = TestBackend.open(TestBackend.nextStarted(home));
        rv = chat.findViewById(R.id.chat_im_rv);
        TestBackend.await(() -> messages().size() == 1);
        // The title view is read by reflection.
        java.lang.reflect.Field title = ChatImActivity.class.getDeclaredField("chat_im_user_name");
        title.setAccessible(true);
        assertEquals("系统消息", ((android.widget.TextView) title.get(chat)).getText().toString());
        // The input bar is hidden, so system messages cannot be answered.
        assertEquals(View.GONE, chat.findViewById(R.id.chat_im_bottom_ll).getVisibility());
    }
}
