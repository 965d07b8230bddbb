/*
 * Replacement of the app's HTTP backend for this machine: dynamics (bbs/*: feed, post, detail, likes,
 * comments, delete, a user's posts), uploads, reports, and the personal center (user info, follow,
 * visitors, album and videos, gifts given and received, intimacy and CP).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

public final class DynamicEndpoints {

    private static final Map<Store, DynamicEndpoints> STATES = new WeakHashMap<>();

    /** Posts: id, user_id, content, images, latitude, longitude, address, openswitch, createtime. */
    public final List<JsonObject> posts = new ArrayList<>();
    /** Comments: id, bbs_id, user_id, content, latitude, longitude, address, createtime. */
    public final List<JsonObject> comments = new ArrayList<>();
    /** Likes: id, bbs_id, user_id, createtime. */
    public final List<JsonObject> likes = new ArrayList<>();
    /** Reports: user_id, type, relationid, reason, describe, image. */
    public final List<JsonObject> reports = new ArrayList<>();
    /** Album and video entries: id, user_id, file_path_image, type, security, state, createtime. */
    public final List<JsonObject> media = new ArrayList<>();
    /** CP pairs: "a>b" with the lower id first, to the time the pair formed. */
    public final Map<String, Long> couples = new java.util.HashMap<>();
    private int nextId = 1;

    /** The state behind server's dynamic endpoints. */
    public static DynamicEndpoints of(StubServer server) {
        return STATES.get(server.store);
    }

    static void install(StubServer server) {
        Store store = server.store;
        DynamicEndpoints s = new DynamicEndpoints();
        STATES.put(store, s);
        JsonObject conf = store.seed.getAsJsonObject("Dynamic");


        // type recommend (most liked first), new (newest first) or follow (authors I follow); page, list_rows.
        server.endpoint("bbs/list", r -> {
            int me = id(r.user());
            String type = r.need("type");
            List<JsonObject> list = new ArrayList<>(s.posts);
            if (type.equals("follow")) list.removeIf(p -> !follows(store, me, p.get("user_id")));
            list.sort(Comparator.comparingLong(p -> -p.get("createtime").getAsLong()));
            if (type.equals("recommend")) list.sort(Comparator.comparingInt(p -> -s.count(s.likes, p)));
            return s.page(r, list.stream().map(p -> s.post(store, p, me)).collect(Collectors.toList()));
        });

        // user_id, page, list_rows: that user's posts, newest first.
        server.endpoint("bbs/posts", r -> {
            int me = id(r.user());
            String uid = r.need("user_id");
            List<JsonObject> list = s.posts.stream().filter(p -> p.get("user_id").getAsString().equals(uid))
                    .sorted(Comparator.comparingLong(p -> -p.get("createtime").getAsLong()))
                    .map(p -> s.post(store, p, me)).collect(Collectors.toList());
            return s.page(r, list);
        });

        // content (at most 200), images ";a;b" (1 to 9 uploaded urls), latitude, longitude, address, openswitch.
        server.endpoint("bbs/add", r -> {
            JsonObject u = r.user();
            if (u.get("guild_id").getAsInt() <= 0 && num(u, "vip_level") <= 0) throw new Fail("暂无权限，请升级VIP");
            String content = r.param("content") == null ? "" : r.param("content");
            if (content.length() > 200) throw new Fail("内容不能超过200字");
            List<String> images = split(r.need("images"));
            if (images.isEmpty() || images.size() > 9) throw new Fail("图片数量不正确");
            JsonObject p = new JsonObject();
            p.addProperty("id", s.nextId++);
            p.addProperty("user_id", id(u));
            p.addProperty("content", content);
            p.addProperty("images", String.join(";", images));
            for (String k : new String[] {"latitude", "longitude", "address"}) p.addProperty(k, r.param(k) == null ? "" : r.param(k));
            p.addProperty("openswitch", "1".equals(r.param("openswitch")) ? 1 : 0);
            p.addProperty("createtime", now());
            s.posts.add(p);
            r.msg = "发布成功";
            return null;
        });

        // id: {"info": the post with its author as "user"}.
        server.endpoint("bbs/detail", r -> {
            int me = id(r.user());
            JsonObject info = s.post(store, s.find(r.need("id")), me);
            JsonObject user = new JsonObject();
            for (String k : new String[] {"avatar", "gender", "nickname"}) user.add(k, info.get(k));
            user.add("id", info.get("user_id"));
            user.addProperty("url", "");
            info.add("user", user);
            JsonObject data = new JsonObject();
            data.add("info", info);
            return data;
        });

        // id: likes the post, or takes the like back.
        server.endpoint("bbs/like", r -> {
            int me = id(r.user());
            JsonObject p = s.find(r.need("id"));
            Predicate<JsonObject> mine = l -> l.get("bbs_id").equals(p.get("id")) && l.get("user_id").getAsInt() == me;
            if (s.likes.removeIf(mine)) {
                r.msg = "取消点赞";
            } else {
                s.likes.add(s.row(p, me));
                r.msg = "点赞成功";
            }
            return null;
        });

        // id, page, list_rows: the likers, latest first.
        server.endpoint("bbs/likes", r -> {
            r.user();
            JsonObject p = s.find(r.need("id"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject l : s.likes) {
                if (l.get("bbs_id").equals(p.get("id"))) list.add(0, s.withUser(store, l));
            }
            return s.page(r, list);
        });

        // id, content, latitude, longitude, address: VIPs only.
        server.endpoint("bbs/comment", r -> {
            JsonObject u = r.user();
            JsonObject p = s.find(r.need("id"));
            if (num(u, "vip_level") <= 0) throw new Fail("您还不是会员，暂时不能评论");
            JsonObject c = s.row(p, id(u));
            c.addProperty("content", r.need("content"));
            for (String k : new String[] {"latitude", "longitude", "address"}) c.addProperty(k, r.param(k) == null ? "" : r.param(k));
            s.comments.add(c);
            r.msg = "评论成功";
            return null;
        });

        // id, page, list_rows: the comments, oldest first.
        server.endpoint("bbs/comments", r -> {
            r.user();
            JsonObject p = s.find(r.need("id"));
            return s.page(r, s.comments.stream().filter(c -> c.get("bbs_id").equals(p.get("id")))
                    .map(c -> s.withUser(store, c)).collect(Collectors.toList()));
        });

        // type bbs (my post, with its likes and comments) or comment (on my post), id.
        server.endpoint("bbs/del_con", r -> {
            int me = id(r.user());
            String type = r.need("type");
            String id = r.need("id");
            if (type.equals("bbs")) {
                JsonObject p = s.find(id);
                if (p.get("user_id").getAsInt() != me) throw new Fail("无权删除");
                s.posts.remove(p);
                s.likes.removeIf(l -> l.get("bbs_id").equals(p.get("id")));
                s.comments.removeIf(c -> c.get("bbs_id").equals(p.get("id")));
            } else if (type.equals("comment")) {
                JsonObject c = s.comments.stream().filter(x -> x.get("id").getAsString().equals(id)).findFirst()
                        .orElseThrow(() -> new Fail("评论不存在"));
                if (s.find(c.get("bbs_id").getAsString()).get("user_id").getAsInt() != me) throw new Fail("无权删除");
                s.comments.remove(c);
            } else {
                throw new Fail("类型错误");
            }
            r.msg = "删除成功";
            return null;
        });

        server.endpoint("common/report_reason", r -> conf.get("report_reasons"));
        server.endpoint("common/report_notice", r -> conf.get("report_notice"));

        // type (bbs, user, room), relationid, reason (one of report_reason), describe (1 to 100), image.
        server.endpoint("common/report_commit", r -> {
            JsonObject u = r.user();
            JsonObject rep = new JsonObject();
            rep.addProperty("user_id", id(u));
            rep.addProperty("type", r.need("type"));
            rep.addProperty("relationid", r.need("relationid"));
            String reason = r.need("reason");
            if (!conf.getAsJsonArray("report_reasons").toString().contains("\"" + reason + "\"")) throw new Fail("举报原因不正确");
            rep.addProperty("reason", reason);
            String describe = r.need("describe");
            if (describe.length() > 100) throw new Fail("描述不能超过100字");
            rep.addProperty("describe", describe);
            rep.addProperty("image", r.param("image") == null ? "" : r.param("image"));
            s.reports.add(rep);
            r.msg = "举报成功";
            return null;
        });





        // be_user_id, file_type (image, video), security (1 public, 0 private), page, list_rows; private
        // entries open (is_allowed 1) only to their owner and to VIPs.
        server.endpoint("user/get_videoimg", r -> {
            JsonObject u = r.user();
            int owner = id(user(store, r.need("be_user_id")));
            String type = r.need("file_type");
            int security = Integer.parseInt(r.need("security"));
            boolean allowed = security == 1 || owner == id(u) || num(u, "vip_level") > 0;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : s.media) {
                if (m.get("user_id").getAsInt() == owner && m.get("type").getAsString().equals(type)
                        && m.get("security").getAsInt() == security) list.add(m);
            }
            JsonObject page = s.page(r, list);
            page.addProperty("is_allowed", allowed ? 1 : 0);
            return page;
        });

        // file_path (an upload), file_type, security.
        server.endpoint("user/person_videoimg", r -> {
            int me = id(r.user());
            String path = r.need("file_path");
            JsonObject m = new JsonObject();
            m.addProperty("id", s.nextId++);
            m.addProperty("user_id", me);
            m.addProperty("file_path_image", path);
            m.addProperty("type", r.need("file_type"));
            m.addProperty("security", Integer.parseInt(r.need("security")));
            m.addProperty("state", 1);
            m.addProperty("createtime", now());
            s.media.add(m);
            r.msg = "上传成功";
            return null;
        });

        // id: one of my entries.
        server.endpoint("user/del_videoimg", r -> {
            int me = id(r.user());
            String id = r.need("id");
            if (!s.media.removeIf(m -> m.get("id").getAsString().equals(id) && m.get("user_id").getAsInt() == me)) {
                throw new Fail("文件不存在");
            }
            r.msg = "删除成功";
            return null;
        });






        // be_user_id: that user, and its CP with the pair's days and intimacy when it has one.
        server.endpoint("common/couple_space", r -> {
            r.user();
            JsonObject be = user(store, r.need("be_user_id"));
            int uid = id(be);
            JsonObject data = new JsonObject();
            data.add("be_user_info", brief(be));
            for (Map.Entry<String, Long> c : s.couples.entrySet()) {
                String[] ids = c.getKey().split(">");
                if (!ids[0].equals(uid + "") && !ids[1].equals(uid + "")) continue;
                JsonObject cp = user(store, ids[0].equals(uid + "") ? ids[1] : ids[0]);
                data.add("becp_user_info", brief(cp));
                JsonObject info = new JsonObject();
                info.addProperty("build_days", (now() - c.getValue()) / 86400 + 1);
                info.addProperty("company_value", String.valueOf(s.intimacy(store, uid, id(cp))));
                data.add("couple_info", info);
            }
            return data;
        });
    }

    /**
     * Books num of gift from one user to another (in room roomId, 0 outside rooms) and answers the record
     * (GiftGiveRecordData): the giver's wealth and the receiver's charm and points grow by its worth, the
     * receiver keeps it among its received gifts, the pair's intimacy grows by it, the giver's diamond
     * record and the receiver's points record tell of it, and a CP gift (specialswitch 1) makes the two a couple.
     */
    public JsonObject give(JsonObject from, JsonObject to, JsonObject gift, int num, JsonElement roomId) {
        double worth = gift.get("price").getAsDouble() * num;
        JsonObject rec = new JsonObject();
        rec.add("room_id", roomId);
        rec.add("gift_id", gift.get("id"));
        rec.add("giftname", gift.get("name"));
        rec.add("thumbimage", gift.get("thumbimage"));
        rec.addProperty("gift_num", num);
        rec.addProperty("gift_price", String.format("%.2f", worth));
        rec.add("give_user_id", from.get("id"));
        rec.add("ugu_nickname", from.get("nickname"));
        rec.add("receive_user_id", to.get("id"));
        rec.add("uru_nickname", to.get("nickname"));
        rec.addProperty("createtime", now());
        from.addProperty("wealth_exp", MeEndpoints.num(from, "wealth_exp") + (int) worth);
        to.addProperty("charm_exp", MeEndpoints.num(to, "charm_exp") + (int) worth);
        to.addProperty("score", String.valueOf(MeEndpoints.num(to, "score") + (int) worth));
        MeEndpoints.arr(to, "gifts").add(rec);
        MessageEndpoints.addCompany(from, to, rec.get("gift_price").getAsBigDecimal());
        MeEndpoints.record(from, "diamond_log", 3, 2, worth);
        MeEndpoints.record(to, "score_log", 6, 1, worth);
        if (gift.get("specialswitch").getAsInt() == 1) couples.putIfAbsent(pair(id(from), id(to)), now());
        return rec;
    }

    /** The intimacy between users a and b: the value of the gifts between them (kept as "company" by gift/give). */
    public long intimacy(Store store, int a, int b) {
        JsonObject company = user(store, String.valueOf(a)).getAsJsonObject("company");
        return company == null || !company.has(String.valueOf(b)) ? 0 : Math.round(company.get(String.valueOf(b)).getAsDouble());
    }

    /** Whether user me follows the user with that id (user/follow keeps "follows" on the user). */
    private static boolean follows(Store store, int me, JsonElement id) {
        JsonArray follows = user(store, String.valueOf(me)).getAsJsonArray("follows");
        return follows != null && follows.contains(id);
    }

    private JsonObject find(String id) {
        return posts.stream().filter(p -> p.get("id").getAsString().equals(id)).findFirst()
                .orElseThrow(() -> new Fail("动态不存在"));
    }

    /** A post as the feed shows it to user me. */
    private JsonObject post(Store store, JsonObject p, int me) {
        JsonObject o = withUser(store, p);
        JsonArray urls = new JsonArray();
        for (String url : split(p.get("images").getAsString())) urls.add(url);
        o.add("images_url", urls);
        o.addProperty("likes", count(likes, p));
        o.addProperty("comments", count(comments, p));
        o.addProperty("is_like", likes.stream().anyMatch(l -> l.get("bbs_id").equals(p.get("id")) && l.get("user_id").getAsInt() == me) ? 1 : 0);
        o.addProperty("is_follow", follows(store, me, p.get("user_id")) ? 1 : 0);
        if (p.get("openswitch").getAsInt() == 0) o.addProperty("address", "保密");
        for (String k : new String[] {"is_hidden", "is_recommend", "sort", "views", "viewswitch"}) o.addProperty(k, 0);
        o.addProperty("is_verify", 1);
        o.addProperty("state", 1);
        o.addProperty("time_str", ago(p.get("createtime").getAsLong()));
        return o;
    }

    /** A copy of row with its user's nickname, avatar and gender. */
    private JsonObject withUser(Store store, JsonObject row) {
        JsonObject o = row.deepCopy();
        JsonObject u = user(store, row.get("user_id").getAsString());
        for (String k : new String[] {"nickname", "avatar", "gender"}) o.add(k, u.get(k));
        return o;
    }

    /** A new like or comment row of user me on post p. */
    private JsonObject row(JsonObject p, int me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.add("bbs_id", p.get("id"));
        o.addProperty("user_id", me);
        o.addProperty("createtime", now());
        o.addProperty("status", 1);
        return o;
    }

    private int count(List<JsonObject> rows, JsonObject p) {
        return (int) rows.stream().filter(x -> x.get("bbs_id").equals(p.get("id"))).count();
    }

    /** One page of list by the request's page and list_rows (default 20). */
    private JsonObject page(Req r, List<JsonObject> list) {
        int page = Math.max(1, r.param("page") == null ? 1 : Integer.parseInt(r.param("page")));
        int rows = r.param("list_rows") == null ? 20 : Math.max(1, Integer.parseInt(r.param("list_rows")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(list.size(), page * rows); i++) data.add(list.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("per_page", String.valueOf(rows));
        o.addProperty("total", list.size());
        o.addProperty("last_page", Math.max(1, (list.size() + rows - 1) / rows));
        o.add("data", data);
        return o;
    }

    /** The user with that id, or an error reply. */
    static JsonObject user(Store store, String id) {
        for (JsonObject u : store.users.values()) if (u.get("id").getAsString().equals(id)) return u;
        throw new Fail("用户不存在");
    }

    private static JsonObject brief(JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("nickname", u.get("nickname"));
        o.add("avatar", u.get("avatar"));
        return o;
    }

    private static int id(JsonObject u) {
        return u.get("id").getAsInt();
    }

    private static int num(JsonObject u, String key) {
        return u.has(key) ? u.get(key).getAsInt() : 0;
    }

    private static String pair(int a, int b) {
        return Math.min(a, b) + ">" + Math.max(a, b);
    }

    private static List<String> split(String images) {
        List<String> list = new ArrayList<>();
        for (String s : images.split(";")) if (!s.isEmpty()) list.add(s);
        return list;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The age of a time as the app's ConstantUtils.getTimeStr reads it ("5 minutes ago"). */
    private static String ago(long time) {
        long s = Math.max(1, now() - time);
        if (s < 60) return s + " seconds ago";
        if (s < 3600) return s / 60 + " minutes ago";
        if (s < 86400) return s / 3600 + " hours ago";
        return s / 86400 + " days ago";
    }

    /** Adds the text fields of a multipart request to its params; returns the file part's name, or null. */
    private static String multipart(Req r) {
        if (r.contentType == null || !r.contentType.startsWith("multipart/")) return null;
        String boundary = "--" + r.contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                file = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            } else {
                r.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
