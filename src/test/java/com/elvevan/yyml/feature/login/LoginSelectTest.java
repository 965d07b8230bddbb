/*
 * Tests the login selection screen against a stub server: one-key sign-in, the agreement check,
 * the WeChat and QQ buttons, the agreement link and the first-run welcome notice. The number for
 * one-key sign-in is read from the "yyml.onekey.phone" system property, which tearDown clears so
 * it does not leak into later tests. openSelect and oneKeySignIn are static so that the other
 * login tests can start from the same screen and the same sign-in path.
 */
package com.elvevan.yyml.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.activity.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginSelectTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Resets the stored agreement flag, so every test opens the screen before the welcome
        // notice has been accepted.
        SpConfigUtils.setIsFirst("");
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
        System.clearProperty("yyml.onekey.phone");
    }

    static LoginSelectActivity openSelect() {
        // setup() takes the activity through create, start and resume, so its views and the
        // welcome dialog exist on return.
        return Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
    }

    /** One-key sign-in as the user does it: the SIM's number, agreement ticked, then the one-key button. */
    static PerfectInformationActivity oneKeySignIn(String phone) throws Exception {
        // This number is used in place of the SIM's number during one-key sign-in.
        System.setProperty("yyml.onekey.phone", phone);
        LoginSelectActivity select = openSelect();
        ((CheckBox) select.findViewById(R.id.cb_login_select_agreement)).setChecked(true);
        select.findViewById(R.id.ib_login_select_phonelogin).performClick();
        // A new number leads to the profile completion screen, which is returned to the caller.
        return TestBackend.open(TestBackend.nextStarted(select));
    }

    @Test
    public void oneKeyLoginOfANewNumberOpensProfileCompletion() throws Exception {
        oneKeySignIn("13800000031");
        assertEquals("13800000031", SpConfigUtils.getMobile());
        // The token saved on the device must map, on the server, to the user record created for
        // this number.
        assertEquals(server.store.users.get("13800000031"), server.store.tokens.get(SpConfigUtils.getToken()));
    }

    @Test
    public void oneKeyLoginNeedsTheAgreementAndPrivacyLinkIsLoaded() throws Exception {
        System.setProperty("yyml.onekey.phone", "13800000032");
        LoginSelectActivity select = openSelect();
        // The agreement is left unticked, so the tap must stop before any account is created.
        select.findViewById(R.id.ib_login_select_phonelogin).performClick();
        assertEquals(select.getString(R.string.common_agreement), ShadowToast.getTextOfLatestToast());
        assertTrue(!server.store.users.containsKey("13800000032"));
        // The privacy link is loaded asynchronously, so the test waits until the URL mentions the
        // privacy policy.
        TestBackend.await(() -> select.getUrl().contains("隐私政策"));
    }

    @Test
    public void wechatLoginWithoutWeChatInstalledSaysSo() throws Exception {
        openSelect().findViewById(R.id.ib_login_select_wechat).performClick();
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqLoginIsNotOfferedYet() throws Exception {
        openSelect().findViewById(R.id.ib_login_select_qq).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() throws Exception {
        LoginSelectActivity select = openSelect();
        TextView link = select.findViewById(R.id.tv_login_select_agreement);
        Spanned text = (Spanned) link.getText();
        // A click on the TextView itself does not reach the span, so the first clickable span's
        // onClick is called directly.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        BrowserActivity page = TestBackend.open(TestBackend.nextStarted(select));
        // The browser screen shows the agreement through loadDataWithBaseURL, so the test reads
        // the last data passed to the WebView.
        String shown = shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_browser_view))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("用户协议"));
    }

    @Test
    public void welcomeNoticeShowsUntilAgreed() throws Exception {
        openSelect();
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.findViewById(R.id.tv_welcome_agree).performClick();
        assertEquals("YES", SpConfigUtils.getIsFirst());
        openSelect();
        // A second open after agreeing shows no new dialog, so the latest dialog is still the
        // first one.
        assertEquals(welcome, ShadowDialog.getLatestDialog());
    }

    @Test
    public void welcomeNoticeDisagreeClosesTheScreen() throws Exception {
        LoginSelectActivity select = openSelect();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_welcome_disagree).performClick();
        assertTrue(select.isFinishing());
        // Disagreeing closes the screen without storing the agreed flag.
        assertFalse("YES".equals(SpConfigUtils.getIsFirst()));
    }
}
