/*
 * Replacement of the app's HTTP backend for this machine: the in-memory state, plus the catalog
 * data read from seed.json. Fields are public so endpoints and tests can reach them.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public final class Store {

    public final JsonObject seed;
    /** mobile -> user, as the app sees it (no password). */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** mobile -> password, exactly as the app sent it. */
    public final Map<String, String> passwords = new HashMap<>();
    /** token -> user. */
    public final Map<String, JsonObject> tokens = new HashMap<>();
    /** event + " " + mobile -> the last SMS code sent. */
    public final Map<String, String> codes = new HashMap<>();
    public final Random random = new SecureRandom();

    Store() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks and uses up the SMS code sent for event to mobile. */
    public void useCode(String event, String mobile, String code) {
        if (!code.equals(codes.get(event + " " + mobile))) throw new StubServer.Fail("验证码不正确");
        codes.remove(event + " " + mobile);
    }

    public String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }
}
