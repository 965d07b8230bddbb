/*
 * Covers the voice-room parts of home: the category-tabbed room list on the 語聊 page, entering a
 * room from the list or the top shortcuts, password-locked rooms, and the room search screen.
 * setUp seeds two rooms through HomeTests.room: an open type-2 room with hotness 50, and a type-1
 * room with hotness 80 that is locked by a password. Each test starts from a signed-in home and
 * clicks through the UI. It then checks the RoomActivity intent that results, or the dialog or
 * toast shown when entry is refused.
 */
package com.elvevan.yyml.feature.home.index;

import static com.elvevan.yyml.feature.home.index.HomeTests.clickRow;
import static com.elvevan.yyml.feature.home.index.HomeTests.person;
import static com.elvevan.yyml.feature.home.index.HomeTests.room;
import static com.elvevan.yyml.feature.home.index.HomeTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.room.RoomActivity;
import com.elvevan.yyml.feature.home.room.RoomListTypeFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The voice-room lists of the home tab (语聊 page), entering a room from them, and room search. */
@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

    private StubServer server;
    /**
     * Room ids are 100 plus the owner's user id, as HomeTests.room derives them; these ids are
     * kept to check the RoomId extra.
     */
    private int songRoom;
    private int lockedRoom;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        songRoom = room(person(server, "13900000001", "小红", 1, 22), "红红的歌房", 2, 50, 0);
        // The hotter locked room is expected above the song room, so in the unfiltered list it
        // sits at row 0 and the song room at row 1.
        lockedRoom = room(person(server, "13900000002", "小刚", 0, 30), "刚哥交友", 1, 80, 1234);
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** Signs in and opens the 语聊 page; returns home once its room list has rows. */
    private Activity roomsPage() throws Exception {
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        ((TabLayout) home.findViewById(R.id.tl_make_friend_tab)).getTabAt(2).select();
        // The list view exists only after the page switch and fills in later, so the test waits
        // for both.
        TestBackend.await(() -> home.findViewById(R.id.rv_index_room_list) != null
                && ((RecyclerView) home.findViewById(R.id.rv_index_room_list)).getAdapter().getItemCount() > 0);
        return home;
    }

    private static void assertRoomOpened(Intent intent, int type, int id, String name) {
        assertEquals(RoomActivity.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as -1, which no expected value equals, so an absent extra fails
        // the check.
        assertEquals(type, intent.getIntExtra("RoomUserType", -1));
        assertEquals(id, intent.getIntExtra("RoomId", -1));
        assertEquals(name, intent.getStringExtra("RoomName"));
    }

    @Test
    public void browsingRoomsByCategory() throws Exception {
        Activity home = roomsPage();
        RecyclerView list = home.findViewById(R.id.rv_index_room_list);
        String shown = rows(list);
        // Order is checked by text position: 刚哥交友, with hotness 80, must come before 红红的歌房, with
        // hotness 50.
        assertTrue(shown, shown.indexOf("刚哥交友") >= 0 && shown.indexOf("刚哥交友") < shown.indexOf("红红的歌房"));
        TabLayout tabs = home.findViewById(R.id.tl_index_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("唱歌", tabs.getTabAt(2).getText());
        // The third tab keeps only the type-2 room.
        tabs.getTabAt(2).select();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        shown = rows(list);
        assertTrue(shown.contains("红红的歌房") && !shown.contains("刚哥交友"));
    }

    @Test
    public void enteringAnOpenRoomFromTheList() throws Exception {
        Activity home = roomsPage();
        RecyclerView list = home.findViewById(R.id.rv_index_room_list);
        // Row 1 is the open song room, which opens without a password prompt.
        clickRow(list, 1, 0);
        assertRoomOpened(TestBackend.nextStarted(home), 2, songRoom, "红红的歌房");
    }

    @Test
    public void enteringARoomFromTheTopShortcuts() throws Exception {
        Activity home = roomsPage();
        // This top shortcut leads to the song room as well.
        home.findViewById(R.id.ll_index_two).performClick();
        assertRoomOpened(TestBackend.nextStarted(home), 2, songRoom, "红红的歌房");
    }

    @Test
    public void aLockedRoomOpensOnlyWithItsPassword() throws Exception {
        Activity home = roomsPage();
        RecyclerView list = home.findViewById(R.id.rv_index_room_list);
        // Row 0 is the locked room, so a password dialog opens instead of the room.
        clickRow(list, 0, 0);
        Dialog lock = TestBackend.dialogWith(R.id.et_lock_input_password);
        ((EditText) lock.findViewById(R.id.et_lock_input_password)).setText("0000");
        lock.findViewById(R.id.tv_ui_confirm).performClick();
        // A wrong password only gives a toast; the row is clicked again to get a new dialog for
        // the second attempt.
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        clickRow(list, 0, 0);
        Dialog again = TestBackend.dialogWith(R.id.et_lock_input_password);
        ((EditText) again.findViewById(R.id.et_lock_input_password)).setText("1234");
        again.findViewById(R.id.tv_ui_confirm).performClick();
        // The user-type extra is 2 here too, although this room's type is 1, so that extra does
        // not follow the room type.
        assertRoomOpened(TestBackend.nextStarted(home), 2, lockedRoom, "刚哥交友");
    }

    @Test
    public void searchingRoomsByKeywordAndByCategory() throws Exception {
        Activity home = roomsPage();
        home.findViewById(R.id.iv_home_room_chat).performClick();
        Activity search = TestBackend.open(TestBackend.nextStarted(home));
        RecyclerView results = search.findViewById(R.id.rv_search_room_list);
        com.elvevan.yyml.widget.HintLayout hint = search.findViewById(R.id.hl_search_room_hint);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("无此房");
        ((ViewGroup) search.findViewById(R.id.tb_room_search)).getChildAt(2).performClick();
        // The third child of the search toolbar acts as the search button; a keyword that matches
        // nothing shows the hint layout.
        TestBackend.await(hint::isShow);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("歌房");
        ((ViewGroup) search.findViewById(R.id.tb_room_search)).getChildAt(2).performClick();
        // The keyword 歌房 matches one room, and the hint is hidden again.
        TestBackend.await(() -> results.getAdapter().getItemCount() == 1);
        assertFalse(hint.isShow());
        assertTrue(rows(results).contains("红红的歌房"));
        RecyclerView categories = search.findViewById(R.id.rv_room_search_type);
        // The category list loads separately and has three entries, matching the home tabs.
        TestBackend.await(() -> categories.getAdapter().getItemCount() == 3);
        clickRow(categories, 0, 0);
        // Choosing the first category lists only the type-1 room and writes its name, 交友, into the
        // search box.
        TestBackend.await(() -> rows(results).contains("刚哥交友"));
        assertFalse(rows(results).contains("红红的歌房"));
        assertEquals("交友", ((EditText) search.findViewById(R.id.et_search_content)).getText().toString());
        clickRow(results, 0, 0);
        // The only result is the locked room, so clicking it must bring up the password dialog.
        TestBackend.dialogWith(R.id.et_lock_input_password);
    }

    @Test
    public void searchingWithAnEmptyBoxIsRefused() throws Exception {
        Activity home = roomsPage();
        home.findViewById(R.id.iv_home_room_chat).performClick();
        Activity search = TestBackend.open(TestBackend.nextStarted(home));
        ((ViewGroup) search.findViewById(R.id.tb_room_search)).getChildAt(2).performClick();
        // An empty search box is refused with a toast.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneCategoryListOnItsOwn() throws Exception {
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        // newInstance(2) builds the list for the type-2 category alone, and commitNow attaches it
        // at once so requireView works on the next line.
        RoomListTypeFragment page = RoomListTypeFragment.Companion.newInstance(2);
        ((FragmentActivity) home).getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.requireView().findViewById(R.id.rv_room_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).contains("红红的歌房"));
        // Clicking the only row opens the song room with the same extras as from the home list.
        clickRow(list, 0, 0);
        assertRoomOpened(TestBackend.nextStarted(home), 2, songRoom, "红红的歌房");
    }
}
