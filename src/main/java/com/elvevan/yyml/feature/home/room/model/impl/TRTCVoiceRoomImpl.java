/*
 * Each public call first works out an error string and posts it to the callback through done; only
 * then does it change state and fire events, so a failed call changes nothing. Shared state is
 * mRoom (the room the local user is in), mRooms (every room seen), mInvitations and mSelf. The
 * local user and seat occupants move only through join, leave, take and free, and take and free
 * always fire onSeatListChange before the enter or leave event. The static member* hooks work
 * through sInstance, so sharedInstance must be called first.
 */
package com.elvevan.yyml.feature.home.room.model.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvevan.yyml.feature.home.room.VoiceRoom;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback.ActionCallback;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback.UserListCallback;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef.RoomInfo;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef.RoomParam;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef.SeatInfo;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef.SeatLockParams;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDef.UserInfo;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate;
import com.elvevan.yyml.feature.home.room.model.impl.trtc.VoiceRoomTRTCService;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The voice room engine, in process: rooms and their seats are kept here by room id while the
 * application lives, and the local user is the IM login. Other users' clients are not in this
 * process: what they do in the local user's room arrives through the member* hooks, as the cloud
 * would deliver it, and what the local user sends them goes nowhere else. Results are posted to the
 * main thread before the events that the same call causes.
 */
public class TRTCVoiceRoomImpl extends TRTCVoiceRoom {
    // Any failure; not -1, which the room screen ignores after createRoom.
    private static final int ERR = -2;
    /**
     * Used when RoomParam.seatCount is zero or negative, and for rooms entered without being
     * created here.
     */
    private static final int SEAT_COUNT = 9;
    /**
     * Replaced whenever a different application context asks; the member* hooks read it directly.
     */
    private static TRTCVoiceRoomImpl sInstance;

    private final Context mApp;
    /**
     * Rooms outlive leaving them: exitRoom keeps the owner and seats, and only destroyRoom removes
     * an entry.
     */
    private final Map<Integer, Room> mRooms = new HashMap<>();
    /**
     * setDelegate is the only method that adds to this list, and it clears the list first, so it
     * holds at most one delegate. The copy-on-write list lets a delegate be replaced while a
     * posted fire loop is still iterating.
     */
    private final List<TRTCVoiceRoomDelegate> mDelegates = new CopyOnWriteArrayList<>();
    private final VoiceRoomTRTCService mTRTC = VoiceRoomTRTCService.getInstance();
    /**
     * The same object is handed out by every getSelfInfo call; its id and role are refreshed on
     * each call.
     */
    private final UserInfo mSelf = user(null);
    /**
     * Keyed by invitation id and not tied to a room; an entry is removed once it is answered.
     */
    private final Map<String, Invitation> mInvitations = new HashMap<>();
    /**
     * null whenever the local user is in no room; every seat method acts on this room.
     */
    private Room mRoom;

    private static class Room {
        final RoomInfo info = new RoomInfo();
        final List<SeatInfo> seats = new ArrayList<>();
        // Other users who entered, by id, and the owner's profile as the owner's client set it
        final Map<String, UserInfo> members = new LinkedHashMap<>();

        /**
         * The seat count is fixed here; reopening or re-entering the room never resizes it.
         */
        Room(int roomId, int seatCount) {
            info.roomId = roomId;
            for (int i = 0; i < seatCount; i++) seats.add(new SeatInfo());
        }
    }

    /** answer is the inviter's client when that is another user's. */
    private static class Invitation {
        final String inviter, invitee;
        /**
         * null when the local user is the inviter, which makes tell fire delegate events instead.
         */
        final ActionCallback answer;

        Invitation(String inviter, String invitee, ActionCallback answer) {
            this.inviter = inviter;
            this.invitee = invitee;
            this.answer = answer;
        }
    }

    private TRTCVoiceRoomImpl(Context app) {
        mApp = app;
        // Volume updates from the audio service go through fire, so they reach the room's
        // delegates on the main thread.
        mTRTC.setDelegate(new TRTCVoiceRoomDelegate() {
            @Override
            public void onUserVolumeUpdate(String userId, int volume) {
                fire(d -> d.onUserVolumeUpdate(userId, volume));
            }
        });
    }

    /** One engine per application, so a new one (a new process, a new test) starts empty. */
    public static synchronized TRTCVoiceRoomImpl sharedInstance(Context context) {
        Context app = context.getApplicationContext();
        // The contexts are compared by identity. For example, a second application context (in a
        // new test) gets a fresh engine with no rooms, delegates or invitations.
        if (sInstance == null || sInstance.mApp != app) sInstance = new TRTCVoiceRoomImpl(app);
        return sInstance;
    }

    @Override
    public void setDelegate(TRTCVoiceRoomDelegate delegate) {
        // Clearing first makes this a replace, not an add.
        mDelegates.clear();
        if (delegate != null) mDelegates.add(delegate);
    }

    @Override
    public void setSelfProfile(String userName, String avatarUrl, ActionCallback callback) {
        // null becomes an empty string, so the owner profile and ownerName copied in createRoom
        // are never null.
        mSelf.userName = userName == null ? "" : userName;
        mSelf.userAvatar = avatarUrl == null ? "" : avatarUrl;
        done(callback, null);
    }

    @Override
    public void createRoom(int roomId, RoomParam param, ActionCallback callback) {
        String me = selfId();
        Room room = mRooms.get(roomId);
        String owner = room == null ? null : room.info.ownerId;
        // The chain reads: no IM login is an error; a room owned by someone else is an error;
        // otherwise null. A room that was only entered has no ownerId, so createRoom on it claims
        // ownership.
        String err = me == null ? "not logged in" : owner != null && !owner.equals(me) ? "room " + roomId + " has another owner" : null;
        // done runs before the early return and before any events, so the callback is queued
        // first.
        done(callback, err);
        if (err != null) return;
        // seatCount only matters for a new room; reopening a room keeps its existing seats.
        if (room == null) mRooms.put(roomId, room = new Room(roomId, param.seatCount > 0 ? param.seatCount : SEAT_COUNT));
        room.info.ownerId = me;
        room.info.ownerName = mSelf.userName;
        UserInfo profile = user(me);
        profile.userName = mSelf.userName;
        profile.userAvatar = mSelf.userAvatar;
        // The owner's profile goes into members so info can resolve the owner, while
        // getUserInfoList leaves it out.
        room.members.put(me, profile);
        room.info.roomName = param.roomName;
        room.info.coverUrl = param.coverUrl;
        room.info.needRequest = param.needRequest;
        join(room);
    }

    @Override
    public void destroyRoom(ActionCallback callback) {
        // isOwner reads mRoom, which the ternary has already checked for null.
        String err = mRoom == null ? "not in a room" : isOwner() ? null : "only the owner can destroy the room";
        done(callback, err);
        if (err != null) return;
        // onRoomDestroy goes to the other members, and this process has none.
        mRooms.remove(mRoom.info.roomId);
        leave();
    }

    @Override
    public void enterRoom(int roomId, ActionCallback callback) {
        // selfId is null while no IM user is logged in.
        String err = selfId() == null ? "not logged in" : null;
        done(callback, err);
        // A room opened elsewhere is new to this process: no owner yet, every seat free.
        if (err == null) join(mRooms.computeIfAbsent(roomId, id -> new Room(id, SEAT_COUNT)));
    }

    @Override
    public void exitRoom(ActionCallback callback) {
        // With no room the callback gets an error and leave returns at once; otherwise the room
        // stays in mRooms.
        done(callback, mRoom == null ? "not in a room" : null);
        leave();
    }

    @Override
    public void getUserInfoList(List<String> userIdList, UserListCallback callback) {
        // Always answers with code 0. With no ids and no room the list is empty; if callback is
        // null, nothing is posted.
        List<UserInfo> list = new ArrayList<>();
        if (userIdList != null) {
            // Ids that are neither self nor a member still give an entry, with an empty name and
            // avatar.
            for (String id : userIdList) list.add(info(id));
        } else if (mRoom != null) {
            // For example, with owner A and member C in members and local user B not the owner,
            // the result is [C, B].
            for (UserInfo u : mRoom.members.values()) if (!u.userId.equals(mRoom.info.ownerId)) list.add(u);
            if (!isOwner()) list.add(getSelfInfo());
        }
        if (callback != null) post(() -> callback.onCallback(0, "success", list));
    }

    @Override
    public UserInfo getSelfInfo() {
        // Recomputed on each call, so the role follows the current seat, and it is ROLE_AUDIENCE
        // while outside any room.
        mSelf.userId = selfId();
        mSelf.userRole = seatOf(mSelf.userId) >= 0 ? VoiceRoom.ROLE_MASTER : VoiceRoom.ROLE_AUDIENCE;
        return mSelf;
    }

    @Override
    public void enterSeat(int seatIndex, ActionCallback callback) {
        // With no login or no room, seatOf returns -1 and freeSeatError reports the missing room.
        String err = seatOf(selfId()) >= 0 ? "already on a seat" : freeSeatError(seatIndex, false);
        done(callback, err);
        if (err == null) take(seatIndex, selfId());
    }

    @Override
    public void leaveSeat(ActionCallback callback) {
        int i = seatOf(selfId());
        done(callback, i < 0 ? "not on a seat" : null);
        if (i >= 0) free(i);
    }

    @Override
    public void takeSeat(int seatIndex) {
        // The null callback means a failure here goes unreported.
        enterSeat(seatIndex, null);
    }

    @Override
    public void pickSeat(int seatIndex, String userId, ActionCallback callback) {
        // The owner flag makes freeSeatError reject non-owners after the user checks pass.
        String err = userId == null || userId.isEmpty() ? "no user" : seatOf(userId) >= 0 ? userId + " is already on a seat" : freeSeatError(seatIndex, true);
        done(callback, err);
        if (err == null) take(seatIndex, userId);
    }

    @Override
    public void kickSeat(int seatIndex, ActionCallback callback) {
        String err = seatError(seatIndex, true);
        // seatError has already ensured mRoom is set and the index is in range, so the get cannot
        // go out of bounds.
        if (err == null && mRoom.seats.get(seatIndex).userId == null) err = "seat " + seatIndex + " is empty";
        done(callback, err);
        if (err == null) free(seatIndex);
    }

    @Override
    public void muteSeat(int seatIndex, boolean isMute, ActionCallback callback) {
        String err = seatError(seatIndex, true);
        done(callback, err);
        if (err != null) return;
        SeatInfo seat = mRoom.seats.get(seatIndex);
        // The flag stays on the seat, so take applies it when the local user sits there later; if
        // they already hold the seat, it applies now.
        seat.mute = isMute;
        if (seatIndex == seatOf(selfId())) mTRTC.muteLocalAudio(isMute);
        fireSeats();
        fire(d -> d.onSeatMute(seatIndex, isMute));
    }

    @Override
    public void closeSeat(int seatIndex, boolean isClose, ActionCallback callback) {
        String err = seatError(seatIndex, true);
        done(callback, err);
        if (err != null) return;
        SeatInfo seat = mRoom.seats.get(seatIndex);
        // Closing an occupied seat first frees it, which fires its own seat-list and leave events.
        if (isClose && seat.userId != null) free(seatIndex);
        // Only a closed seat is reopened: closeSeat(2, false) on a used seat leaves it used.
        if (isClose || seat.status == SeatInfo.STATUS_CLOSE) seat.status = isClose ? SeatInfo.STATUS_CLOSE : SeatInfo.STATUS_UNUSED;
        fireSeats();
        fire(d -> d.onSeatClose(seatIndex, isClose));
    }

    @Override
    public void updateSeatLockState(SeatLockParams params, ActionCallback callback) {
        // Checked once for both changes; the nested calls get null callbacks, so only this
        // callback reports the result.
        String err = seatError(params.seatIndex, true);
        done(callback, err);
        if (err != null) return;
        // Lock is applied before mute, and each nested call fires its own events; with both fields
        // null only success is reported.
        if (params.lockSeat != null) closeSeat(params.seatIndex, params.lockSeat, null);
        if (params.muteMic != null) muteSeat(params.seatIndex, params.muteMic, null);
    }

    @Override
    public void startMicrophone() {
        mTRTC.startLocalAudio();
    }

    @Override
    public void stopMicrophone() {
        mTRTC.stopLocalAudio();
    }

    @Override
    public void setAudioQuality(int quality) {
        mTRTC.setAudioQuality(quality);
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        mTRTC.muteAllRemoteAudio(mute);
    }

    @Override
    public VoiceRoomTRTCService getAudioEffectManager() {
        // This is the same service that handles the microphone and volume, so effects share its
        // state.
        return mTRTC;
    }

    // A room message goes to the other members, none of them here; the sender shows its own.
    @Override
    public void sendRoomTextMsg(String message, ActionCallback callback) {
        // Success here only means the local user is in a room; no event fires locally.
        done(callback, mRoom == null ? "not in a room" : null);
    }

    @Override
    public void sendRoomCustomMsg(String cmd, String message, ActionCallback callback) {
        done(callback, mRoom == null ? "not in a room" : null);
    }

    @Override
    public String sendInvitation(String cmd, String userId, String content, ActionCallback callback) {
        // The id is made and returned even when the call fails, but it is stored only on success.
        String id = UUID.randomUUID().toString();
        String me = selfId();
        done(callback, mRoom == null ? "not in a room" : null);
        if (mRoom == null) return id;
        // answer is null because the local user is the inviter; a reply then reaches the delegates
        // through tell.
        mInvitations.put(id, new Invitation(me, userId, null));
        // An invitation to yourself is delivered at once; one to another user waits for
        // memberAnswer.
        if (Objects.equals(userId, me)) fire(d -> d.onReceiveNewInvitation(id, me, cmd, content));
        return id;
    }

    @Override
    public void acceptInvitation(String id, ActionCallback callback) {
        answer(id, true, callback);
    }

    @Override
    public void rejectInvitation(String id, ActionCallback callback) {
        answer(id, false, callback);
    }

    /** The local user answers an invitation sent to them. */
    private void answer(String id, boolean accept, ActionCallback callback) {
        Invitation inv = mInvitations.get(id);
        // Only invitations addressed to the local user can be answered, and removing the entry
        // makes a second answer fail with "no invitation".
        boolean known = inv != null && Objects.equals(inv.invitee, selfId());
        if (known) mInvitations.remove(id);
        done(callback, known ? null : "no invitation " + id);
        if (known) tell(id, inv, accept);
    }

    /** The answer reaches the inviter: the local user's delegates, or the other user's client. */
    private void tell(String id, Invitation inv, boolean accept) {
        // A rejection reaches the other user's callback as code ERR with the message "rejected";
        // an acceptance reaches it as code 0.
        if (inv.answer != null) done(inv.answer, accept ? null : "rejected");
        else fire(d -> {
            if (accept) d.onInviteeAccepted(id, inv.invitee);
            else d.onInviteeRejected(id, inv.invitee);
        });
    }

    // ---- Test/back-end hooks: another user's client acting in the local user's room ----

    /** userId enters the room. */
    public static void memberEnter(String userId, String userName, String userAvatar) {
        // Needs a current room. An entry with the same id replaces the earlier profile but keeps
        // its place in the LinkedHashMap.
        UserInfo u = user(userId);
        u.userName = userName;
        u.userAvatar = userAvatar;
        sInstance.mRoom.members.put(userId, u);
        sInstance.fire(d -> d.onAudienceEnter(u));
    }

    /** userId sends a custom room message. */
    public static void memberCustomMsg(String userId, String cmd, String message) {
        // Unknown senders get an empty profile from info.
        UserInfo u = sInstance.info(userId);
        sInstance.fire(d -> d.onRecvRoomCustomMsg(cmd, message, u));
    }

    /** userId leaves the seat it holds. */
    public static void memberLeaveSeat(String userId) {
        // userId must hold a seat in the current room, since free indexes the seat list with what
        // seatOf returns.
        sInstance.free(sInstance.seatOf(userId));
    }

    /** userId invites the local user; answer hears the local user's answer (code 0: accepted). Returns its id. */
    public static String memberInvite(String userId, String cmd, String content, ActionCallback answer) {
        String id = UUID.randomUUID().toString();
        // The invitee is the local user, so acceptInvitation and rejectInvitation accept this id.
        sInstance.mInvitations.put(id, new Invitation(userId, selfId(), answer));
        sInstance.fire(d -> d.onReceiveNewInvitation(id, userId, cmd, content));
        return id;
    }

    /** userId answers the local user's invitations to them. */
    public static void memberAnswer(String userId, boolean accept) {
        sInstance.mInvitations.entrySet().removeIf(e -> {
            // Matches only invitations the local user sent to userId. tell posts its events, so
            // nothing touches the map while removeIf walks it.
            boolean mine = userId.equals(e.getValue().invitee) && e.getValue().inviter.equals(selfId());
            if (mine) sInstance.tell(e.getKey(), e.getValue(), accept);
            return mine;
        });
    }

    private void join(Room room) {
        // Rejoining the same room keeps the local user's seat; joining another room drops the seat
        // in the old one first.
        if (mRoom != room) leave();
        mRoom = room;
        // Called on every join, including a rejoin of the same room.
        mTRTC.enterRoom(selfId());
        fire(d -> d.onRoomInfoChange(room.info));
        fireSeats();
    }

    /** Leaves the current room, and the local user's seat in it, without events. */
    private void leave() {
        if (mRoom == null) return;
        // Done while mRoom is still set, because seatOf searches only the current room.
        int i = seatOf(selfId());
        if (i >= 0) {
            mRoom.seats.get(i).status = SeatInfo.STATUS_UNUSED;
            mRoom.seats.get(i).userId = null;
        }
        mRoom = null;
        // No seat or leave events fire, so other views learn of the change only from later events.
        mTRTC.exitRoom();
    }

    private void take(int i, String userId) {
        SeatInfo seat = mRoom.seats.get(i);
        seat.status = SeatInfo.STATUS_USED;
        seat.userId = userId;
        if (userId.equals(selfId())) {
            // The seat's mute state is applied before local audio starts.
            mTRTC.muteLocalAudio(seat.mute);
            mTRTC.startLocalAudio();
        }
        // Read after userId is set, so getSelfInfo already reports ROLE_MASTER for the local user.
        UserInfo user = info(userId);
        fireSeats();
        fire(d -> d.onAnchorEnterSeat(i, user));
    }

    private void free(int i) {
        SeatInfo seat = mRoom.seats.get(i);
        // Resolved before userId is cleared; callers ensure the seat is occupied, since userId is
        // dereferenced next.
        UserInfo user = info(seat.userId);
        if (seat.userId.equals(selfId())) mTRTC.stopLocalAudio();
        seat.status = SeatInfo.STATUS_UNUSED;
        seat.userId = null;
        fireSeats();
        fire(d -> d.onAnchorLeaveSeat(i, user));
    }

    /** Why the local user (as the owner, if owner) can't act on seat i, or null. */
    private String seatError(int i, boolean owner) {
        if (mRoom == null) return "not in a room";
        if (owner && !isOwner()) return "only the owner can do this";
        // For example, with 9 seats, i = 9 gives "no seat 9". The room check comes first, so later
        // steps may use mRoom.
        return i < 0 || i >= mRoom.seats.size() ? "no seat " + i : null;
    }

    private String freeSeatError(int i, boolean owner) {
        String err = seatError(i, owner);
        if (err != null) return err;
        int status = mRoom.seats.get(i).status;
        // Only a used or closed status blocks taking the seat; any other status counts as free.
        return status == SeatInfo.STATUS_USED ? "seat " + i + " is taken" : status == SeatInfo.STATUS_CLOSE ? "seat " + i + " is closed" : null;
    }

    private boolean isOwner() {
        // A room that was entered but never created has no ownerId, so nobody owns it.
        return mRoom.info.ownerId != null && mRoom.info.ownerId.equals(selfId());
    }

    private int seatOf(String userId) {
        // A null id returns -1 instead of matching an empty seat, whose userId is also null.
        if (mRoom != null && userId != null) {
            for (int i = 0; i < mRoom.seats.size(); i++) {
                if (userId.equals(mRoom.seats.get(i).userId)) return i;
            }
        }
        return -1;
    }

    private UserInfo info(String userId) {
        UserInfo member = mRoom == null ? null : mRoom.members.get(userId);
        // Lookup order is self, then room member, then a blank profile; userId must not be null.
        return userId.equals(selfId()) ? getSelfInfo() : member != null ? member : user(userId);
    }

    private static UserInfo user(String userId) {
        UserInfo user = new UserInfo();
        user.userId = userId;
        user.userName = "";
        user.userAvatar = "";
        return user;
    }

    private static String selfId() {
        // Read on each call, so a change of login takes effect at once.
        return V2TIMManager.getInstance().getLoginUser();
    }

    private void fireSeats() {
        List<SeatInfo> list = new ArrayList<>();
        for (SeatInfo seat : mRoom.seats) {
            // The seats are copied because delivery is posted later; without copies, delegates
            // would see the state at delivery time instead of the state when the event was fired.
            SeatInfo copy = new SeatInfo();
            copy.status = seat.status;
            copy.mute = seat.mute;
            copy.userId = seat.userId;
            list.add(copy);
        }
        fire(d -> d.onSeatListChange(list));
    }

    /** Delivers the event to the delegates set when it runs. */
    private void fire(Consumer<TRTCVoiceRoomDelegate> event) {
        post(() -> {
            // The delegates are read when the post runs, not when fire was called.
            for (TRTCVoiceRoomDelegate d : mDelegates) event.accept(d);
        });
    }

    private static void done(ActionCallback callback, String err) {
        // Success is code 0 with "success"; any error string becomes code ERR with that string as
        // the message.
        if (callback != null) post(() -> callback.onCallback(err == null ? 0 : ERR, err == null ? "success" : err));
    }

    private static void post(Runnable r) {
        // Every post goes to the main looper's queue and runs in the order posted, which keeps
        // each result ahead of its events.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
