/*
 * Replacement of the app's HTTP backend for this machine: the Me tab (account summary, wallet,
 * follows and fans, recharge, exchange, VIP, dress-up mall, packsack, levels, real-name, settings,
 * phone, blacklist, guild, invites, received gifts, the job list). Per-user state is kept on the user object:
 * follows, blacklist (user ids), recharges, diamond_log, score_log, packsack, gifts (arrays),
 * vip_level, vip_end, wealth_exp, charm_exp, verify, settings. diamond_log and score_log hold
 * DiamondsInfoBean records (record_type as the app names them: 1 diamonds topped up, here by an
 * exchange, 3 gift given, 4 egg smashed, 6 gift income, 10 chat expense, 11 invite income).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;

final class MeEndpoints {

    private MeEndpoints() {
    }

    static void install(StubServer server) {
        Store store = server.store;
        JsonObject me = store.seed.getAsJsonObject("Me");

        server.endpoint("user/usercenter", r -> {
            JsonObject u = r.user();
            JsonObject c = u.deepCopy();
            int gifts = 0;
            for (JsonElement g : arr(u, "gifts")) gifts += num(g.getAsJsonObject(), "gift_num");
            c.addProperty("giftnum", gifts);
            c.addProperty("follow_num", arr(u, "follows").size());
            c.addProperty("fans_num", fans(store, u).size());
            c.addProperty("is_guild_leader", num(u, "is_guild_leader"));
            return c;
        });

        server.endpoint("vip/check_vip_info", r -> {
            JsonObject u = r.user();
            JsonObject v = new JsonObject();
            v.add("nickname", u.get("nickname"));
            v.add("avatar", u.get("avatar"));
            v.addProperty("vip_level", num(u, "vip_level"));
            v.addProperty("end_time", num(u, "vip_end"));
            return v;
        });

        server.endpoint("user/my_property", r -> {
            JsonObject u = r.user();
            JsonObject w = new JsonObject();
            w.add("money", u.get("money"));
            w.add("score", u.get("score"));
            return w;
        });

        server.endpoint("common/get_works", r -> me.get("works"));

        // user_id: that user's profile, with whether I follow them and our intimacy.
        server.endpoint("user/get_userinfo", r -> {
            JsonObject me0 = r.user();
            JsonObject u = MessageEndpoints.byId(store, r.need("user_id")).deepCopy();
            u.addProperty("is_follow", arr(me0, "follows").contains(u.get("id")) ? 1 : 0);
            u.addProperty("follow_num", u.has("follows") ? u.getAsJsonArray("follows").size() : 0);
            u.addProperty("fans_num", fans(store, u).size());
            u.addProperty("wealth_exp", String.valueOf(num(u, "wealth_exp")));
            u.addProperty("charm_exp", String.valueOf(num(u, "charm_exp")));
            u.addProperty("company_value", String.valueOf(DynamicEndpoints.of(server).intimacy(store, num(me0, "id"), num(u, "id"))));
            u.add("room_online_status", offline());
            for (String k : new String[] {"wealth_level", "charm_level", "level"}) {
                if (!u.has(k)) u.addProperty(k, 0);
            }
            return u;
        });


        // Whom I follow: follow_id is the followed user.
        server.endpoint("user/follows", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : arr(u, "follows")) rows.add(row(byId(store, id.getAsInt()), u, 1));
            return page(r, rows);
        });

        // My fans: follow_id is the fan, whom the app follows back; status 1 when I do.
        server.endpoint("user/fans", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : fans(store, u)) rows.add(row(f, f, arr(u, "follows").contains(f.get("id")) ? 1 : 0));
            return page(r, rows);
        });


        server.endpoint("payment/recharge_num_list", r -> me.get("recharge"));
        server.endpoint("payment/paytype_list", r -> me.get("paytypes"));

        // act recharge (amount from the list) or vip (vip_level at its price), type: an unpaid order.
        server.endpoint("payment/interface", r -> {
            JsonObject u = r.user();
            String act = r.need("act");
            String amount = r.need("amount");
            String type = r.need("type");
            JsonObject item = act.equals("vip") ? find(me.getAsJsonArray("vip"), "level", r.need("vip_level"))
                    : find(me.getAsJsonArray("recharge"), "money", amount);
            if (item == null || !act.matches("recharge|vip") || act.equals("vip") && !item.get("price").getAsString().equals(amount)) {
                throw new Fail("充值金额不正确");
            }
            if (find(me.getAsJsonArray("paytypes"), "type", type) == null) throw new Fail("支付方式不正确");
            JsonArray orders = arr(u, "recharges");
            JsonObject o = new JsonObject();
            o.addProperty("money", amount);
            o.addProperty("status", 0);
            o.addProperty("createtime", now());
            o.addProperty("recharge_mode", type.startsWith("alipay") ? "alipay" : "wechat");
            o.addProperty("act", act);
            orders.add(o);
            String no = u.get("id") + "-" + orders.size();
            JsonObject p = new JsonObject();
            p.addProperty("pay_url", me.get("pay_url").getAsString() + no);
            p.addProperty("data", "out_trade_no=" + no + "&total_amount=" + amount);
            p.addProperty("status", 0);
            return p;
        });

        server.endpoint("payment/recharge_details", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement o : arr(r.user(), "recharges")) {
                if (o.getAsJsonObject().get("act").getAsString().equals("recharge")) rows.add(0, o.getAsJsonObject());
            }
            return page(r, rows);
        });

        server.endpoint("user/score_to_diamonds_list", r -> me.get("exchange"));

        // score_num: the points of one package from the list.
        server.endpoint("user/score_to_diamonds", r -> {
            JsonObject u = r.user();
            JsonObject item = find(me.getAsJsonObject("exchange").getAsJsonArray("list"), "integral", r.need("score_num"));
            if (item == null) throw new Fail("兑换数额不正确");
            double score = u.get("score").getAsDouble(), integral = item.get("integral").getAsDouble();
            if (score < integral) throw new Fail("积分不足");
            u.addProperty("score", String.valueOf((long) (score - integral)));
            addMoney(u, item.get("diamonds").getAsDouble());
            record(u, "diamond_log", 1, 1, item.get("diamonds").getAsDouble());
            r.msg = "兑换成功";
            return null;
        });

        server.endpoint("user/score_inout_details", r -> page(r, list(arr(r.user(), "score_log"))));
        server.endpoint("payment/diamonds_inout_details", r -> page(r, list(arr(r.user(), "diamond_log"))));
        // user_id: whose received gifts (mine when absent).
        server.endpoint("gift/receive_record", r -> {
            JsonObject me0 = r.user();
            String id = r.param("user_id");
            return page(r, list(arr(id == null || id.isEmpty() ? me0 : MessageEndpoints.byId(store, id), "gifts")));
        });

        server.endpoint("vip/get_viplist", r -> me.get("vip"));

        server.endpoint("Propstore/list", r -> {
            String type = r.need("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement p : me.getAsJsonArray("props")) {
                if (p.getAsJsonObject().get("type").getAsString().equals(type)) rows.add(p.getAsJsonObject());
            }
            return page(r, rows);
        });

        // prop_id, days, type (self): paid from the diamond balance, the prop goes to the packsack.
        server.endpoint("Propstore/buy_prop", r -> {
            JsonObject u = r.user();
            JsonObject p = find(me.getAsJsonArray("props"), "id", r.need("prop_id"));
            int days = Integer.parseInt(r.need("days"));
            if (p == null || days <= 0) throw new Fail("道具不存在");
            double cost = p.get("prop_price").getAsDouble() * days;
            if (u.get("money").getAsDouble() < cost) throw new Fail("钻石不足，请充值");
            addMoney(u, -cost);
            u.addProperty("wealth_exp", num(u, "wealth_exp") + (int) cost);
            JsonArray bag = arr(u, "packsack");
            JsonObject b = new JsonObject();
            b.addProperty("id", bag.size() + 1);
            b.add("type", p.get("type"));
            b.add("prop_id", p.get("id"));
            b.add("prop_name", p.get("prop_name"));
            b.add("name", p.get("prop_name"));
            b.add("prop_image", p.get("prop_image"));
            b.add("prop_thumbimage", p.get("prop_thumbimage"));
            b.add("price", p.get("prop_price"));
            b.addProperty("buy_price", String.valueOf((long) cost));
            b.addProperty("starttime", now());
            b.addProperty("endtime", now() + days * 86400L);
            b.addProperty("status", 0);
            bag.add(b);
            r.msg = "购买成功";
            return null;
        });

        server.endpoint("user/my_purchased", r -> {
            String type = r.need("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement b : arr(r.user(), "packsack")) {
                if (b.getAsJsonObject().get("type").getAsString().equals(type)) rows.add(b.getAsJsonObject());
            }
            return page(r, rows);
        });

        // mypurchased_id: the packsack entry; it is put on, others of its type taken off.
        server.endpoint("Propstore/use_prop", r -> {
            JsonArray bag = arr(r.user(), "packsack");
            JsonObject b = find(bag, "id", r.need("mypurchased_id"));
            if (b == null) throw new Fail("道具不存在");
            for (JsonElement o : bag) {
                if (o.getAsJsonObject().get("type").equals(b.get("type"))) o.getAsJsonObject().addProperty("status", 0);
            }
            b.addProperty("status", 1);
            r.msg = "使用成功";
            return null;
        });

        // type wealth or charm: the level table and where the user's points stand in it.
        server.endpoint("user/get_level_rule", r -> {
            JsonObject u = r.user();
            String type = r.need("type");
            if (!type.matches("wealth|charm")) throw new Fail("类型不正确");
            JsonArray levels = me.getAsJsonArray("levels");
            int exp = num(u, type + "_exp"), level = 0;
            while (level < levels.size() && num(levels.get(level).getAsJsonObject(), "min_needexp") <= exp) level++;
            JsonObject at = levels.get(Math.min(level, levels.size() - 1)).getAsJsonObject();
            JsonObject ul = new JsonObject();
            ul.addProperty("level", level);
            ul.addProperty("name", level == 0 ? "" : levels.get(level - 1).getAsJsonObject().get("name").getAsString());
            ul.addProperty("images", "");
            ul.addProperty("min_needexp", level == 0 ? 0 : num(levels.get(level - 1).getAsJsonObject(), "min_needexp"));
            ul.addProperty("max_needexp", num(at, level < levels.size() ? "min_needexp" : "max_needexp"));
            ul.addProperty(type + "_exp", String.valueOf(exp));
            ul.addProperty(type + "_level", level);
            JsonObject g = new JsonObject();
            g.add("descripe", me.getAsJsonObject("level_rule").get(type));
            g.add("levelinfo", levels);
            g.add("userlevel", ul);
            return g;
        });

        server.endpoint("user/verifyInfo", r -> {
            JsonObject u = r.user();
            JsonObject v = new JsonObject();
            v.addProperty("verify_status", u.has("verify") ? num(u.getAsJsonObject("verify"), "status") : -1);
            v.add("info", u.get("verify"));
            return v;
        });

        // truename, idcard, aimage, bimage, holdimage, invite code: a request that waits for review.
        server.endpoint("user/verify", r -> {
            JsonObject u = r.user();
            if (u.has("verify") && num(u.getAsJsonObject("verify"), "status") != 2) throw new Fail("请勿重复提交");
            String idcard = r.need("idcard");
            if (!idcard.matches("\\d{17}[\\dXx]")) throw new Fail("身份证号不正确");
            JsonObject v = new JsonObject();
            v.addProperty("truename", r.need("truename"));
            v.addProperty("idcard", idcard);
            for (String k : new String[] {"aimage", "bimage", "holdimage"}) v.addProperty(k, r.param(k));
            v.addProperty("status", 0);
            v.add("user_id", u.get("id"));
            v.add("mobile", u.get("mobile"));
            v.addProperty("createtime", now());
            u.add("verify", v);
            r.msg = "提交成功，请等待审核";
            return null;
        });

        // on_address, is_hide, allow_room, receive_message: "1" or "0", whichever came.
        server.endpoint("user/person_set", r -> {
            JsonObject set = r.user().has("settings") ? r.user().getAsJsonObject("settings") : new JsonObject();
            for (String k : new String[] {"on_address", "is_hide", "allow_room", "receive_message"}) {
                if (r.param(k) != null) set.addProperty(k, r.param(k));
            }
            if (set.size() == 0) throw new Fail("缺少参数");
            r.user().add("settings", set);
            return null;
        });

        // oldcaptcha (sent to the bound mobile), newmobile, newcaptcha; event changemobile.
        server.endpoint("user/changemobile", r -> {
            JsonObject u = r.user();
            String old = u.get("mobile").getAsString();
            String mobile = r.need("newmobile");
            if (store.users.containsKey(mobile)) throw new Fail("该手机号已注册");
            if (!old.isEmpty()) store.useCode("changemobile", old, r.need("oldcaptcha"));
            store.useCode("changemobile", mobile, r.need("newcaptcha"));
            store.users.remove(old);
            store.users.put(mobile, u);
            store.passwords.put(mobile, store.passwords.remove(old));
            u.addProperty("mobile", mobile);
            r.msg = "修改成功";
            return null;
        });

        server.endpoint("user/list_friends", r -> {
            if (!"blacklist".equals(r.param("event"))) throw new Fail("类型不正确");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : arr(r.user(), "blacklist")) {
                JsonObject f = byId(store, id.getAsInt()), row = new JsonObject();
                row.add("friend_id", f.get("id"));
                row.add("nickname", f.get("nickname"));
                row.add("avatar", f.get("avatar"));
                rows.add(row);
            }
            return page(r, rows);
        });

        server.endpoint("user/del_friends", r -> {
            if (!arr(r.user(), "blacklist").remove(byId(store, Integer.parseInt(r.need("id"))).get("id"))) {
                throw new Fail("该用户不在黑名单中");
            }
            r.msg = "移除成功";
            return null;
        });


        // The leader's guild: its name and flows, summed from the gift records its members received:
        // friends flows from gifts outside rooms, voice flows from gifts in rooms (members' apart from the leader's).
        server.endpoint("guild/my_guild", r -> {
            JsonObject u = r.user();
            if (num(u, "is_guild_leader") != 1) throw new Fail("你不是会长");
            JsonObject g = new JsonObject();
            g.add("guild_name", me.getAsJsonObject("guilds").get(u.get("guild_id").getAsString()));
            g.addProperty("guild_friends_money", flow(store, u, false, null, "total"));
            g.addProperty("guild_total_flow", flow(store, u, true, null, "total"));
            for (String[] t : new String[][] {{"today", "day"}, {"week", "week"}, {"month", "month"}}) {
                g.addProperty("frinds_" + t[0] + "_flow", flow(store, u, false, null, t[1]));
                g.addProperty("guild_" + t[0] + "_member_flow", flow(store, u, true, false, t[1]));
                g.addProperty("guild_" + t[0] + "_leader_flow", flow(store, u, true, true, t[1]));
            }
            return g;
        });

        server.endpoint("guild/my_guild_member", r -> {
            JsonObject u = r.user();
            int guild = num(u, "guild_id");
            if (guild == 0) throw new Fail("你还没有加入公会");
            List<JsonObject> rows = new ArrayList<>();
            JsonObject leader = null;
            for (JsonObject m : store.users.values()) {
                if (num(m, "guild_id") != guild) continue;
                JsonObject row = brief(m);
                if (num(m, "is_guild_leader") == 1) leader = row;
                else rows.add(row);
            }
            JsonObject p = page(r, rows);
            if (leader != null) leader.add("guild_name", me.getAsJsonObject("guilds").get(String.valueOf(guild)));
            p.add("guild_leader", leader);
            return p;
        });

        server.endpoint("invite/myinvite", r -> {
            JsonObject u = r.user();
            long points = 0;
            for (JsonElement s : arr(u, "score_log")) {
                if (num(s.getAsJsonObject(), "record_type") == 11) points += num(s.getAsJsonObject(), "record_price");
            }
            JsonObject i = new JsonObject();
            i.addProperty("invite_scorenum", String.valueOf(points));
            i.addProperty("invite_url", me.getAsJsonObject("invite").get("url").getAsString() + u.get("unique_id"));
            i.addProperty("member_num", invited(store, u).size());
            i.add("rule", me.getAsJsonObject("invite").get("rule"));
            return i;
        });

        server.endpoint("invite/myinvite_member", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : invited(store, r.user())) {
                JsonObject row = brief(m);
                row.add("id", m.get("id"));
                row.addProperty("createtime", now());
                row.add("room_online_status", offline());
                rows.add(row);
            }
            return page(r, rows);
        });
    }

    /**
     * The worth of the gifts that the members of leader's guild received (the leader alone, the others, or all when
     * leaders is null) in rooms or outside them, since the start of period (day, week, month; anything else: ever).
     */
    static String flow(Store store, JsonObject leader, boolean inRooms, Boolean leaders, String period) {
        double sum = 0;
        long from = since(period);
        for (JsonObject m : store.users.values()) {
            if (num(m, "guild_id") != num(leader, "guild_id") || leaders != null && leaders != (m == leader)) continue;
            for (JsonElement e : arr(m, "gifts")) {
                JsonObject g = e.getAsJsonObject();
                if ((num(g, "room_id") > 0) == inRooms && g.has("gift_price") && num(g, "createtime") >= from) {
                    sum += g.get("gift_price").getAsDouble();
                }
            }
        }
        return String.format(java.util.Locale.ROOT, "%.2f", sum);
    }

    /** The first second of this day, week (from Monday) or month; 0 for anything else (all time). */
    static long since(String period) {
        java.time.ZonedDateTime day = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault());
        if ("day".equals(period)) return day.toEpochSecond();
        if ("week".equals(period)) return day.with(java.time.DayOfWeek.MONDAY).toEpochSecond();
        if ("month".equals(period)) return day.withDayOfMonth(1).toEpochSecond();
        return 0;
    }

    /** Adds a DiamondsInfoBean record to u's log (diamond_log or score_log); record_mode 1 is income, 2 spending. */
    static void record(JsonObject u, String log, int type, int mode, double price) {
        JsonObject o = new JsonObject();
        o.addProperty("createtime", now());
        o.addProperty("record_type", type);
        o.addProperty("record_mode", mode);
        o.addProperty("record_price", new java.math.BigDecimal(String.valueOf(price)).stripTrailingZeros().toPlainString());
        arr(u, log).add(o);
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user's array under key, made empty when absent. */
    static JsonArray arr(JsonObject u, String key) {
        if (!u.has(key) || u.get(key).isJsonNull()) u.add(key, new JsonArray());
        return u.getAsJsonArray(key);
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : a) rows.add(0, e.getAsJsonObject());
        return rows;
    }

    /** The item of a whose key reads value. */
    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject byId(Store store, int id) {
        for (JsonObject u : store.users.values()) if (num(u, "id") == id) return u;
        throw new Fail("用户不存在");
    }

    static List<JsonObject> fans(Store store, JsonObject u) {
        List<JsonObject> fans = new ArrayList<>();
        for (JsonObject f : store.users.values()) if (arr(f, "follows").contains(u.get("id"))) fans.add(f);
        return fans;
    }

    static List<JsonObject> invited(Store store, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : store.users.values()) {
            if (m.has("invite_unid") && u.get("unique_id").getAsString().equals(m.get("invite_unid").getAsString())) list.add(m);
        }
        return list;
    }

    static void addMoney(JsonObject u, double diamonds) {
        u.addProperty("money", String.format(java.util.Locale.ROOT, "%.2f", u.get("money").getAsDouble() + diamonds));
    }

    /** No presence is tracked here: everyone reads as offline, in no room. */
    static JsonObject offline() {
        JsonObject status = new JsonObject();
        for (String k : new String[] {"is_online", "is_onphone", "is_onroom", "room_id"}) status.addProperty(k, 0);
        return status;
    }

    static JsonObject brief(JsonObject u) {
        JsonObject row = new JsonObject();
        row.add("unique_id", u.get("unique_id"));
        row.add("nickname", u.get("nickname"));
        row.add("avatar", u.get("avatar"));
        return row;
    }

    /** A follows/fans row about user t. */
    static JsonObject row(JsonObject t, JsonObject owner, int status) {
        JsonObject row = brief(t);
        row.add("id", t.get("id"));
        row.add("follow_id", t.get("id"));
        row.add("user_id", owner.get("id"));
        row.add("gender", t.get("gender"));
        row.addProperty("city", t.has("city") ? t.get("city").getAsString() : "");
        row.addProperty("createtime", now());
        row.addProperty("status", status);
        return row;
    }

    /** One page of rows as the app's list entities read it (page, list_rows). */
    static JsonObject page(StubServer.Req r, List<JsonObject> rows) {
        int page = r.param("page") == null ? 1 : Math.max(1, Integer.parseInt(r.param("page")));
        int size = r.param("list_rows") == null ? 20 : Math.max(1, Integer.parseInt(r.param("list_rows")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) data.add(rows.get(i));
        JsonObject p = new JsonObject();
        p.addProperty("current_page", page);
        p.add("data", data);
        p.addProperty("last_page", Math.max(1, (rows.size() + size - 1) / size));
        p.addProperty("per_page", String.valueOf(size));
        p.addProperty("total", rows.size());
        return p;
    }
}
