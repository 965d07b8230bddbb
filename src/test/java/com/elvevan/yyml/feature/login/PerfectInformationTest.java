/*
 * Tests the profile completion step that follows one-key sign-in of a new number. Each test signs
 * in through LoginSelectTest.oneKeySignIn, waits for the suggested nickname, edits the form and
 * commits. The result is checked on the server's user record and in the saved preferences.
 */
package com.elvevan.yyml.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.blankj.utilcode.util.Utils;
import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.HomeActivity;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PerfectInformationTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
        // oneKeySignIn sets this property, so it is cleared here to keep it out of later tests.
        System.clearProperty("yyml.onekey.phone");
    }

    /** A new number signs in with one key and waits for the suggested nickname. */
    private static EditText nicknameOf(PerfectInformationActivity info) throws Exception {
        EditText nickname = info.findViewById(R.id.et_perfect_info_nickname);
        // The nickname is filled asynchronously, so the wait ensures a value is there before it is
        // read or replaced.
        TestBackend.await(() -> nickname.length() > 0);
        return nickname;
    }

    @Test
    public void completingTheProfileWithAnAvatarOpensHome() throws Exception {
        PerfectInformationActivity info = LoginSelectTest.oneKeySignIn("13800000041");
        String nickname = nicknameOf(info).getText().toString();
        info.findViewById(R.id.iv_perfect_info_camera).performClick();
        Intent pick = TestBackend.nextStarted(info); // the image picker
        // A small temporary file stands in for the picked photo so that the upload has a real file
        // to send.
        File photo = File.createTempFile("face", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        // The picker's result is delivered by hand, with the chosen file's path in a "paths"
        // string list.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        info.findViewById(R.id.rf_perfect_info_woman).performClick();
        info.findViewById(R.id.btn_perfect_info_commit).performClick();
        assertEquals(HomeActivity.class.getName(), TestBackend.nextStarted(info).getComponent().getClassName());
        JsonObject user = server.store.users.get("13800000041");
        assertEquals(nickname, user.get("nickname").getAsString());
        // The woman option is stored as gender 1.
        assertEquals(1, user.get("gender").getAsInt());
        // The stored avatar is the uploaded file's address, which the device must save as well.
        assertTrue(user.get("avatar").getAsString().contains("/upload/header/"));
        assertEquals(nickname, SpConfigUtils.getNickName());
        assertEquals(user.get("avatar").getAsString(), SpConfigUtils.getAvatar());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        PerfectInformationActivity info = LoginSelectTest.oneKeySignIn("13800000042");
        nicknameOf(info).setText("");
        info.findViewById(R.id.btn_perfect_info_commit).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // Refusing on the device leaves the server's nickname as the empty string it was created
        // with.
        assertEquals("", server.store.users.get("13800000042").get("nickname").getAsString());
    }
}
