/*
 * Tests the personal center screen from both sides: another user's profile opened from the feed,
 * and the signed-in user's own profile opened from the Me tab. Each test starts a fresh backend
 * replacement with Bob as a second user. bobsProfile seeds one post by Bob and taps its avatar in
 * the square feed, so the profile opens along the same path a user takes. Data is seeded into, and
 * asserted against, the backend's JSON users and the DynamicEndpoints lists. Waits reuse
 * DynamicTest's helpers, and awaitIn adds a manual layout pass for lists inside pager tabs.
 */
package com.elvevan.yyml.feature.home.dynamic;

import static com.elvevan.yyml.feature.home.dynamic.DynamicTest.await;
import static com.elvevan.yyml.feature.home.dynamic.DynamicTest.list;
import static com.elvevan.yyml.feature.home.dynamic.DynamicTest.shows;
import static com.elvevan.yyml.feature.home.dynamic.DynamicTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.HomeActivity;
import com.elvevan.yyml.ui.activity.ChatImActivity;
import com.elvevan.yyml.ui.activity.ChatVoiceActivity;
import com.elvevan.yyml.ui.activity.CpInfoActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DynamicEndpoints;
import stubserver.StubServer;

/** The personal center: a user's profile and its tabs, follow, gift, chat, call and CP. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    /**
     * Backend replacement for the current test, made fresh in setUp.
     */
    private StubServer server;
    /**
     * Posts, media and couples that the backend replacement serves and records.
     */
    private DynamicEndpoints state;
    /**
     * Bob's stored backend user; the server's changes to it are read through this object, and
     * changes made here reach the server.
     */
    private JsonObject bob;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        state = DynamicEndpoints.of(server);
        // Added before Alice signs in, so Bob gets the first user id.
        bob = server.addUser("13800000002", "secret1", "Bob");
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    @Test
    public void viewsAUsersProfileFromTheFeed() throws Exception {
        PersonalCenterActivity center = bobsProfile(TestBackend.signIn(server, "13800000001", "Alice"));
        await(() -> "Bob".equals(DynamicTest.text(center, R.id.tv_personal_center_name)));
        // The id line is Bob's unique_id formatted through the room_id string resource.
        assertEquals(center.getString(R.string.room_id, bob.get("unique_id").getAsInt()), DynamicTest.text(center, R.id.tv_personal_center_id));
        // The visit is recorded on Bob's user; the first guest must carry id 2, Alice's, since she
        // was added after Bob.
        await(() -> bob.has("home_guests") && bob.getAsJsonArray("home_guests").get(0).getAsJsonObject().get("guest_id").getAsInt() == 2);
    }

    @Test
    public void seesAProfilesDataAndReceivedGifts() throws Exception {
        bob.addProperty("bio", "likes jazz");
        HomeActivity home = TestBackend.signIn(server, "13800000001", "Alice");
        // Three roses from Alice to Bob, stored before the profile loads.
        gift(server.store.users.get("13800000001"), bob, 3);
        PersonalCenterActivity center = bobsProfile(home);
        // Pager page 0 is the profile's data tab.
        View data = center.mPersonalCenterPagerAdapter.getItem(0).requireView();
        await(() -> shows(data, "likes jazz") && shows(data, "玫瑰") && shows(data, "x3"));
        // The intimacy shown is the value gift stored under company: 3.
        await(() -> "亲密值 3".equals(DynamicTest.text(center, R.id.tv_personal_center_intimate)));
        data.findViewById(R.id.ll_personal_center_qq).performClick();
        // Intimacy 3 is not enough to view this field, so a toast refuses it.
        assertEquals("你和对方亲密值太低，暂时不能查看，快去送礼物提升亲密值吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadsAndDeletesAnAlbumPhoto() throws Exception {
        PersonalCenterActivity center = myProfile(TestBackend.signIn(server, "13800000001", "Alice"));
        // Selects the photo tab before its page's view is read.
        tab(center, 1);
        RecyclerView photos = list(center.mPersonalCenterPagerAdapter.getItem(1).requireView(), R.id.rv_personal_photo_list);
        pick(center, photos);
        // The grid starts with only the add tile; a second child is the uploaded photo.
        awaitIn(photos, () -> photos.getChildCount() == 2);
        // Checks the stored row: type image, security 1, and a path that starts with
        // /upload/personimg/ once the host is stripped; 18 is the length of that prefix.
        assertEquals("image 1 /upload/personimg/", state.media.get(0).get("type").getAsString() + " "
                + state.media.get(0).get("security").getAsString() + " "
                + state.media.get(0).get("file_path_image").getAsString().replaceAll("http://[^/]*", "").substring(0, 18));
        // A long press on the photo asks for confirmation before deleting.
        photos.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        // After the delete only the add tile remains and no media is stored.
        awaitIn(photos, () -> state.media.isEmpty() && photos.getChildCount() == 1);
    }

    @Test
    public void uploadsAVideo() throws Exception {
        PersonalCenterActivity center = myProfile(TestBackend.signIn(server, "13800000001", "Alice"));
        tab(center, 2);
        RecyclerView videos = list(center.mPersonalCenterPagerAdapter.getItem(2).requireView(), R.id.rv_personal_video_secret_list);
        pick(center, videos);
        awaitIn(videos, () -> videos.getChildCount() == 2);
        // The .mp4 file answers both grids; the tab decides whether image or video is stored.
        assertEquals("video", state.media.get(0).get("type").getAsString());
    }

    @Test
    public void privatePhotosAreLockedToOthers() throws Exception {
        JsonObject photo = new JsonObject();
        photo.addProperty("id", 7);
        photo.add("user_id", bob.get("id"));
        photo.addProperty("file_path_image", "/uploads/personimg/a.jpg");
        photo.addProperty("type", "image");
        // Security 0 marks the photo private, where an upload by its owner is stored with 1.
        photo.addProperty("security", 0);
        state.media.add(photo);
        PersonalCenterActivity center = bobsProfile(TestBackend.signIn(server, "13800000001", "Alice"));
        tab(center, 1);
        RecyclerView secret = list(center.mPersonalCenterPagerAdapter.getItem(1).requireView(), R.id.rv_personal_photo_secret_list);
        // Bob's private photo shows in the other user's secret grid as one row.
        awaitIn(secret, () -> secret.getChildCount() == 1);
        secret.getChildAt(0).performClick();
        // Tapping a locked photo only shows a toast.
        assertEquals("暂无访问权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seesAProfilesDynamicsAndOpensOne() throws Exception {
        HomeActivity home = TestBackend.signIn(server, "13800000001", "Alice");
        PersonalCenterActivity center = bobsProfile(home);
        // Pager page 3 lists Bob's dynamics, including the post bobsProfile seeded.
        View posts = center.mPersonalCenterPagerAdapter.getItem(3).requireView();
        await(() -> shows(posts, "bob's post"));
        // The first row opens the post's detail through the application.
        list(posts, R.id.rv_personal_dynamic_list).getChildAt(0).performClick();
        DynamicDetailsActivity detail = TestBackend.open(started());
        await(() -> shows(detail.getWindow().getDecorView(), "bob's post"));
    }

    @Test
    public void followsAUserFromTheirProfile() throws Exception {
        PersonalCenterActivity center = bobsProfile(TestBackend.signIn(server, "13800000001", "Alice"));
        View follow = center.findViewById(R.id.tv_personal_center_atteatation);
        // The follow button is waited for, since it shows only after the profile has loaded.
        await(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        await(() -> ShadowToast.showedToast("关注成功"));
        // Following hides the button on the spot.
        assertEquals(View.GONE, follow.getVisibility());
        // The follow is stored as Bob's id in Alice's follows array.
        assertTrue(server.store.users.get("13800000001").getAsJsonArray("follows").contains(bob.get("id")));
    }

    @Test
    public void opensAChatFromAProfile() throws Exception {
        PersonalCenterActivity center = bobsProfile(TestBackend.signIn(server, "13800000001", "Alice"));
        await(() -> "Bob".equals(DynamicTest.text(center, R.id.tv_personal_center_name)));
        center.findViewById(R.id.ib_personal_center_bottom_chat).performClick();
        Intent chat = started();
        assertEquals(ChatImActivity.class.getName(), chat.getComponent().getClassName());
        // The extras carry Bob's id, 1, and his nickname, as strings.
        assertEquals("1 Bob", chat.getStringExtra("chat_user_id") + " " + chat.getStringExtra("chat_user_name"));
    }

    @Test
    public void seesTheCpOfAUser() throws Exception {
        JsonObject carol = server.addUser("13800000003", "secret1", "Carol");
        // Couple key is "bobId>carolId"; the value is the start time in seconds.
        state.couples.put(bob.get("id") + ">" + carol.get("id"), System.currentTimeMillis() / 1000);
        // One rose from Carol sets the couple's intimacy to 1, the value asserted below.
        gift(carol, bob, 1);
        PersonalCenterActivity center = bobsProfile(TestBackend.signIn(server, "13800000001", "Alice"));
        center.findViewById(R.id.tv_personal_center_cp).performClick();
        CpInfoActivity cp = TestBackend.open(TestBackend.nextStarted(center));
        View root = cp.getWindow().getDecorView();
        await(() -> shows(root, "Bob") && shows(root, "Carol"));
        assertTrue(shows(root, "1"));
    }

    @Test
    public void aCpGiftFromAProfileMakesTheCouple() throws Exception {
        HomeActivity home = TestBackend.signIn(server, "13800000001", "Alice");
        // Money is a decimal string set after sign-in, read by the gift dialog.
        server.store.users.get("13800000001").addProperty("money", "100.00");
        PersonalCenterActivity center = bobsProfile(home);
        await(() -> "Bob".equals(DynamicTest.text(center, R.id.tv_personal_center_name)));
        // The gift button needs the gift list, a request of its own.
        await(() -> org.robolectric.util.ReflectionHelpers.getField(center, "dataBean") != null);
        center.findViewById(R.id.ib_personal_center_bottom_gift).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView gifts = dialog.findViewById(R.id.rl_gift_list);
        awaitIn(gifts, () -> gifts.getChildCount() > 0);
        // Taps each row that shows the ring gift's name.
        for (int i = 0; i < gifts.getChildCount(); i++) if (shows(gifts.getChildAt(i), "真爱戒指")) gifts.getChildAt(i).performClick();
        dialog.findViewById(R.id.tv_room_gift_send).performClick();
        await(() -> ShadowToast.showedToast("赠送成功"));
        // 100.00 − 52 = 48.00: the ring costs 52, the same amount that shows up as Bob's
        // charm_exp.
        assertEquals("48.00", server.store.users.get("13800000001").get("money").getAsString());
        await(() -> !dialog.isShowing());
        // The gift is added to Bob's gifts with the ring's name, and Bob's charm_exp becomes 52.
        assertEquals("真爱戒指 52", bob.getAsJsonArray("gifts").get(0).getAsJsonObject().get("giftname").getAsString() + " " + bob.get("charm_exp"));
        center.findViewById(R.id.tv_personal_center_cp).performClick();
        View root = TestBackend.open(TestBackend.nextStarted(center)).getWindow().getDecorView();
        // The gift made Alice and Bob a couple, shown with the value 52.
        await(() -> shows(root, "Bob") && shows(root, "Alice") && shows(root, "52"));
    }

    @Test
    public void callsBetweenTwoUsersAreRefused() throws Exception {
        PersonalCenterActivity center = bobsProfile(TestBackend.signIn(server, "13800000001", "Alice"));
        await(() -> "Bob".equals(DynamicTest.text(center, R.id.tv_personal_center_name)));
        center.findViewById(R.id.ib_personal_center_bottom_voice).performClick();
        // Here Bob has no guild_id, unlike in the charged call test, and the call is refused with
        // a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_chat_voice_fee_call).performClick();
        assertEquals("用户与用户之间不能语音通话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceCallFromAProfileIsCharged() throws Exception {
        // guild_id 1 on Bob is what lets the call through in this test.
        bob.addProperty("guild_id", 1);
        PersonalCenterActivity center = bobsProfile(TestBackend.signIn(server, "13800000001", "Alice"));
        JsonObject me = server.store.users.get("13800000001");
        // 10.00 set after sign-in; the call charges 1.00, leaving 9.00.
        me.addProperty("money", "10.00");
        await(() -> "Bob".equals(DynamicTest.text(center, R.id.tv_personal_center_name)));
        center.findViewById(R.id.ib_personal_center_bottom_voice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_chat_voice_fee_call).performClick();
        Intent call = TestBackend.nextStarted(center);
        assertEquals(ChatVoiceActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("9.00", me.get("money").getAsString());
        JsonObject charged = me.getAsJsonArray("calls").get(0).getAsJsonObject();
        // The charge is logged under Alice's calls with the field names the backend uses.
        assertEquals("launch voice", charged.get("rocess_node").getAsString() + " " + charged.get("type").getAsString());
    }

    /** Opens Bob's profile by tapping his avatar on his post in the feed. */
    private PersonalCenterActivity bobsProfile(HomeActivity home) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("id", 500);
        p.add("user_id", bob.get("id"));
        p.addProperty("content", "bob's post");
        p.addProperty("images", "");
        p.addProperty("openswitch", 1);
        p.addProperty("createtime", System.currentTimeMillis() / 1000);
        // Fixed id 500; the helper waits for exactly one feed row, so no other post may exist on
        // the backend.
        state.posts.add(p);
        View square = DynamicTest.feed(home).mDynamicPagerAdapter.getItem(0).requireView();
        DynamicTest.pullToRefresh(square.findViewById(R.id.rl_dynamic_list_refresh));
        RecyclerView rows = list(square, R.id.rv_dynamic_list_list);
        await(() -> rows.getChildCount() == 1);
        // The avatar in the row, not the row itself, opens the author's profile.
        rows.getChildAt(0).findViewById(R.id.iv_dynamic_list_image).performClick();
        return TestBackend.open(started());
    }

    /** Awaits done while running a layout pass of view's window each time, as a frame would. */
    private static void awaitIn(View view, java.util.function.BooleanSupplier done) throws InterruptedException {
        await(() -> {
            View root = view.getRootView();
            // RecyclerView creates its child rows during layout, so each poll measures and lays
            // out the root at its current size before counting children.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
            return done.getAsBoolean();
        });
    }

    /**
     * Selecting a tab makes its pager page's view exist before it is read.
     */
    private static void tab(PersonalCenterActivity center, int index) {
        ((com.google.android.material.tabs.TabLayout) center.findViewById(R.id.tl_personal_center_tab)).getTabAt(index).select();
    }

    /** Opens my own profile from the Me tab. */
    private PersonalCenterActivity myProfile(HomeActivity home) throws Exception {
        home.findViewById(R.id.home_me).performClick();
        View[] user = new View[1];
        // Waits until the Me tab's user row exists and is shown before tapping it.
        await(() -> (user[0] = home.findViewById(R.id.ll_me_user)) != null && user[0].isShown());
        user[0].performClick();
        // The own profile is started through the application, so started reads its intent.
        return TestBackend.open(started());
    }

    /** Taps the add tile of a media grid and answers the picker with one new file. */
    private static void pick(Activity activity, RecyclerView grid) throws Exception {
        // Waits until only the add tile is present and taps child 0, unlike DynamicTest.pickImage,
        // which taps the last child.
        awaitIn(grid, () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("media", ".mp4");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        // Answers the picker with RESULT_OK and the file's path in the "paths" string list.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
    }

    /** Records n roses of 1 diamond from one user to another on the backend: the receiver's gift list and both sides' intimacy. */
    private void gift(JsonObject from, JsonObject to, int n) {
        JsonObject g = new JsonObject();
        g.addProperty("gift_id", 1);
        g.addProperty("gift_num", n);
        g.addProperty("giftname", "玫瑰");
        g.addProperty("thumbimage", "");
        // Creates the gifts array on first use; later calls append to it.
        if (!to.has("gifts")) to.add("gifts", new com.google.gson.JsonArray());
        to.getAsJsonArray("gifts").add(g);
        // Writes intimacy both ways: each user's company object maps the other's id, as a string,
        // to n as a string. A second call overwrites the value instead of adding to it.
        for (JsonObject[] p : new JsonObject[][] {{from, to}, {to, from}}) {
            if (!p[0].has("company")) p[0].add("company", new JsonObject());
            p[0].getAsJsonObject("company").addProperty(p[1].get("id").getAsString(), String.valueOf(n));
        }
    }
}
