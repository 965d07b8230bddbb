/*
 * Tests account login, SMS sign-up and password reset against a stub server, starting from the
 * login selection screen each time. openLogin and the registration helpers fill the form fields
 * directly, wait for the server to record a code, and tap commit. The checks read the server's
 * stores of users, passwords, codes and tokens, together with the saved preferences and the toasts
 * shown.
 */
package com.elvevan.yyml.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.blankj.utilcode.util.Utils;
import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.HomeActivity;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.activity.ForgetPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** Login selection, then the account-login button. */
    private static LoginActivity openLogin() throws Exception {
        // Goes through the selection screen as a user would, so the welcome dialog and the
        // selection setup run first.
        LoginSelectActivity select = LoginSelectTest.openSelect();
        select.findViewById(R.id.ib_login_select_userlogin).performClick();
        return TestBackend.open(TestBackend.nextStarted(select));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills phone, code (the one the backend sent for event) and password, then taps the screen's commit. */
    private void sendCodeAndCommit(Activity a, String phone, String event, String password) throws Exception {
        type(a, R.id.et_register_phone, phone);
        // Tapping the countdown view asks the backend to send a code for the phone number already
        // typed.
        a.findViewById(R.id.cv_register_countdown).performClick();
        // Codes are stored under the event and the phone joined by a space, for example "register
        // 13800000004".
        TestBackend.await(() -> server.store.codes.containsKey(event + " " + phone));
        type(a, R.id.et_register_code, server.store.codes.get(event + " " + phone));
        type(a, R.id.et_register_password, password);
        a.findViewById(R.id.btn_register_commit).performClick();
    }

    @Test
    public void phoneAndPasswordLoginOpensHome() throws Exception {
        // The helper signs in a new user and returns the screen that opens; here it must be home.
        Activity home = TestBackend.signIn(server, "13800000002", "小明");
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("小明", SpConfigUtils.getNickName());
    }

    @Test
    public void loginChecksThePhoneLengthAndThePassword() throws Exception {
        server.addUser("13800000003", "secret1", "小红");
        LoginActivity login = openLogin();
        // Seven digits are too short, so the phone check fails before any request is made.
        type(login, R.id.et_login_phone, "1380000");
        login.findViewById(R.id.btn_login_commit).performClick();
        assertEquals(login.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_phone, "13800000003");
        type(login, R.id.et_login_password, "wrong");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login_commit).performClick();
        TestBackend.await(() -> ShadowToast.showedToast("账号或密码错误"));
        // A wrong password must leave the server without any issued token.
        assertTrue(server.store.tokens.isEmpty());
    }

    @Test
    public void signUpWithSmsCodeOpensProfileCompletion() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_login_register).performClick();
        RegisterActivity register = TestBackend.open(TestBackend.nextStarted(login));
        ((android.widget.CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(true);
        sendCodeAndCommit(register, "13800000004", "register", "pass123");
        assertEquals(PerfectInformationActivity.class.getName(),
                TestBackend.nextStarted(register).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast(register.getString(R.string.register_succeed)));
        assertEquals("pass123", server.store.passwords.get("13800000004"));
        // Sign-up also signs the user in, so the saved token must exist on the server.
        assertTrue(server.store.tokens.containsKey(SpConfigUtils.getToken()));
    }

    @Test
    public void signUpWithAWrongCodeIsRefused() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_login_register).performClick();
        RegisterActivity register = TestBackend.open(TestBackend.nextStarted(login));
        ((android.widget.CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(true);
        type(register, R.id.et_register_phone, "13800000005");
        // No code was requested for this number, so any value typed here is wrong.
        type(register, R.id.et_register_code, "000000x");
        type(register, R.id.et_register_password, "pass123");
        register.findViewById(R.id.btn_register_commit).performClick();
        TestBackend.await(() -> ShadowToast.showedToast("验证码不正确"));
        assertTrue(!server.store.users.containsKey("13800000005"));
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        server.addUser("13800000006", "secret1", "小刚");
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_login_forget).performClick();
        ForgetPwdActivity reset = TestBackend.open(TestBackend.nextStarted(login));
        sendCodeAndCommit(reset, "13800000006", "updatepwd", "newpass1");
        // After a reset the app goes back to login selection rather than signing in.
        assertEquals(LoginSelectActivity.class.getName(), TestBackend.nextStarted(reset).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertEquals("newpass1", server.store.passwords.get("13800000006"));
    }

    @Test
    public void passwordResetNeedsTheCode() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_login_forget).performClick();
        ForgetPwdActivity reset = TestBackend.open(TestBackend.nextStarted(login));
        type(reset, R.id.et_register_phone, "13800000007");
        reset.findViewById(R.id.btn_register_commit).performClick();
        // A missing code is caught on the device, before anything is sent to the server.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }
}
