/*
 * Replacement of the app's HTTP backend for this machine: the home tab (make-friends lists, greetings,
 * banners, rankings, user search, visitors, suggested follows, room lists and search, star matching).
 * State kept on the users: "home_room" (the user's voice room), "home_guests" (visitors, newest first),
 * "home_relations" (couple/close pairs), "home_greeted" (ids greeted at home start); rankings are summed
 * from the gift records the users received ("gifts", see DynamicEndpoints.give).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

public final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void install(StubServer server) {
        Store store = server.store;
        JsonObject home = store.seed.getAsJsonObject("Home");

        // list_rows, page, select_type (recommend, newregister, all, city), gender (man, woman), min_age, max_age.
        server.endpoint("frontindex/member_list", r -> {
            JsonObject me = r.user();
            String gender = r.param("gender");
            int min = num(r.param("min_age"), 0);
            int max = num(r.param("max_age"), 999);
            List<JsonObject> list = users(store, u -> u != me
                    && (gender == null || gender.isEmpty() || u.get("gender").getAsInt() == (gender.equals("man") ? 0 : 1))
                    && age(u) >= min && age(u) <= max
                    && (!"city".equals(r.param("select_type")) || str(u, "city").equals(str(me, "city"))));
            if ("newregister".equals(r.param("select_type"))) list.sort(Comparator.comparingInt((JsonObject u) -> -u.get("id").getAsInt()));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : list) {
                JsonObject o = card(u);
                o.addProperty("id", u.get("id").getAsString());
                o.addProperty("bio", str(u, "bio"));
                o.addProperty("age", age(u));
                JsonObject status = new JsonObject();
                status.addProperty("is_online", 1);
                status.addProperty("is_onphone", 0);
                status.addProperty("is_onroom", u.has("home_room") ? 1 : 0);
                o.add("room_online_status", status);
                out.add(o);
            }
            return page(out, r);
        });

        // page, list_rows: preset greetings.
        server.endpoint("message/get_sayhello_list", r -> {
            r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : home.getAsJsonArray("greetings")) {
                JsonObject o = new JsonObject();
                o.add("cont", e);
                out.add(o);
            }
            return page(out, r);
        });

        server.endpoint("frontindex/get_banner", r -> page(objects(home.getAsJsonArray("banners")), r));

        // type (wealth, charm), time (day, week, total), room_id (0 or none: all): users by the gifts they
        // gave (wealth) or received (charm) in that time, highest first; in a room, the gifts given there.
        server.endpoint("frontindex/popularity_list", r -> {
            String type = r.need("type");
            if (!type.equals("wealth") && !type.equals("charm")) throw new Fail("类型错误");
            JsonObject room = RoomEndpoints.rooms(server).get(num(r.param("room_id"), 0));
            List<JsonObject> gifts = new ArrayList<>();
            if (room != null && room.has("gifts")) gifts = objects(room.getAsJsonArray("gifts"));
            if (room == null) for (JsonObject u : store.users.values()) if (u.has("gifts")) gifts.addAll(objects(u.getAsJsonArray("gifts")));
            long since = MeEndpoints.since(r.param("time"));
            Map<String, Double> totals = new HashMap<>();
            for (JsonObject g : gifts) {
                String price = str(g, "gift_price");
                if (price.isEmpty() || num(str(g, "createtime"), 0) < since) continue;
                totals.merge(str(g, type.equals("wealth") ? "give_user_id" : "receive_user_id"), Double.parseDouble(price), Double::sum);
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : users(store, u -> totals.containsKey(str(u, "id")))) {
                JsonObject o = card(u);
                o.addProperty("user_id", u.get("id").getAsInt());
                o.addProperty("total", String.format("%.2f", totals.get(str(u, "id"))));
                out.add(o);
            }
            out.sort(Comparator.comparingDouble((JsonObject o) -> -Double.parseDouble(o.get("total").getAsString())));
            return page(out, r);
        });

        // type (couple, close): pairs, highest value first.
        server.endpoint("frontindex/user_relation_list", r -> {
            String type = r.need("type");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : users(store, u -> u.has("home_relations"))) {
                for (JsonObject rel : objects(u.getAsJsonArray("home_relations"))) {
                    if (!rel.get("type").getAsString().equals(type)) continue;
                    JsonObject other = byId(store, rel.get("user_id").getAsInt());
                    JsonObject o = card(u);
                    o.addProperty("user_id", u.get("id").getAsInt());
                    o.addProperty("relation_user_id", other.get("id").getAsInt());
                    o.add("ru_avatar", other.get("avatar"));
                    o.add("ru_gender", other.get("gender"));
                    o.add("ru_nickname", other.get("nickname"));
                    o.addProperty("company_value", String.format("%.2f", rel.get("value").getAsDouble()));
                    o.addProperty("relation_name", str(rel, "name"));
                    out.add(o);
                }
            }
            out.sort(Comparator.comparingDouble((JsonObject o) -> -Double.parseDouble(o.get("company_value").getAsString())));
            return page(out, r);
        });

        // key_words: a user's unique id (or id), page, list_rows.
        server.endpoint("message/search_user", r -> {
            JsonObject me = r.user();
            String key = r.need("key_words");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : users(store, u -> u != me && (str(u, "unique_id").equals(key) || str(u, "id").equals(key)))) {
                JsonObject o = card(u);
                o.addProperty("user_id", u.get("id").getAsInt());
                o.addProperty("bio", str(u, "bio"));
                out.add(o);
            }
            return page(out, r);
        });

        // id: the user whose profile the caller opened.
        server.endpoint("user/saveguests", r -> {
            JsonObject me = r.user();
            JsonObject host = byId(store, num(r.need("id"), 0));
            if (host == me) return null;
            if (!host.has("home_guests")) host.add("home_guests", new JsonArray());
            JsonArray guests = host.getAsJsonArray("home_guests");
            int count = 1;
            for (int i = guests.size() - 1; i >= 0; i--) {
                JsonObject g = guests.get(i).getAsJsonObject();
                if (g.get("guest_id").getAsInt() == me.get("id").getAsInt()) count += guests.remove(i).getAsJsonObject().get("guest_num").getAsInt();
            }
            JsonObject g = new JsonObject();
            g.addProperty("guest_id", me.get("id").getAsInt());
            g.addProperty("guest_num", count);
            g.addProperty("createtime", System.currentTimeMillis() / 1000);
            guests.add(g);
            host.addProperty("visit_num", host.get("visit_num").getAsInt() + 1);
            return null;
        });

        // page, list_rows: who visited the caller, newest first.
        server.endpoint("user/guests", r -> {
            JsonObject me = r.user();
            List<JsonObject> out = new ArrayList<>();
            if (me.has("home_guests")) {
                for (JsonObject g : objects(me.getAsJsonArray("home_guests"))) {
                    JsonObject o = card(byId(store, g.get("guest_id").getAsInt()));
                    o.addProperty("id", out.size() + 1);
                    o.add("guest_id", g.get("guest_id"));
                    o.add("guest_num", g.get("guest_num"));
                    o.add("createtime", g.get("createtime"));
                    o.add("user_id", me.get("id"));
                    out.add(0, o);
                }
            }
            return page(out, r);
        });

        // Users the caller has not greeted yet (newest first, at most 6).
        server.endpoint("message/sayhello_user_list", r -> {
            JsonObject me = r.user();
            JsonArray greeted = me.has("home_greeted") ? me.getAsJsonArray("home_greeted") : new JsonArray();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : users(store, u -> u != me && !str(u, "nickname").isEmpty() && !greeted.contains(u.get("id")))) {
                JsonObject o = card(u);
                o.add("id", u.get("id"));
                o.addProperty("age", age(u));
                JsonObject status = new JsonObject();
                status.addProperty("is_online", 1);
                o.add("room_online_status", status);
                out.add(0, o);
            }
            return out.subList(0, Math.min(6, out.size()));
        });

        // user_ids: comma-separated ids the caller greets (and follows).
        server.endpoint("message/sayhello_to_users", r -> {
            JsonObject me = r.user();
            if (!me.has("home_greeted")) me.add("home_greeted", new JsonArray());
            for (String id : r.need("user_ids").split(",")) {
                JsonObject u = byId(store, num(id, 0));
                if (!me.getAsJsonArray("home_greeted").contains(u.get("id"))) {
                    me.getAsJsonArray("home_greeted").add(u.get("id"));
                    me.addProperty("follow_num", me.get("follow_num").getAsInt() + 1);
                    u.addProperty("fans_num", u.get("fans_num").getAsInt() + 1);
                }
            }
            r.msg = "打招呼成功";
            return null;
        });

        // type: the room categories of the index tabs (index_nav 1) or all.
        server.endpoint("frontindex/room_type_nav", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : objects(home.getAsJsonArray("room_types"))) {
                if (!"1".equals(r.param("type")) || t.get("index_nav").getAsInt() == 1) out.add(t);
            }
            return out;
        });

        server.endpoint("room/get_room_types", r -> objects(home.getAsJsonArray("room_types")));

        // type_nav: a category id, or 0 for recommended rooms; page, list_rows. Hottest first.
        server.endpoint("frontindex/room_list", r -> {
            int nav = num(r.param("type_nav"), 0);
            return page(rooms(server, home, o -> nav == 0 ? o.get("is_recommend").getAsInt() == 1 : o.get("room_type_id").getAsInt() == nav), r);
        });

        // key_words: part of a room name, a category name or a room's unique id; page, list_rows.
        server.endpoint("frontindex/search_room", r -> {
            String key = r.need("key_words");
            return page(rooms(server, home, o -> o.get("room_name").getAsString().contains(key)
                    || o.get("room_type_name").getAsString().equals(key) || o.get("room_unique_id").getAsString().equals(key)), r);
        });

        // room_id, user_id: the owner and whether the room is locked (its password, 0 if none).
        server.endpoint("room/before_enter_room", r -> {
            r.user();
            int id = num(r.need("room_id"), 0);
            for (JsonObject o : rooms(server, home, o -> o.get("id").getAsInt() == id)) {
                JsonObject e = new JsonObject();
                e.add("room_password", o.get("room_password"));
                e.add("room_userid", o.get("user_id"));
                return e;
            }
            throw new Fail("房间不存在");
        });

        // type (word, voice, video): a random other user, of the other gender when there is one.
        server.endpoint("star/star_match_member", r -> {
            JsonObject me = r.user();
            r.need("type");
            List<JsonObject> list = users(store, u -> u != me && !str(u, "nickname").isEmpty());
            List<JsonObject> other = users(store, u -> list.contains(u) && !u.get("gender").equals(me.get("gender")));
            if (!other.isEmpty()) list.retainAll(other);
            if (list.isEmpty()) throw new Fail("暂无匹配用户");
            JsonObject u = list.get(store.random.nextInt(list.size()));
            JsonObject o = card(u);
            o.add("id", u.get("id"));
            return o;
        });
    }

    /** The page of list that page and list_rows ask for, as {current_page, data, last_page, per_page, total}. */
    static JsonObject page(List<JsonObject> list, Req r) {
        int rows = Math.max(1, num(r.param("list_rows"), 10));
        int page = Math.max(1, num(r.param("page"), 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(list.size(), page * rows); i++) data.add(list.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.add("data", data);
        o.addProperty("last_page", Math.max(1, (list.size() + rows - 1) / rows));
        o.addProperty("per_page", String.valueOf(rows));
        o.addProperty("total", list.size());
        return o;
    }

    /** Every room that test accepts (the users' "home_room" and those built in the room area), as IndexRoomItem, hottest first. */
    private static List<JsonObject> rooms(StubServer server, JsonObject home, Predicate<JsonObject> test) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject u : users(server.store, u -> u.has("home_room"))) {
            JsonObject o = u.getAsJsonObject("home_room").deepCopy();
            o.add("user_id", u.get("id"));
            if (!o.has("room_unique_id")) o.add("room_unique_id", u.get("unique_id"));
            all.add(o);
        }
        for (JsonObject room : RoomEndpoints.rooms(server).values()) all.add(room.deepCopy());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) {
            for (JsonObject t : objects(home.getAsJsonArray("room_types"))) {
                if (t.get("id").equals(o.get("room_type_id"))) o.add("room_type_name", t.get("name"));
            }
            for (String k : new String[] {"is_recommend", "room_hot", "room_password", "is_ban", "is_live", "state"}) {
                if (!o.has(k)) o.addProperty(k, 0);
            }
            if (test.test(o)) out.add(o);
        }
        out.sort(Comparator.comparingInt((JsonObject o) -> -o.get("room_hot").getAsInt()));
        return out;
    }

    private static JsonObject card(JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("nickname", u.get("nickname"));
        o.add("avatar", u.get("avatar"));
        o.add("gender", u.get("gender"));
        return o;
    }

    private static List<JsonObject> users(Store store, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : store.users.values()) if (test.test(u) && !MessageEndpoints.service(store, u)) out.add(u);
        return out;
    }

    private static JsonObject byId(Store store, int id) {
        for (JsonObject u : store.users.values()) if (u.get("id").getAsInt() == id) return u;
        throw new Fail("用户不存在");
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static int age(JsonObject u) {
        return num(str(u, "age"), 0);
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(String s, int empty) {
        try {
            return s == null || s.isEmpty() ? empty : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail("参数错误");
        }
    }
}
