/* In-process stand-in for the Tencent IM SDK's V2TIMManager and its message, conversation, friendship
 * and signaling managers. It is a small in-memory IM "cloud" shared by all user ids, with one
 * logged-in user per process: messages, conversations, profiles, friends, black lists and friend
 * requests are kept per user, and events reach only the logged-in user's listeners, on the main
 * thread. Call it from the main thread, as the app does. initSDK with a new Application (a new
 * process, or a new Robolectric test) starts from an empty cloud. */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class V2TIMManager {
    static final int ERR_NOT_INIT = 6017, ERR_NOT_LOGGED_IN = 6018, ERR_PARAM = 6019, ERR_REFUSED = 6020;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATIONS = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDS = new V2TIMFriendshipManager();
    private static final V2TIMSignalingManager SIGNALING = new V2TIMSignalingManager();

    /* One account in the in-memory cloud. chats: peer id -> messages, oldest first. */
    static final class User {
        final V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> black = new LinkedHashSet<>();
        final Map<String, V2TIMFriendApplication> applications = new LinkedHashMap<>();
        final Map<String, List<V2TIMMessage>> chats = new HashMap<>();
        final Map<String, Integer> unread = new HashMap<>();
    }

    private static final Map<String, User> users = new HashMap<>();
    private static final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    private static V2TIMConversationListener convListener;
    private static V2TIMFriendshipListener friendListener;
    private static V2TIMSDKListener sdkListener;
    private static Context app;
    private static boolean inited;
    private static String login;
    private static long seq;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGES;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATIONS;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDS;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return SIGNALING;
    }

    /* Test/back-end hook: delivers msg (made with getMessageManager().createXxxMessage) to the
     * logged-in user as if fromUserID had sent it. Returns its id, or null if nobody is logged in. */
    public static String receiveMessage(String fromUserID, V2TIMMessage msg) {
        if (login == null || fromUserID == null || fromUserID.isEmpty() || msg == null || msg.seq != 0) return null;
        deliver(msg, fromUserID, login, false);
        return msg.getMsgID();
    }

    /* Test/back-end hook: the logged-in user signs in on another device, so this one is kicked offline. */
    public static void kickOffline() {
        V2TIMSDKListener l = sdkListener;
        login = null;
        if (l != null) post(l::onKickedOffline);
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (context == null || sdkAppID <= 0) return false;
        Context a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (a != app) {
            app = a;
            users.clear();
            msgListeners.clear();
            convListener = null;
            friendListener = null;
            login = null;
        }
        inited = true;
        sdkListener = listener;
        if (listener != null) {
            post(listener::onConnecting);
            post(listener::onConnectSuccess);
        }
        return true;
    }

    public void unInitSDK() {
        inited = false;
        login = null;
        sdkListener = null;
    }

    /**
     * userSig is never read, so any signature logs in; the real SDK rejects an invalid or expired
     * one.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!inited) {
            fail(callback, ERR_NOT_INIT, "sdk not initialized");
        } else if (userID == null || userID.isEmpty()) {
            fail(callback, ERR_PARAM, "empty user id");
        } else {
            login = userID;
            user(userID);
            ok(callback);
        }
    }

    public void logout(V2TIMCallback callback) {
        login = null;
        ok(callback);
    }

    public String getLoginUser() {
        return login;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        User u = me(callback);
        if (u == null) return;
        if (info != null) u.profile.merge(info).id = login;
        ok(callback);
        V2TIMSDKListener l = sdkListener;
        V2TIMUserFullInfo copy = new V2TIMUserFullInfo().merge(u.profile);
        if (l != null) post(() -> l.onSelfInfoUpdated(copy));
    }

    // ---- shared helpers ----

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void ok(V2TIMCallback cb) {
        if (cb != null) post(cb::onSuccess);
    }

    static <T> void value(V2TIMValueCallback<T> cb, T v) {
        if (cb != null) post(() -> cb.onSuccess(v));
    }

    /* cb is a V2TIMCallback, V2TIMValueCallback or V2TIMDownloadCallback (or null). */
    static void fail(Object cb, int code, String desc) {
        if (cb instanceof V2TIMCallback) post(() -> ((V2TIMCallback) cb).onError(code, desc));
        if (cb instanceof V2TIMValueCallback) post(() -> ((V2TIMValueCallback<?>) cb).onError(code, desc));
        if (cb instanceof V2TIMDownloadCallback) post(() -> ((V2TIMDownloadCallback) cb).onError(code, desc));
    }

    static User user(String id) {
        return users.computeIfAbsent(id, k -> {
            User u = new User();
            u.profile.id = k;
            return u;
        });
    }

    /* The logged-in user, or null after reporting the error to cb. */
    static User me(Object cb) {
        if (login == null) fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
        return login == null ? null : user(login);
    }

    static V2TIMUserFullInfo profileCopy(String id) {
        return new V2TIMUserFullInfo().merge(user(id).profile);
    }

    static void deliver(V2TIMMessage m, String from, String to, boolean onlineOnly) {
        V2TIMUserFullInfo p = user(from).profile;
        m.from = from;
        m.to = to;
        m.seq = ++seq;
        m.time = System.currentTimeMillis() / 1000;
        m.nick = p.getNickName();
        m.face = p.getFaceUrl();
        store(from, to, m, false);
        if (!from.equals(to) && (!onlineOnly || to.equals(login))) store(to, from, m, true);
    }

    private static void store(String owner, String peer, V2TIMMessage m, boolean incoming) {
        User u = user(owner);
        List<V2TIMMessage> chat = u.chats.computeIfAbsent(peer, k -> new ArrayList<>());
        boolean fresh = chat.isEmpty();
        chat.add(m);
        if (incoming) u.unread.merge(peer, 1, Integer::sum);
        if (!owner.equals(login)) return;
        if (incoming) for (V2TIMAdvancedMsgListener l : msgListeners) post(() -> l.onRecvNewMessage(m));
        conversationEvent(peer, fresh);
    }

    /* Removes m from u's chat with peer; one of the last `unread` incoming messages lowers the count. */
    static boolean remove(User u, String peer, V2TIMMessage m) {
        List<V2TIMMessage> chat = u.chats.get(peer);
        int i = chat == null ? -1 : chat.indexOf(m);
        if (i < 0) return false;
        int unread = u.unread.getOrDefault(peer, 0);
        for (int j = chat.size() - 1, seen = 0; j >= i && seen < unread; j--) {
            if (u.profile.id.equals(chat.get(j).from)) continue;
            if (j == i) u.unread.put(peer, unread - 1);
            seen++;
        }
        chat.remove(i);
        return true;
    }

    static V2TIMConversation conversation(User u, String peer) {
        List<V2TIMMessage> chat = u.chats.get(peer);
        if (chat == null || chat.isEmpty()) return null;
        User p = users.get(peer);
        return new V2TIMConversation(peer, p == null ? null : p.profile, u.unread.getOrDefault(peer, 0), chat.get(chat.size() - 1));
    }

    static void conversationEvent(String peer, boolean fresh) {
        V2TIMConversationListener l = convListener;
        V2TIMConversation c = l == null ? null : conversation(user(login), peer);
        if (c == null) return;
        List<V2TIMConversation> list = new ArrayList<>(Collections.singletonList(c));
        post(() -> {
            if (fresh) l.onNewConversation(list);
            else l.onConversationChanged(list);
        });
    }

    // ---- managers ----

    public static class V2TIMMessageManager {
        public V2TIMMessage createTextMessage(String text) {
            return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMElem.V2TIMTextElem(text));
        }

        public V2TIMMessage createCustomMessage(byte[] data) {
            return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMElem.V2TIMCustomElem(data));
        }

        public V2TIMMessage createImageMessage(String imagePath) {
            return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMElem.V2TIMImageElem(imagePath));
        }

        /* duration in seconds */
        public V2TIMMessage createSoundMessage(String soundPath, int duration) {
            return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, duration));
        }

        public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
            if (listener != null && !msgListeners.contains(listener)) msgListeners.add(listener);
        }

        public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
            msgListeners.remove(listener);
        }

        /* One-to-one only; priority and offline push info are accepted and ignored. */
        public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                                  boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                                  V2TIMSendCallback<V2TIMMessage> callback) {
            if (me(callback) == null) return message == null ? null : message.getMsgID();
            if (message == null || message.seq != 0) {
                fail(callback, ERR_PARAM, "message is null or already sent");
            } else if (receiver == null || receiver.isEmpty()) {
                fail(callback, ERR_PARAM, groupID != null ? "group messages are not supported" : "no receiver");
            } else if (user(receiver).black.contains(login)) {
                fail(callback, ERR_REFUSED, "the receiver has blocked the sender");
            } else {
                deliver(message, login, receiver, onlineUserOnly);
                value(callback, message);
            }
            return message == null ? null : message.getMsgID();
        }

        /* Up to count messages older than lastMsg (newest page if null), newest first. */
        public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                             V2TIMValueCallback<List<V2TIMMessage>> callback) {
            User u = me(callback);
            if (u == null) return;
            List<V2TIMMessage> chat = u.chats.getOrDefault(userID, Collections.emptyList());
            int end = chat.size();
            if (lastMsg != null) {
                end = 0;
                while (end < chat.size() && chat.get(end).seq < lastMsg.seq) end++;
            }
            List<V2TIMMessage> page = new ArrayList<>(chat.subList(Math.max(0, end - Math.max(0, count)), end));
            Collections.reverse(page);
            value(callback, page);
        }

        public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
            User u = me(callback);
            if (u == null) return;
            Integer old = u.unread.remove(userID);
            if (old != null && old > 0) conversationEvent(userID, false);
            ok(callback);
        }

        /* Only the sender may revoke; the message leaves the receiver's history. */
        public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
            if (me(callback) == null) return;
            if (msg == null || msg.seq == 0 || !login.equals(msg.from)) {
                fail(callback, ERR_PARAM, "only a sent message of the logged-in user can be revoked");
                return;
            }
            // The receiver's copy is deleted outright, with no onRecvMessageRevoked and no time
            // limit. The real SDK keeps a revoked message with a revoked status, notifies the
            // receiver, and by default allows revoking only within two minutes of sending.
            remove(user(msg.to), login, msg);
            ok(callback);
        }

        public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
            User u = me(callback);
            if (u == null) return;
            if (msg != null && remove(u, msg.getUserID(), msg)) ok(callback);
            else fail(callback, ERR_PARAM, "message not found");
        }
    }

    public static class V2TIMConversationManager {
        public void setConversationListener(V2TIMConversationListener listener) {
            convListener = listener;
        }

        /* Conversations with messages, latest first; nextSeq is the index of the next page. */
        public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
            User u = me(callback);
            if (u == null) return;
            List<V2TIMConversation> all = new ArrayList<>();
            for (String peer : u.chats.keySet()) {
                V2TIMConversation c = conversation(u, peer);
                if (c != null) all.add(c);
            }
            all.sort((a, b) -> Long.compare(b.getLastMessage().seq, a.getLastMessage().seq));
            int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
            int to = Math.min(all.size(), from + Math.max(count, 1));
            value(callback, new V2TIMConversationResult(new ArrayList<>(all.subList(from, to)), to, to >= all.size()));
        }

        public void deleteConversation(String conversationID, V2TIMCallback callback) {
            User u = me(callback);
            if (u == null) return;
            String peer = conversationID != null && conversationID.startsWith("c2c_") ? conversationID.substring(4) : conversationID;
            u.chats.remove(peer);
            u.unread.remove(peer);
            ok(callback);
        }
    }

    /* Users whose profile never set allowType accept every request. Result codes are the ones the
     * app handles: 0 done, 30001 already friends, 30515 in my black list, 30516 target refuses all,
     * 30525 in the target's black list, 30539 waiting for the target's approval. */
    public static class V2TIMFriendshipManager {
        public void setFriendListener(V2TIMFriendshipListener listener) {
            friendListener = listener;
        }

        public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
            User u = me(callback);
            if (u != null) value(callback, infos(u.friends));
        }

        public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
            User u = me(callback);
            if (u != null) value(callback, infos(u.black));
        }

        public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
            User u = me(callback);
            // Only incoming requests are listed; the real SDK also lists the logged-in user's own
            // outgoing requests, told apart by their type.
            if (u != null) value(callback, new V2TIMFriendApplicationResult(new ArrayList<>(u.applications.values())));
        }

        public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
            User u = me(callback);
            if (u == null) return;
            String id = application == null ? null : application.userID;
            if (id == null || id.isEmpty() || id.equals(login)) {
                fail(callback, ERR_PARAM, "invalid user id");
                return;
            }
            User t = user(id);
            int code = 0;
            if (u.black.contains(id)) code = 30515;
            else if (t.black.contains(login)) code = 30525;
            else if (u.friends.contains(id)) code = 30001;
            else if (t.profile.getAllowType() == 2) code = 30516;
            else if (t.profile.getAllowType() == 1) {
                t.applications.put(login, new V2TIMFriendApplication(login, u.profile, application.wording));
                code = 30539;
            } else {
                befriend(login, id);
                befriend(id, login);
            }
            value(callback, new V2TIMFriendOperationResult(id, code, code == 30001 ? "Err_SNS_FriendAdd_Friend_Exist" : ""));
        }

        /* responseType 1 also adds the applicant to my list; otherwise only I join theirs. */
        public void acceptFriendApplication(V2TIMFriendApplication application, int responseType,
                                            V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
            User u = me(callback);
            if (u == null) return;
            // Dropping the request here fires no onFriendApplicationListDeleted, an event the real
            // SDK's listener gets when a request is accepted or refused.
            if (application == null || u.applications.remove(application.userID) == null) {
                fail(callback, ERR_PARAM, "no such friend application");
                return;
            }
            befriend(application.userID, login);
            if (responseType == 1) befriend(login, application.userID);
            value(callback, new V2TIMFriendOperationResult(application.userID, 0, ""));
        }

        public void refuseFriendApplication(V2TIMFriendApplication application,
                                            V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
            User u = me(callback);
            if (u == null) return;
            if (application == null || u.applications.remove(application.userID) == null) {
                fail(callback, ERR_PARAM, "no such friend application");
                return;
            }
            value(callback, new V2TIMFriendOperationResult(application.userID, 0, ""));
        }

        /* deleteType 1 removes them from my list only, 2 removes both ways. */
        public void deleteFromFriendList(List<String> userIDList, int deleteType,
                                         V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
            User u = me(callback);
            if (u == null) return;
            List<V2TIMFriendOperationResult> out = new ArrayList<>();
            for (String id : userIDList) {
                boolean had = u.friends.remove(id);
                if (deleteType == 2) user(id).friends.remove(login);
                out.add(new V2TIMFriendOperationResult(id, had ? 0 : ERR_REFUSED, had ? "" : "not a friend"));
            }
            value(callback, out);
        }

        /* Blocking also ends the friendship both ways. */
        public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
            User u = me(callback);
            if (u == null) return;
            List<V2TIMFriendOperationResult> out = new ArrayList<>();
            for (String id : userIDList) {
                u.black.add(id);
                u.friends.remove(id);
                user(id).friends.remove(login);
                out.add(new V2TIMFriendOperationResult(id, 0, ""));
            }
            value(callback, out);
        }

        public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
            User u = me(callback);
            if (u == null) return;
            List<V2TIMFriendOperationResult> out = new ArrayList<>();
            for (String id : userIDList) {
                boolean had = u.black.remove(id);
                out.add(new V2TIMFriendOperationResult(id, had ? 0 : ERR_REFUSED, had ? "" : "not in the black list"));
            }
            value(callback, out);
        }

        /* checkType 1 looks at my list only, 2 at both lists. */
        public void checkFriend(String userID, int checkType, V2TIMValueCallback<V2TIMFriendCheckResult> callback) {
            User u = me(callback);
            if (u == null) return;
            boolean mine = u.friends.contains(userID);
            boolean theirs = checkType == 2 && userID != null && user(userID).friends.contains(login);
            value(callback, new V2TIMFriendCheckResult((mine ? 1 : 0) + (theirs ? 2 : 0)));
        }

        private static List<V2TIMFriendInfo> infos(Collection<String> ids) {
            List<V2TIMFriendInfo> out = new ArrayList<>();
            for (String id : ids) out.add(new V2TIMFriendInfo(id, profileCopy(id)));
            return out;
        }

        /* Puts friend into owner's list, telling the listener when owner is logged in. */
        private static void befriend(String owner, String friend) {
            V2TIMFriendshipListener l = friendListener;
            if (user(owner).friends.add(friend) && owner.equals(login) && l != null) {
                List<V2TIMFriendInfo> added = infos(Collections.singletonList(friend));
                post(() -> l.onFriendListAdded(added));
            }
        }
    }

    /* Call signalling travels as custom messages whose JSON carries an "actionType". */
    public static class V2TIMSignalingManager {
        private static final Pattern ACTION = Pattern.compile("\"actionType\"\\s*:\\s*(\\d+)");

        /**
         * Any custom message whose text holds an actionType number counts as signalling here, and
         * only that action type is filled in. The real SDK recognises only messages made by its
         * own invite calls and also fills in the invite id, inviter and invitees.
         */
        public V2TIMSignalingInfo getSignalingInfo(V2TIMMessage msg) {
            V2TIMElem.V2TIMCustomElem e = msg == null ? null : msg.getCustomElem();
            Matcher m = e == null || e.getData() == null ? null : ACTION.matcher(new String(e.getData(), StandardCharsets.UTF_8));
            return m != null && m.find() ? new V2TIMSignalingInfo(Integer.parseInt(m.group(1))) : null;
        }
    }
}
