/*
 * Replacement of the app's HTTP backend for this machine: sign-up, SMS code, login and password
 * reset (LoginRequest's sms/send, user/register, user/login, user/update_pwd), one-key and WeChat
 * sign-in, profile completion, avatar upload, agreement and privacy texts and the update check.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

        // flashtoken from the one-key stand-in ("onekey-<phone>-<hex>"): logs in that phone's user, made if new.
        server.endpoint("user/flash_login", r -> {
            String t = r.need("flashtoken");
            int a = t.indexOf('-'), b = t.lastIndexOf('-');
            if (!t.startsWith("onekey-") || b <= a) throw new Fail("一键登录失败");
            String mobile = t.substring(a + 1, b);
            JsonObject u = store.users.get(mobile);
            if (u == null) u = newUser(store, mobile, store.randomHex(8));
            r.msg = "登录成功";
            return login(store, u);
        });

        // code, platform, invite_unid: the auth code stands for the third-party account here.
        server.endpoint("user/third", r -> {
            String key = r.need("platform") + ":" + r.need("code");
            JsonObject u = store.users.get(key);
            if (u == null) {
                u = newUser(store, key, store.randomHex(8));
                u.addProperty("mobile", "");
                u.addProperty("invite_unid", r.param("invite_unid"));
            }
            r.msg = "登录成功";
            return login(store, u);
        });

        server.endpoint("common/user_agreement", r -> conf(store).get("user_agreement").getAsString());

        // type: 2 is the privacy policy.
        server.endpoint("common/get_articles", r -> {
            JsonObject articles = conf(store).getAsJsonObject("articles");
            if (!articles.has(r.need("type"))) throw new Fail("文章不存在");
            return articles.get(r.need("type")).getAsString();
        });

        // A random nickname from the seed's list that no user has yet.
        server.endpoint("common/getcharname", r -> {
            JsonArray names = conf(store).getAsJsonArray("nicknames");
            for (int i = 0; i < 20; i++) {
                String name = names.get(store.random.nextInt(names.size())).getAsString() + (100 + store.random.nextInt(900));
                if (store.users.values().stream().noneMatch(u -> name.equals(u.get("nickname").getAsString()))) {
                    JsonObject data = new JsonObject();
                    data.addProperty("nickname", name);
                    return data;
                }
            }
            throw new Fail("获取昵称失败");
        });

        // The profile fields the app sent (nickname required and not another user's); answers LoginEntity.
        server.endpoint("user/improve_information", r -> {
            JsonObject u = r.user();
            String nickname = r.need("nickname");
            for (JsonObject o : store.users.values()) {
                if (o != u && nickname.equals(o.get("nickname").getAsString())) throw new Fail("昵称已被使用");
            }
            for (String k : new String[] {"nickname", "birthday", "gender", "avatar", "city", "age", "height", "weight",
                    "work", "qq", "wechat", "constellation", "bio", "channel"}) {
                if (r.param(k) != null && !r.param(k).isEmpty()) u.addProperty(k, r.param(k));
            }
            JsonObject info = u.deepCopy();
            info.addProperty("token", r.param("token"));
            JsonObject data = new JsonObject();
            data.add("userinfo", info);
            r.msg = "保存成功";
            return data;
        });

        // Multipart: event and file; the upload is kept and its URL answered ({"url"}).
        server.endpoint("common/qcloudUpload", r -> {
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            Matcher m = Pattern.compile("name=\"(\\w+)\"(?:; filename=\"([^\"]*)\")?[^\n]*\r\n(?:[^\r]+\r\n)*\r\n(.*?)\r\n--",
                    Pattern.DOTALL).matcher(body);
            String file = null;
            byte[] bytes = null;
            while (m.find()) {
                if (m.group(2) == null) {
                    r.params.put(m.group(1), new String(m.group(3).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    file = m.group(2);
                    bytes = m.group(3).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            r.user();
            if (bytes == null || bytes.length == 0) throw new Fail("请选择文件");
            String url = "http://127.0.0.1:" + server.port() + "/upload/" + r.need("event") + "/" + store.randomHex(8)
                    + file.substring(Math.max(0, file.lastIndexOf('.')));
            uploads.put(url, bytes);
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            return data;
        });

        // type ("android"): the newest version for that platform.
        server.endpoint("common/get_version_update", r -> {
            JsonObject v = conf(store).getAsJsonObject("version_update").getAsJsonObject(r.need("type"));
            if (v == null) throw new Fail("暂无更新");
            return v;
        });
    }

    /** Uploaded files by the URL answered for them. */
    static final java.util.Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    private static JsonObject conf(Store store) {
        return store.seed.getAsJsonObject("login");
    }

    /** Creates the user with an empty nickname and the lowest id no user has (the seeded service user keeps its own). */
    static JsonObject newUser(Store store, String mobile, String password) {
        JsonObject conf = store.seed.getAsJsonObject("login");
        int id = 1;
        while (taken(store, id)) id++;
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

    private static boolean taken(Store store, int id) {
        return store.users.values().stream().anyMatch(u -> u.get("id").getAsInt() == id);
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
