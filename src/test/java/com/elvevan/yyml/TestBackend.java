package com.elvevan.yyml;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.blankj.utilcode.util.Utils;
import com.elvevan.yyml.feature.login.LoginActivity;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.hjq.http.EasyConfig;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Starts the backend replacement for a test and points the app at it. */
public final class TestBackend {

    private TestBackend() {
    }

    /**
     * Starts the backend replacement and forgets the previous test's login, which the utility library's
     * cached preferences and the request library's global token param would otherwise carry over.
     * It also drops the event bus's observers: earlier tests' activities are never destroyed, so they
     * would answer this test's events (a posted dynamic reloads every old feed) and show their wait
     * dialogs through the window manager of the test that made them, which keeps a dismissed dialog.
     */
    public static StubServer start() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        SpConfigUtils.clearLoginInfo();
        EasyConfig.getInstance().addParam("token", "");
        ((Map<?, ?>) ReflectionHelpers.getField(LiveEventBusCore.get(), "bus")).clear();
        StubServer server = new StubServer().start(0);
        System.setProperty("yyml.host", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /**
     * Lets the requests still in flight be answered and their callbacks run, then stops the server: an
     * answer that came later would reach the next test's looper before its application starts.
     */
    public static void stop(StubServer server) throws InterruptedException {
        settle();
        server.stop();
    }

    /** Runs the main looper until done holds: answers arrive from okhttp's threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until every request sent so far is answered and its callback has run. */
    public static void settle() throws InterruptedException {
        okhttp3.Dispatcher calls = EasyConfig.getInstance().getClient().dispatcher();
        await(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Runs the main looper until a showing dialog holds a view with this id, and returns the last such
     * dialog shown: another screen may show a dialog of its own later.
     */
    public static Dialog dialogWith(int id) throws InterruptedException {
        await(() -> shownWith(id) != null);
        return shownWith(id);
    }

    /** The last dialog shown that still shows and holds a view with this id, or null. */
    public static Dialog shownWith(int id) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(id) != null).reduce((a, b) -> b).orElse(null);
    }

    /** Runs the main looper until activity starts another one, and returns that one's intent. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that intent names, as the system would, up to resumed. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Intent intent) throws Exception {
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Makes a user with this phone, password "secret1" and nickname on the backend replacement, then logs
     * in through the app's LoginActivity as a user does, and opens the screen it routes to (HomeActivity for
     * a user with a nickname).
     */
    public static <A extends Activity> A signIn(StubServer server, String phone, String nickname) throws Exception {
        server.addUser(phone, "secret1", nickname);
        return logIn(server, phone);
    }

    /** Logs in the backend replacement's user with this phone through LoginActivity, as signIn does. */
    public static <A extends Activity> A logIn(StubServer server, String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login_commit).performClick();
        A screen = open(nextStarted(login));
        settle();
        return screen;
    }
}
