/*
 * Drives the registration and login requests through EasyHttp against a local server and checks
 * their results. One answer array carries either the success payload in slot 0 or the failure
 * message in slot 1. It is reset before each request, and send() blocks until one slot is set, so
 * the requests run strictly one after another. The verification code is read straight from the
 * server's store, so the code request must come before registration.
 */
package com.elvevan.yyml.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.login.entity.LoginEntity;
import com.elvevan.yyml.feature.login.entity.Userinfo;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.LoginRequest;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    private StubServer server;
    /**
     * A hand-made lifecycle owner held at RESUMED for the whole test, since every request is
     * posted against it.
     */
    private final LifecycleOwner owner = new LifecycleOwner() {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** Sends api with the callback and waits until the callback has set answer[0] or answer[1]. */
    private void send(IRequestApi api, Object[] answer, HttpCallback<?> callback) throws Exception {
        // Clearing both slots first keeps a previous request's result from satisfying the wait. It
        // also lets the wrong-password check see that a failed login leaves slot 0 null.
        answer[0] = answer[1] = null;
        EasyHttp.post(owner).api(api).request(callback);
        TestBackend.await(() -> answer[0] != null || answer[1] != null);
    }

    private HttpCallback<HttpData<Object>> plain(Object[] answer) {
        // Stores the whole HttpData on success, so the caller only learns whether slot 0 or slot 1
        // was set.
        return new HttpCallback<HttpData<Object>>(null) {
            @Override
            public void onSucceed(HttpData<Object> result) {
                answer[0] = result;
            }

            @Override
            public void onFail(Exception e) {
                answer[1] = e.getMessage();
            }
        };
    }

    @Test
    public void registeredUserLogsInAndWrongPasswordFails() throws Exception {
        Object[] answer = new Object[2];
        send(new LoginRequest.GetCodeApi().setMobile("13800000001").setEvent("register"), answer, plain(answer));
        // The server keys codes as the event name, a space and the mobile number.
        String code = server.store.codes.get("register 13800000001");
        send(new LoginRequest.RegisterApi().setMobile("13800000001").setCode(code).setPassword("secret1"),
                answer, plain(answer));
        assertNull(answer[1]);

        HttpCallback<HttpData<LoginEntity>> login = new HttpCallback<HttpData<LoginEntity>>(null) {
            @Override
            public void onSucceed(HttpData<LoginEntity> result) {
                // Unlike plain(), keeps only the LoginEntity, so slot 0 can be cast and read
                // below.
                answer[0] = result.getData();
            }

            @Override
            public void onFail(Exception e) {
                answer[1] = e.getMessage();
            }
        };
        send(new LoginRequest.LoginApi().setAccount("13800000001").setPassword("secret1"), answer, login);
        Userinfo user = ((LoginEntity) answer[0]).getUserinfo();
        assertEquals("13800000001", user.getMobile());
        // The token handed back must be one the server itself issued.
        assertTrue(server.store.tokens.containsKey(user.getToken()));

        send(new LoginRequest.LoginApi().setAccount("13800000001").setPassword("nope"), answer, login);
        assertNull(answer[0]);
        assertNotNull(answer[1]);
    }
}
