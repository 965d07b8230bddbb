/*
 * Robolectric tests of what a room owner can do in their own room, run against a StubServer
 * started for each test. setUp has the owner create room 1 and waits until the audio layer has
 * seated them, the server reports the room state as 1 and the heat text has loaded. Tests reach
 * the owner's tools through moreTool and the bottom bar. They bring in other members with
 * server.addUser plus the TRTCVoiceRoomImpl hooks, and act on those members through seat menus and
 * cards. Results are read from room(server, 1), toasts and seat models, and audio state is read by
 * reflection from the VoiceRoomTRTCService singleton.
 */
package com.elvevan.yyml.feature.home.room;

import static com.elvevan.yyml.feature.home.room.RoomActivityTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.room.model.impl.TRTCVoiceRoomImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The owner's bottom-bar tools (the more dialog: heart rate, boss seat, public screen, admins, lock; mic and speaker), and acting on a member. */
@RunWith(RobolectricTestRunner.class)
public class RoomOwnerToolsTest {

    /**
     * One backend per test, started in setUp and stopped in tearDown.
     */
    private StubServer server;
    /**
     * The owner's own RoomActivity, as returned by createRoom.
     */
    private RoomActivity room;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        RoomActivityTest.fresh();
        // The owner is the first account, so the room is room 1; this account is never given any
        // money.
        room = RoomActivityTest.createRoom(server, "13800000041", "主持");
        // The room's info, which redraws the public screen, has arrived too.
        TestBackend.await(() -> new RoomActivityTest.TrtcSelf(room).seated() && room(server, 1).get("state").getAsInt() == 1
                && ((TextView) room.findViewById(R.id.tv_room_hot)).length() > 0);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the backend after every test, whether it passed or failed.
        TestBackend.stop(server);
    }

    /** Opens the more dialog and taps row i, laying the list out as the screen would. */
    private void moreTool(int i) {
        room.findViewById(R.id.iv_bottom_more).performClick();
        // Relies on the more dialog being the latest one shown. The rows the tests use are 0 heart
        // rate, 1 boss seat, 2 public screen, 4 admins and 5 lock.
        RoomActivityTest.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rl_room_setting_list), i);
    }

    /** Each toggle is announced to the room (its toast follows the room message) as well as shown here. */
    @Test
    public void turnOnHeartRateAndBossSeat() throws Exception {
        moreTool(0);
        // Waits for the server first, then for the screen, since the heart counter appears only
        // after the toggle is handled.
        TestBackend.await(() -> room(server, 1).get("room_heart_rate").getAsInt() == 1);
        TestBackend.await(() -> room.findViewById(R.id.tv_room_anchor_like).getVisibility() == View.VISIBLE);
        assertTrue(RoomActivityTest.seat(room, 0).isCardiac());
        assertTrue(RoomActivityTest.toasts().contains("心动值开启成功"));
        moreTool(1);
        TestBackend.await(() -> RoomActivityTest.toasts().contains("老板位开启成功"));
        assertEquals(1, room(server, 1).get("room_boss_wheat").getAsInt());
        // Turning the boss seat on renames seat position 7, the last one, to 老板位.
        assertEquals("老板位", RoomActivityTest.seat(room, 7).getUserName());
    }

    @Test
    public void closePublicScreenBlocksMessages() throws Exception {
        moreTool(2);
        TestBackend.await(() -> room(server, 1).get("room_screen_information").getAsInt() == 0);
        // Closing the public screen posts a notice line to it as well as saving the setting.
        TestBackend.await(() -> RoomActivityTest.shows(room, line -> "公屏消息已关闭".equals(line.getContent())));
        assertTrue(RoomActivityTest.toasts().contains("公屏已关闭"));
        room.findViewById(R.id.iv_bottom_message).performClick();
        // Afterwards even the owner's own message button is refused.
        assertTrue(RoomActivityTest.toasts().contains("公屏消息已关闭，无法发言"));
    }

    @Test
    public void lockTheRoomWithAPassword() throws Exception {
        moreTool(5);
        Dialog lock = ShadowDialog.getLatestDialog();
        ((TextView) lock.findViewById(R.id.et_lock_input_password)).setText("2468");
        lock.findViewById(R.id.tv_ui_confirm).performClick();
        TestBackend.await(() -> room(server, 1).get("room_password").getAsInt() == 2468);
    }

    @Test
    public void micOffAndSpeakerMute() throws Exception {
        View mic = room.findViewById(R.id.iv_bottom_wheat);
        View voice = room.findViewById(R.id.iv_bottom_voice);
        mic.performClick();
        voice.performClick();
        // One click each turns both buttons from selected to unselected.
        assertFalse(mic.isSelected());
        assertFalse(voice.isSelected());
        Object device = com.elvevan.yyml.feature.home.room.model.impl.trtc.VoiceRoomTRTCService.getInstance();
        // Reads private fields by name: the mic is off (mLocalAudio false) and remote audio muted
        // (mRemoteMute true). Renaming those fields breaks this test.
        assertEquals(false, org.robolectric.util.ReflectionHelpers.getField(device, "mLocalAudio"));
        assertEquals(true, org.robolectric.util.ReflectionHelpers.getField(device, "mRemoteMute"));
    }
    @Test
    public void eggWithoutDiamondsIsRefused() throws Exception {
        room.findViewById(R.id.iv_room_egg_frenzy).performClick();
        com.elvevan.yyml.feature.home.room.egg.EggFrenzyActivity eggs = TestBackend.open(TestBackend.nextStarted(room));
        eggs.findViewById(R.id.ll_egg_ordinary_hammer).performClick();
        // The owner was never credited, so the hammer is refused and no eggs entry is written on
        // the server.
        assertTrue(RoomActivityTest.toasts().contains("余额不足，请充值"));
        assertFalse(server.store.users.get("13800000041").has("eggs"));
    }
    @Test
    public void playAnEmojiOnMySeat() throws Exception {
        room.findViewById(R.id.iv_bottom_emoji).performClick();
        RoomActivityTest.tapRow(TestBackend.dialogWith(R.id.rl_face_list).findViewById(R.id.rl_face_list), 0);
        // Face row 0 shows its animation on the owner's own seat.
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_room_anchor_face).getVisibility());
    }

    /** 听众 enters my room from their own client, with the profile string its app packs before the name, and greets it as the app does; their id. */
    private String memberEnters() throws Exception {
        // addUser returns the new account's JSON; its id is what the room hooks and the server
        // arrays use.
        String id = server.addUser("13800000042", "secret1", "听众").get("id").getAsString();
        TRTCVoiceRoomImpl.memberEnter(id, "1,02,03,0,0,00,听众", "");
        TRTCVoiceRoomImpl.memberCustomMsg(id, "RoomEnterAnimation", "{\"prop_name\":\"\",\"svga_url\":\"\"}");
        // Waits for a public-screen line from that id, which memberCard later searches for.
        TestBackend.await(() -> RoomActivityTest.shows(room, line -> id.equals(line.getUserId())));
        return id;
    }

    /** Taps seat position's "抱ta上麦" and the invite button of the first user listed. */
    private void invite(int position) throws Exception {
        tapFirstUsersSeatButton(position);
        // The first listed user got the invite once this toast shows.
        TestBackend.await(() -> RoomActivityTest.toasts().contains("发送邀请成功！"));
    }

    /** Taps seat position's "抱ta上麦" and the seat button of the first user listed. */
    private void tapFirstUsersSeatButton(int position) throws Exception {
        RoomActivityTest.tapSeat(room, position);
        // On an empty seat, the owner's menu row 0 is 抱ta上麦.
        RoomActivityTest.menu(0);
        RecyclerView users = ShadowDialog.getLatestDialog().findViewById(R.id.rv_room_user_list);
        RoomActivityTest.tapRow(users, 0);
        // Guards against pressing the button for the wrong person: the first row must be the
        // member who entered.
        assertEquals("听众", ((TextView) RoomActivityTest.row(users, 0).findViewById(R.id.tv_room_user_name)).getText().toString());
        users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_room_user_wheat).performClick();
    }

    /** Opens the card of member id's welcome line and taps its action row i. */
    private void memberCard(String id, int row) throws Exception {
        RecyclerView lines = room.findViewById(R.id.rv_attention_list);
        // Walks back from the newest line until it finds the member's. The member must have a
        // line, as memberEnters makes sure, because the loop has no lower bound.
        int at = lines.getAdapter().getItemCount() - 1;
        while (!id.equals(((com.elvevan.yyml.feature.home.room.adapter.MesListAdapter) lines.getAdapter()).getItem(at).getUserId())) at--;
        RoomActivityTest.tapRow(lines, at);
        // The card opens from the name in the line, not from the row itself.
        lines.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.tv_room_user_into_name).performClick();
        RoomActivityTest.tapRow(TestBackend.dialogWith(R.id.rl_user_operate_list).findViewById(R.id.rl_user_operate_list), row);
    }

    @Test
    public void makeAMemberAdmin() throws Exception {
        String id = memberEnters();
        moreTool(4);
        Dialog admins = TestBackend.dialogWith(R.id.rl_admin_list);
        RoomActivityTest.tapRow(admins.findViewById(R.id.rv_room_user_list), 0);
        // After one admin is added the counter reads 1 of 10.
        TestBackend.await(() -> "管理员（1/10）人".equals(((TextView) admins.findViewById(R.id.tv_admin_number)).getText().toString()));
        // The server's manager array holds the member's id.
        assertEquals(id, room(server, 1).getAsJsonArray("manager").get(0).getAsString());
    }

    @Test
    public void inviteAMemberOntoASeat() throws Exception {
        String id = memberEnters();
        invite(1);
        // A refusal from the member gives the owner a toast and leaves the seat empty.
        TRTCVoiceRoomImpl.memberAnswer(id, false);
        TestBackend.await(() -> RoomActivityTest.toasts().contains("听众 拒绝上麦"));
        invite(1);
        TRTCVoiceRoomImpl.memberAnswer(id, true);
        TestBackend.await(() -> RoomActivityTest.toasts().contains("抱听众上麦成功啦！"));
        assertEquals(id, RoomActivityTest.seat(room, 1).getUserId());
        TestBackend.await(() -> room(server, 1).getAsJsonObject("wheat").has("2"));
        // Seat position 1 on screen is key "2" in the server's wheat map: positions count from 0
        // and keys from 1.
        assertEquals(id, room(server, 1).getAsJsonObject("wheat").get("2").getAsString());
    }

    /** A member asks for a seat; the owner accepts from the seat's user list and the member hears so. */
    @Test
    public void acceptAMembersSeatRequest() throws Exception {
        String id = memberEnters();
        int[] answer = {-1};
        // The member asks the owner ("1") for seat "2". answer keeps the callback code, with -1
        // until it arrives.
        TRTCVoiceRoomImpl.memberInvite(id, "1", "2", (code, msg) -> answer[0] = code);
        // The request reaches the room before the owner opens the seat's user list.
        TestBackend.settle();
        tapFirstUsersSeatButton(1);
        // Code 0 means accepted, and no "expired" toast may appear alongside it.
        TestBackend.await(() -> answer[0] == 0);
        assertFalse(RoomActivityTest.toasts().contains("该请求已过期"));
    }

    @Test
    public void pickAMemberOntoASeatAndOffAgain() throws Exception {
        String id = memberEnters();
        memberCard(id, 0);
        Dialog seats = ShadowDialog.getLatestDialog();
        // Row 2 of the seat picker is seat position 2, stored on the server under wheat key "3".
        RoomActivityTest.tapRow(seats.findViewById(R.id.rl_room_select_wheat_list), 2);
        seats.findViewById(R.id.tv_room_select_wheat_confirm).performClick();
        TestBackend.await(() -> RoomActivityTest.toasts().contains("抱麦成功啦！") && room(server, 1).getAsJsonObject("wheat").has("3"));
        assertEquals(id, RoomActivityTest.seat(room, 2).getUserId());
        RoomActivityTest.tapSeat(room, 2);
        // Operation row 0 on an occupied seat takes the member off it, both on screen and on the
        // server.
        RoomActivityTest.tapRow(TestBackend.dialogWith(R.id.rl_user_operate_list).findViewById(R.id.rl_user_operate_list), 0);
        TestBackend.await(() -> RoomActivityTest.seat(room, 2).getUserId() == null && !room(server, 1).getAsJsonObject("wheat").has("3"));
    }

    @Test
    public void muteKickAndBlacklistAMember() throws Exception {
        String id = memberEnters();
        // Card rows: 1 mutes, 3 kicks, 2 blacklists. Kick comes before blacklist, and the member's
        // line is still there to open the card again.
        memberCard(id, 1);
        assertTrue(RoomActivityTest.toasts().contains("已对Ta开启禁言"));
        memberCard(id, 3);
        assertTrue(RoomActivityTest.toasts().contains("踢出成功"));
        memberCard(id, 2);
        // Blacklisting is saved on the server's blacklist array.
        TestBackend.await(() -> room(server, 1).getAsJsonArray("blacklist").size() == 1);
        assertEquals(id, room(server, 1).getAsJsonArray("blacklist").get(0).getAsString());
    }

    @Test
    public void carryOutAnAdminsSeatMessages() throws Exception {
        String id = memberEnters();
        com.google.gson.JsonElement adminId = server.addUser("13800000043", "secret1", "房管").get("id");
        String admin = adminId.getAsString();
        TRTCVoiceRoomImpl.memberEnter(admin, "房管", "");
        // Picking the member onto seat index 2 (position 1) is ignored while the sender is not a
        // manager.
        TRTCVoiceRoomImpl.memberCustomMsg(admin, "RoomPickSeat", "{\"index\":2,\"user_id\":\"" + id + "\"}");
        TestBackend.settle();
        assertNull(RoomActivityTest.seat(room, 1).getUserId());
        // The admin is added only to the server's manager list; the same message is then obeyed.
        room(server, 1).getAsJsonArray("manager").add(adminId);
        TRTCVoiceRoomImpl.memberCustomMsg(admin, "RoomPickSeat", "{\"index\":2,\"user_id\":\"" + id + "\"}");
        TestBackend.await(() -> id.equals(RoomActivityTest.seat(room, 1).getUserId()) && room(server, 1).getAsJsonObject("wheat").has("2"));
        // Seat messages use the same 1-based index: "2" frees position 1, and "3" mutes and closes
        // position 2.
        TRTCVoiceRoomImpl.memberCustomMsg(admin, "RoomKickSeat", "2");
        TestBackend.await(() -> RoomActivityTest.seat(room, 1).getUserId() == null && !room(server, 1).getAsJsonObject("wheat").has("2"));
        TRTCVoiceRoomImpl.memberCustomMsg(admin, "RoomAdminMuteSeat", "3");
        TRTCVoiceRoomImpl.memberCustomMsg(admin, "RoomAdminCloseSeat", "3");
        TestBackend.await(() -> RoomActivityTest.seat(room, 2).isMute() && RoomActivityTest.seat(room, 2).isClose());
    }

    @Test
    public void playBackgroundMusic() throws Exception {
        // Adds two audio rows to the media store, which the music picker lists.
        for (String name : new String[] {"a.mp3", "b.mp3"}) {
            android.content.ContentValues song = new android.content.ContentValues();
            song.put("_display_name", name);
            song.put("is_music", 1);
            song.put("duration", 180000);
            room.getContentResolver().insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        room.findViewById(R.id.ic_room_music_layout).performClick();
        // Clears the playlist first so the counts below start from zero.
        room.findViewById(R.id.tv_music_delete_all).performClick();
        room.findViewById(R.id.tv_music_add_to).performClick();
        android.content.Intent pick = TestBackend.nextStarted(room);
        com.elvevan.yyml.ui.activity.MusicListActivity music = TestBackend.open(pick);
        RecyclerView found = music.findViewById(R.id.music_rv);
        // Each add removes the song from the picker's list: 2 rows, then 1, then 0.
        for (int left = 2; left > 0; left--) {
            RoomActivityTest.row(found, 0).findViewById(R.id.music_add).performClick();
            assertEquals(left - 1, found.getAdapter().getItemCount());
        }
        music.onBackPressed();
        // Passes the picker's result back to the room by hand through the shadow.
        org.robolectric.Shadows.shadowOf(room).receiveResult(pick, org.robolectric.Shadows.shadowOf(music).getResultCode(), null);
        room.findViewById(R.id.ic_room_music_layout).performClick();
        assertEquals("播放列表(2)", ((TextView) room.findViewById(R.id.tv_music_list_num)).getText().toString());
        Object device = com.elvevan.yyml.feature.home.room.model.impl.trtc.VoiceRoomTRTCService.getInstance();
        room.findViewById(R.id.ib_music_open_close).performClick();
        room.findViewById(R.id.ib_music_next).performClick();
        // Opening starts playback and next moves to the second song, index 1.
        assertEquals(1, (int) org.robolectric.util.ReflectionHelpers.getField(device, "mMusicId"));
        room.findViewById(R.id.ib_music_next).performClick();
        // At the last song, next does not wrap around; it shows a toast.
        assertTrue(RoomActivityTest.toasts().contains("当前为最后一曲歌曲"));
        RoomActivityTest.row(room.findViewById(R.id.music_list_rv), 0).findViewById(R.id.music_delete).performClick();
        room.findViewById(R.id.ic_room_music_layout).performClick();
        // Deleting row 0 leaves one song.
        assertEquals("播放列表(1)", ((TextView) room.findViewById(R.id.tv_music_list_num)).getText().toString());
        room.findViewById(R.id.ib_music_sound_mute).performClick();
        room.findViewById(R.id.ib_music_open_close).performClick();
        assertEquals(0, (int) org.robolectric.util.ReflectionHelpers.getField(device, "mMusicVolume"));
        // Mute sets the volume to 0, and a second press of the open/close button pauses.
        assertEquals(true, org.robolectric.util.ReflectionHelpers.getField(device, "mMusicPaused"));
        room.findViewById(R.id.tv_music_delete_all).performClick();
        // Clearing the list resets mMusicId to -1 and the count to 0.
        assertEquals(-1, (int) org.robolectric.util.ReflectionHelpers.getField(device, "mMusicId"));
        room.findViewById(R.id.ic_room_music_layout).performClick();
        assertEquals("播放列表(0)", ((TextView) room.findViewById(R.id.tv_music_list_num)).getText().toString());
    }
}

