/*
 * Drives the dynamics feature end to end: the feed tabs, posting with an image, a post's detail,
 * liking, commenting, deleting posts and comments, listing likers and reporting. Tests seed posts,
 * likes and comments straight into the DynamicEndpoints lists, sign in through TestBackend, then
 * tap views and keep running the main looper until the screens show the expected text or the lists
 * change. The package-visible static helpers are also used by PersonalCenterTest, so a change to
 * how they wait, find views or open screens affects both classes.
 */
package com.elvevan.yyml.feature.home.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.HomeActivity;
import com.elvevan.yyml.ui.activity.VipPrivilegeActivity;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DynamicEndpoints;
import stubserver.StubServer;

/** Dynamics: the feed, posting, a post's detail, likes, comments, deleting and reporting. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

    /**
     * Backend replacement for the current test, made fresh in setUp.
     */
    private StubServer server;
    /**
     * Posts, likes, comments and reports that the backend replacement serves and records; tests
     * both seed through these lists and assert on them.
     */
    private DynamicEndpoints state;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Bound to this test's server, so it can only be taken after start.
        state = DynamicEndpoints.of(server);
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    @Test
    public void browsesTheFeedAndItsFollowTab() throws Exception {
        // addUser returns the stored user object, whose id links the post to Bob.
        JsonObject bob = server.addUser("13800000002", "secret1", "Bob");
        post(bob, "hello from bob");
        HomeActivity home = TestBackend.signIn(server, "13800000001", "Alice");
        DynamicFragment feed = feed(home);
        // Pager page 0 is the square feed, which lists other users' posts; page 2 is the follow
        // feed.
        View square = feed.mDynamicPagerAdapter.getItem(0).requireView();
        await(() -> shows(square, "hello from bob"));
        assertTrue(shows(square, "Bob"));
        View follow = feed.mDynamicPagerAdapter.getItem(2).requireView();
        // Alice follows nobody, so the follow list must show no rows.
        await(() -> list(follow, R.id.rv_dynamic_list_list).getAdapter().getItemCount() == 0);
    }

    @Test
    public void postsADynamicWithAnImage() throws Exception {
        // vip signs in and upgrades the user, since posting is refused without VIP.
        HomeActivity home = vip("13800000001", "Alice");
        // The release button makes Home start DynamicAddActivity; the test opens it from that
        // intent.
        feed(home).requireView().findViewById(R.id.iv_dynamic_release).performClick();
        DynamicAddActivity add = TestBackend.open(TestBackend.nextStarted(home));
        ((EditText) add.findViewById(R.id.et_dynamic_add_conent)).setText("my first post");
        add.findViewById(R.id.rb_dynamic_add_open).performClick();
        // The image grid is looked up in the window's decor view.
        pickImage(add, list(add.getWindow().getDecorView(), R.id.rl_dynamic_details_add_list));
        // The title bar's right action submits the post.
        rightOfTitle(add).performClick();
        await(add::isFinishing);
        assertTrue(ShadowToast.showedToast("发布成功"));
        assertEquals(1, state.posts.size());
        assertEquals("my first post", state.posts.get(0).get("content").getAsString());
        // The image is uploaded before the post is stored, so the images field carries the
        // uploaded path.
        assertTrue(state.posts.get(0).get("images").getAsString().contains("/upload/bbs/"));
        // The new post is looked for on pager page 1.
        View square = feed(home).mDynamicPagerAdapter.getItem(1).requireView();
        await(() -> shows(square, "my first post"));
    }

    @Test
    public void postingNeedsVipAndAnImage() throws Exception {
        HomeActivity home = TestBackend.signIn(server, "13800000001", "Alice");
        feed(home).requireView().findViewById(R.id.iv_dynamic_release).performClick();
        // A non-VIP user is stopped with a toast and no screen is started.
        assertEquals("暂无权限，请升级VIP", ShadowToast.getTextOfLatestToast());
        // Signs in again and reopens Home, which reads the VIP level back from the backend.
        home = vip("13800000001", "Alice");
        feed(home).requireView().findViewById(R.id.iv_dynamic_release).performClick();
        DynamicAddActivity add = TestBackend.open(TestBackend.nextStarted(home));
        ((EditText) add.findViewById(R.id.et_dynamic_add_conent)).setText("no picture");
        // Submitting without an image is refused in the app, so nothing reaches the backend, as
        // the next assert shows.
        rightOfTitle(add).performClick();
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(state.posts.isEmpty());
    }

    @Test
    public void opensADynamicsDetailFromTheFeed() throws Exception {
        JsonObject bob = server.addUser("13800000002", "secret1", "Bob");
        post(bob, "detail me");
        // detail refreshes the square feed and taps its only row, Bob's post.
        DynamicDetailsActivity detail = detail(TestBackend.signIn(server, "13800000001", "Alice"));
        View root = detail.getWindow().getDecorView();
        await(() -> shows(root, "detail me"));
        assertEquals("Bob", text(detail, R.id.tv_dynamic_details_name));
        // Only the fixed prefix before the bullet is checked, since the rest of the line varies.
        assertTrue(text(detail, R.id.tv_dynamic_details_address).startsWith("保密 • "));
    }

    @Test
    public void likesAndUnlikesADynamic() throws Exception {
        JsonObject bob = server.addUser("13800000002", "secret1", "Bob");
        int id = post(bob, "like me");
        HomeActivity home = TestBackend.signIn(server, "13800000001", "Alice");
        DynamicDetailsActivity detail = detail(home);
        // The first tap likes: the counter text becomes "1" and one like is stored.
        detail.findViewById(R.id.tv_dynamic_details_like).performClick();
        await(() -> "1".equals(text(detail, R.id.tv_dynamic_details_like)));
        assertTrue(ShadowToast.showedToast("点赞成功"));
        assertEquals(1, state.likes.size());
        // A second tap on the same view unlikes, bringing the counter back to "0" and emptying the
        // list.
        detail.findViewById(R.id.tv_dynamic_details_like).performClick();
        await(() -> "0".equals(text(detail, R.id.tv_dynamic_details_like)));
        assertTrue(state.likes.isEmpty());
    }

    @Test
    public void commentsOnADynamicAsVip() throws Exception {
        JsonObject bob = server.addUser("13800000002", "secret1", "Bob");
        int id = post(bob, "comment me");
        HomeActivity home = vip("13800000001", "Alice");
        DynamicDetailsActivity detail = detail(home);
        // Opens the comment input dialog, which send fills in and submits.
        detail.findViewById(R.id.ll_dynamic_details_send).performClick();
        send(ShadowDialog.getLatestDialog(), "nice one");
        await(() -> shows(detail.getWindow().getDecorView(), "nice one"));
        assertTrue(ShadowToast.showedToast("评论成功"));
        assertEquals("nice one", state.comments.get(0).get("content").getAsString());
    }

    @Test
    public void commentingWithoutVipOpensVipPrivileges() throws Exception {
        JsonObject bob = server.addUser("13800000002", "secret1", "Bob");
        int id = post(bob, "comment me");
        HomeActivity home = TestBackend.signIn(server, "13800000001", "Alice");
        DynamicDetailsActivity detail = detail(home);
        // This view also opens the input dialog; for a non-VIP user the send is then refused.
        detail.findViewById(R.id.ll_dynamic_details).performClick();
        send(ShadowDialog.getLatestDialog(), "nice one");
        assertEquals("您还不是会员，暂时不能评论", ShadowToast.getTextOfLatestToast());
        // The refusal starts VipPrivilegeActivity from the detail screen itself, so its own queue
        // holds the intent.
        assertEquals(VipPrivilegeActivity.class.getName(), TestBackend.nextStarted(detail).getComponent().getClassName());
        assertTrue(state.comments.isEmpty());
    }

    @Test
    public void deletesMyDynamic() throws Exception {
        HomeActivity home = TestBackend.signIn(server, "13800000001", "Alice");
        // Added after sign-in with Alice as author, so the detail menu offers delete rather than
        // report.
        int id = post(server.store.users.get("13800000001"), "delete me");
        DynamicDetailsActivity detail = detail(home);
        await(() -> shows(detail.getWindow().getDecorView(), "delete me"));
        // The title bar's right action opens the post's menu.
        rightOfTitle(detail).performClick();
        choose("删除动态");
        await(detail::isFinishing);
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertTrue(state.posts.isEmpty());
    }

    @Test
    public void deletesACommentOnMyDynamic() throws Exception {
        HomeActivity home = TestBackend.signIn(server, "13800000001", "Alice");
        JsonObject bob = server.addUser("13800000002", "secret1", "Bob");
        int id = post(server.store.users.get("13800000001"), "mine");
        // Seeds a comment by Bob; bbs_id ties it to the post id returned by post.
        JsonObject comment = new JsonObject();
        comment.addProperty("id", 99);
        comment.addProperty("bbs_id", id);
        comment.add("user_id", bob.get("id"));
        comment.addProperty("content", "rude words");
        comment.addProperty("address", "");
        state.comments.add(comment);
        DynamicDetailsActivity detail = detail(home);
        RecyclerView comments = list(detail.getWindow().getDecorView(), R.id.rl_dynamic_details_comments_list);
        // The owner's menu needs the post's author, which comes with the detail, apart from the comments.
        await(() -> comments.getChildCount() == 1 && shows(detail.getWindow().getDecorView(), "mine"));
        // Tapping the comment row opens the menu; delete is offered because Alice owns the post.
        comments.getChildAt(0).performClick();
        choose("删除评论");
        // Deleting is asynchronous, so both the emptied list and the toast are awaited.
        await(() -> state.comments.isEmpty() && ShadowToast.showedToast("删除成功"));
    }

    @Test
    public void seesWhoLikedADynamic() throws Exception {
        JsonObject bob = server.addUser("13800000002", "secret1", "Bob");
        int id = post(bob, "liked");
        // Seeds one like by Bob so the likers screen has a single name to show.
        JsonObject like = new JsonObject();
        like.addProperty("id", 98);
        like.addProperty("bbs_id", id);
        like.add("user_id", bob.get("id"));
        state.likes.add(like);
        HomeActivity home = TestBackend.signIn(server, "13800000001", "Alice");
        DynamicDetailsActivity detail = detail(home);
        detail.findViewById(R.id.ll_dynamic_details_like).performClick();
        // The likes screen is started through the application, so started reads the application's
        // queue.
        DynamicLikesActivity likes = TestBackend.open(started());
        await(() -> shows(likes.getWindow().getDecorView(), "Bob"));
    }

    @Test
    public void reportsSomeoneElsesDynamic() throws Exception {
        JsonObject bob = server.addUser("13800000002", "secret1", "Bob");
        int id = post(bob, "spam");
        HomeActivity home = TestBackend.signIn(server, "13800000001", "Alice");
        DynamicDetailsActivity detail = detail(home);
        await(() -> shows(detail.getWindow().getDecorView(), "spam"));
        rightOfTitle(detail).performClick();
        // The report entry's text comes from a string resource, which choose matches exactly.
        choose(detail.getString(R.string.dynamic_report));
        ReportActivity report = TestBackend.open(started());
        View root = report.getWindow().getDecorView();
        // Waits for the report reasons to load before a row is tapped.
        await(() -> shows(root, "广告骚扰"));
        // The third row is tapped; the final assertion expects its reason text in the saved
        // report.
        list(root, R.id.rv_report_list).getChildAt(2).performClick();
        report.findViewById(R.id.btn_report_commit).performClick();
        // Committing with no description is refused before any request is sent.
        assertEquals("请描述举报内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_report_conent)).setText("selling things");
        report.findViewById(R.id.btn_report_commit).performClick();
        await(report::isFinishing);
        assertTrue(ShadowToast.showedToast("举报成功"));
        JsonObject saved = state.reports.get(0);
        // Joins the four saved fields into one string: type "bbs", the post id, the chosen reason
        // and the typed description.
        assertEquals("bbs " + id + " 广告骚扰 selling things", saved.get("type").getAsString() + " "
                + saved.get("relationid").getAsString() + " " + saved.get("reason").getAsString() + " "
                + saved.get("describe").getAsString());
    }

    /** Signs in, makes the user a VIP on the backend and reopens Home, which reads it back. */
    static HomeActivity vip(StubServer server, String phone, String nickname) throws Exception {
        HomeActivity home = TestBackend.signIn(server, phone, nickname);
        // Changes the stored user after sign-in; the Home already open still holds the old,
        // non-VIP profile.
        server.store.users.get(phone).addProperty("vip_level", 1);
        // A new Home fetches the profile again and stores the VIP level in preferences.
        home = TestBackend.open(new Intent(home, HomeActivity.class));
        // Only a level above 0 counts as VIP, so the wait holds until the new value has been
        // stored.
        await(() -> SpConfigUtils.getIsVIP() > 0);
        return home;
    }

    /**
     * Shortcut that passes this test's server.
     */
    private HomeActivity vip(String phone, String nickname) throws Exception {
        return vip(server, phone, nickname);
    }

    /** Adds a post by author to the backend, as bbs/add stores it; returns its id. */
    private int post(JsonObject author, String content) {
        JsonObject p = new JsonObject();
        // Ids start at 1000 and follow the list size: the first post gets 1000, the second 1001.
        int id = 1000 + state.posts.size();
        p.addProperty("id", id);
        p.add("user_id", author.get("id"));
        p.addProperty("content", content);
        p.addProperty("images", "");
        p.addProperty("address", "Hangzhou");
        p.addProperty("latitude", "");
        p.addProperty("longitude", "");
        p.addProperty("openswitch", 1);
        // Creation time in whole seconds since the epoch.
        p.addProperty("createtime", System.currentTimeMillis() / 1000);
        state.posts.add(p);
        return id;
    }

    /** Taps the only post of the feed. */
    static DynamicDetailsActivity detail(HomeActivity home) throws Exception {
        // Refreshes the square page so posts seeded after the feed loaded are fetched.
        View square = feed(home).mDynamicPagerAdapter.getItem(0).requireView();
        pullToRefresh(square.findViewById(R.id.rl_dynamic_list_refresh));
        RecyclerView rows = list(square, R.id.rv_dynamic_list_list);
        // Waits for exactly one row: callers must have a single post on the backend.
        await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // The detail screen is started through the application, so its intent is read from there.
        return TestBackend.open(started());
    }

    static void pullToRefresh(View refresh) {
        // A down at (10,10) at time 0, then an up at (10,400) 10 ms later: a downward drag of 390
        // pixels sent straight to the refresh layout.
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Opens the Home tab of dynamics. */
    static DynamicFragment feed(HomeActivity home) throws Exception {
        // The bottom tab switches Home to the dynamics fragment.
        home.findViewById(R.id.home_dynamic).performClick();
        DynamicFragment[] feed = new DynamicFragment[1];
        await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // A fragment that is added but whose view is not yet created is skipped; the last
                // match with a view is kept.
                if (f instanceof DynamicFragment && f.getView() != null) feed[0] = (DynamicFragment) f;
            }
            return feed[0] != null;
        });
        return feed[0];
    }

    /** TestBackend.await that also lets the clock run, so that posted layout passes happen. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        TestBackend.await(() -> {
            // Each poll advances the shadowed clock by 20 ms before checking, so delayed
            // main-looper tasks such as layout passes run; the real-time limit of
            // TestBackend.await still applies.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** The intent of the next screen started through the application (ActivityUtils). */
    static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity pops the intent, so each call returns a different screen start.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the add tile of an image grid and answers the picker with one new image file. */
    static void pickImage(Activity activity, RecyclerView grid) throws Exception {
        // The grid fills its tiles asynchronously, so the tap waits for at least one.
        await(() -> grid.getChildCount() > 0);
        // The add tile is taken as the last child of the grid.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        // The tap starts a picker for a result; its intent is needed to answer it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File image = File.createTempFile("photo", ".jpg");
        // Writes a five-byte file; the test reads its path, not its contents.
        Files.write(image.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.getPath());
        // Answers as the picker would: RESULT_OK with the file's path in the "paths" string list.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
    }

    static View rightOfTitle(Activity activity) {
        // Takes the first TitleBar found depth-first in the decor view and uses its third child,
        // index 2, as the right action.
        return ((ViewGroup) find(activity.getWindow().getDecorView(), com.hjq.bar.TitleBar.class)).getChildAt(2);
    }

    static View find(View view, Class<?> type) {
        // Pre-order depth-first search: a view of the type is returned before its children, and
        // null means none exists.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a shown TextView under view reads text. */
    static boolean shows(View view, String text) {
        // Only shown views count, so text in a hidden or gone view or one with a hidden parent
        // doesn't match; the comparison is exact on the whole text.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps the entry of the showing menu dialog that reads item. */
    static void choose(String item) throws InterruptedException {
        // Waits for a showing dialog that holds the menu list, taking the last such dialog.
        ViewGroup menu = TestBackend.dialogWith(R.id.ll_menu_list).findViewById(R.id.ll_menu_list);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Every child is cast to TextView, and each child whose text equals item is clicked,
            // so duplicates get several clicks.
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(item)) menu.getChildAt(i).performClick();
        }
    }

    private static void send(Dialog input, String text) {
        ((EditText) input.findViewById(R.id.et_input_text_msg)).setText(text);
        // Sends the text typed into the input dialog's field.
        input.findViewById(R.id.tv_input_text_msg_send).performClick();
    }

    /**
     * Returns null if no view under root has the id.
     */
    static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    static String text(Activity activity, int id) {
        // Whole text of the activity's TextView with this id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
