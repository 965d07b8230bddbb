/*
 * Replacement of the app's HTTP backend for this machine: voice rooms (RoomRequest's room/*), gifts, the egg game,
 * follow status and the wallet the room screen reads. Rooms live in rooms(server), by room id.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.StubServer.Fail;

public final class RoomEndpoints {

    private static final Map<StubServer, Map<Integer, JsonObject>> ROOMS = new WeakHashMap<>();
    private static final String[] MANAGE = {"room_name", "room_notice", "room_type_id", "room_background_id",
        "room_password", "room_heart_rate", "room_boss_wheat", "room_screen_information", "room_image"};

    private RoomEndpoints() {
    }

    /** room id -> room (RoomSettingInfo's fields, plus "online", "wheat", "manager", "blacklist"). */
    public static synchronized Map<Integer, JsonObject> rooms(StubServer server) {
        return ROOMS.computeIfAbsent(server, s -> new LinkedHashMap<>());
    }

    static void install(StubServer server) {
        Store store = server.store;
        Map<Integer, JsonObject> rooms = rooms(server);
        JsonObject conf = store.seed.getAsJsonObject("Room");

        server.endpoint("room/room_exists", r -> {
            JsonObject room = roomOf(rooms, r.user());
            JsonObject data = room == null ? new JsonObject() : room.deepCopy();
            data.addProperty("is_allow", 1);
            data.addProperty("is_exists", room == null ? 0 : 1);
            return data;
        });

        server.endpoint("room/get_room_background", r -> {
            JsonObject data = new JsonObject();
            data.add("list", conf.get("backgrounds"));
            return data;
        });

        // room_name, room_image, room_type_id: one room per user.
        server.endpoint("room/build_room", r -> {
            JsonObject u = r.user();
            if (roomOf(rooms, u) != null) throw new Fail("你已创建过房间");
            String name = r.need("room_name");
            JsonObject type = find(store.seed.getAsJsonObject("Home").getAsJsonArray("room_types"), "id", r.need("room_type_id"));
            if (type == null) throw new Fail("房间分类不存在");
            JsonObject room = new JsonObject();
            int id = rooms.size() + 1;
            room.addProperty("id", id);
            room.addProperty("room_unique_id", conf.get("first_unique_id").getAsInt() + id - 1);
            room.addProperty("user_id", u.get("id").getAsInt());
            room.addProperty("room_name", name);
            room.addProperty("room_image", r.need("room_image"));
            room.add("room_type_id", type.get("id"));
            room.add("room_type_name", type.get("name"));
            room.addProperty("room_notice", "");
            for (String k : new String[] {"room_password", "room_heart_rate", "room_boss_wheat", "room_hot", "state"}) {
                room.addProperty(k, 0);
            }
            room.addProperty("room_screen_information", 1);
            setBackground(room, conf.getAsJsonArray("backgrounds").get(0).getAsJsonObject());
            room.add("online", new JsonArray());
            room.add("wheat", new JsonObject());
            room.add("manager", new JsonArray());
            room.add("blacklist", new JsonArray());
            rooms.put(id, room);
            r.msg = "创建成功";
            return room;
        });


        server.endpoint("room/get_roominfo", r -> room(rooms, r));

        // type open / close: the owner's room goes live or off.
        server.endpoint("room/open_close_room", r -> {
            JsonObject room = owned(rooms, r);
            String type = r.need("type");
            if (!type.equals("open") && !type.equals("close")) throw new Fail("参数错误");
            room.addProperty("state", type.equals("open") ? 1 : 0);
            if (type.equals("close")) room.add("wheat", new JsonObject());
            return null;
        });

        // status enter / exit; a blacklisted user may not enter.
        server.endpoint("room/enter_exit_room", r -> {
            JsonObject room = room(rooms, r);
            JsonElement me = r.user().get("id");
            JsonArray online = room.getAsJsonArray("online");
            online.remove(me);
            if (r.need("status").equals("enter")) {
                if (room.getAsJsonArray("blacklist").contains(me)) throw new Fail("你已被拉入该房间黑名单");
                online.add(me);
                room.addProperty("room_hot", room.get("room_hot").getAsInt() + 1);
            } else {
                room.getAsJsonObject("wheat").entrySet().removeIf(e -> e.getValue().equals(me));
            }
            return null;
        });

        server.endpoint("room/room_notice", r -> conf.get("rules").getAsString());

        // wheat_num, type up / down, user_id: the owner reports who sits where.
        server.endpoint("room/operation_wheat", r -> {
            JsonObject room = owned(rooms, r);
            JsonObject wheat = room.getAsJsonObject("wheat");
            String num = r.need("wheat_num");
            if (r.need("type").equals("up")) wheat.addProperty(num, Integer.parseInt(r.need("user_id")));
            else wheat.remove(num);
            return null;
        });

        // Heart counts per seat (0: the owner's): what each seated user was given in the room since
        // heart-rate mode last turned on (the room's "hearts", user id -> worth).
        server.endpoint("room/get_wheat_heart", r -> {
            JsonObject room = room(rooms, r);
            JsonObject seats = new JsonObject(), hearts = room.has("hearts") ? room.getAsJsonObject("hearts") : new JsonObject();
            seats.add("0", room.get("user_id"));
            for (Map.Entry<String, JsonElement> e : room.getAsJsonObject("wheat").entrySet()) seats.add(e.getKey(), e.getValue());
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : seats.entrySet()) {
                JsonObject h = new JsonObject();
                h.add("room_id", room.get("id"));
                h.addProperty("wheat_num", Integer.parseInt(e.getKey()));
                h.add("anchor_id", e.getValue());
                h.addProperty("heart_num", hearts.has(e.getValue().getAsString()) ? hearts.get(e.getValue().getAsString()).getAsInt() : 0);
                list.add(h);
            }
            return list;
        });

        // Any of MANAGE's fields; owner or admin.
        server.endpoint("room/manage_room", r -> {
            JsonObject room = managed(rooms, r);
            for (String k : MANAGE) {
                String v = r.param(k);
                if (v == null) continue;
                if (k.equals("room_password") && !v.matches("0|\\d{4}")) throw new Fail("密码为4位数字");
                if (k.equals("room_background_id")) {
                    JsonObject bg = find(conf.getAsJsonArray("backgrounds"), "id", v);
                    if (bg == null) throw new Fail("背景不存在");
                    setBackground(room, bg);
                } else if (k.equals("room_type_id")) {
                    JsonObject type = find(store.seed.getAsJsonObject("Home").getAsJsonArray("room_types"), "id", v);
                    if (type == null) throw new Fail("房间分类不存在");
                    room.add("room_type_id", type.get("id"));
                    room.add("room_type_name", type.get("name"));
                } else if (k.equals("room_name") || k.equals("room_notice") || k.equals("room_image")) {
                    room.addProperty(k, v);
                } else {
                    room.addProperty(k, Integer.parseInt(v));
                    if (k.equals("room_heart_rate")) room.add("hearts", new JsonObject());
                }
            }
            r.msg = "设置成功";
            return null;
        });

        // event manager / blacklist, member_id: toggles the member in that list.
        server.endpoint("room/manage_room_member", r -> {
            JsonObject room = managed(rooms, r);
            JsonArray list = list(room, r.need("event"));
            JsonElement member = userById(store, r.need("member_id")).get("id");
            if (list.contains(member)) {
                list.remove(member);
                r.msg = "移除成功";
            } else {
                if (r.need("event").equals("manager") && list.size() >= 10) throw new Fail("管理员已满");
                list.add(member);
                if (r.need("event").equals("blacklist")) room.getAsJsonArray("online").remove(member);
                r.msg = "设置成功";
            }
            return null;
        });

        // event manager / blacklist, page, list_rows: RoomBlacklistEntity.
        server.endpoint("room/room_manager", r -> {
            JsonObject room = room(rooms, r);
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement id : list(room, r.need("event"))) {
                JsonObject m = card(userById(store, id.getAsString()));
                m.add("room_id", room.get("id"));
                m.add("user_id", id);
                all.add(m);
            }
            return page(all, r);
        });

        // user_id_str: the listed users that exist, with the room each is in.
        server.endpoint("room/room_online_user", r -> {
            JsonArray list = new JsonArray();
            String ids = r.param("user_id_str");
            if (ids == null || ids.isEmpty()) return list;
            for (String id : ids.split(",")) {
                JsonObject u = userById(store, id);
                JsonObject m = card(u);
                m.add("id", u.get("id"));
                JsonObject status = new JsonObject();
                JsonObject in = null;
                for (JsonObject room : rooms.values()) {
                    if (room.getAsJsonArray("online").contains(u.get("id"))) in = room;
                }
                status.addProperty("is_onroom", in == null ? 0 : 1);
                status.addProperty("room_id", in == null ? 0 : in.get("id").getAsInt());
                m.add("room_online_status", status);
                list.add(m);
            }
            return list;
        });

        // vip_only, page, list_rows: the catalog's gifts (RoomGiftEntity).
        server.endpoint("gift/list", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement g : conf.getAsJsonArray("gifts")) {
                if (g.getAsJsonObject().get("vip_only").getAsString().equals(r.param("vip_only") == null ? "0" : r.param("vip_only"))) {
                    all.add(g.getAsJsonObject());
                }
            }
            return page(all, r);
        });

        // gift_id, gift_num, room_id, receive_userid (comma list), gift_kind 0 (shop): the giver pays
        // price x num for each receiver, booked as DynamicEndpoints.give does; the room keeps the record,
        // and counts it among the receiver's hearts while heart-rate mode is on.
        server.endpoint("gift/give", r -> {
            JsonObject u = r.user();
            JsonObject room = room(rooms, r);
            if (!"0".equals(r.need("gift_kind"))) throw new Fail("背包中没有该礼物");
            JsonObject gift = find(conf.getAsJsonArray("gifts"), "id", r.need("gift_id"));
            int num = Integer.parseInt(r.need("gift_num"));
            if (gift == null || num <= 0) throw new Fail("礼物不存在");
            List<JsonObject> to = new ArrayList<>();
            for (String id : r.need("receive_userid").split(",")) if (!id.isEmpty()) to.add(userById(store, id));
            double each = gift.get("price").getAsDouble() * num;
            double money = Double.parseDouble(u.get("money").getAsString());
            if (to.isEmpty()) throw new Fail("请选择要赠送的人");
            if (money < each * to.size()) throw new Fail("余额不足，请充值");
            u.addProperty("money", String.format("%.2f", money - each * to.size()));
            JsonArray records = room.has("gifts") ? room.getAsJsonArray("gifts") : new JsonArray();
            room.add("gifts", records);
            JsonObject hearts = room.has("hearts") ? room.getAsJsonObject("hearts") : new JsonObject();
            room.add("hearts", hearts);
            for (JsonObject v : to) {
                JsonObject rec = DynamicEndpoints.of(server).give(u, v, gift, num, room.get("id"));
                rec.addProperty("id", records.size() + 1);
                records.add(rec);
                String id = v.get("id").getAsString();
                if (room.get("room_heart_rate").getAsInt() == 1) hearts.addProperty(id, (hearts.has(id) ? hearts.get(id).getAsInt() : 0) + (int) each);
            }
            r.msg = "赠送成功";
            return null;
        });

        // type room, relation_id (the room), page, list_rows: newest first (GiftGiveRecordEntity).
        server.endpoint("gift/give_record", r -> {
            if (!"room".equals(r.need("type"))) throw new Fail("参数错误");
            r.params.put("room_id", r.need("relation_id"));
            JsonObject room = room(rooms, r);
            List<JsonObject> all = new ArrayList<>();
            if (room.has("gifts")) for (JsonElement e : room.getAsJsonArray("gifts")) all.add(0, e.getAsJsonObject());
            return page(all, r);
        });

        // type normal (100 diamonds) / magic (1000): one smash; the prize is drawn from that egg's
        // gifts and kept in the user's "eggs" record (EggEntity).
        server.endpoint("goldenegg/smashegg", r -> {
            JsonObject u = r.user();
            String type = r.need("type");
            if (!type.equals("normal") && !type.equals("magic")) throw new Fail("参数错误");
            double cost = type.equals("normal") ? 100 : 1000;
            double money = Double.parseDouble(u.get("money").getAsString());
            if (money < cost) throw new Fail("余额不足，请充值");
            u.addProperty("money", String.format("%.2f", money - cost));
            JsonArray prizes = conf.getAsJsonObject("eggs").getAsJsonArray(type);
            JsonObject prize = prizes.get(store.random.nextInt(prizes.size())).getAsJsonObject().deepCopy();
            if (!u.has("eggs")) u.add("eggs", new JsonArray());
            u.getAsJsonArray("eggs").add(prize);
            prize.addProperty("number", 1);
            prize.addProperty("createtime", System.currentTimeMillis() / 1000);
            MeEndpoints.record(u, "diamond_log", 4, 2, cost);
            return prize;
        });

        // page, list_rows: my prizes, newest first (EggWinData).
        server.endpoint("goldenegg/myrecord", r -> page(wins(store, r.user()), r));

        // page, list_rows: everyone's prizes with their winners, newest first (EggLuckyData).
        server.endpoint("goldenegg/lucky_list", r -> {
            r.user();
            return page(wins(store, null), r);
        });

        // page, list_rows: the users by the worth of their prizes, highest first (EggTotalData).
        server.endpoint("goldenegg/total_list", r -> {
            r.user();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject u : store.users.values()) {
                if (!u.has("eggs")) continue;
                double total = 0;
                for (JsonElement e : u.getAsJsonArray("eggs")) total += e.getAsJsonObject().get("price").getAsDouble();
                JsonObject t = new JsonObject();
                t.add("avatar", u.get("avatar"));
                t.add("nickname", u.get("nickname"));
                t.add("user_id", u.get("id"));
                t.addProperty("total", String.format("%.2f", total));
                all.add(t);
            }
            all.sort(java.util.Comparator.comparingDouble((JsonObject t) -> -t.get("total").getAsDouble()));
            return page(all, r);
        });

        // type normal / magic, page, list_rows: the prizes that egg holds (EggEntity).
        server.endpoint("goldenegg/list", r -> {
            JsonArray prizes = conf.getAsJsonObject("eggs").getAsJsonArray(r.need("type"));
            if (prizes == null) throw new Fail("参数错误");
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : prizes) all.add(e.getAsJsonObject());
            return page(all, r);
        });

        // The rules page's URL; the app asks for it as "/goldenegg/rules", with a leading slash.
        server.endpoint("/goldenegg/rules", r -> conf.get("egg_rules").getAsString());

        // type (2: room seat emoji), page, list_rows: the catalog's emoticons of that type (EmojiListBean).
        server.endpoint("message/get_emoticons", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : conf.getAsJsonArray("emoticons")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(r.need("type"))) all.add(e.getAsJsonObject());
            }
            return page(all, r);
        });

        // other_userid: whether the user follows them (the user's "follows" list).
        server.endpoint("user/follow_status", r -> {
            JsonObject data = new JsonObject();
            JsonArray follows = r.user().getAsJsonArray("follows");
            data.addProperty("is_follow", follows != null && follows.contains(userById(store, r.need("other_userid")).get("id")) ? 1 : 0);
            return data;
        });

        // id: follows that user, or stops following.
        server.endpoint("user/follow", r -> {
            JsonObject u = r.user();
            JsonObject other = userById(store, r.need("id"));
            if (other == u) throw new Fail("不能关注自己");
            if (!u.has("follows")) u.add("follows", new JsonArray());
            JsonArray follows = u.getAsJsonArray("follows");
            boolean on = !follows.contains(other.get("id"));
            if (on) follows.add(other.get("id"));
            else follows.remove(other.get("id"));
            u.addProperty("follow_num", follows.size());
            other.addProperty("fans_num", other.get("fans_num").getAsInt() + (on ? 1 : -1));
            r.msg = on ? "关注成功" : "取消关注成功";
            return null;
        });


    }

    /** Egg prizes, newest first, as EggWinData: only me's, or everyone's with the winner (EggLuckyData) when me is null. */
    private static List<JsonObject> wins(Store store, JsonObject me) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject u : store.users.values()) {
            if (me != null && u != me || !u.has("eggs")) continue;
            for (JsonElement e : u.getAsJsonArray("eggs")) {
                JsonObject p = e.getAsJsonObject(), w = new JsonObject();
                if (me == null) {
                    w.add("avatar", u.get("avatar"));
                    w.add("nickname", u.get("nickname"));
                    w.add("user_id", u.get("id"));
                }
                w.add("createtime", p.get("createtime"));
                w.add("gift_price", p.get("price"));
                w.add("name", p.get("name"));
                w.add("thumbimage", p.get("thumbimage"));
                all.add(w);
            }
        }
        all.sort(java.util.Comparator.comparingLong((JsonObject w) -> -w.get("createtime").getAsLong()));
        return all;
    }

    private static JsonObject roomOf(Map<Integer, JsonObject> rooms, JsonObject user) {
        for (JsonObject room : rooms.values()) {
            if (room.get("user_id").equals(user.get("id"))) return room;
        }
        return null;
    }

    private static JsonObject room(Map<Integer, JsonObject> rooms, StubServer.Req r) {
        JsonObject room;
        try {
            room = rooms.get(Integer.parseInt(r.need("room_id")));
        } catch (NumberFormatException e) {
            room = null;
        }
        if (room == null) throw new Fail("房间不存在");
        return room;
    }

    private static JsonObject owned(Map<Integer, JsonObject> rooms, StubServer.Req r) {
        JsonObject room = room(rooms, r);
        if (!room.get("user_id").equals(r.user().get("id"))) throw new Fail("只有房主可以操作");
        return room;
    }

    private static JsonObject managed(Map<Integer, JsonObject> rooms, StubServer.Req r) {
        JsonObject room = room(rooms, r);
        JsonElement me = r.user().get("id");
        if (!room.get("user_id").equals(me) && !room.getAsJsonArray("manager").contains(me)) {
            throw new Fail("没有权限");
        }
        return room;
    }

    private static JsonArray list(JsonObject room, String event) {
        if (!event.equals("manager") && !event.equals("blacklist")) throw new Fail("参数错误");
        return room.getAsJsonArray(event);
    }

    private static void setBackground(JsonObject room, JsonObject bg) {
        room.add("room_background_id", bg.get("id"));
        room.add("background_id", bg.get("id"));
        room.add("background_image", bg.get("background_image"));
        room.add("background_name", bg.get("name"));
        room.add("roombackground", bg);
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject userById(Store store, String id) {
        for (JsonObject u : store.users.values()) {
            if (u.get("id").getAsString().equals(id)) return u;
        }
        throw new Fail("用户不存在");
    }

    /** The public part of a user: nickname, avatar, gender, city. */
    static JsonObject card(JsonObject u) {
        JsonObject m = new JsonObject();
        m.add("nickname", u.get("nickname"));
        m.add("avatar", u.get("avatar"));
        m.add("gender", u.get("gender"));
        m.addProperty("city", u.has("city") ? u.get("city").getAsString() : "");
        return m;
    }

    /** A page of list, as {current_page, last_page, per_page, total, data}. */
    static JsonObject page(List<JsonObject> all, StubServer.Req r) {
        int rows = r.param("list_rows") == null ? 20 : Integer.parseInt(r.param("list_rows"));
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) data.add(all.get(i));
        JsonObject p = new JsonObject();
        p.addProperty("current_page", page);
        p.addProperty("last_page", Math.max(1, (all.size() + rows - 1) / rows));
        p.addProperty("per_page", String.valueOf(rows));
        p.addProperty("total", all.size());
        p.add("data", data);
        return p;
    }
}
