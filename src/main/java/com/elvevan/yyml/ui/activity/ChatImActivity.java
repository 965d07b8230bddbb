/*
 * Drives a paid one-to-one chat on top of the IM SDK and the app's HTTP API. initView reads the
 * intent, wires every control and starts independent server and IM loads. Outgoing text, emoji,
 * voice and image each pass a server check: success sends the IM message, failure opens the
 * recharge screen. Sent and received messages are added to mList, re-sorted and replaced into the
 * adapter. Voice rows share one MediaPlayer tracked by playingImage and soundUUid, photos pass
 * through UCrop before sending, and onDestroy removes the IM listener added in recvMsg.
 */
package com.elvevan.yyml.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.feature.home.dynamic.ReportActivity;
import com.elvevan.yyml.feature.home.me.RechargeActivity;
import com.elvevan.yyml.feature.home.me.entity.WalletEntity;
import com.elvevan.yyml.feature.home.room.egg.EggFrenzyActivity;
import com.elvevan.yyml.helper.AudioPlayer;
import com.elvevan.yyml.helper.FileUtil;
import com.elvevan.yyml.helper.LocalMusicUtils;
import com.elvevan.yyml.helper.PopupWindowFactory;
import com.elvevan.yyml.helper.Song;
import com.elvevan.yyml.helper.SQLiteHelperManager;
import com.elvevan.yyml.helper.TimeUtils;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.DynamicRequest;
import com.elvevan.yyml.http.request.GiftRequest;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.other.DevicesUtil;
import com.elvevan.yyml.other.ImageHelper;
import com.elvevan.yyml.other.SvgaUtils;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.activity.chatim.ChatImListAdapter;
import com.elvevan.yyml.ui.activity.chatim.MessageInfo;
import com.elvevan.yyml.ui.activity.chatim.MessageInfoUtil;
import com.elvevan.yyml.ui.activity.chatim.TimeComparator;
import com.elvevan.yyml.ui.bean.ChargeInfoBean;
import com.elvevan.yyml.ui.bean.ChatGiftListBean;
import com.elvevan.yyml.ui.bean.ChatImIntimacyBean;
import com.elvevan.yyml.ui.bean.CheckChatImMsgBean;
import com.elvevan.yyml.ui.bean.CpInfoBean;
import com.elvevan.yyml.ui.bean.CustomMsgBean;
import com.elvevan.yyml.ui.bean.DiceRuleBean;
import com.elvevan.yyml.ui.bean.EmojiListBean;
import com.elvevan.yyml.ui.bean.OtherUserInfoBean;
import com.elvevan.yyml.ui.bean.SendGiftBean;
import com.elvevan.yyml.ui.dialog.AddFriendDialog;
import com.elvevan.yyml.ui.dialog.ChatGiftDialog;
import com.elvevan.yyml.ui.dialog.ChatVoiceFeeDialog;
import com.elvevan.yyml.ui.dialog.DiceRuleDialog;
import com.elvevan.yyml.ui.dialog.EmojiDialog;
import com.elvevan.yyml.ui.dialog.EmptyIntimacyDialog;
import com.elvevan.yyml.ui.dialog.IntimacyInfoDialog;
import com.elvevan.yyml.ui.dialog.MoreImDialog;
import com.elvevan.yyml.ui.dialog.MusicListDialog;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One-to-one chat screen with a single peer, chatImId. It loads and pages history, sends text,
 * emoji, voice, image, gift and dice messages after a server check, and starts paid voice or video
 * calls. mList backs the adapter and is re-sorted by TimeComparator after every insert.
 */
public class ChatImActivity extends MyActivity {

    /**
     * Animator helper bound to iv_svga_image. initView creates it and calls initAnimator once,
     * before recvMsg registers the listener, so it is ready before any message arrives.
     */
    SvgaUtils svgaUtils;
    private SVGAImageView iv_svga_image;//动效礼物

    private ImageView iv_back;
    private ImageView chat_im_chat_picture;
    private ImageView chat_im_chat_photo;
    private ImageView chat_im_chat_gift;
    private ImageView chat_voice_iv;//语音
    private ImageView chat_im_emoji_dialog;//表情
    private ImageView chat_im_create_room;//视频
    private ImageView chat_im_chat_call;//语音
    private ImageView chat_im_chat_sifter;//骰子
    private TextView kefu;
    private ImageView chat_im_add_friend;//添加好友
    private ImageView chat_im_egg;//砸蛋

    private RecyclerView recyclerView;
    private SwipeRefreshLayout chat_im_refresh;
    private TextView chat_im_sound_tv;
    private EditText chat_im_msg_et;//编辑框
    private TextView chat_im_user_name;//昵称
    private TextView chat_im_user_city;//位置
    private TextView chat_im_content;
    private TextView chat_im_time;//时间

    private RelativeLayout chat_im_intimacy;//亲密度
    private TextView chat_im_intimacy_value;//亲密值

    private ImageView mImageView;
    private TextView mTextView;
    private TextView tv_recording_cancel;

    /**
     * Peer IM user id from the chat_user_id extra. Every history fetch, server check, charge and
     * IM send in this screen targets it. initView switches to reduced layouts when it equals "999"
     * or "sendmessage".
     */
    String chatImId;
    private ChatImListAdapter chatImListAdapter;
    private AddFriendDialog addFriendDialog;
    /**
     * Gift list from getGift, null until that request succeeds. While it is null, the gift button
     * and the intimacy dialog's gift action call getGift again and return instead of opening, and
     * an incoming gift message opens no dialog.
     */
    private ChatGiftListBean dataBean;
    private ChatGiftDialog chatGiftDialog;
    private MoreImDialog moreImDialog;
    private EmojiDialog emojiDialog;
    private MusicListDialog musicListDialog;
    private ChatVoiceFeeDialog chatVoiceFeeDialog;
    private EmptyIntimacyDialog emptyIntimacyDialog;
    private String otherUserIcon;
    private LinearLayout chat_im_bottom_ll, chat_im_cp, chat_im_bottom_someone_ll;

    DiceRuleDialog diceRuleDialog;
    /**
     * CP data from getCpInfo, passed to IntimacyInfoDialog when the intimacy view is tapped. It is
     * still null if the tap comes before that request returns, and a failed request leaves it as
     * it was.
     */
    private CpInfoBean bean;
    private String nickName;
    /**
     * Page size used by the first history fetch and by every loadMoreMsg call, so each swipe adds
     * at most 20 messages.
     */
    private int count = 20;
    /**
     * Sent as the page number by getGift and getEmoji; no code in this class changes it from 1.
     */
    private int page = 1;
    private EmojiListBean emojiListBean;
    /**
     * Backing list for chatImListAdapter. Every send or receive adds to it and re-sorts it with
     * TimeComparator. The refresh event and a revoke instead assign a fresh empty list, which
     * getC2CHistoryMsg refills and hands to setNewData.
     */
    private List<V2TIMMessage> mList;
    /**
     * The same instance has to reach removeAdvancedMsgListener in onDestroy, so it is kept in a
     * field rather than created inline.
     */
    private V2TIMAdvancedMsgListener msgListener;//recvMsg注册的消息监听
    private List<Song> songs = new ArrayList<>();

    /**
     * Peer guild id from getUserInfo. It is 0 until that request returns and is never fetched in
     * the "999" case. Both call buttons charge only when exactly one side has a positive guild id:
     * own 0 and peer 5 places the call, while own 5 and peer 5 is refused.
     */
    private int guildId = 0;
    /**
     * Non-cancelable wait dialog shown when a call is confirmed. charge dismisses it on both
     * success and failure, and the refused-call branches dismiss it right away.
     */
    private ProgressDialog progressDialog;

    private AudioPlayer audioPlayer;
    //判断是否取消发送
    private boolean isCancel = false;
    /**
     * Recording length in milliseconds, overwritten by each AudioPlayer onUpdate. onStop divides
     * it by 1000 with integer division and refuses anything under 3 seconds: 2999 ms gives 2 and
     * is refused, 3000 ms gives 3 and is sent.
     */
    private int soundTime = 0;
    /**
     * Cleared only by stopPlay. The item-click listener in initView declares its own isPlaying
     * field, which hides this one inside that listener.
     */
    private boolean isPlaying = false;
    /**
     * UUID of the last tapped voice row. An empty string means none; completion, a playback
     * error or a stop tap resets it.
     */
    private String soundUUid = "";
    /**
     * Folder for downloaded voice clips, each file named by its sound UUID. initView creates it
     * with mkdirs before any clip can be fetched.
     */
    private String soundPth = Environment.getExternalStorageDirectory() + "/yymlsound/";
    private Handler handler = new Handler();

    /**
     * City from the chat_user_city extra. When it is neither null nor empty, the end of initView
     * sends a greeting text containing it through checkMsg, so it is checked and charged like
     * typed text.
     */
    private String city = "";//所在地区

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_im;
    }

    //下载语音文件
    private void downLoadSound(V2TIMSoundElem v2TIMMessage, String uuId, ImageView image, boolean isSelf) {
        // Downloads a voice element to soundPth plus uuId. It then stores the UUID, duration and
        // local path as a Song row, so later taps on a received clip find it through selectForName
        // and skip the download. Playback starts only after that row is written. A failed download
        // shows a toast and plays nothing.
        v2TIMMessage.downloadSound(soundPth + uuId, new V2TIMDownloadCallback() {
            @Override
            public void onError(int code, String desc) {
                toast("语音加载出错");
            }

            @Override
            public void onSuccess() {
                Song song = new Song();
                song.setUuid(v2TIMMessage.getUUID());
                song.setSoundDuration(v2TIMMessage.getDuration());
                song.setSoundPath(soundPth + uuId);
                SQLiteHelperManager.getInstance().insertData(song);
                playAudio(soundPth + uuId, image, isSelf);
            }

            @Override
            public void onProgress(V2TIMElem.V2ProgressInfo info) {

            }
        });
    }

    //播放录音
    private void playAudio(String url, ImageView image, boolean isSelf) {
        // Plays a local audio file on the shared MediaPlayer and animates the tapped row's speaker
        // icon. A row already animating is stopped and given back its static drawable first, so
        // only one icon moves at a time. The player is reused after reset and built anew only
        // after stopPlay or onDestroy released it. The icon background must be an
        // AnimationDrawable, because it is cast before start.
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // playingIsSelf picks the static drawable the previous row gets back: self_sound for
            // own messages, other_sound for the peer's.
            if (playingImage != null) {
                ((AnimationDrawable) playingImage.getBackground()).stop();
                playingImage.setBackgroundResource(playingIsSelf ? R.drawable.self_sound : R.drawable.other_sound);
                playingImage = null;
            }
            // reset puts a reused player back into the idle state, which setDataSource requires
            // after an earlier clip.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // prepare() is synchronous and blocks the calling thread until the file is ready. A
            // missing or unreadable file ends in the IOException catch, which shows a toast.
            mediaPlayer.prepare();//准备播放
            mediaPlayer.start();//开始播放
            ((AnimationDrawable) image.getBackground()).start();
            // Recorded so the next playAudio call can stop this animation and restore the matching
            // static drawable.
            playingImage = image;
            playingIsSelf = isSelf;
            // 当播放完后，停止动画
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clearing the UUID makes the next tap on this row start playback again
                    // instead of being taken as a stop.
                    soundUUid = "";
                    ((AnimationDrawable) image.getBackground()).stop();
                    if (isSelf) {
                        image.setBackgroundResource(R.drawable.self_sound);
                    } else {
                        image.setBackgroundResource(R.drawable.other_sound);
                    }
                    playingImage = null;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false lets MediaPlayer go on to call the completion listener,
                    // which restores the static drawable and clears playingImage.
                    soundUUid = "";
                    toast("播放出错");
                    ((AnimationDrawable) image.getBackground()).stop();
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Cleared so a retry tap on the same row starts playback instead of stopping it.
            soundUUid = "";
            toast("播放出错");
        }
    }

    //停止播放
    private void stopPlay(ImageView image) {
        // Stops and releases the shared player and nulls it, so the next playAudio builds a new
        // one. Only the passed icon's animation is stopped; its background is not swapped back to
        // the static drawable here. When no player exists nothing changes, including isPlaying.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            AnimationDrawable drawable = (AnimationDrawable) image.getBackground();
            if (drawable != null) {
                ((AnimationDrawable) image.getBackground()).stop();
            }
            mediaPlayer = null;
            playingImage = null;
            isPlaying = false;
        }
    }

    /**
     * Single player shared by every voice row; null before the first playback and again after
     * stopPlay or onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Icon whose animation is running, or null when none is. playAudio reads it to stop the
     * previous row before starting a new one.
     */
    private ImageView playingImage;
    private boolean playingIsSelf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Y of the ACTION_DOWN on the hold-to-talk label. ACTION_MOVE measures the drag from it to
     * decide whether releasing cancels the recording.
     */
    private float startY;
    /**
     * 撤回信息
     */
    private void revokeMessage(V2TIMMessage v2TIMMessage) {
        // Only a toast reports the outcome; this method leaves mList and the adapter as they are.
        V2TIMManager.getMessageManager().revokeMessage(v2TIMMessage, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                toast("撤回失败:"+desc);
            }

            @Override
            public void onSuccess() {
                toast("撤回成功");
            }
        });
    }

    /**
     * Builds the screen in a fixed order. Intent data comes first because almost every later step
     * reads chatImId. Then come the views and special-id layouts, the list and its listeners, the
     * background loads, the recording popup and input handlers, and finally the optional greeting.
     * The loads are independent requests, so their callbacks may arrive in any order.
     */
    @Override
    protected void initView() {
        setStarBar(true);

        // Must run before anything below, since chatImId, nickName and city are read throughout
        // the rest of setup.
        getIntentData();

        // One wait dialog shared by the voice and video call buttons.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("请稍后...");
        progressDialog.setIcon(R.mipmap.ic_app_log);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        iv_back = findViewById(R.id.iv_back);
        chat_im_user_name = findViewById(R.id.chat_im_user_name);
        chat_im_msg_et = findViewById(R.id.chat_im_msg_et);
        recyclerView = findViewById(R.id.chat_im_rv);
        chat_im_refresh = findViewById(R.id.chat_im_refresh);
        chat_im_chat_picture = findViewById(R.id.chat_im_chat_picture);
        chat_im_chat_photo = findViewById(R.id.chat_im_chat_photo);
        chat_im_emoji_dialog = findViewById(R.id.chat_im_emoji_dialog);
        chat_im_create_room = findViewById(R.id.chat_im_create_room);
        chat_im_chat_gift = findViewById(R.id.chat_im_chat_gift);
        chat_im_add_friend = findViewById(R.id.chat_im_add_friend);
        chat_im_chat_call = findViewById(R.id.chat_im_chat_call);
        chat_im_intimacy = findViewById(R.id.chat_im_intimacy);
        chat_im_intimacy_value = findViewById(R.id.chat_im_intimacy_value);
        chat_im_user_city = findViewById(R.id.chat_im_user_city);
        chat_im_egg = findViewById(R.id.chat_im_egg);
        chat_im_time = findViewById(R.id.chat_im_time);
        chat_im_content = findViewById(R.id.chat_im_content);
        iv_svga_image = findViewById(R.id.iv_svga_image);
        chat_voice_iv = findViewById(R.id.chat_voice_iv);
        chat_im_sound_tv = findViewById(R.id.chat_im_sound_tv);
        chat_im_bottom_ll = findViewById(R.id.chat_im_bottom_ll);
        chat_im_chat_sifter = findViewById(R.id.chat_im_chat_sifter);
        kefu = findViewById(R.id.kefu);
        chat_im_bottom_someone_ll = findViewById(R.id.chat_im_bottom_someone_ll);
        chat_im_cp = findViewById(R.id.chat_im_cp);
        // Starts empty, so the dice button does nothing until getDicerule succeeds.
        diceRuleBeanList = new ArrayList<>();

        svgaUtils = new SvgaUtils(this, iv_svga_image);
        svgaUtils.initAnimator();

        // Creates the voice download folder before any clip can be fetched into it.
        File file = new File(soundPth);
        if (!file.exists()) {
            file.mkdirs();
        }
        // When either the peer id or the own id equals "999", the egg button, partner bar,
        // intimacy, add-friend, time and content views are hidden and the kefu label is shown.
        if (chatImId.equals("999") || SpConfigUtils.getUserId().equals("999")) {
            chat_im_egg.setVisibility(View.GONE);
            chat_im_bottom_someone_ll.setVisibility(View.GONE);
            chat_im_intimacy.setVisibility(View.GONE);
            chat_im_add_friend.setVisibility(View.GONE);
            kefu.setVisibility(View.VISIBLE);
            chat_im_time.setVisibility(View.GONE);
            chat_im_content.setVisibility(View.GONE);
        }
        // The "sendmessage" id hides the input bar, CP bar, add-friend and city views and sets a
        // fixed title. The nickname title set later is skipped for this id.
        if (chatImId.equals("sendmessage")) {
            chat_im_bottom_ll.setVisibility(View.GONE);
            chat_im_cp.setVisibility(View.GONE);
            chat_im_add_friend.setVisibility(View.GONE);
            chat_im_user_city.setVisibility(View.GONE);
            chat_im_user_name.setText("系统消息");
        }
        // getIntentData has already finished the activity for this case. finish does not return
        // from initView, so the rest of setup still runs before the activity closes.
        if (chatImId.equals(SpConfigUtils.getUserId())) {
            toast("您不能和自己聊天");
            finish();
        }

        Glide.with(ChatImActivity.this).load(R.drawable.room_events_ic).centerInside().into(chat_im_egg);
        chat_im_egg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatImActivity.this, EggFrenzyActivity.class));
            }
        });

        // Reverse layout with stack-from-end draws index 0 at the bottom, so each insert scrolls
        // to position 0 to bring that row into view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        //创建数据集合
        mList = new ArrayList<>();
        chatImListAdapter = new ChatImListAdapter(R.layout.chat_im_text_item, mList);
        chatImListAdapter.openLoadAnimation();//加载动画
        recyclerView.setAdapter(chatImListAdapter);
        // Long-pressing one of the three own-message views listed below asks the IM SDK to revoke
        // that message. Any other child view does nothing, and the long press is consumed in both
        // cases.
        chatImListAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                V2TIMMessage message= (V2TIMMessage) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.chat_im_self_sound_time://语音消息
                    case R.id.chat_im_self_msg_emoji: //表情消息
                    case R.id.chat_im_self_msg_info: {
                        revokeMessage(message);
                    }
                    break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Handles taps on voice rows. Own clips play from the element's local path when that file
        // still exists and are downloaded otherwise. Peer clips play from the path stored by
        // downLoadSound, and are downloaded when no row exists for their UUID.
        chatImListAdapter.setOnPlaySoundListener(new ChatImListAdapter.onPlaySoundListener() {
            @Override
            public void play(V2TIMMessage v2TIMMessage, ImageView imageView) {
                if (v2TIMMessage.isSelf()) {
                    // A tap on the row now playing stops playback and clears the UUID, so the
                    // next tap replays it. Any other row starts its own clip.
                    if (soundUUid.equals(v2TIMMessage.getSoundElem().getUUID())) {
                        stopPlay(imageView);
                        soundUUid = "";
                    } else {
                        soundUUid = v2TIMMessage.getSoundElem().getUUID();
                        // getPath is the file the SDK keeps for a clip this user sent; if that
                        // file was deleted, the clip is downloaded again into soundPth.
                        boolean isDownSound = (new File(v2TIMMessage.getSoundElem().getPath())).exists();
                        if (!isDownSound) {
                            downLoadSound(v2TIMMessage.getSoundElem(), v2TIMMessage.getSoundElem().getUUID(), imageView, true);
                        } else {
                            playAudio(v2TIMMessage.getSoundElem().getPath(), imageView, true);
                        }
                    }
                } else {
                    if (soundUUid.equals(v2TIMMessage.getSoundElem().getUUID())) {
                        stopPlay(imageView);
                        soundUUid = "";
                    } else {
                        soundUUid = v2TIMMessage.getSoundElem().getUUID();
                        // selectForName runs twice on a hit, once to test for the row and once to
                        // read its path.
                        if (SQLiteHelperManager.getInstance().selectForName(v2TIMMessage.getSoundElem().getUUID()) != null) {
                            playAudio(SQLiteHelperManager.getInstance().selectForName(v2TIMMessage.getSoundElem().getUUID()).getSoundPath(), imageView, false);
                        } else {
                            downLoadSound(v2TIMMessage.getSoundElem(), v2TIMMessage.getSoundElem().getUUID(), imageView, false);
                        }
                    }
                }
            }
        });

        // Clicks on the verify label only flip this listener's own isPlaying flag and the label
        // color. Any other child click goes to a new ChatImItemChildClickListener built for this
        // activity.
        chatImListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            boolean isPlaying = false;  //已经有在播放中的item了没有

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.chat_im_sound_verify_tv: {
                        if (isPlaying) {
                            isPlaying = false;
                            ((TextView) view).setTextColor(getResources().getColor(R.color.colorWhite));
                        } else {
                            isPlaying = true;
                            ((TextView) view).setTextColor(getResources().getColor(R.color.c_alpha_red2));

                            ((TextView) view).setPressed(true);
                        }
                    }
                    break;
                    default:
                        new ChatImItemChildClickListener(ChatImActivity.this).onItemChildClick(adapter, view, position);
                        break;
                }
            }
        });

        //获取历史消息
        getC2CHistoryMsg();
        //获取表情列表
        getEmoji();
        //获取礼物
        getGift();
        //获取钱包信息
        getUserProperty();
        //接收消息
        recvMsg();

        //api获取用户信息判断是否为主播
        if (!SpConfigUtils.getUserId().equals("999") && !chatImId.equals("999")) {
            // Skipped in the "999" case, so guildId stays 0 and otherUserIcon stays null there.
            // That affects the call rule and the avatars passed to the call screens.
            getUserInfo();
        }
        //获取其它用户亲密度值
        getOtherToIntimacy();
        //获取CP信息
        getCpInfo();
        //获取骰子信息
        getDicerule();

        // The recording popup is built once. onUpdate writes its icon level and elapsed time, and
        // the touch handler shows and dismisses it.
        View rootView = View.inflate(this, R.layout.layout_microphone, null);
        //弹出dialog
        PopupWindowFactory mPop = new PopupWindowFactory(this, rootView);
        mImageView = rootView.findViewById(R.id.iv_recording_icon);//麦克风图标
        mTextView = rootView.findViewById(R.id.tv_recording_time);//录音时间文字
        tv_recording_cancel = rootView.findViewById(R.id.tv_recording_cancel);//提示文字

        audioPlayer = new AudioPlayer();

        if (!chatImId.equals("sendmessage")) {
            chat_im_user_name.setText(ConstantUtils.getNickName(nickName));
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //打开相册
        chat_im_chat_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection returns through onActivityResult under REQUEST_CODE_CHOOSE, which
                // crops the first image before the checked image send.
                ImageHelper.openPictureChoosePage(ChatImActivity.this, ConstantUtils.REQUEST_CODE_CHOOSE);
            }
        });

        audioPlayer.setOnAudioStatusUpdateListener(new AudioPlayer.OnAudioStatusUpdateListener() {

            @Override
            public void onUpdate(double db, long time) {
                // Maps loudness db to a drawable level: db 0 gives 3000, db 50 gives 3000 + 3000 =
                // 6000, and db 100 gives 9000.
                mImageView.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
                mTextView.setText(TimeUtils.long2String(time));
                Log.e("录音时长：", "" + (int) (time / 1000));
                soundTime = (int) time;
            }

            @Override
            public void onStop(String filePath) {
                // Resets the popup time and the label, then refuses clips shorter than 3 whole
                // seconds; longer ones go to checkTalkMsg along with their length.
                mTextView.setText(TimeUtils.long2String(0));
                chat_im_sound_tv.setBackgroundResource(R.drawable.text_im_bk);
                chat_im_sound_tv.setText("按住说话");
                if ((soundTime / 1000) < 3) {
                    toast("说话时间太短");
                    return;
                }
                checkTalkMsg(filePath, soundTime);
            }
        });

        //语音图标
        chat_voice_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the hold-to-talk label and the text box; after each tap exactly
                // one of the two is visible.
                if (chat_im_sound_tv.getVisibility() == View.GONE) {
                    chat_im_sound_tv.setVisibility(View.VISIBLE);
                    chat_im_msg_et.setVisibility(View.GONE);
                } else {
                    chat_im_sound_tv.setVisibility(View.GONE);
                    chat_im_msg_et.setVisibility(View.VISIBLE);
                }
            }
        });

        //发送语音
        chat_im_sound_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press starts recording and shows the popup, and each move sets isCancel from the
                // drag distance. Release calls cancelRecord or stopRecord according to the last
                // isCancel, then resets the label and closes the popup.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //按住事件发生后执行代码的区域
                        chat_im_sound_tv.setBackgroundResource(R.drawable.text_im_shape);
                        chat_im_sound_tv.setText("松开结束");
                        startY = event.getY();
                        mPop.showAtLocation(chat_voice_iv, Gravity.CENTER, 0, 0);
                        audioPlayer.startRecord();
                        break;
                    case MotionEvent.ACTION_MOVE: //移动事件发生后执行代码的区域
                        Log.e("startY", "" + startY);
                        Log.e("motionEvent.getY()", "" + event.getY());
                        // Screen Y grows downward, so only a drag at least 100 px above the press
                        // point arms cancel. With startY 500, a current Y of 380 gives -120 and
                        // arms it, while 450 gives -50 and keeps sending. Dragging back down
                        // clears it again.
                        if (event.getY() - startY > -100) {
                            tv_recording_cancel.setText("上滑取消录音");
                            isCancel = false;
                        } else {
                            tv_recording_cancel.setText("松开取消录音");
                            chat_im_sound_tv.setText("松开取消发送");
                            isCancel = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP: //松开事件发生后执行代码的区域
                        if (isCancel) {
                            audioPlayer.cancelRecord();
                        } else {
                            audioPlayer.stopRecord();
                        }
                        chat_im_sound_tv.setBackgroundResource(R.drawable.text_im_bk);
                        chat_im_sound_tv.setText("按住说话");
                        mPop.dismiss();
                        break;
                    default:
                        break;
                }
                // Returning true for every action keeps the whole gesture, so MOVE and UP are
                // delivered to this listener.
                return true;
            }
        });

        // Opens the fee dialog with 1 as the second setType argument; the first argument is 1 for
        // a user with a positive guild id and 2 otherwise. Confirming shows the wait dialog, and
        // charge("voice") runs only when exactly one of the two sides has a positive guild id.
        // Otherwise a toast explains the refusal and the wait dialog closes.
        chat_im_chat_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatVoiceFeeDialog = new ChatVoiceFeeDialog(ChatImActivity.this, R.style.home_vip_dialog);
                chatVoiceFeeDialog.show();
                chatVoiceFeeDialog.setType(SpConfigUtils.getGuildId() > 0 ? 1 : 2, 1);
                chatVoiceFeeDialog.setChatVoiceCallListener(new ChatVoiceFeeDialog.chatVoiceCallListener() {
                    @Override
                    public void call() {
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        if (SpConfigUtils.getGuildId() <= 0) {//自己不是主播
                            if (guildId <= 0) {//对方也不是主播
                                toast("用户与用户之间不能语音通话");
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } else {
                                //扣费
                                charge("voice");
                            }
                        } else {//自己是主播
                            if (guildId > 0) {
                                toast("用户与用户之间不能语音通话");
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } else {
                                //扣费
                                charge("voice");
                            }
                        }
                    }
                });
            }
        });

        // Opens only once a non-empty rule list has loaded. The dialog's refresh refetches the
        // list, and getDicerule pushes it into the open dialog. play sends the whole list as a
        // type 6 custom message, then closes the dialog.
        chat_im_chat_sifter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (diceRuleBeanList != null && diceRuleBeanList.size() > 0) {
                    diceRuleDialog = new DiceRuleDialog(ChatImActivity.this, R.style.home_vip_dialog, diceRuleBeanList, 1);
                    diceRuleDialog.show();
                    diceRuleDialog.setDiceRuleListener(new DiceRuleDialog.DiceRuleListener() {
                        @Override
                        public void refresh() {
                            getDicerule();
                        }

                        @Override
                        public void start() {

                        }

                        @Override
                        public void play() {
                            CustomMsgBean bean = new CustomMsgBean();
                            bean.setmList(diceRuleBeanList);
                            bean.setMsgType(6);
                            sendCustomMsg(new Gson().toJson(bean));
                            diceRuleDialog.dismiss();
                        }
                    });
                }
            }
        });

        // The capture returns through onActivityResult under CAMERA_REQUEST_CODE and is cropped
        // before the checked image send.
        chat_im_chat_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //相机权限检查
                checkPermissionAndCamera();
            }
        });
        // Opens MoreImDialog with block, report and block-list actions. The block action finishes
        // this screen right after starting the server request, so its callbacks arrive while the
        // activity is closing.
        chat_im_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreImDialog = new MoreImDialog(ChatImActivity.this, R.style.home_vip_dialog);
                moreImDialog.show();
                moreImDialog.setOnMoreImListener(new MoreImDialog.onMoreImListener() {
                    @Override
                    public void addBlack() {
                        ChatImActivity.this.addBlack();
                        finish();
                    }

                    @Override
                    public void report() {
                        ReportActivity.Companion.start("user", chatImId);
                    }

                    @Override
                    public void blacklist() {
                        Intent it = new Intent(ChatImActivity.this, BlackListActivity.class);
                        startActivity(it);
                        if (moreImDialog != null && moreImDialog.isShowing()) {
                            moreImDialog.dismiss();
                        }
                    }
                });
            }
        });
        // Opens intimacy info with the CP data and both avatars. Its gift action closes it and
        // opens the same gift dialog as the gift button, but without first clearing each gift's
        // select flag. With no gift list loaded, it refetches and keeps the intimacy dialog open.
        chat_im_intimacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntimacyInfoDialog intimacyInfoDialog = new IntimacyInfoDialog(ChatImActivity.this, R.style.home_vip_dialog, bean);
                intimacyInfoDialog.show();
                intimacyInfoDialog.setUserIcon(SpConfigUtils.getAvatar(), otherUserIcon);
                intimacyInfoDialog.setIntimacyInfoListener(new IntimacyInfoDialog.intimacyInfoListener() {
                    @Override
                    public void openGift() {
                        if (dataBean == null) {
                            getGift();
                            return;
                        }
                        if (intimacyInfoDialog != null && intimacyInfoDialog.isShowing()) {
                            intimacyInfoDialog.dismiss();
                        }
                        chatGiftDialog = new ChatGiftDialog(ChatImActivity.this, R.style.home_vip_dialog, dataBean.getData());
                        chatGiftDialog.show();
                        chatGiftDialog.setOnSelectGiftListener(new ChatGiftDialog.onSelectGiftListener() {
                            @Override
                            public void selectShop() {
                                getRoomGiftList();
                            }

                            @Override
                            public void selectBag() {
                                getMyPacksack();
                            }

                            @Override
                            public void vipGift() {
                                getVipGift();
                            }

                            @Override
                            public void sendGift(ChatGiftListBean.DataBean data, String num, String type) {
                                sendImGift(data, num, type);
                            }
                        });
                    }
                });
            }
        });
        // Clears every gift's select flag before opening, so the dialog starts with nothing
        // chosen. The shop, bag and VIP tabs fetch their lists into the open dialog, and a send
        // goes to sendImGift.
        chat_im_chat_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean == null) {
                    getGift();
                    return;
                }
                if (dataBean != null && dataBean.getData().size() > 0) {
                    for (int i = 0; i < dataBean.getData().size(); i++) {
                        dataBean.getData().get(i).setSelect(0);
                    }
                }
                chatGiftDialog = new ChatGiftDialog(ChatImActivity.this, R.style.home_vip_dialog, dataBean.getData());
                chatGiftDialog.show();
                chatGiftDialog.setOnSelectGiftListener(new ChatGiftDialog.onSelectGiftListener() {
                    @Override
                    public void selectShop() {
                        getRoomGiftList();
                    }

                    @Override
                    public void selectBag() {
                        getMyPacksack();
                    }

                    @Override
                    public void vipGift() {
                        getVipGift();
                    }

                    @Override
                    public void sendGift(ChatGiftListBean.DataBean data, String num, String type) {
                        sendImGift(data, num, type);
                    }
                });
            }
        });

        //输入框回车发送
        chat_im_msg_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action sends. Text that is empty after trim is refused;
                // otherwise the untrimmed text goes to checkMsg as type 10. Returning true
                // consumes every editor action, whether it is send or not.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Log.e("IM发送：", chat_im_msg_et.getText().toString());
                    if (TextUtils.isEmpty(chat_im_msg_et.getText().toString().trim())) {
                        ToastUtils.show("不能发送空白消息");
                    } else {
                        checkMsg(10, chat_im_msg_et.getText().toString());
                    }
                }
                return true;
            }
        });

        //加载历史消息
        chat_im_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pages older history anchored on the last list entry. With zero or one entry, the
                // spinner just stops and nothing is loaded.
                if (mList.size() > 1) {
                    //加载更多消息
                    loadMoreMsg(mList.get(mList.size() - 1));
                } else {
                    //取消刷新
                    chat_im_refresh.setRefreshing(false);
                }
            }
        });
        //打开表情
        chat_im_emoji_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no emoji list yet, the tap only starts the fetch and the user has to tap
                // again. A picked emoji goes to checkMsg as type 20, and the dialog stays open
                // after the pick.
                if (emojiListBean == null) {
                    getEmoji();
                    return;
                }
                emojiDialog = new EmojiDialog(ChatImActivity.this, R.style.home_vip_dialog, emojiListBean.getData());
                emojiDialog.show();
                emojiDialog.setOnSelectSendListener(new EmojiDialog.onSelectSendListener() {
                    @Override
                    public void select(EmojiListBean.DataBean emoji) {
                        checkMsg(20, emoji);
                    }
                });
            }
        });
        //发起视频通话
        chat_im_create_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the voice call button, with 2 as the second setType argument and
                // charge("video") on success.
                chatVoiceFeeDialog = new ChatVoiceFeeDialog(ChatImActivity.this, R.style.home_vip_dialog);
                chatVoiceFeeDialog.show();
                chatVoiceFeeDialog.setType(SpConfigUtils.getGuildId() > 0 ? 1 : 2, 2);
                chatVoiceFeeDialog.setChatVoiceCallListener(new ChatVoiceFeeDialog.chatVoiceCallListener() {
                    @Override
                    public void call() {
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        if (SpConfigUtils.getGuildId() <= 0) {//自己不是主播
                            if (guildId <= 0) {//对方也不是主播
                                toast("用户与用户之间不能视频通话");
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } else {
                                //扣费
                                charge("video");
                            }
                        } else {//自己是主播
                            if (guildId > 0) {
                                toast("用户与用户之间不能视频通话");
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } else {
                                //扣费
                                charge("video");
                            }
                        }
                    }
                });
            }
        });
        // Runs last, after every listener is set. A null or empty city sends nothing; otherwise
        // the greeting passes the same server check as typed text.
        if (!TextUtils.isEmpty(city)) {
            checkMsg(10, "我在" + city + ",很高兴认识你!");
        }
    }

    /**
     * 拉黑
     */
    private void addBlack() {
        // The server block comes first, and only its success triggers the IM block in ImAddBlack.
        // On failure the error is toasted and the dialog closed, leaving the IM block list
        // unchanged.
        EasyHttp.post(this)
                .api(new MeResquest.AddBlackApi().setId(chatImId).setEvent("blacklist"))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        ImAddBlack();
                    }

                    @Override
                    public void onFail(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(e.getMessage());
                                if (moreImDialog != null && moreImDialog.isShowing()) {
                                    moreImDialog.dismiss();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * IM拉黑
     */
    private void ImAddBlack() {
        // Blocks only chatImId. Both outcomes show a toast and close MoreImDialog on the UI
        // thread.
        List<String> userList = new ArrayList<>();
        userList.add(chatImId);
        V2TIMManager.getFriendshipManager().addToBlackList(userList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                ToastUtils.show("添加成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (moreImDialog != null && moreImDialog.isShowing()) {
                            moreImDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                ToastUtils.show("添加失败:" + s + "---" + i);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (moreImDialog != null && moreImDialog.isShowing()) {
                            moreImDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取本地音乐
     */
    private void getMusic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                songs.addAll(LocalMusicUtils.getmusic(ChatImActivity.this));
            }
        }).start();
    }

    /**
     * Replaced, not merged, by each getDicerule success; a failed request or a null payload keeps
     * the previous list.
     */
    private List<DiceRuleBean> diceRuleBeanList;

    /**
     * 获取骰子规则
     */
    private void getDicerule() {
        EasyHttp.post(this).api(new MeResquest.DiceruleRule())
                .request(new OnHttpListener<HttpData<List<DiceRuleBean>>>() {
                    @Override
                    public void onSucceed(HttpData<List<DiceRuleBean>> result) {
                        if (result != null && result.getData() != null) {
                            diceRuleBeanList = result.getData();
                            if (diceRuleDialog != null && diceRuleDialog.isShowing()) {
                                diceRuleDialog.setData(result.getData());
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 获取CP信息
     */
    private void getCpInfo() {
        // Stores the CP data for the intimacy dialog; a null response or a failure leaves bean
        // unchanged.
        EasyHttp.post(this)
                .api(new MeResquest.CpInfoApi().setBeUserId(chatImId))
                .request(new OnHttpListener<HttpData<CpInfoBean>>() {
                    @Override
                    public void onSucceed(HttpData<CpInfoBean> result) {
                        if (result != null) {
                            bean = result.getData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }


    /**
     * 获取其它用户亲密度值
     */
    private void getOtherToIntimacy() {
        // Shows the intimacy value with any fraction cut off: "123.45" becomes 123 under the 亲密值
        // label, while a value without a dot is shown whole under the 亲密能量 label. Called at start
        // and again after each gift send.
        EasyHttp.post(this)
                .api(new MeResquest.IntimacyValueApi().setUserId(chatImId))
                .request(new OnHttpListener<HttpData<ChatImIntimacyBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatImIntimacyBean> result) {
                        if (result != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result.getData().getCompany_value().contains(".")) {
                                        chat_im_intimacy_value.setText("亲密值\t" + result.getData().getCompany_value().substring(0, result.getData().getCompany_value().indexOf(".")));
                                    } else {
                                        chat_im_intimacy_value.setText("亲密能量\t" + result.getData().getCompany_value());
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 通话扣费
     */
    private void charge(String type) {
        // Registers the call launch with the server, sending node "launch" and "0" for voice id
        // and total time. It then opens the voice or video call screen with both users' ids, names
        // and avatars, and any type other than "voice" takes the video path. A null result only
        // closes the dialogs. A failure closes them, shows a toast and opens recharge. The peer
        // avatar comes from getUserInfo and is null if that has not returned.
        EasyHttp.post(this)
                .api(new MeResquest.CallChargeApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(chatImId)
                        .setType(type)
                        .setRocessNode("launch")
                        .setVoiceId("0")
                        .setTotalTime("0"))
                .request(new OnHttpListener<HttpData<ChargeInfoBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChargeInfoBean> result) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (chatVoiceFeeDialog != null && chatVoiceFeeDialog.isShowing()) {
                            chatVoiceFeeDialog.dismiss();
                        }
                        if (result != null) {
                            if (type.equals("voice")) {//语音咨询
                                ChatVoiceActivity.UserInfo hostInfo = new ChatVoiceActivity.UserInfo();
                                hostInfo.userId = SpConfigUtils.getUserId();
                                hostInfo.userAvatar = SpConfigUtils.getAvatar();
                                hostInfo.userName = SpConfigUtils.getNickName();

                                List<ChatVoiceActivity.UserInfo> otherInfo = new ArrayList<>();
                                ChatVoiceActivity.UserInfo user = new ChatVoiceActivity.UserInfo();
                                user.userId = chatImId;
                                user.userAvatar = otherUserIcon;
                                user.userName = nickName;
                                otherInfo.add(user);
                                com.blankj.utilcode.util.ToastUtils.showShort("语音呼叫:" + user.userName);
                                ChatVoiceActivity.startCallSomeone(ChatImActivity.this, hostInfo, otherInfo);
                            } else {//视频咨询
                                ChatVideoActivity.UserInfo userInfo = new ChatVideoActivity.UserInfo();
                                userInfo.userId = SpConfigUtils.getUserId();
                                userInfo.userType = 1;
                                userInfo.userName = SpConfigUtils.getNickName();
                                userInfo.userAvatar = SpConfigUtils.getAvatar();

                                ChatVideoActivity.UserInfo otherUser = new ChatVideoActivity.UserInfo();
                                otherUser.userId = chatImId;
                                otherUser.userName = nickName;
                                otherUser.userAvatar = otherUserIcon;
                                List<ChatVideoActivity.UserInfo> callees = new ArrayList<>();
                                callees.add(otherUser);

                                // The callee is passed both on its own and as the single entry of
                                // callees.
                                ChatVideoActivity.startCallSomeone(ChatImActivity.this, userInfo, otherUser, callees);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (chatVoiceFeeDialog != null && chatVoiceFeeDialog.isShowing()) {
                                    chatVoiceFeeDialog.dismiss();
                                }
                                toast("发起失败");
                                startActivity(RechargeActivity.class);
                            }
                        });
                    }
                });

    }

    /**
     * 拒绝
     */
    private void refuse(V2TIMFriendApplication application) {
        // Declines a pending friend request; on success the toast names the applicant's user id.
        V2TIMManager.getFriendshipManager().refuseFriendApplication(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {

            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                ToastUtils.show("您已拒绝" + v2TIMFriendOperationResult.getUserID() + "的好友申请");
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.show("错误：" + desc + code);
            }
        });
    }

    /**
     * 添加好友
     */
    private void addFriend(String id, String note) {
        // Sends a friend request to id, with note as the greeting and "android" as the source.
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(id);
        application.setAddWording(note);
        application.setAddSource("android");
        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                // Maps each known result code to its own toast. 30001 is split further by the
                // result info string. Only 0 and 30539 also close the add-friend dialog, and an
                // unlisted code shows its raw code and info.
                int resultCode = v2TIMFriendOperationResult.getResultCode();
                switch (resultCode) {
                    case 30010:
                        ToastUtils.show("您的好友数已达系统上限");
                        break;
                    case 30001:
                        if (TextUtils.equals(v2TIMFriendOperationResult.getResultInfo(), "Err_SNS_FriendAdd_Friend_Exist")) {
                            ToastUtils.show("对方已是您的好友");
                        } else {
                            ToastUtils.show("您的好友数已达系统上限");
                        }
                        break;
                    case 30539:
                        ToastUtils.show("等待好友审核同意");
                        if (addFriendDialog != null && addFriendDialog.isShowing()) {
                            addFriendDialog.dismiss();
                        }
                        CustomMsgBean bean = new CustomMsgBean();
                        bean.setMsgType(3);
                        bean.setFriendApplicationType(0);
                        bean.setV2TIMFriendAddApplication(application);
                        break;
                    case 30515:
                        ToastUtils.show("被加好友在自己的黑名单中");
                        break;
                    case 30516:
                        ToastUtils.show("对方已禁止加好友");
                        break;
                    case 30525:
                        ToastUtils.show("您已被被对方设置为黑名单");
                        break;
                    case 30014:
                        ToastUtils.show("对方的好友数已达系统上限");
                        break;
                    case 0:
                        ToastUtils.show("成功");
                        if (addFriendDialog != null && addFriendDialog.isShowing()) {
                            addFriendDialog.dismiss();
                        }
                        break;
                    default:
                        ToastUtils.show(v2TIMFriendOperationResult.getResultCode() + " " + v2TIMFriendOperationResult.getResultInfo());
                }
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.show("Error code = " + code + ", desc = " + desc);
                if (addFriendDialog != null && addFriendDialog.isShowing()) {
                    addFriendDialog.dismiss();
                }
            }
        });
    }

    /**
     * 查询是否已是对方好友
     */
    private void checkOther() {
        // Hides the add-friend button when the check's result type is 3, and shows it for any
        // other type or a null result. An error only logs, leaving the button as it was.
        V2TIMManager.getFriendshipManager().checkFriend(chatImId, 2, new V2TIMValueCallback<V2TIMFriendCheckResult>() {
            @Override
            public void onSuccess(V2TIMFriendCheckResult v2TimFriendCheckResult) {
                if (v2TimFriendCheckResult != null) {
                    if (v2TimFriendCheckResult.getResultType() == 3) {
                        chat_im_add_friend.setVisibility(View.GONE);
                    } else {
                        chat_im_add_friend.setVisibility(View.VISIBLE);
                    }
                } else {
                    chat_im_add_friend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("检查错误", code + desc);
            }
        });
    }

    /**
     * im发礼物
     */
    private void sendImGift(ChatGiftListBean.DataBean selectGift, String num, String type) {
        // Users with a positive guild id skip the server gift call and send the gift message at
        // once, choosing the normal type 2 or the CP type 4 from the gift's specialswitch flag.
        // Others call the gift-give API first and send only on success, taking the CP choice from
        // the server's is_cp field instead. Both paths then refetch intimacy and wallet.
        if (SpConfigUtils.getGuildId() > 0) {//主播
            CustomMsgBean customMsgBean = new CustomMsgBean();
            if (selectGift.getSpecialswitch() == 0) {//普通礼物
                customMsgBean.setMsgType(2);
                customMsgBean.setGiftUrl(selectGift.getThumbimage());
                customMsgBean.setSvgaGiftUrl(selectGift.getImage());
                customMsgBean.setGiftName(selectGift.getName());
                customMsgBean.setGiftNumber(num);
            } else {//CP礼物
                customMsgBean.setMsgType(4);
                customMsgBean.setOtherUserIcon(otherUserIcon);
                customMsgBean.setSendUserIcon(SpConfigUtils.getAvatar());
                customMsgBean.setGiftUrl(selectGift.getThumbimage());
                customMsgBean.setSvgaGiftUrl(selectGift.getImage());
                customMsgBean.setGiftName(selectGift.getName());
                customMsgBean.setGiftNumber(num);
                customMsgBean.setCpGift(1);
            }
            sendCustomMsg(new Gson().toJson(customMsgBean));

            //再次查询亲密值
            getOtherToIntimacy();
            getUserProperty();
        } else {
            EasyHttp.post(this)
                    .api(new GiftRequest.GiftGiveApi()
                            .setGifeNum(num)
                            .setGiftId(selectGift.getId() + "")
                            .setReceiveUserid(chatImId)
                            .setRoomKind(type))
                    .request(new HttpCallback<HttpData<SendGiftBean>>(ChatImActivity.this) {
                        @Override
                        public void onSucceed(HttpData<SendGiftBean> result) {
                            CustomMsgBean customMsgBean = new CustomMsgBean();
                            // is_cp "0" gives type 2; any other value gives the CP type 4, with
                            // both avatars and the CP flag set.
                            if (result.getData().getIs_cp().equals("0")) {//普通礼物
                                Log.e("赠送普通礼物", new Gson().toJson(result));
                                customMsgBean.setMsgType(2);
                                customMsgBean.setGiftUrl(selectGift.getThumbimage());
                                customMsgBean.setSvgaGiftUrl(selectGift.getImage());
                                customMsgBean.setGiftName(selectGift.getName());
                                customMsgBean.setGiftNumber(num);
                            } else {//CP礼物
                                Log.e("赠送CP礼物", new Gson().toJson(result));
                                customMsgBean.setMsgType(4);
                                customMsgBean.setOtherUserIcon(otherUserIcon);
                                customMsgBean.setSendUserIcon(SpConfigUtils.getAvatar());
                                customMsgBean.setGiftUrl(selectGift.getThumbimage());
                                customMsgBean.setSvgaGiftUrl(selectGift.getImage());
                                customMsgBean.setGiftName(selectGift.getName());
                                customMsgBean.setGiftNumber(num);
                                customMsgBean.setCpGift(1);
                            }
                            sendCustomMsg(new Gson().toJson(customMsgBean));
                            //再次查询亲密值
                            getOtherToIntimacy();
                            getUserProperty();
                        }
                    });
        }
    }

    /**
     * 切换到背包礼物
     */
    private void getMyPacksack() {
        // Loads up to 50 bag gifts from page 1 into the open gift dialog as list kind 2; shop uses
        // kind 1 and VIP kind 3. A result that arrives after the dialog has closed is dropped.
        EasyHttp.post(this)
                .api(new MeResquest.MyPacksackApi().setListRows("50").setPage("1").setType("gift"))
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatGiftListBean> result) {
                        if (result != null) {
                            if (chatGiftDialog != null && chatGiftDialog.isShowing()) {
                                chatGiftDialog.setGiftList(result.getData().getData(), 2);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Finishes the screen when both sides have a positive guild id or both have none, the same
        // rule the call buttons apply. After that check it still stores the peer's avatar and
        // guild id. The city label is filled only for a user with a positive guild id and is
        // hidden otherwise.
        EasyHttp.post(this)
                .api(new DynamicRequest.GetUserInfoApi().setUserId(chatImId))
                .request(new OnHttpListener<HttpData<OtherUserInfoBean>>() {
                    @Override
                    public void onSucceed(HttpData<OtherUserInfoBean> result) {
                        if (result != null) {
                            if (SpConfigUtils.getGuildId() > 0) {//自己是主播时判断其它人是否也是主播
                                if (result.getData().getGuild_id() > 0) {//都是主播时退出
                                    toast("你和对方都为主播，暂时不能聊天");
                                    finish();
                                }
                            } else {//自己不是主播时判断其它人是否不是主播
                                if (result.getData().getGuild_id() <= 0) {//其它用户也不是主播 退出去
                                    toast("你和对方都为用户，暂时不能聊天");
                                    finish();
                                }
                            }
                            otherUserIcon = result.getData().getAvatar();
                            guildId = result.getData().getGuild_id();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (SpConfigUtils.getGuildId() > 0) {
                                        chat_im_user_city.setText(result.getData().getCity());
                                    } else {
                                        chat_im_user_city.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 切换到商城礼物
     */
    private void getRoomGiftList() {
        // Shop tab: the first 50 gifts with vip flag "0", shown as kind 1, and only while the gift
        // dialog is open.
        EasyHttp.post(ChatImActivity.this)
                .api(new GiftRequest
                        .GiftListApi()
                        .setListRows(50)
                        .setPage(1)
                        .setVipOnly("0")
                )
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatGiftListBean> data) {
                        if (data != null) {
                            if (chatGiftDialog != null && chatGiftDialog.isShowing()) {
                                chatGiftDialog.setGiftList(data.getData().getData(), 1);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * 获取VIP专属礼物列表
     */
    private void getVipGift() {
        // VIP tab: the first 50 gifts with vip flag "4", shown as kind 3, and only while the gift
        // dialog is open.
        EasyHttp.post(ChatImActivity.this)
                .api(new GiftRequest
                        .GiftListApi()
                        .setListRows(50)
                        .setPage(1)
                        .setVipOnly("4")
                )
                .request(new OnHttpListener<HttpData<ChatGiftListBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatGiftListBean> data) {
                        if (data != null) {
                            if (chatGiftDialog != null && chatGiftDialog.isShowing()) {
                                chatGiftDialog.setGiftList(data.getData().getData(), 3);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }


    /**
     * 获取钱包信息
     */
    private void getUserProperty() {
        // Caches the wallet's money and score in SpConfigUtils. Called at start and after each
        // gift send, so the cached balance follows spending.
        EasyHttp.post(this)
                .api(new MeResquest.UserPropertyApi())
                .request(new HttpCallback<HttpData<WalletEntity>>(this) {
                    @Override
                    public void onSucceed(HttpData<WalletEntity> data) {
                        if (data != null) {
                            Log.e("我的钱包==", new Gson().toJson(data));
                            SpConfigUtils.setUserDiamond(data.getData().getMoney());
                            SpConfigUtils.setUserInte(data.getData().getScore());

                            Log.e("我的钱包==", SpConfigUtils.getUserDiamond());
                        }
                    }
                });
    }

    /**
     * 语音校验
     */
    private void checkTalkMsg(String url, int time) {
        // Asks the server to approve a voice message, with type "talk" and empty content. Approval
        // sends the recorded file with its length; any failure opens recharge and finishes this
        // chat.
        EasyHttp.post(this)
                .api(new MeResquest.ChatImMsgApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setType("talk")
                        .setToUserId(chatImId)
                        .setContent("")
                )
                .request(new OnHttpListener<HttpData<CheckChatImMsgBean>>() {
                    @Override
                    public void onSucceed(HttpData<CheckChatImMsgBean> data) {
                        if (data != null) {
                            sendVoiceMsg(url, time);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        startActivity(RechargeActivity.class);
                        finish();
                    }
                });
    }

    /**
     * 检验文字，表情 数据
     */
    private void checkMsg(int type, Object msg) {
        // Shared check for text (type 10) and emoji (any other type). Only text is sent as
        // content, and the text actually sent is the content the server returns, not the typed
        // string. A non-text msg must be an EmojiListBean.DataBean, since success casts it to one.
        // Failure opens recharge and finishes this chat.
        EasyHttp.post(this)
                .api(new MeResquest.ChatImMsgApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setType("word")
                        .setToUserId(chatImId)
                        .setContent(type == 10 ? String.valueOf(msg) : "")
                )
                .request(new OnHttpListener<HttpData<CheckChatImMsgBean>>() {
                    @Override
                    public void onSucceed(HttpData<CheckChatImMsgBean> data) {
                        if (data != null) {
                            if (type == 10) {
                                // Because the server's copy is what gets sent, any change the
                                // server makes to the text is what the peer sees.
                                sendImMsg(data.getData().getContent());
                            } else {
                                CustomMsgBean bean = new CustomMsgBean();
                                bean.setEmojiImageUrl(((EmojiListBean.DataBean) msg).getImage());
                                bean.setEmojiName(((EmojiListBean.DataBean) msg).getName());
                                bean.setMsgType(1);
                                sendCustomMsg(new Gson().toJson(bean));
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        startActivity(RechargeActivity.class);
                        finish();
                    }
                });
    }

    /**
     * 发送图片之前验证是否有余额
     */
    private void checkImageMsg(Uri msg) {
        // Same "word" check with empty content. Unlike the text and voice checks, failure opens
        // recharge but keeps this chat open.
        EasyHttp.post(this)
                .api(new MeResquest.ChatImMsgApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(chatImId)
                        .setType("word")
                        .setContent("")
                )
                .request(new OnHttpListener<HttpData<CheckChatImMsgBean>>() {
                    @Override
                    public void onSucceed(HttpData<CheckChatImMsgBean> data) {
                        if (data != null) {
                            sendImageMsg(msg);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        startActivity(RechargeActivity.class);
                    }
                });
    }

    /**
     * 获取礼物列表
     */
    private void getGift() {
        // Default gift list, 50 rows at the page field. Success replaces dataBean, while a null
        // response leaves it as it was.
        EasyHttp.post(this)
                .api(new GiftRequest
                        .GiftListApi()
                        .setListRows(50)
                        .setPage(page)
                )
                .request(new HttpCallback<HttpData<ChatGiftListBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ChatGiftListBean> data) {
                        if (data != null) {
                            Log.e("礼物列表==", new Gson().toJson(data));
                            dataBean = data.getData();
                        }
                    }
                });
    }

    /**
     * 获取表情列表
     */
    private void getEmoji() {
        // Emoji list of type "1", 50 rows; success stores it for the emoji button.
        EasyHttp.post(this)
                .api(new MeResquest.EmojiListApi().setType("1").setListRows("50").setPage(String.valueOf(page)))
                .request(new HttpCallback<HttpData<EmojiListBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<EmojiListBean> data) {
                        if (data != null) {
                            emojiListBean = data.getData();
                        }
                    }
                });
    }

    /**
     * 加载更多历史消息
     */
    private void loadMoreMsg(V2TIMMessage message) {
        // Fetches up to count messages before the anchor and appends them after the current rows,
        // which the reversed layout draws above. A batch whose messages are all already in mList
        // is skipped. So is an empty batch, since containsAll of an empty list is true.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatImId, count, message, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> msgLists) {
                if (chat_im_refresh.isRefreshing()) {
                    chat_im_refresh.setRefreshing(false);
                }
                if (!mList.containsAll(msgLists)) {
                    chatImListAdapter.addData(msgLists);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (chat_im_refresh.isRefreshing()) {
                    chat_im_refresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Loads the newest count messages, since a null anchor starts from the latest one, then
     * appends them to mList and passes it to setNewData. Callers that reload assign an empty mList
     * first, so the batch does not land after old rows.
     */
    private void getC2CHistoryMsg() {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatImId, count, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> msgLists) {
                Log.e("历史消息===", new Gson().toJson(msgLists));
                if (chat_im_refresh.isRefreshing()) {
                    chat_im_refresh.setRefreshing(false);
                }
                mList.addAll(msgLists);
                chatImListAdapter.setNewData(mList);
                //置顶最新聊天消息
                recyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onError(int code, String desc) {
                if (chat_im_refresh.isRefreshing()) {
                    chat_im_refresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 接收消息
     */
    private void recvMsg() {
        // Only messages whose sender is chatImId are shown; messages from anyone else are ignored
        // by this screen. A revoke is matched by message id against mList, and each match is
        // deleted from local storage, which reloads the history.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                if (chatImId.equals(msg.getSender())) {
                    mList.add(msg);
                    // After each insert the whole list is re-sorted with TimeComparator and pushed
                    // back to the adapter. The shown order depends on that comparator, not on
                    // arrival order.
                    Collections.sort(mList, new TimeComparator());
                    chatImListAdapter.replaceData(mList);
                    recyclerView.smoothScrollToPosition(0);
                    // A user without a positive guild id who receives a gift message (type 2
                    // normal or 4 CP) gets the gift dialog opened at once, once the gift list has
                    // loaded. It is wired to the same shop, bag, VIP and send actions as the gift
                    // button.
                    if (SpConfigUtils.getGuildId() <= 0) {//不是主播
                        if (msg.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM) {
                            // The custom payload is CustomMsgBean JSON, and its bytes are decoded
                            // with the platform default charset.
                            CustomMsgBean customMsgBean = new Gson().fromJson(new String(msg.getCustomElem().getData()), CustomMsgBean.class);//自定义消息
                            if (dataBean != null && (customMsgBean.getMsgType() == 2 || customMsgBean.getMsgType() == 4)) {
                                chatGiftDialog = new ChatGiftDialog(ChatImActivity.this, R.style.home_vip_dialog, dataBean.getData());
                                chatGiftDialog.show();
                                chatGiftDialog.setOnSelectGiftListener(new ChatGiftDialog.onSelectGiftListener() {
                                    @Override
                                    public void selectShop() {
                                        getRoomGiftList();
                                    }

                                    @Override
                                    public void selectBag() {
                                        getMyPacksack();
                                    }

                                    @Override
                                    public void vipGift() {
                                        getVipGift();
                                    }

                                    @Override
                                    public void sendGift(ChatGiftListBean.DataBean data, String num, String type) {
                                        sendImGift(data, num, type);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                super.onRecvC2CReadReceipt(receiptList);
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                Log.e("消息撤回",msgID);
                for (int i = 0; i < mList.size(); i++) {
                    if (msgID.equals(mList.get(i).getMsgID())) {
                        deleteMessageFromLocalStorage(mList.get(i));
                    }
                }
            }
        });
    }

    /**
     * After a local delete succeeds, the whole list is rebuilt from a fresh history fetch instead
     * of one row being removed. A failed delete leaves the row shown.
     */
    private void deleteMessageFromLocalStorage(V2TIMMessage v2TIMMessage) {
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(v2TIMMessage, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                mList = new ArrayList<>();
                getC2CHistoryMsg();
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Request codes for the permission prompt and the capture result. They must differ from each
     * other and from the crop and picker codes, since onActivityResult tells the flows apart by
     * code alone.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18; // 相机权限请求
    private static final int CAMERA_REQUEST_CODE = 19; // 相机

    /**
     * Opens the camera at once when permission is held. Otherwise the answer reaches
     * onRequestPermissionsResult, which opens the camera on grant.
     */
    private void checkPermissionAndCamera() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            //有调起相机拍照权限
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases the player and removes the IM listener before the superclass teardown, so the
     * listener from recvMsg is no longer registered for this closed screen.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        removeMsgLinstener();
        super.onDestroy();
    }

    private void removeMsgLinstener() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
    }

    /**
     * 发送消息
     */
    private void sendImMsg(String msg) {// 发送文本
        // Builds a text message and adds offline push info whose ext is the text as a JSON string.
        // It sends to chatImId at default priority, not limited to online users. On success the
        // message is added, the list re-sorted and the input cleared; a failure only logs and
        // keeps the typed text.
        MessageInfo messageInfo = MessageInfoUtil.buildTextMessage(msg);
        Log.e("IM发送：", new Gson().toJson(messageInfo));
        V2TIMMessage msgInfo = messageInfo.getTimMessage();
        V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
        info.setExt(new Gson().toJson(msg).getBytes());
        info.setAndroidOPPOChannelID("tuikit");
        V2TIMManager.getMessageManager().sendMessage(msgInfo, chatImId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, info, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.e("IM发送：", progress + "");
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("IM发送：", "失败：" + code + "--" + desc);
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                mList.add(message);
                chat_im_msg_et.setText("");
                Collections.sort(mList, new TimeComparator());
                chatImListAdapter.replaceData(mList);
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * 发送语音
     */
    private void sendVoiceMsg(String soundPath, int time) {
        // Same send path as text, with the whole MessageInfo serialized into the push ext; the
        // input box is left alone.
        Log.e("发送语音消息", soundPath + time);
        MessageInfo messageInfo = MessageInfoUtil.buildAudioMessage(soundPath, time);
        V2TIMMessage msgInfo = messageInfo.getTimMessage();
        V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
        info.setExt(new Gson().toJson(messageInfo).getBytes());
        info.setAndroidOPPOChannelID("tuikit");
        V2TIMManager.getMessageManager().sendMessage(msgInfo, chatImId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, info, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.e("IM发送：", progress + "");
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("IM发送：", "失败：" + code + "--" + desc);
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                mList.add(message);
                Collections.sort(mList, new TimeComparator());
                chatImListAdapter.replaceData(mList);
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * 发送自定义消息
     */
    final void sendCustomMsg(String msg) {// 发送自定义
        // Used for emoji, gift and dice payloads. Success first closes an open gift dialog, so a
        // gift send returns to the chat, and then adds and sorts the message like the other sends.
        Log.e("发送自定义消息", msg);
        MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(msg);
        V2TIMMessage msgInfo = messageInfo.getTimMessage();
        V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
        info.setExt(new Gson().toJson(messageInfo).getBytes());
        info.setAndroidOPPOChannelID("tuikit");
        V2TIMManager.getMessageManager().sendMessage(msgInfo, chatImId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, info, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.e("IM发送：", progress + "");
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("IM发送：", "失败：" + code + "--" + desc);
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                if (chatGiftDialog != null && chatGiftDialog.isShowing()) {
                    chatGiftDialog.dismiss();
                }
                mList.add(message);
                Collections.sort(mList, new TimeComparator());
                chatImListAdapter.replaceData(mList);
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * 发送图片
     */
    private void sendImageMsg(Uri uri) {
        // Sends the cropped image URI through the same push-info and send path as the other
        // message kinds.
        MessageInfo messageInfo = MessageInfoUtil.buildImageMessage(uri, false);
        V2TIMMessage msgInfo = messageInfo.getTimMessage();
        V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
        info.setExt(new Gson().toJson(messageInfo).getBytes());
        info.setAndroidOPPOChannelID("tuikit");
        V2TIMManager.getMessageManager().sendMessage(msgInfo, chatImId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, info, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.e("IM发送：", progress + "");
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("IM发送：", "失败：" + code + "--" + desc);
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                mList.add(message);
                Collections.sort(mList, new TimeComparator());
                chatImListAdapter.replaceData(mList);
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Reads the peer id, nickname and city. Both chat_user_id and chat_user_name must be present,
     * because each goes straight to Log.e, which rejects a null message, and the id is compared at
     * once. finish for a self-chat only marks the activity to close.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            city = intent.getStringExtra("chat_user_city");
            chatImId = intent.getStringExtra("chat_user_id");
            Log.e("chatImId======", chatImId);
            nickName = intent.getStringExtra("chat_user_name");
            Log.e("nickName======", nickName);
            if (chatImId.equals(SpConfigUtils.getUserId())) {
                ToastUtils.show("您不能和自己聊天");
                finish();
            }
        }
    }

    /**
     * Any value posted on the "refresh" key, observed with this activity's lifecycle, drops the
     * current rows and reloads the newest history.
     */
    @Override
    protected void initData() {
        LiveEventBus.get("refresh", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mList = new ArrayList<>();
                getC2CHistoryMsg();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera permission request is handled; other request codes are ignored here.
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Absolute path of the capture file on versions below Q, read back when the camera returns.
     */
    private String mCameraImagePath;
    /**
     * Capture target URI. On Q and later it is the MediaStore row from createImageUri, resolved to
     * a path when the camera returns.
     */
    private Uri mCameraUri;
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Every cutWithUCrop call here passes isCrop false, so crops come back under 15. A 12 result
     * is accepted, but its image is not sent.
     */
    private static final int UCROP_REQUEST_CODE_COVER = 12;//封面裁剪
    private static final int UCROP_REQUEST_CODE_HEAD = 15;//图片裁剪

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_CHOOSE is the picker started by openPictureChoosePage. Only its first
        // selected URI is used, and it goes on to cropping.
        if (requestCode == ConstantUtils.REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> uriList = Matisse.obtainResult(data);
            if (uriList != null && uriList.size() > 0) {
                try {
                    // Resolves the picked URI to a file path. An empty path ends the flow without
                    // a message, and any exception is printed and dropped.
                    String fileRealPath = FileUtil.getPathAbove19(this, uriList.get(0));
                    if (!TextUtils.isEmpty(fileRealPath)) {
                        File file = new File(fileRealPath);
                        if (!file.exists()) {
                            Log.e("ShareGoodsOrderActivity", "文件不存在 ");
                        } else {
                            Log.e("ShareGoodsOrderActivity", "文件大小: " + file.length() / 1024);
                        }
                        if (requestCode == ConstantUtils.REQUEST_CODE_CHOOSE) {
                            Log.e("直接裁剪", "文件大小: " + file.length() / 1024);
                            cutWithUCrop(fileRealPath, false);
                        } else {
                            cutWithUCrop(fileRealPath, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_OK
                && (requestCode == UCROP_REQUEST_CODE_COVER
                || requestCode == UCROP_REQUEST_CODE_HEAD)) {
            Log.e("====", "mCoverLocalPaths+UCROP_REQUEST_CODE_COVER");
            // The cropped file's URI goes to the balance check, and on approval it is sent as an
            // image.
            final Uri resultUri = UCrop.getOutput(data);
            FileUtil.getPathAbove19(this, resultUri);
            if (requestCode != UCROP_REQUEST_CODE_COVER) {
                Log.e("====", "mCoverLocalPaths" + resultUri);
                checkImageMsg(resultUri);
            }
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            // Q and later resolve the MediaStore URI saved by openCamera, while earlier versions
            // use the saved file path. An empty path shows a toast, and exceptions in either
            // branch are dropped without a message.
            if (isAndroidQ) {
                try {
                    String fileRealPath = FileUtil.getPathAbove19(this, mCameraUri);
                    if (!TextUtils.isEmpty(fileRealPath)) {
                        File file = new File(fileRealPath);
                        if (!file.exists()) {
                            Log.e("ShareGoodsOrderActivity", "文件不存在 ");
                        } else {
                            Log.e("ShareGoodsOrderActivity", "文件大小: " + file.length() / 1024);
                        }
                        Log.e("直接裁剪", "文件大小: " + file.length() / 1024);
                        cutWithUCrop(fileRealPath, false);
                    } else {
                        ToastUtils.show("文件不存在");
                    }
                } catch (Exception e) {
                }
            } else {
                try {
                    Log.e("拍照:", mCameraImagePath);
                    if (!TextUtils.isEmpty(mCameraImagePath)) {
                        File file = new File(mCameraImagePath);
                        if (!file.exists()) {
                            Log.e("ShareGoodsOrderActivity", "文件不存在 ");
                        } else {
                            Log.e("ShareGoodsOrderActivity", "文件大小: " + file.length() / 1024);
                        }
                        Log.e("直接裁剪", "文件大小: " + file.length() / 1024);
                        cutWithUCrop(mCameraImagePath, false);
                    } else {
                        ToastUtils.show("文件不存在");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Starts UCrop from the source file into a new PNG named by the current millisecond time. With
     * isCrop false, the target is HEAD_AFTER_SHEAR_DIR, which is emptied first so earlier crops
     * are removed, and the result returns under code 15. The emptying happens before the source
     * check, so a missing source still clears the folder, then shows a toast and returns.
     */
    private void cutWithUCrop(String path, boolean isCrop) {
        if (isCrop) {
            DevicesUtil.getScreenW(this);
            DevicesUtil.dp2px(this, 435.0F);
        } else {
            DevicesUtil.getScreenW(this);
            DevicesUtil.getScreenW(this);
        }
        String destinationPath;
        if (isCrop) {
            destinationPath = ConstantUtils.COVER_AFTER_SHEAR_DIR;
        } else {
            destinationPath = ConstantUtils.HEAD_AFTER_SHEAR_DIR;
        }
        // mkdir makes a single folder and no missing parents.
        File fileFY = new File(FileUtil.YCHAT_DIR);
        if (!fileFY.exists()) {
            fileFY.mkdir();
        }
        File dirCacheNew = new File(destinationPath);
        if (!dirCacheNew.exists()) {
            dirCacheNew.mkdir();
        }
        if (!isCrop) {
            FileUtil.deleteFiles(destinationPath);
        }
        String croppedFileName = System.currentTimeMillis() + ".png";
        String destinationStrurl = dirCacheNew.getPath();
        String croppedFilePath = destinationStrurl + File.separator + croppedFileName;
        int mCurrentRequestCode;
        if (isCrop) {
            Log.e("使用UCROP==", "UCROP_REQUEST_CODE_COVER==");
            mCurrentRequestCode = UCROP_REQUEST_CODE_COVER;
        } else {
            Log.e("使用UCROP==", "UCROP_REQUEST_CODE_HEAD==");
            mCurrentRequestCode = UCROP_REQUEST_CODE_HEAD;
        }
        if (!new File(path).exists()) {
            ToastUtils.show("文件不存在，请重新选择");
            return;
        }
        Log.e("使用UCROP==", "使用UCROP==" + croppedFilePath);
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(croppedFilePath)))
                .start(ChatImActivity.this, mCurrentRequestCode);
    }

    /**
     * Does nothing when no app handles the capture intent. On Q and later the output goes to a new
     * MediaStore image row. Earlier versions use a file in app-specific pictures storage, shared
     * through a FileProvider on N and later and as a file URI below N. mCameraUri is set even when
     * null, and the camera starts only with a non-null URI.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            Uri tempUri = null;
            if (isAndroidQ) {//适配Android 10
                tempUri = createImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority, package name plus ".fileprovider", must match a
                        // FileProvider declared in the manifest, or getUriForFile throws.
                        tempUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        tempUri = Uri.fromFile(photoFile);
                    }
                }
            }
            mCameraUri = tempUri;
            if (tempUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);// 指定存储路径，这样就可以保存原图了
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent,
                        CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     */
    private Uri createImageUri() {
        // Inserts an empty image row on external storage when it is mounted, otherwise on internal
        // storage, and returns its URI. insert may return null, in which case openCamera starts no
        // capture.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }


    /**
     * 创建保存图片的文件
     */
    private File createImageFile() throws IOException {
        // Names the file by the current time to the second in the yyyyMMdd_HHmmss pattern, with no
        // extension, so two captures in the same second share one file. Returns null when the
        // storage holding the file is not mounted, in which case openCamera starts no capture.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaStorageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        File tempFile = new File(mediaStorageDir, timeStamp);
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }
}
