/*
 * Robolectric tests for the settings screen reached from the Me tab. settings() opens it through
 * the MeTabTest helpers and fills the me field with the signed-in account's server JSON. The tests
 * can then seed or read that object directly. Flows that need SMS codes read them from the
 * server's codes map, keyed by action and phone number. Each test starts and stops its own
 * StubServer.
 */
package com.elvevan.yyml.feature.home.me;

import static com.elvevan.yyml.feature.home.me.MeTabTest.click;
import static com.elvevan.yyml.feature.home.me.MeTabTest.meTab;
import static com.elvevan.yyml.feature.home.me.MeTabTest.row;
import static com.elvevan.yyml.feature.home.me.MeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.ui.activity.BrowserActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hjq.widget.view.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private StubServer server;
    /**
     * Set only by settings(), so tests that never call it leave this null.
     */
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /**
     * Must run before any test reads me, since that is where the field is assigned.
     */
    private Activity settings() throws Exception {
        Activity home = meTab(server);
        me = server.store.users.get("13800000001");
        return click(home, R.id.sb_me_setting);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads the text at child index 1 of the given settings bar, which is where the cache size
     * shows.
     */
    private static String right(Activity a, int bar) {
        return ((TextView) ((ViewGroup) a.findViewById(bar)).getChildAt(1)).getText().toString();
    }

    @Test
    public void turnOffStrangerMessages() throws Exception {
        SwitchButton stranger = settings().findViewById(R.id.sb_setting_stranger_switch);
        stranger.performClick();
        // The first click must store receive_message "1" in a settings object created on the
        // server; the second sets it back to "0" and leaves the switch unchecked.
        TestBackend.await(() -> me.has("settings") && "1".equals(me.getAsJsonObject("settings").get("receive_message").getAsString()));
        TestBackend.await(() -> ShadowToast.showedToast("设置成功"));
        stranger.performClick(); // only after the first answer: the two requests could otherwise arrive in either order
        TestBackend.await(() -> "0".equals(me.getAsJsonObject("settings").get("receive_message").getAsString()));
        assertFalse(stranger.isChecked());
    }

    @Test
    public void changeMyPhoneNumber() throws Exception {
        Activity reset = click(settings(), R.id.sb_setting_phone);
        assertEquals("13800000001", text(reset, R.id.tv_phone_reset_old_phone));
        type(reset, R.id.et_phone_reset_phone, "13700000007");
        reset.findViewById(R.id.cv_phone_reset_old_countdown).performClick();
        reset.findViewById(R.id.cv_phone_reset_countdown).performClick();
        // Each countdown requests one code, and both are awaited before reading either, so the map
        // holds exactly the old-number and new-number entries.
        TestBackend.await(() -> server.store.codes.size() == 2);
        type(reset, R.id.et_phone_reset_old_code, server.store.codes.get("changemobile 13800000001"));
        type(reset, R.id.et_phone_reset_code, server.store.codes.get("changemobile 13700000007"));
        reset.findViewById(R.id.btn_phone_reset_commit).performClick();
        TestBackend.await(reset::isFinishing);
        assertEquals("13700000007", me.get("mobile").getAsString());
        // After the change the account's mobile field holds the new number, and the users map has
        // an entry under it.
        assertTrue(server.store.users.containsKey("13700000007"));
    }

    @Test
    public void phoneResetChecksNumberAndCodes() throws Exception {
        Activity reset = click(settings(), R.id.sb_setting_phone);
        // A seven-digit number is refused before the code fields are checked; a valid number with
        // no codes then fails on the missing code, and in both cases the stored mobile is
        // unchanged.
        type(reset, R.id.et_phone_reset_phone, "1370000");
        reset.findViewById(R.id.btn_phone_reset_commit).performClick();
        assertEquals(reset.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_phone_reset_phone, "13700000007");
        reset.findViewById(R.id.btn_phone_reset_commit).performClick();
        assertEquals(reset.getString(R.string.phone_reset_code_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", me.get("mobile").getAsString());
    }

    @Test
    public void changeMyPassword() throws Exception {
        Activity forget = click(settings(), R.id.sb_setting_password);
        type(forget, R.id.et_register_phone, "13800000001");
        forget.findViewById(R.id.cv_register_countdown).performClick();
        // The password screen is the forget-password form reusing register ids, and its code is
        // stored under the updatepwd key.
        TestBackend.await(() -> server.store.codes.containsKey("updatepwd 13800000001"));
        type(forget, R.id.et_register_code, server.store.codes.get("updatepwd 13800000001"));
        type(forget, R.id.et_register_password, "newpass1");
        forget.findViewById(R.id.btn_register_commit).performClick();
        // Success is judged only by the server's password map, not by anything on screen.
        TestBackend.await(() -> "newpass1".equals(server.store.passwords.get("13800000001")));
    }

    @Test
    public void removeSomeoneFromMyBlacklist() throws Exception {
        JsonObject other = server.addUser("13900000009", "secret1", "阿强");
        Activity settings = settings();
        JsonArray black = new JsonArray();
        black.add(other.get("id"));
        // The blacklist is written after settings opens but before the blacklist screen loads, so
        // the list request finds one entry.
        me.add("blacklist", black);
        Activity list = click(settings, R.id.sb_setting_blacklist);
        RecyclerView rv = list.findViewById(R.id.black_list_rv);
        assertEquals("阿强", text(row(rv, 0), R.id.black_user_name));
        row(rv, 0).findViewById(R.id.black_user_delete).performClick();
        TestBackend.await(() -> ShadowToast.showedToast("移除成功"));
        assertEquals(0, me.getAsJsonArray("blacklist").size());
    }

    @Test
    public void clearCacheEmptiesIt() throws Exception {
        Activity home = meTab(server);
        // Writes 4096 bytes into the app cache directory so that the size shown on settings is not
        // the formatted zero size.
        try (FileOutputStream out = new FileOutputStream(new File(home.getCacheDir(), "img.bin"))) {
            out.write(new byte[4096]);
        }
        Activity settings = click(home, R.id.sb_me_setting);
        assertNotEquals(Formatter.formatFileSize(settings, 0), right(settings, R.id.sb_setting_cache));
        settings.findViewById(R.id.sb_setting_cache).performClick();
        // Clearing counts as done once the bar's right-hand text equals the locally formatted size
        // of 0 bytes.
        TestBackend.await(() -> right(settings, R.id.sb_setting_cache).equals(Formatter.formatFileSize(settings, 0)));
    }

    @Test
    public void readCommunityNorms() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.sb_setting_community_norms).performClick();
        Intent browser = TestBackend.nextStarted(settings);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The community norms row must open BrowserActivity with the URL stored under key "2" of
        // the login articles in the server's seed data.
        assertEquals(server.store.seed.getAsJsonObject("login").getAsJsonObject("articles").get("2").getAsString(),
                browser.getStringExtra("url"));
    }
}
