/*
 * Drives the room owner's settings screens in Robolectric against a stub server, then reads room 1
 * back from that server to check what was saved. setUp starts the backend, resets shared room-test
 * state, creates a room for the owner and waits until the owner is seated. Each test reaches a
 * screen by clicking and opening the next started intent, acts, waits for that screen to finish,
 * and then checks the stored room JSON. tearDown stops the server, so every test starts from an
 * empty backend.
 */
package com.elvevan.yyml.feature.home.room;

import static com.elvevan.yyml.feature.home.room.RoomActivityTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.common.MyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The owner's room settings, background and notice. */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsTest {

    /**
     * Created fresh for each test in setUp and stopped in tearDown; the room helpers read records
     * from it.
     */
    private StubServer server;
    private RoomActivity room;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        RoomActivityTest.fresh();
        // The owner's nickname becomes part of the default room name, which is why openSettings
        // waits for "店长的房间".
        room = RoomActivityTest.createRoom(server, "13800000031", "店长");
        // Waits until the owner has joined a seat, so the menu and notice taps act on a fully
        // entered room.
        TestBackend.await(() -> new RoomActivityTest.TrtcSelf(room).seated());
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** Taps the title bar's right button (save). */
    static void save(MyActivity a) {
        ((ViewGroup) a.getTitleBar()).getChildAt(2).performClick();
    }

    /**
     * Used by the settings tests and removeOnlyRow, so every settings flow starts from the same
     * loaded screen.
     */
    private RoomSettingActivity openSettings() throws Exception {
        // Opens the room's more menu; item 0 of that menu starts the settings screen.
        room.findViewById(R.id.iv_room_more).performClick();
        RoomActivityTest.menu(0);
        RoomSettingActivity settings = TestBackend.open(TestBackend.nextStarted(room));
        TextView name = settings.findViewById(R.id.et_room_setting_name);
        // The name and the three room types load asynchronously, so the test waits for both before
        // editing anything.
        TestBackend.await(() -> name.getText().toString().equals("店长的房间")
                && ((RecyclerView) settings.findViewById(R.id.rv_room_setting_type)).getAdapter().getItemCount() == 3);
        return settings;
    }

    @Test
    public void editRoomNameAndPassword() throws Exception {
        RoomSettingActivity settings = openSettings();
        ((TextView) settings.findViewById(R.id.et_room_setting_name)).setText("夜谈");
        ((TextView) settings.findViewById(R.id.et_room_setting_pwd)).setText("1234");
        // Relies on the title bar's third child being the save button.
        save(settings);
        TestBackend.await(settings::isFinishing);
        assertTrue(RoomActivityTest.toasts().contains("设置成功"));
        assertEquals("夜谈", room(server, 1).get("room_name").getAsString());
        // The password is typed as text but stored as a number, so "1234" reads back as 1234.
        assertEquals(1234, room(server, 1).get("room_password").getAsInt());
    }

    @Test
    public void changeRoomBackground() throws Exception {
        RoomSettingActivity settings = openSettings();
        settings.findViewById(R.id.sb_room_setting_background).performClick();
        RoomBackgroundActivity backgrounds = TestBackend.open(TestBackend.nextStarted(settings));
        RecyclerView list = backgrounds.findViewById(R.id.rv_room_background_list);
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Adapter position 1 is the second background; the stub data gives it id 2 and the name
        // "海边".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a background closes the list by itself, so no save tap is needed here.
        TestBackend.await(backgrounds::isFinishing);
        assertEquals(2, room(server, 1).get("room_background_id").getAsInt());
        assertEquals("海边", room(server, 1).get("background_name").getAsString());
    }

    @Test
    public void writeTheRoomNotice() throws Exception {
        room.findViewById(R.id.tv_room_notice).performClick();
        Intent open = TestBackend.nextStarted(room);
        RoomNoticeActivity notice = TestBackend.open(open);
        ((TextView) notice.findViewById(R.id.et_room_notic_conent)).setText("今晚八点开唱");
        save(notice);
        TestBackend.await(notice::isFinishing);
        assertEquals("今晚八点开唱", room(server, 1).get("room_notice").getAsString());
        // Robolectric does not hand an activity's result back to its caller, so the notice
        // screen's result is delivered by hand before the room is checked for the new notice line.
        shadowOf(room).receiveResult(open, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        assertTrue(RoomActivityTest.shows(room, line -> "今晚八点开唱".equals(line.getContent())));
    }

    @Test
    public void emptyNoticeIsRejected() throws Exception {
        room.findViewById(R.id.tv_room_notice).performClick();
        RoomNoticeActivity notice = TestBackend.open(TestBackend.nextStarted(room));
        save(notice);
        // The check happens before any request is sent, so the stored notice stays an empty
        // string.
        assertEquals("公告不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", room(server, 1).get("room_notice").getAsString());
        // The screen stays open and no result has been set, so the room would not be told of a
        // change.
        assertTrue(!notice.isFinishing() && shadowOf(notice).getResultCode() == Activity.RESULT_CANCELED);
    }
    /** Puts a new user on the room's list (blacklist or manager): the member card that does it needs the profile screens' backend. */
    private void listed(String list, String phone, String name) {
        // Adds the new user's id straight into the room's JSON array, so the list screen finds one
        // row when it loads.
        room(server, 1).getAsJsonArray(list).add(server.addUser(phone, "secret1", name).get("id"));
    }

    /** Opens the settings entry, waits for one row and taps its remove button. */
    private void removeOnlyRow(int entry, int listId, String name) throws Exception {
        // Both the blacklist and the admin lists are reached from the settings screen, so one
        // helper serves both tests.
        RoomSettingActivity settings = openSettings();
        settings.findViewById(entry).performClick();
        MyActivity list = TestBackend.open(TestBackend.nextStarted(settings));
        RecyclerView rows = list.findViewById(listId);
        TestBackend.await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The admin list uses the same row view ids as the blacklist, which lets one lookup work
        // for both lists.
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_room_blacklist_name)).getText().toString());
        row.findViewById(R.id.tv_room_blacklist_wheat).performClick();
        // The row count reaching zero shows that the server accepted the removal and the list was
        // redrawn.
        TestBackend.await(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(RoomActivityTest.toasts().contains("移除成功"));
    }

    @Test
    public void removeAUserFromTheBlacklist() throws Exception {
        listed("blacklist", "13800000032", "捣乱者");
        removeOnlyRow(R.id.sb_room_setting_blacklist, R.id.rv_room_blacklist_list, "捣乱者");
        assertEquals(0, room(server, 1).getAsJsonArray("blacklist").size());
    }

    @Test
    public void removeARoomAdmin() throws Exception {
        listed("manager", "13800000033", "副手");
        removeOnlyRow(R.id.sb_room_setting_admin, R.id.rv_room_admin_list, "副手");
        assertEquals(0, room(server, 1).getAsJsonArray("manager").size());
    }
}
