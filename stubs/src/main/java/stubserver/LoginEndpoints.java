/*
 * Replacement of the app's HTTP backend for this machine: sign-up, SMS code, login and password
 * reset (LoginRequest's sms/send, user/register, user/login, user/update_pwd).
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StubServer.Fail;

final class LoginEndpoints {

    private LoginEndpoints() {
    }

    static void install(StubServer server) {
        Store store = server.store;

        // mobile, event ("register", "updatepwd", ...): the code goes to the log.
        server.endpoint("sms/send", r -> {
            String mobile = r.need("mobile");
            String event = r.need("event");
            boolean known = store.users.containsKey(mobile);
            if (event.equals("register") && known) throw new Fail("该手机号已注册");
            if (event.equals("updatepwd") && !known) throw new Fail("该手机号未注册");
            String code = String.format("%06d", store.random.nextInt(1000000));
            store.codes.put(event + " " + mobile, code);
            System.out.println("[stubserver] SMS to " + mobile + " (" + event + "): code " + code);
            r.msg = "发送成功";
            return null;
        });

        // mobile, code, password, invite_unid: creates the user and logs it in.
        server.endpoint("user/register", r -> {
            String mobile = r.need("mobile");
            String password = r.need("password");
            if (store.users.containsKey(mobile)) throw new Fail("该手机号已注册");
            store.useCode("register", mobile, r.need("code"));
            JsonObject u = newUser(store, mobile, password);
            u.addProperty("invite_unid", r.param("invite_unid"));
            r.msg = "注册成功";
            return login(store, u);
        });

        // account (the mobile), password.
        server.endpoint("user/login", r -> {
            String mobile = r.need("account");
            JsonObject u = store.users.get(mobile);
            if (u == null || !r.need("password").equals(store.passwords.get(mobile))) {
                throw new Fail("账号或密码错误");
            }
            r.msg = "登录成功";
            return login(store, u);
        });

        // mobile, captcha, newpassword: the user's tokens stop working.
        server.endpoint("user/update_pwd", r -> {
            String mobile = r.need("mobile");
            String password = r.need("newpassword");
            JsonObject u = store.users.get(mobile);
            if (u == null) throw new Fail("该手机号未注册");
            store.useCode("updatepwd", mobile, r.need("captcha"));
            store.passwords.put(mobile, password);
            store.tokens.values().removeIf(t -> t == u);
            r.msg = "修改成功";
            return null;
        });
    }

    /** Creates the user with an empty nickname. */
    static JsonObject newUser(Store store, String mobile, String password) {
        JsonObject conf = store.seed.getAsJsonObject("login");
        int id = store.users.size() + 1;
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("user_id", id);
        u.addProperty("unique_id", conf.get("first_unique_id").getAsInt() + id - 1);
        u.addProperty("mobile", mobile);
        u.addProperty("nickname", "");
        u.addProperty("avatar", conf.get("avatar").getAsString());
        u.addProperty("gender", 0);
        u.addProperty("money", "0.00");
        u.addProperty("score", "0");
        u.addProperty("fans_num", 0);
        u.addProperty("follow_num", 0);
        u.addProperty("visit_num", 0);
        u.addProperty("guild_id", 0);
        store.users.put(mobile, u);
        store.passwords.put(mobile, password);
        return u;
    }

    /** A new token for u, answered as {"userinfo": {...}} (LoginEntity). */
    static JsonObject login(Store store, JsonObject u) {
        JsonObject conf = store.seed.getAsJsonObject("login");
        String token = store.randomHex(16);
        store.tokens.put(token, u);
        long now = System.currentTimeMillis() / 1000;
        int expires = conf.get("expires_in").getAsInt();
        JsonObject info = u.deepCopy();
        info.addProperty("token", token);
        info.addProperty("token_creatime", now);
        info.addProperty("expires_in", expires);
        info.addProperty("expiretime", now + expires);
        info.add("SDKAppID", conf.get("SDKAppID"));
        info.addProperty("UserSig", store.randomHex(32));
        info.add("socket_url", conf.get("socket_url"));
        info.add("socket_port", conf.get("socket_port"));
        JsonObject data = new JsonObject();
        data.add("userinfo", info);
        return data;
    }
}
