/*
 * Exercises voice and video calls between the signed-in user and an anchor, placed from chat or
 * received through VoiceCallService. Call signalling travels as custom IM messages with businessID
 * av_call: signal() injects one from the peer, and lastSent() reads back the newest message in
 * that conversation. The tests follow the action codes: 1 invites, 2 is the caller's cancel, 3
 * refuses, 5 hangs up and 6 accepts. The server store keeps the user's balance and a calls list
 * whose rocess_node is checked as the call moves on.
 */
package com.elvevan.yyml.ui.activity;

import static com.elvevan.yyml.feature.home.message.MessageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.HomeActivity;
import com.elvevan.yyml.feature.home.me.RechargeActivity;
import com.elvevan.yyml.feature.home.message.MessageTest;
import com.elvevan.yyml.service.VoiceCallService;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Paid calls from chat and incoming calls through VoiceCallService. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /**
     * The signed-in user's record in the server store, read live so each request's effect on
     * balance and calls shows up.
     */
    private JsonObject me() {
        return server.store.users.get("13800000001");
    }

    /** The anchor sends a call signal of this action to the user. */
    private static void signal(int action, int callType) {
        // Every signal uses callId c1; callType 1 leads to the voice invite screen and 2 to the
        // video one in the tests below.
        String json = "{\"businessID\":\"av_call\",\"actionType\":" + action + ",\"callId\":\"c1\",\"callType\":" + callType + "}";
        V2TIMManager.receiveMessage(MessageTest.PEER, V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** The last call signal the user sent to the anchor, from the IM stand-in's history. */
    private static String lastSent() throws Exception {
        String[] out = new String[1];
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(MessageTest.PEER, 1, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            public void onSuccess(List<V2TIMMessage> l) {
                // Yields an empty string when the newest message is the peer's, so a contains()
                // check on what the user sent fails instead of matching a received signal.
                out[0] = l.get(0).isSelf() ? new String(l.get(0).getCustomElem().getData(), StandardCharsets.UTF_8) : "";
            }

            public void onError(int code, String desc) {
            }
        });
        TestBackend.await(() -> out[0] != null);
        return out[0];
    }

    /** Waits until the chat has the peer's profile (its guild id, which decides who may call). */
    private static void anchorKnown(ChatImActivity chat) throws Exception {
        // Read by reflection; a value above zero means the peer's profile has arrived, and
        // pressing a call button before that would act without it.
        java.lang.reflect.Field g = ChatImActivity.class.getDeclaredField("guildId");
        g.setAccessible(true);
        TestBackend.await(() -> {
            try {
                return g.getInt(chat) > 0;
            } catch (IllegalAccessException e) {
                // Wrapping the checked exception lets the reflective read sit inside the await
                // condition.
                throw new AssertionError(e);
            }
        });
    }

    /** Opens the chat with the anchor and presses a call button, then confirms the fee. */
    private Activity placeCall(int button) throws Exception {
        home = MessageTest.signIn(server);
        ChatImActivity chat = MessageTest.openChat(home, "你好呀");
        anchorKnown(chat);
        chat.findViewById(button).performClick();
        // Either call button opens the same fee dialog; confirming it is what charges the balance
        // and starts the call screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_chat_voice_fee_call).performClick();
        return chat;
    }

    @Test
    public void startPaidVoiceCall() throws Exception {
        Activity chat = placeCall(R.id.chat_im_chat_call);
        Intent intent = TestBackend.nextStarted(chat);
        assertEquals(ChatVoiceActivity.class.getName(), intent.getComponent().getClassName());
        ChatVoiceActivity call = TestBackend.open(intent);
        assertEquals("正在等待对方接听…", text(call.getWindow().getDecorView(), R.id.chat_call_status));
        // From the 10.00 the user holds in these tests, placing a voice call takes 1.00.
        assertEquals("9.00", me().get("money").getAsString());
        assertEquals("launch", me().getAsJsonArray("calls").get(0).getAsJsonObject().get("rocess_node").getAsString());
        // The invite (action 1) must already be out before the peer's accept is injected.
        assertTrue(lastSent().contains("\"actionType\":1"));
        V2TIMManager.receiveMessage(MessageTest.PEER, V2TIMManager.getMessageManager().createCustomMessage(
                "{\"businessID\":\"av_call\",\"actionType\":6}".getBytes(StandardCharsets.UTF_8)));
        // The status only changes once the accept is handled, so it is awaited rather than
        // asserted at once.
        TestBackend.await(() -> text(call.getWindow().getDecorView(), R.id.chat_call_status).equals("通话中"));
        call.findViewById(R.id.chat_call_hangup).performClick();
        assertTrue(call.isFinishing());
        assertTrue(lastSent().contains("\"actionType\":5"));
    }

    @Test
    public void startPaidVideoCall() throws Exception {
        Activity chat = placeCall(R.id.chat_im_create_room);
        ChatVideoActivity call = TestBackend.open(TestBackend.nextStarted(chat));
        // Video takes 2.00 against the voice call's 1.00, leaving 8.00.
        assertEquals("8.00", me().get("money").getAsString());
        assertTrue(lastSent().contains("\"callType\":2"));
        V2TIMManager.receiveMessage(MessageTest.PEER, V2TIMManager.getMessageManager().createCustomMessage(
                "{\"businessID\":\"av_call\",\"actionType\":6}".getBytes(StandardCharsets.UTF_8)));
        // The remote view turning visible is the sign that the accept was handled.
        TestBackend.await(() -> call.findViewById(R.id.chat_video_remote).getVisibility() == View.VISIBLE);
    }

    @Test
    public void callWithoutMoneyOpensRecharge() throws Exception {
        // Builds its own anchor, with guild_id 1 so anchorKnown can pass, and signs in through
        // TestBackend directly instead of MessageTest.signIn, giving a user who cannot pay the
        // fee.
        MessageTest.forgetPages();
        server.addUser("13900000001", "secret1", "小美").addProperty("guild_id", 1);
        home = TestBackend.signIn(server, "13800000001", "阿明");
        TestBackend.await(() -> V2TIMManager.getInstance().getLoginUser() != null);
        ChatImActivity chat = MessageTest.openChat(home, "你好呀");
        anchorKnown(chat);
        chat.findViewById(R.id.chat_im_chat_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_chat_voice_fee_call).performClick();
        assertEquals(RechargeActivity.class.getName(), TestBackend.nextStarted(chat).getComponent().getClassName());
        assertEquals("发起失败", ShadowToast.getTextOfLatestToast());
        // A refused launch must leave no call record on the server.
        assertTrue(!me().has("calls"));
    }

    /** Signs in; the service HomeActivity starts gets an invitation and opens the invite screen. */
    private Activity invited(int callType, Class<?> screen) throws Exception {
        home = MessageTest.signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        // HomeActivity may start other services first; their intents are skipped until the
        // VoiceCallService one comes up.
        do service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(VoiceCallService.class.getName()));
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and created by hand before the invite arrives.
        Robolectric.buildService(VoiceCallService.class, service).create();
        signal(1, callType);
        Intent[] next = new Intent[1];
        // The service opens the invite screen asynchronously, so the next started activity is
        // polled until one appears.
        TestBackend.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        assertEquals(MessageTest.PEER, next[0].getStringExtra("other_id"));
        Activity invite = TestBackend.open(next[0]);
        // Waiting for the peer's name makes sure the invite screen has loaded the caller's profile
        // before any button is pressed.
        TestBackend.await(() -> text(invite.getWindow().getDecorView(), R.id.chat_voice_user_name).equals("小美"));
        return invite;
    }

    @Test
    public void answerIncomingVoiceCall() throws Exception {
        Activity invite = invited(1, InviteVoiceCallActivity.class);
        invite.findViewById(R.id.chat_voice_accept_ll).performClick();
        ChatVoiceActivity call = TestBackend.open(TestBackend.nextStarted(invite));
        // Accepting hands over to the call screen and closes the invite screen.
        assertTrue(invite.isFinishing());
        assertEquals("通话中", text(call.getWindow().getDecorView(), R.id.chat_call_status));
        assertTrue(lastSent().contains("\"actionType\":6"));
        // On answer the call record reads connect, where a placed call reads launch.
        assertEquals("connect", me().getAsJsonArray("calls").get(0).getAsJsonObject().get("rocess_node").getAsString());
        // The peer's hang-up must close the call screen on the user's side.
        signal(5, 1);
        TestBackend.await(call::isFinishing);
    }

    @Test
    public void rejectIncomingVoiceCall() throws Exception {
        Activity invite = invited(1, InviteVoiceCallActivity.class);
        invite.findViewById(R.id.chat_voice_refuse_ll).performClick();
        assertTrue(invite.isFinishing());
        assertTrue(lastSent().contains("\"actionType\":3"));
    }

    @Test
    public void callerCancelClosesInviteScreen() throws Exception {
        Activity invite = invited(1, InviteVoiceCallActivity.class);
        // The caller's cancel arrives while the invite is still open and must close it with no
        // button pressed.
        signal(2, 1);
        TestBackend.await(invite::isFinishing);
    }

    @Test
    public void answerIncomingVideoCall() throws Exception {
        Activity invite = invited(2, InviteVideoCallActivity.class);
        invite.findViewById(R.id.chat_voice_accept_ll).performClick();
        Intent intent = TestBackend.nextStarted(invite);
        assertEquals(ChatVideoActivity.class.getName(), intent.getComponent().getClassName());
        ChatVideoActivity call = TestBackend.open(intent);
        // For video, the remote view is visible as soon as the accepted call screen opens, with no
        // further signal needed.
        assertEquals(View.VISIBLE, call.findViewById(R.id.chat_video_remote).getVisibility());
        assertTrue(lastSent().contains("\"actionType\":6"));
    }

    @Test
    public void rejectIncomingVideoCall() throws Exception {
        Activity invite = invited(2, InviteVideoCallActivity.class);
        invite.findViewById(R.id.chat_voice_refuse_ll).performClick();
        assertTrue(lastSent().contains("\"actionType\":3"));
    }
}
