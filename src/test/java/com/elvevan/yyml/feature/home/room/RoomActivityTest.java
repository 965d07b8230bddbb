/*
 * Robolectric tests of creating, hosting, using and leaving a voice room, driven through the UI
 * against the stub server. Results are checked on the server's stored room, on logged toasts and
 * on the TRTCVoiceRoom engine. createRoom is the common path: it waits for the IM login, opens Me
 * and taps my room. It then supplies a cover through a faked picker result, names the room and
 * opens the room screen that starts. The other helpers lay lists out, tap menu entries and seats,
 * and read the public screen; fresh runs after each backend start.
 */
package com.elvevan.yyml.feature.home.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.index.HomeTests;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.RoomEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Runs after the backend has started, so each test begins with no minimised room.
        fresh();
    }

    /**
     * A new start of the app: no minimised room from an earlier test, and the utility library, which
     * keeps the activities of the application it first saw, given this test's.
     */
    static void fresh() {
        // Both fields are static and outlive a single test, so they are reset every time here.
        com.elvevan.yyml.other.AppConfig.xToast = false;
        com.elvevan.yyml.other.AppConfig.xToastRoomID = "";
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** Signs in, opens Me, taps "my room" and creates one with the first type: the room screen it opens. */
    static RoomActivity createRoom(StubServer server, String phone, String name) throws Exception {
        // Signs in first, then follows the same steps as the Activity overload.
        return createRoom(TestBackend.signIn(server, phone, name), name);
    }

    /** From the signed-in user's home screen, creates a room as createRoom(server, phone, name) does. */
    public static RoomActivity createRoom(Activity home, String name) throws Exception {
        // The steps that follow need the IM login to be done.
        TestBackend.await(() -> V2TIMManager.getInstance().getLoginUser() != null);
        home.findViewById(R.id.home_me).performClick();
        // The Me page builds its views after the tab is tapped, so the room entry is awaited
        // before it is clicked.
        TestBackend.await(() -> home.findViewById(R.id.tv_me_room) != null);
        home.findViewById(R.id.tv_me_room).performClick();
        RoomCreateActivity create = TestBackend.open(TestBackend.nextStarted(home));
        // Waits until the room type list has loaded its 3 entries.
        TestBackend.await(() -> ((RecyclerView) create.findViewById(R.id.rv_room_type_list)).getAdapter().getItemCount() == 3);
        create.findViewById(R.id.iv_room_creat_image).performClick();
        // Tapping the cover starts a picker; the test answers the picker's intent instead of
        // running it.
        Intent pick = TestBackend.nextStarted(create);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(create.getCacheDir() + "/cover.jpg");
        // Writes a one-byte file at the path, so the cover has content to upload.
        java.nio.file.Files.write(java.nio.file.Paths.get(paths.get(0)), new byte[] {1});
        // Hands the path back to the create screen in the paths extra with RESULT_OK, as a picker
        // result would.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        ((TextView) create.findViewById(R.id.et_room_creat_name)).setText(name + "的房间");
        create.findViewById(R.id.btn_room_start).performClick();
        // Opens the room screen the start button launched.
        return TestBackend.open(TestBackend.nextStarted(create));
    }

    static JsonObject room(StubServer server, int id) {
        // The tests read id 1 after creating one room on a fresh server.
        return RoomEndpoints.rooms(server).get(id);
    }

    static String seatName(RoomActivity room, int position) {
        RecyclerView seats = room.findViewById(R.id.rl_room_wheat_list);
        // Needs the seat's view holder, so the list must already be laid out.
        return ((TextView) seats.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_room_wheat_name)).getText().toString();
    }

    @Test
    public void createMyRoomFromMe() throws Exception {
        RoomActivity room = createRoom(server, "13800000011", "阿强");
        JsonObject saved = room(server, 1);
        assertEquals("阿强的房间", saved.get("room_name").getAsString());
        assertEquals(1, saved.get("room_type_id").getAsInt());
        // A chosen cover is uploaded, so the stored image path contains /upload/.
        assertTrue(saved.get("room_image").getAsString().contains("/upload/"));
        // The title is awaited rather than read at once.
        TestBackend.await(() -> "阿强的房间".equals(((TextView) room.findViewById(R.id.tv_room_name)).getText().toString()));
    }

    @Test
    public void createRoomWithoutCoverIsRefused() throws Exception {
        Activity home = TestBackend.signIn(server, "13800000018", "阿飞");
        home.findViewById(R.id.home_me).performClick();
        TestBackend.await(() -> home.findViewById(R.id.tv_me_room) != null);
        home.findViewById(R.id.tv_me_room).performClick();
        RoomCreateActivity create = TestBackend.open(TestBackend.nextStarted(home));
        ((TextView) create.findViewById(R.id.et_room_creat_name)).setText("无封面");
        // Without a picked cover the start button refuses at once: a toast, no stored room, and
        // the create screen stays open.
        create.findViewById(R.id.btn_room_start).performClick();
        assertEquals("请选择封面", ShadowToast.getTextOfLatestToast());
        assertTrue(RoomEndpoints.rooms(server).isEmpty() && !create.isFinishing());
    }

    @Test
    public void hostMyRoom() throws Exception {
        RoomActivity room = createRoom(server, "13800000012", "阿美");
        // Hosting marks the room as state 1, with the host as its one online member.
        TestBackend.await(() -> room(server, 1).get("state").getAsInt() == 1 && room(server, 1).getAsJsonArray("online").size() == 1);
        TrtcSelf self = new TrtcSelf(room);
        // seated() means the engine holds the local user as ROLE_MASTER.
        assertTrue(self.seated());
        TestBackend.await(() -> ((TextView) room.findViewById(R.id.tv_room_anchor_name)).getText().toString().contains("阿美"));
        // The host's own 来了 line appears on the public screen.
        TestBackend.await(() -> shows(room, line -> "来了".equals(line.getContent())));
    }


    /** Every toast shown so far (the app logs each one). */
    static java.util.List<String> toasts() {
        java.util.List<String> all = new java.util.ArrayList<>();
        // Reads Robolectric's log entries under the Toast tag, in the order they were logged.
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogsForTag("Toast")) all.add(l.msg);
        return all;
    }

    /** Taps row i of a dialog's list, laying the list out as the window would. */
    static void tapRow(RecyclerView rows, int i) {
        // Goes through row, so the view holder exists before the click.
        row(rows, i).performClick();
    }

    /** Row i of a list, laid out as the window would. */
    static android.view.View row(RecyclerView rows, int i) {
        // An exact size of 1000 by 2000 makes the list bind holders for the positions it lays out.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps entry i of the menu dialog shown last. */
    static void menu(int i) {
        // The menu is the latest dialog shown; its entries are the direct children of
        // ll_menu_list, counted from 0.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) d.findViewById(R.id.ll_menu_list)).getChildAt(i).performClick();
    }

    /** Taps seat position (0 = "1号麦") once the list shows it. */
    static void tapSeat(RoomActivity room, int position) throws InterruptedException {
        RecyclerView seats = room.findViewById(R.id.rl_room_wheat_list);
        // The holder may not exist until the list lays out, so the tap waits for it.
        TestBackend.await(() -> seats.findViewHolderForAdapterPosition(position) != null);
        seats.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static com.elvevan.yyml.feature.home.room.entity.RoomWheatEntity seat(RoomActivity room, int position) {
        RecyclerView seats = room.findViewById(R.id.rl_room_wheat_list);
        // Returns the adapter's data for the seat rather than its view, so the closed state can be
        // read without layout.
        return ((com.elvevan.yyml.feature.home.room.adapter.RoomWheatAdapter) seats.getAdapter()).getItem(position);
    }

    /** Whether a line of the public screen matches; greetings may land in either order. */
    static boolean shows(RoomActivity room, java.util.function.Predicate<com.elvevan.yyml.feature.home.room.entity.RoomMesEntity> line) {
        com.elvevan.yyml.feature.home.room.adapter.MesListAdapter a = (com.elvevan.yyml.feature.home.room.adapter.MesListAdapter)
                ((RecyclerView) room.findViewById(R.id.rv_attention_list)).getAdapter();
        // Tests every item of the message adapter and passes if any one matches.
        return java.util.stream.IntStream.range(0, a.getItemCount()).anyMatch(i -> line.test(a.getItem(i)));
    }

    /** Types text into the room's input dialog and taps send. */
    static void say(RoomActivity room, String text) throws InterruptedException {
        // The button waits for the room's info (is the public screen open), whose answer also shows the heat.
        TestBackend.await(() -> ((TextView) room.findViewById(R.id.tv_room_hot)).length() > 0);
        // Opens the input dialog, which the next line takes as the latest dialog.
        room.findViewById(R.id.iv_bottom_message).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_input_text_msg)).setText(text);
        d.findViewById(R.id.tv_input_text_msg_send).performClick();
    }

    @Test
    public void sendPublicScreenMessage() throws Exception {
        RoomActivity room = createRoom(server, "13800000013", "小红");
        // Sending waits for the room to be live on the server and for the user to be seated as
        // host.
        TestBackend.await(() -> room(server, 1).get("state").getAsInt() == 1);
        TestBackend.await(() -> new TrtcSelf(room).seated());
        say(room, "大家好");
        TestBackend.await(() -> toasts().contains("发送成功"));
        // The sender's own lines carry 我 as the user name.
        assertTrue(shows(room, line -> "我 大家好".equals(line.getUserName() + " " + line.getContent())));
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        RoomActivity room = createRoom(server, "13800000014", "小兰");
        TestBackend.await(() -> new TrtcSelf(room).seated());
        // An empty message shows 请输入内容 and keeps the input dialog open for another try.
        say(room, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closeMyRoom() throws Exception {
        RoomActivity room = createRoom(server, "13800000015", "老王");
        TestBackend.await(() -> room(server, 1).get("state").getAsInt() == 1 && new TrtcSelf(room).seated());
        // The more button opens a menu; entry 2 closes the room.
        room.findViewById(R.id.iv_room_more).performClick();
        menu(2);
        // The toast IM销毁房间成功 is logged, then the server shows state 0 with nobody online.
        TestBackend.await(() -> toasts().contains("IM销毁房间成功"));
        TestBackend.await(() -> room(server, 1).get("state").getAsInt() == 0 && room(server, 1).getAsJsonArray("online").size() == 0);
        assertTrue(room.isFinishing());
        // Closing finishes the room screen and starts Home.
        assertEquals(com.elvevan.yyml.feature.home.HomeActivity.class.getName(), TestBackend.nextStarted(room).getComponent().getClassName());
    }

    /** Minimised, the room is a card on Home; the card's image starts the room screen, a single instance: this room comes back. */
    @Test
    public void minimiseMyRoom() throws Exception {
        RoomActivity room = createRoom(server, "13800000016", "老李");
        TestBackend.await(() -> new TrtcSelf(room).seated());
        room.findViewById(R.id.iv_room_more).performClick();
        // Entry 1 minimises the room, which starts Home while the room screen stays alive and
        // seated.
        menu(1);
        Activity home = TestBackend.open(RoomListenerTest.next(room, com.elvevan.yyml.feature.home.HomeActivity.class));
        assertTrue(!room.isFinishing() && new TrtcSelf(room).seated());
        // The floating room card is a view added to the window manager, so it is found among the
        // views Robolectric's shadow records rather than in Home's layout.
        org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(home.getWindowManager());
        wm.getViews().stream().map(v -> (android.view.View) v.findViewById(R.id.iv_toast_room_img)).filter(v -> v != null).findFirst().get().performClick();
        Intent back = RoomListenerTest.next(home, RoomActivity.class);
        // The intent carries no extras and only brings the room screen forward.
        assertEquals(null, back.getExtras());
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE, home.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
    }

    /** With my room minimised, entering another from the 语聊 list asks first, closes mine, then opens the other. */
    @Test
    public void switchFromMinimisedRoomToAnother() throws Exception {
        // The other room belongs to a second person; the returned id is what the room intent must
        // carry.
        int other = HomeTests.room(HomeTests.person(server, "13900000019", "小红", 1, 22), "红红的歌房", 2, 50, 0);
        RoomActivity room = createRoom(server, "13800000019", "老孙");
        TestBackend.await(() -> room(server, 1).get("state").getAsInt() == 1 && new TrtcSelf(room).seated());
        room.findViewById(R.id.iv_room_more).performClick();
        menu(1);
        // Minimising starts Home; its tab 2 is then selected to reach the 语聊 list.
        Activity home = TestBackend.open(TestBackend.nextStarted(room));
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tl_make_friend_tab)).getTabAt(2).select();
        TestBackend.await(() -> home.findViewById(R.id.rv_index_room_list) != null
                && HomeTests.rows(home.findViewById(R.id.rv_index_room_list)).contains("红红的歌房"));
        RecyclerView list = home.findViewById(R.id.rv_index_room_list);
        // Starts at 0, and the loop below walks positions up to the row showing the other room's
        // name.
        int row = 0;
        while (!HomeTests.texts(list.findViewHolderForAdapterPosition(row).itemView).contains("红红的歌房")) row++;
        HomeTests.clickRow(list, row, 0);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("进入该房间，并退出当前房间", ((TextView) confirm.findViewById(R.id.tv_message_message)).getText().toString());
        confirm.findViewById(R.id.tv_ui_confirm).performClick();
        // Confirming closes my room on the server and finishes its screen.
        TestBackend.await(() -> room(server, 1).get("state").getAsInt() == 0 && room.isFinishing());
        Intent next;
        // Other intents may be started first, so this skips ahead to the first one for
        // RoomActivity.
        do next = TestBackend.nextStarted(home); while (!next.getComponent().getClassName().equals(RoomActivity.class.getName()));
        assertEquals(other, next.getIntExtra("RoomId", -1));
        // The intent carries the other room's id and RoomUserType 2.
        assertEquals(2, next.getIntExtra("RoomUserType", -1));
        // Both homes showed the room's toast (the first on its event, this one on resuming): only the last answers.
        TestBackend.settle();
        // Only the success toast was logged, and after this no second room screen is started from
        // Home.
        assertTrue(toasts().contains("IM销毁房间成功") && toasts().stream().noneMatch(t -> t.startsWith("IM销毁房间失败")));
        while ((next = shadowOf(home).getNextStartedActivity()) != null) assertTrue(!next.getComponent().getClassName().equals(RoomActivity.class.getName()));
    }

    @Test
    public void lockAnEmptySeat() throws Exception {
        RoomActivity room = createRoom(server, "13800000017", "老赵");
        TestBackend.await(() -> new TrtcSelf(room).seated());
        // Position 2 is the third seat, 3号麦 by the numbering that puts 1号麦 at 0; menu(2) then taps
        // the third entry of the seat menu.
        tapSeat(room, 2);
        menu(2);
        // Only the tapped seat is closed; the seat at position 1 stays open.
        TestBackend.await(() -> seat(room, 2).isClose());
        assertTrue(!seat(room, 1).isClose());
    }

    /** The engine's view of the local user. */
    static final class TrtcSelf {
        /**
         * The shared engine instance, looked up through the activity.
         */
        final TRTCVoiceRoom engine;

        TrtcSelf(Activity a) {
            engine = TRTCVoiceRoom.sharedInstance(a);
        }

        boolean seated() {
            // True only when the engine's self info has the master role, which creating the room
            // gives the host.
            return engine.getSelfInfo().userRole == com.elvevan.yyml.feature.home.room.VoiceRoom.ROLE_MASTER;
        }
    }
}
