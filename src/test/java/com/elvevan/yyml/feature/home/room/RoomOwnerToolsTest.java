package com.elvevan.yyml.feature.home.room;

import static com.elvevan.yyml.feature.home.room.RoomActivityTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The owner's bottom-bar tools: the more dialog (heart rate, public screen, lock), mic and speaker. */
@RunWith(RobolectricTestRunner.class)
public class RoomOwnerToolsTest {

    private StubServer server;
    private RoomActivity room;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        RoomActivityTest.fresh();
        room = RoomActivityTest.createRoom(server, "13800000041", "主持");
        TestBackend.await(() -> new RoomActivityTest.TrtcSelf(room).seated() && room(server, 1).get("state").getAsInt() == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the more dialog and taps row i, laying the list out as the screen would. */
    private void moreTool(int i) {
        room.findViewById(R.id.iv_bottom_more).performClick();
        RoomActivityTest.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rl_room_setting_list), i);
    }

    @Test
    public void turnOnHeartRate() throws Exception {
        moreTool(0);
        TestBackend.await(() -> room(server, 1).get("room_heart_rate").getAsInt() == 1);
        TestBackend.await(() -> room.findViewById(R.id.tv_room_anchor_like).getVisibility() == View.VISIBLE);
        assertTrue(RoomActivityTest.seat(room, 0).isCardiac());
    }

    @Test
    public void closePublicScreenBlocksMessages() throws Exception {
        moreTool(2);
        TestBackend.await(() -> room(server, 1).get("room_screen_information").getAsInt() == 0);
        TestBackend.await(() -> "公屏消息已关闭".equals(RoomActivityTest.lastLine(room).getContent()));
        room.findViewById(R.id.iv_bottom_message).performClick();
        assertTrue(RoomActivityTest.toasts().contains("公屏消息已关闭，无法发言"));
    }

    @Test
    public void lockTheRoomWithAPassword() throws Exception {
        moreTool(5);
        Dialog lock = ShadowDialog.getLatestDialog();
        ((TextView) lock.findViewById(R.id.et_lock_input_password)).setText("2468");
        lock.findViewById(R.id.tv_lock_input_confirm).performClick();
        TestBackend.await(() -> room(server, 1).get("room_password").getAsInt() == 2468);
    }

    @Test
    public void micOffAndSpeakerMute() throws Exception {
        View mic = room.findViewById(R.id.iv_bottom_wheat);
        View voice = room.findViewById(R.id.iv_bottom_voice);
        mic.performClick();
        voice.performClick();
        assertFalse(mic.isSelected());
        assertFalse(voice.isSelected());
        Object device = com.elvevan.yyml.feature.home.room.model.impl.trtc.VoiceRoomTRTCService.getInstance();
        assertEquals(false, org.robolectric.util.ReflectionHelpers.getField(device, "mLocalAudio"));
        assertEquals(true, org.robolectric.util.ReflectionHelpers.getField(device, "mRemoteMute"));
    }
    @Test
    public void eggWithoutDiamondsIsRefused() throws Exception {
        room.findViewById(R.id.iv_room_egg_frenzy).performClick();
        com.elvevan.yyml.feature.home.room.egg.EggFrenzyActivity eggs = TestBackend.open(TestBackend.nextStarted(room));
        eggs.findViewById(R.id.ll_egg_ordinary_hammer).performClick();
        assertTrue(RoomActivityTest.toasts().contains("余额不足，请充值"));
        assertFalse(server.store.users.get("13800000041").has("eggs"));
    }
    @Test
    public void playAnEmojiOnMySeat() throws Exception {
        room.findViewById(R.id.iv_bottom_emoji).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rl_face_list) != null);
        RoomActivityTest.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rl_face_list), 0);
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_room_anchor_face).getVisibility());
    }

    @Test
    public void playBackgroundMusic() throws Exception {
        for (String name : new String[] {"a.mp3", "b.mp3"}) {
            android.content.ContentValues song = new android.content.ContentValues();
            song.put("_display_name", name);
            song.put("is_music", 1);
            song.put("duration", 180000);
            room.getContentResolver().insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        room.findViewById(R.id.ic_room_music_layout).performClick();
        room.findViewById(R.id.tv_music_delete_all).performClick();
        room.findViewById(R.id.tv_music_add_to).performClick();
        android.content.Intent pick = TestBackend.nextStarted(room);
        com.elvevan.yyml.ui.activity.MusicListActivity music = TestBackend.open(pick);
        RecyclerView found = music.findViewById(R.id.music_rv);
        for (int left = 2; left > 0; left--) {
            RoomActivityTest.row(found, 0).findViewById(R.id.music_add).performClick();
            assertEquals(left - 1, found.getAdapter().getItemCount());
        }
        music.onBackPressed();
        org.robolectric.Shadows.shadowOf(room).receiveResult(pick, org.robolectric.Shadows.shadowOf(music).getResultCode(), null);
        room.findViewById(R.id.ic_room_music_layout).performClick();
        assertEquals("播放列表(2)", ((TextView) room.findViewById(R.id.tv_music_list_num)).getText().toString());
        Object device = com.elvevan.yyml.feature.home.room.model.impl.trtc.VoiceRoomTRTCService.getInstance();
        room.findViewById(R.id.ib_music_open_close).performClick();
        room.findViewById(R.id.ib_music_next).performClick();
        assertEquals(1, (int) org.robolectric.util.ReflectionHelpers.getField(device, "mMusicId"));
        room.findViewById(R.id.ib_music_next).performClick();
        assertTrue(RoomActivityTest.toasts().contains("当前为最后一曲歌曲"));
        room.findViewById(R.id.ib_music_sound_mute).performClick();
        room.findViewById(R.id.ib_music_open_close).performClick();
        assertEquals(0, (int) org.robolectric.util.ReflectionHelpers.getField(device, "mMusicVolume"));
        assertEquals(true, org.robolectric.util.ReflectionHelpers.getField(device, "mMusicPaused"));
        room.findViewById(R.id.tv_music_delete_all).performClick();
        assertEquals(-1, (int) org.robolectric.util.ReflectionHelpers.getField(device, "mMusicId"));
    }
}

