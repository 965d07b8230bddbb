/*
 * Robolectric tests for the Me tab and the screens it opens, plus static helpers shared with the
 * other tests in this package. meTab signs in a fixed account, optionally lets a callback edit
 * that account on the server, and selects the Me tab. It returns only once the nickname has
 * rendered, so later steps can rely on loaded data. click, row and text drive views and read them
 * back, and profileEditor chains meTab and click to reach the profile edit screen. Every test
 * starts its own StubServer and stops it afterwards.
 */
package com.elvevan.yyml.feature.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.activity.ChatImActivity;
import com.google.gson.JsonObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** Signs in and opens the Me tab, waiting for the account summary. */
    public static Activity meTab(StubServer server) throws Exception {
        return meTab(server, me -> { });
    }

    /** Signs in, lets prep change my account on the server, then opens the Me tab. */
    public static Activity meTab(StubServer server, Consumer<JsonObject> prep) throws Exception {
        Activity home = TestBackend.signIn(server, "13800000001", "小红");
        // prep runs after sign-in but before the tab is selected, so whatever it writes is what
        // the Me tab's request reads back from the server.
        prep.accept(server.store.users.get("13800000001"));
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        // The nickname view may not exist until the tab's layout is built, so the null check
        // guards the cast inside text.
        TestBackend.await(() -> home.findViewById(R.id.tv_me_nick_name) != null
                && text(home, R.id.tv_me_nick_name).equals("小红"));
        return home;
    }

    /**
     * Casts whatever view has this id to TextView, so callers must pass the id of a text-bearing
     * view.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the view and opens the screen it starts. */
    public static <A extends Activity> A click(Activity a, int id) throws Exception {
        // Returns the activity started by the click, typed as whatever the caller assigns it to; a
        // mismatched assignment fails with a ClassCastException at the call site.
        a.findViewById(id).performClick();
        return TestBackend.open(TestBackend.nextStarted(a));
    }

    /** The row at pos of a list, laid out as it would be on screen. */
    public static View row(RecyclerView rv, int pos) throws InterruptedException {
        // Waits until the adapter exists and holds more than pos items; for pos 0 that means at
        // least one row has arrived.
        TestBackend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        // A Robolectric RecyclerView creates no view holders until it is measured and laid out, so
        // it is given a fixed 1080 by 1920 pixel area first; a row beyond what fits in that area
        // would have no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The text of the view with this id in the row. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void openMeTabShowsMyAccount() throws Exception {
        Activity home = TestBackend.signIn(server, "13800000001", "小红");
        // Balance and points are set after sign-in, so they reach the screen only through the Me
        // tab's own request when the tab is selected.
        server.store.users.get("13800000001").addProperty("money", "25.00");
        server.store.users.get("13800000001").addProperty("score", "30");
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        // A stored balance of "25.00" must show as "25" on the diamond count, and the wait ends
        // only once that text appears.
        TestBackend.await(() -> home.findViewById(R.id.tv_me_diamond) != null && text(home, R.id.tv_me_diamond).equals("25"));
        assertEquals("小红", text(home, R.id.tv_me_nick_name));
        assertEquals("30", text(home, R.id.tv_me_integral));
        assertTrue(text(home, R.id.tv_me_id).contains("100001"));
        // The nickname is also cached in SpConfigUtils once the tab loads.
        assertEquals("小红", SpConfigUtils.getNickName());
    }

    @Test
    public void contactCustomerService() throws Exception {
        Activity home = meTab(server);
        // Customer service is only clicked once the IM SDK reports a logged-in user.
        TestBackend.await(() -> com.tencent.imsdk.v2.V2TIMManager.getInstance().getLoginUser() != null);
        home.findViewById(R.id.sb_me_service).performClick();
        Intent chat = TestBackend.nextStarted(home);
        assertEquals(ChatImActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen is opened for user id "999", carried in the chat_user_id extra.
        assertEquals("999", chat.getStringExtra("chat_user_id"));
        ChatImActivity im = TestBackend.open(chat);
        EditText input = im.findViewById(R.id.chat_im_msg_et);
        input.setText("充值没到账");
        // Sends by the keyboard's send action rather than a button; exactly one message in the
        // list shows the send went through, and the screen stays open.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        RecyclerView messages = im.findViewById(R.id.chat_im_rv);
        TestBackend.await(() -> messages.getAdapter().getItemCount() == 1);
        assertFalse(im.isFinishing());
    }

    @Test
    public void realNameVerification() throws Exception {
        Activity home = meTab(server);
        home.findViewById(R.id.sb_me_real_name).performClick();
        Activity verify = TestBackend.open(TestBackend.nextStarted(home));
        ((EditText) verify.findViewById(R.id.et_real_name_name)).setText("王小红");
        ((EditText) verify.findViewById(R.id.et_real_name_ID)).setText("11010519491231002X");
        ((CheckBox) verify.findViewById(R.id.cb_login_agreement)).setChecked(true);
        verify.findViewById(R.id.btn_real_name_confirm).performClick();
        // A valid submission closes the form, and the server then stores a verify object for the
        // account holding the entered real name.
        TestBackend.await(verify::isFinishing);
        JsonObject info = server.store.users.get("13800000001").getAsJsonObject("verify");
        assertEquals("王小红", info.get("truename").getAsString());
        home.findViewById(R.id.sb_me_real_name).performClick();
        // Once a verification is on record, tapping the row again only shows the under-review
        // toast instead of reopening the form.
        TestBackend.await(() -> ShadowToast.showedToast("你的信息正在审核中，请耐心等待"));
    }

    @Test
    public void realNameNeedsAValidIdCard() throws Exception {
        Activity home = meTab(server);
        home.findViewById(R.id.sb_me_real_name).performClick();
        Activity verify = TestBackend.open(TestBackend.nextStarted(home));
        // With both fields empty, the empty-name message wins, so the name is checked before the
        // ID number.
        verify.findViewById(R.id.btn_real_name_confirm).performClick();
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.et_real_name_name)).setText("王小红");
        ((EditText) verify.findViewById(R.id.et_real_name_ID)).setText("12345");
        // A five-digit ID fails the ID format check on the client; no verify object reaches the
        // server in either case.
        verify.findViewById(R.id.btn_real_name_confirm).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store.users.get("13800000001").has("verify"));
    }

    /** Opens my profile from the Me tab and its edit screen, with a birthday and avatar on record. */
    private Activity profileEditor() throws Exception {
        // The birthday and avatar are written on the server before the tab opens, so the edit
        // screen loads them; waiting for the birthday text confirms the profile finished loading.
        Activity home = meTab(server, me -> {
            me.addProperty("birthday", "1998-5-20");
            me.addProperty("avatar", "https://img.app-server.example/a.png");
        });
        Activity center = click(home, R.id.ll_me_user);
        Activity editor = click(center, R.id.iv_personal_center_edit);
        TestBackend.await(() -> text(editor, R.id.tv_personal_data_birthday).equals("1998-5-20"));
        return editor;
    }

    @Test
    public void editMyNickname() throws Exception {
        Activity editor = profileEditor();
        ((EditText) editor.findViewById(R.id.et_personal_data_nickname)).setText("小红花");
        editor.findViewById(R.id.tv_personal_data_works).performClick();
        RecyclerView jobs = TestBackend.dialogWith(R.id.rv_date_height_weight).findViewById(R.id.rv_date_height_weight);
        // Reads the first job row and the row count in one string, so the picker must start with
        // the student label and hold exactly 7 entries.
        assertEquals("学生 7", text(row(jobs, 0), R.id.tv_picker_name) + " " + jobs.getAdapter().getItemCount());
        ((ViewGroup) ((MyActivity) editor).getTitleBar()).getChildAt(2).performClick();
        // Title bar child 2 is the save action; after it the editor closes, and the new nickname
        // is on the server and in SpConfigUtils.
        TestBackend.await(editor::isFinishing);
        assertEquals("小红花", server.store.users.get("13800000001").get("nickname").getAsString());
        assertEquals("小红花", SpConfigUtils.getNickName());
    }

    /** The address row opens the city picker, and the picked city shows in the row. */
    @Test
    public void pickMyCity() throws Exception {
        Activity editor = profileEditor();
        editor.findViewById(R.id.tv_personal_data_address).performClick();
        android.app.Dialog picker = TestBackend.dialogWith(R.id.np_address_city);
        // Takes whatever city sits first in the picker and expects confirming with no scrolling to
        // write that city into the address row.
        String city = ((android.widget.NumberPicker) picker.findViewById(R.id.np_address_city)).getDisplayedValues()[0];
        picker.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(city, text(editor, R.id.tv_personal_data_address));
    }

    @Test
    public void profileNeedsANickname() throws Exception {
        Activity editor = profileEditor();
        ((EditText) editor.findViewById(R.id.et_personal_data_nickname)).setText("");
        ((ViewGroup) ((MyActivity) editor).getTitleBar()).getChildAt(2).performClick();
        // An empty nickname is refused with a toast before any request, and the server keeps the
        // old nickname.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertEquals("小红", server.store.users.get("13800000001").get("nickname").getAsString());
    }

    @Test
    public void copyMyIdPutsItOnClipboard() throws Exception {
        Activity home = meTab(server);
        home.findViewById(R.id.tv_me_copy_id).performClick();
        ClipboardManager cb = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the full text of the ID view, including any label around the number,
        // followed by a copy-succeeded toast.
        assertEquals(text(home, R.id.tv_me_id), cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
