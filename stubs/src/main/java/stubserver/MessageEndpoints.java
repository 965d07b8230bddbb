/*
 * Replacement of the app's HTTP backend for this machine: messages, chat charges, intimacy, gifts in
 * chat, dice rules, block list and call charges (§2.6-2.7). Catalog data is seed.json's "Message".
 * A user's wallet is its "money"; per-peer intimacy is kept in its "company" object (peer id ->
 * value), blocked ids in "blacklist", call charges in "calls", what it paid in "diamond_log".
 * The customer-service user (seed's "service", id 999) cannot log in; chatting with it is free.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;

import stubserver.StubServer.Fail;

final class MessageEndpoints {

    private MessageEndpoints() {
    }

    static void install(StubServer server) {
        Store store = server.store;
        JsonObject conf = store.seed.getAsJsonObject("Message");

        server.endpoint("message/official_notice", r -> page(conf.getAsJsonArray("notices"), r));
        server.endpoint("message/get_dicerule", r -> conf.get("dicerule"));
        store.users.put("service", conf.getAsJsonObject("service").deepCopy());




        // user_id: the intimacy between the caller and that user.
        server.endpoint("message/get_company_value", r -> {
            JsonObject u = r.user(), d = new JsonObject();
            d.addProperty("company_value", company(u, r.need("user_id")).toPlainString());
            d.add("user_energy", u.get("money"));
            return d;
        });

        // from_user_id, to_user_id, type (word, talk), content: charges the side that is not in a guild
        // and answers the text to send; a chat with customer service is not charged.
        server.endpoint("message/consume_news", r -> {
            JsonObject from = r.user(), to = byId(store, r.need("to_user_id"));
            BigDecimal price = conf.getAsJsonObject("news_price").get(r.need("type")).getAsBigDecimal();
            if (!service(store, from) && !service(store, to)) charge(from, to, price);
            JsonObject d = new JsonObject();
            d.addProperty("content", r.param("content"));
            d.add("user_energy", from.get("money"));
            return d;
        });

        // gift_id, gift_num, receive_userid: the sender pays price * num, booked as DynamicEndpoints.give does
        // (a gift given in a room: the room's answer).
        StubServer.Endpoint roomGift = server.endpoint("gift/give");
        server.endpoint("gift/give", r -> {
            if (r.param("room_id") != null && !r.param("room_id").isEmpty()) return roomGift.handle(r);
            JsonObject from = r.user(), to = byId(store, r.need("receive_userid")), gift = null;
            for (JsonElement g : store.seed.getAsJsonObject("Room").getAsJsonArray("gifts")) {
                if (g.getAsJsonObject().get("id").getAsString().equals(r.need("gift_id"))) gift = g.getAsJsonObject();
            }
            if (gift == null) throw new Fail("礼物不存在");
            BigDecimal cost = gift.get("price").getAsBigDecimal().multiply(new BigDecimal(r.need("gift_num")));
            pay(from, cost);
            DynamicEndpoints.of(server).give(from, to, gift, Integer.parseInt(r.need("gift_num")), new JsonPrimitive(0));
            JsonObject d = new JsonObject();
            d.addProperty("is_cp", gift.get("specialswitch").getAsInt() == 0 ? "0" : "1");
            r.msg = "赠送成功";
            return d;
        });

        // id, event "blacklist": the caller blocks that user.
        server.endpoint("user/add_friends", r -> {
            JsonObject u = r.user();
            byId(store, r.need("id"));
            if (!"blacklist".equals(r.need("event"))) throw new Fail("不支持的操作");
            if (!u.has("blacklist")) u.add("blacklist", new JsonArray());
            u.getAsJsonArray("blacklist").add(r.need("id"));
            r.msg = "添加成功";
            return null;
        });

        // from_user_id, to_user_id, rocess_node (launch, connect, ...), type (voice, video), voice_id,
        // total_time: the launch is charged one minute from the side that is not in a guild; a connect
        // needs that side to still afford it. Each node is kept in the payer's "calls".
        server.endpoint("message/complete_process_voice", r -> {
            r.user();
            JsonObject from = byId(store, r.need("from_user_id")), to = byId(store, r.need("to_user_id"));
            BigDecimal price = conf.getAsJsonObject("call_price").get(r.need("type")).getAsBigDecimal();
            JsonObject payer = guild(from) ? to : from;
            if (payer.get("money").getAsBigDecimal().compareTo(price) < 0) throw new Fail("余额不足，请充值");
            charge(from, to, r.need("rocess_node").equals("launch") ? price : BigDecimal.ZERO);
            JsonObject call = new JsonObject();
            for (String k : new String[]{"from_user_id", "to_user_id", "rocess_node", "type"}) call.addProperty(k, r.param(k));
            if (!payer.has("calls")) payer.add("calls", new JsonArray());
            payer.getAsJsonArray("calls").add(call);
            return call;
        });
    }

    static JsonObject byId(Store store, String id) {
        for (JsonObject u : store.users.values()) if (u.get("id").getAsString().equals(id)) return u;
        throw new Fail("用户不存在");
    }

    /** Whether u is the seeded customer-service user. */
    static boolean service(Store store, JsonObject u) {
        return u.get("id").equals(store.seed.getAsJsonObject("Message").getAsJsonObject("service").get("id"));
    }

    private static boolean guild(JsonObject u) {
        return u.get("guild_id").getAsInt() > 0;
    }

    /** Chat and calls need exactly one side in a guild; the other side pays (a chat expense in its diamond records). */
    private static void charge(JsonObject from, JsonObject to, BigDecimal price) {
        if (guild(from) == guild(to)) throw new Fail("双方不能互相聊天");
        JsonObject payer = guild(from) ? to : from;
        pay(payer, price);
        if (price.signum() > 0) MeEndpoints.record(payer, "diamond_log", 10, 2, price.doubleValue());
        addCompany(from, to, price);
    }

    private static void pay(JsonObject u, BigDecimal price) {
        BigDecimal money = u.get("money").getAsBigDecimal();
        if (money.compareTo(price) < 0) throw new Fail("余额不足，请充值");
        u.addProperty("money", money.subtract(price).toPlainString());
    }

    private static BigDecimal company(JsonObject u, String peer) {
        JsonObject c = u.getAsJsonObject("company");
        return c == null || !c.has(peer) ? new BigDecimal("0.00") : c.get(peer).getAsBigDecimal();
    }

    static void addCompany(JsonObject a, JsonObject b, BigDecimal v) {
        for (JsonObject[] p : new JsonObject[][]{{a, b}, {b, a}}) {
            String peer = p[1].get("id").getAsString();
            if (!p[0].has("company")) p[0].add("company", new JsonObject());
            p[0].getAsJsonObject("company").addProperty(peer, company(p[0], peer).add(v).toPlainString());
        }
    }

    private static JsonObject list(JsonArray a) {
        JsonObject d = new JsonObject();
        d.add("data", a);
        return d;
    }

    /** page, list_rows: that page of a. */
    private static JsonObject page(JsonArray a, StubServer.Req r) {
        int rows = Integer.parseInt(r.need("list_rows")), from = (Integer.parseInt(r.need("page")) - 1) * rows;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(a.size(), from + rows); i++) out.add(a.get(i));
        return list(out);
    }
}
