/*
 * Robolectric tests of the user search opened from the home screen's search icon, with a fresh
 * StubServer per test. searchScreen signs in and opens whatever activity the icon starts. The main
 * test seeds two users and searches by the first one's unique_id, expecting one result row. It
 * then taps that row's apply button, sends a remark from the dialog that appears, waits for the
 * search screen to finish and checks for a success toast.
 */
package com.elvevan.yyml.ui.activity;

import static com.elvevan.yyml.feature.home.index.HomeTests.clickRow;
import static com.elvevan.yyml.feature.home.index.HomeTests.person;
import static com.elvevan.yyml.feature.home.index.HomeTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Searching a user by id from the home tab and sending a friend request (IM stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SearchAddFriendTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    private Activity searchScreen() throws Exception {
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        home.findViewById(R.id.iv_make_friend_search).performClick();
        return TestBackend.open(TestBackend.nextStarted(home));
    }

    @Test
    public void searchingAUserByIdAndSendingAFriendRequest() throws Exception {
        JsonObject red = person(server, "13900000001", "小红", 1, 22);
        // A second user is seeded, so getting exactly one result shows the search matched by id
        // instead of listing everyone.
        person(server, "13900000002", "小刚", 0, 30);
        Activity search = searchScreen();
        ((EditText) search.findViewById(R.id.et_af_keywords)).setText(red.get("unique_id").getAsString());
        search.findViewById(R.id.tv_add_im_search).performClick();
        RecyclerView results = search.findViewById(R.id.search_user_rv);
        TestBackend.await(() -> results.getAdapter().getItemCount() == 1);
        assertTrue(rows(results).contains("小红"));
        clickRow(results, 0, R.id.btn_add_im_apply);
        // The remark dialog opened by the apply button is taken as the most recently shown dialog.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_add_friend_remark)).setText("我是小明");
        remark.findViewById(R.id.tv_add_friend_send).performClick();
        // The screen finishes once the request is sent; waiting for that keeps the toast check
        // after the send.
        TestBackend.await(search::isFinishing);
        assertTrue(ShadowToast.showedToast("成功"));
    }

    @Test
    public void searchingWithAnEmptyIdIsRefused() throws Exception {
        Activity search = searchScreen();
        // The keyword field is left empty before searching.
        search.findViewById(R.id.tv_add_im_search).performClick();
        assertEquals("请输入用户ID", ShadowToast.getTextOfLatestToast());
    }
}
