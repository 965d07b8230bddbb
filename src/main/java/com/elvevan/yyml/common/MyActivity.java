/*
 * Base activity that adds a counted loading dialog, status bar and title bar setup, slide
 * transitions and app-wide overlays. HTTP requests that use it as their listener open the dialog
 * in onStart and close it in onEnd, and toast the server message or the error. Each activity
 * listens for broadcast gift messages and shows them as a top overlay with coloured names.
 * showXToast puts a draggable floating room window on screen, shares its state through AppConfig,
 * and listens for bus events that close it and re-check a room through setBeForeEnterRoom.
 */
package com.elvevan.yyml.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.elvevan.yyml.R;
import com.elvevan.yyml.action.SwipeAction;
import com.elvevan.yyml.action.TitleBarAction;
import com.elvevan.yyml.action.ToastAction;
import com.elvevan.yyml.feature.home.index.entity.BeForeEnterRoomEntity;
import com.elvevan.yyml.feature.home.room.RoomActivity;
import com.elvevan.yyml.feature.home.room.dialog.LockInputDialog;
import com.elvevan.yyml.feature.home.room.entity.EnterRoomEntity;
import com.elvevan.yyml.feature.home.room.entity.RoomInfo;
import com.elvevan.yyml.helper.StatusBarUtil;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.RoomRequest;
import com.elvevan.yyml.other.AppConfig;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.bean.JPushMessageBean;
import com.elvevan.yyml.ui.dialog.WaitDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.xtoast.XToast;
import com.hjq.xtoast.draggable.SpringDraggable;
import com.jeremyliao.liveeventbus.LiveEventBus;

import okhttp3.Call;

/**
 *    desc   : 业务 Activity 基类
 */
public abstract class MyActivity extends BaseActivity
        implements ToastAction, TitleBarAction, SwipeAction, OnHttpListener {

    /**
     * Created on the first getStatusBarConfig call and reused after that.
     */
    private ImmersionBar mImmersionBar;
    /**
     * Looked up lazily from the content view; while no title bar is found it stays null and is
     * looked up again on the next call.
     */
    private TitleBar mTitleBar;
    /**
     * Single loading dialog, built on first show and dropped in onDestroy.
     */
    private BaseDialog mDialog;
    /**
     * Number of showDialog calls not yet matched by hideDialog; it never goes below zero.
     */
    private int mDialogTotal;
    /**
     * Floating room window of the latest showXToast call; observers and the image task act on
     * whatever this holds when they run.
     */
    public XToast xToast;
    /** Counts showXToast calls in every activity: the observers each call adds act only for the last one. */
    private static int xToastShown;
    /**
     * 当前是否已经显示了一个Dialog
     *
     */
    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 显示加载对话框
     * 注意：要在showDialog（）和hideDialog（）方法成对使用
     *
     */
    public void showDialog() {
        // The count rises at once, but the dialog appears only after 300 ms, so a request that
        // ends quickly never shows it.
        mDialogTotal++;

        postDelayed(() -> {
            // 这里需要判断，因为可能为了加载网络请求 showDialog() 调用多次
            // 这里有可能出现网络请求回来了，导致调用了 hideDialog() 方法了，实际上 showDialog() 还没进入队列执行
            // 这样就会导致最终 Dialog 显示后就没有人把它关闭了，因为 hideDialog() 已经处理完了，不会再有第二个人将它关闭了
            if (mDialogTotal <= 0 || isFinishing()) {
                return;
            }

            // Built lazily and not cancelable, so the user cannot dismiss it while calls are still
            // counted.
            if (mDialog == null) {
                mDialog = new WaitDialog.Builder(this)
                        .setCancelable(false)
                        .create();
            }

            // Several pending shows can reach this point; the isShowing check keeps a single
            // dialog on screen.
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }, 300);
    }

    /**
     * 隐藏加载对话框
     *
     */
    public void hideDialog() {
        // Example: two showDialog calls give 2; the first hideDialog leaves 1 and returns, and the
        // second reaches 0 and dismisses. Extra hides keep the count at 0.
        if (mDialogTotal > 0) {
            mDialogTotal--;
        }

        if (mDialogTotal != 0) {
            return;
        }

        // A finishing activity is not dismissed here; onDestroy handles that case.
        if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    private void initEvent() {
        // Called from initLayout, so each activity of a subclass registers its own observer, bound
        // to its own lifecycle.
        LiveEventBus.get("app_broadcast", JPushMessageBean.class).observe(this, jPushMessageBean -> {
            String message;
            // Type 1 is a gift from one user to another; any other type is read as a lucky-bag
            // draw.
            if (jPushMessageBean.getMessageType() == 1) {
                message = jPushMessageBean.getFromUserName() + "送给" + jPushMessageBean.getToUserName() + jPushMessageBean.getGiftNum() + "个" + jPushMessageBean.getGiftName();
            } else {
                message = jPushMessageBean.getFromUserName() + "在抽福袋中抽中了" + jPushMessageBean.getGiftNum() + "个" + jPushMessageBean.getGiftName();
            }

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(message);
            // The message starts with the sender name, so this is 0. For sender A, receiver B and
            // 3 of gift R, the text is A送给B3个R and the span covers 0..1.
            int startIndex = message.indexOf(jPushMessageBean.getFromUserName());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.yellow1A));
            spannable.setSpan(colorSpan, startIndex, startIndex + jPushMessageBean.getFromUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only a gift message (type 1) names a receiver; a lucky-bag message may carry none.
            int receiverStart = jPushMessageBean.getMessageType() == 1 ? message.indexOf(jPushMessageBean.getToUserName()) : -1;
            ForegroundColorSpan receiverSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.yellow1A));
            // indexOf finds the first match, so in the example B is coloured at 3..4.
            if (receiverStart >= 0) {
                spannable.setSpan(receiverSpan, receiverStart, receiverStart + jPushMessageBean.getToUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Each message gets a new three-second overlay at the top of the screen, built from
            // toast_broadcast.
            new XToast(getActivity())
                    .setDuration(3000)
                    .setGravity(Gravity.TOP)
                    .setView(R.layout.toast_broadcast)
                    .setAnimStyle(android.R.style.Animation_Translucent)
                    .setText(R.id.tv_broadcast_content, spannable)
                    .show();

        });
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // Routes title bar clicks to this activity, so the left button reaches onLeftClick and
        // goes back.
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }

        // A subclass that overrides isStatusBarEnabled to false skips both the immersive bar and
        // the title bar offset.
        if (isStatusBarEnabled()) {
            // 初始化沉浸式状态栏
            getStatusBarConfig().init();
            // 设置标题栏沉浸效果
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
        // 注册监听
        initEvent();
    }

    /**
     * 是否使用沉浸式状态栏
     *
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 状态栏字体深色模式
     *
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * 创建状态栏配置
     *
     */
    @NonNull
    protected ImmersionBar createStatusBarConfig() {
        // Dark status bar text by default; subclasses override isStatusBarDarkFont to change it.
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont());
    }

    /**
     * 初始化沉浸式状态栏
     *
     */
    @NonNull
    public ImmersionBar getStatusBarConfig() {
        // Built only once, so later changes to isStatusBarDarkFont do not reach an existing
        // config.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    @Override
    public void setTitle(@StringRes int id) {
        // Goes through the CharSequence overload so the title bar is updated as well.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    @Nullable
    @Override
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }

    public void setStarBar(boolean isWhite) {
        // Below API 23 the status bar colour is left unchanged; otherwise it is set to white or to
        // a fixed dark colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isWhite){
                    StatusBarUtil.setStatusBar(Color.WHITE, this);
                }else {
                    StatusBarUtil.setStatusBar(Color.parseColor("#161824"), this);
                }
            }
        }
    }

    @Override
    public void onLeftClick(View v) {
        // The left title bar button behaves like the system back key.
        onBackPressed();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity routes startActivity through this method, so plain starts also get the right-in
        // animation.
        super.startActivityForResult(intent, requestCode, options);
        // 营造 Activity 切换动画
        overridePendingTransition(R.anim.right_in_activity, R.anim.right_out_activity);
    }

    @Override
    public void finish() {
        // overridePendingTransition must come right after finish to replace the closing animation.
        super.finish();
        // 营造 Activity 切换动画
        overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
    }

    /*****************************************
     *     Http request listener interface   *
     *****************************************/

    @Override
    public void onStart(Call call) {
        // 显示加载对话框
        showDialog();
    }

    @SuppressLint("ShowToast")
    @Override
    public void onSucceed(Object data) {
        // Only HttpData replies carry a message to show; other success payloads are not toasted.
        if (data instanceof HttpData) {
            toast(((HttpData<?>) data).getMsg());
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        // 隐藏加载对话框
        hideDialog();
    }

    /*****************************************
     *     View lifecycle interface       *
     *****************************************/

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        if (isShowDialog()) {
            mDialog.dismiss();
        }
        mDialog = null;
        super.onDestroy();
    }

    /**
     * A closeType of "close" makes the close button and the room-switch events post room_close;
     * any other value posts room_exit.
     */
    public void showXToast(String title, String room_id,String img, final String closeType) {
        // Only one room window is kept; an earlier one is cancelled before the new one replaces
        // the field.
        if (xToast != null) {
            xToast.cancel();
        }
        xToast = new XToast(this);
        // Shared state in AppConfig: the room ID is set here and the flag further down, and the
        // close paths reset them to "" and false.
        AppConfig.xToastRoomID = room_id;
        xToast
                .setView(R.layout.toast_room)
                .setGravity(Gravity.END | Gravity.BOTTOM)
                .setXOffset(100).setYOffset(200)
                .setDraggable(new SpringDraggable())
                .setText(R.id.tv_toast_room_name, ConstantUtils.getContent(title))
                .setText(R.id.tv_toast_room_id, "ID:" +room_id)
                .setOnClickListener(R.id.iv_toast_room_close, (toast, view) -> {
                    toast.cancel();
                    AppConfig.xToast = false;
                    AppConfig.xToastRoomID = "";
                    if (closeType.equals("close")) {
                        LiveEventBus.get("room_close").post("");
                    } else {
                        LiveEventBus.get("room_exit").post("");
                    }
                })
                .setOnClickListener(R.id.iv_toast_room_img, (toast, view) -> {
                    toast.cancel();
                    AppConfig.xToast = false;
                    AppConfig.xToastRoomID = "";
                    // The application context has no task, so FLAG_ACTIVITY_NEW_TASK is needed to
                    // start the room from it.
                    Intent intent = new Intent(getApplicationContext(), RoomActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//跳转意图配置Flag
                    getApplicationContext().startActivity(intent);
                })
                .show();
        // Set only after show; each close path clears it again.
        AppConfig.xToast = true;
        // The room picture loads off the main thread and is set on the window when ready.
        new DownloadImageTask().execute(img);
        // Example: after three calls, the third call's observers hold 3 and go on. Those of calls
        // 1 and 2 hold 1 and 2 and stop right after cancelling the window.
        final int shown = ++xToastShown;
        // On a request to enter another room, the window closes and the current room is left or
        // closed. The loading dialog is then released and the password check for the new room
        // starts.
        LiveEventBus.get("XTaost_close_enter_room", EnterRoomEntity.class).observe(this, entry -> {
            xToast.cancel();
            AppConfig.xToast = false;
            // Every observer cancels the window and clears the flag before this check; only the
            // later steps and the room ID reset are limited to the latest call.
            if (shown != xToastShown) return;
            if (closeType.equals("close")) {
                LiveEventBus.get("room_close").post("");
            } else {
                LiveEventBus.get("room_exit").post("");
            }
            hideDialog();
            setBeForeEnterRoom(entry.getRoom_id(), entry.getRoom_name());
            AppConfig.xToastRoomID = "";
        });

        // Same flow after a room is created, using the new room's id and name and without the
        // hideDialog step.
        LiveEventBus.get("XTaost_close_creat_room", RoomInfo.class).observe(this, info -> {
            xToast.cancel();
            AppConfig.xToast = false;
            if (shown != xToastShown) return;
            if (closeType.equals("close")) {
                LiveEventBus.get("room_close").post("");
            } else {
                LiveEventBus.get("room_exit").post("");
            }
            setBeForeEnterRoom(info.getId(), info.getRoom_name());
            AppConfig.xToastRoomID = "";
        });

        // Closes the window and reopens the room screen.
        LiveEventBus.get("XTaost_close_Open", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                xToast.cancel();
                AppConfig.xToast = false;
                if (shown != xToastShown) return;
                Intent intent = new Intent(getContext(), RoomActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//跳转意图配置Flag
                // Started from the application context, hence the NEW_TASK flag above.
                getApplication().startActivity(intent);
                AppConfig.xToastRoomID = "";
            }
        });
    }

    /**
     * 判断进入房间是否需要密码
     *
     * @param roomId
     * @param roomName
     */
    private void setBeForeEnterRoom(int roomId, String roomName) {
        // Asks the server for the room owner and password before opening RoomActivity; this
        // activity is passed both to the request and to the callback.
        EasyHttp.post(this)
                .api(new RoomRequest.BeForeEnterRoomApi()
                        .setRoomId(roomId + "")
                        .setUserId(SpConfigUtils.getUserId()))
                .request(new HttpCallback<HttpData<BeForeEnterRoomEntity>>(this) {
                    @Override
                    public void onSucceed(HttpData<BeForeEnterRoomEntity> result) {
                        String user_id = SpConfigUtils.getUserId();
                        // The owner enters with mode 0 and no password; user ids are compared as
                        // strings.
                        if (user_id.equals(result.getData().getRoom_userid() + "")) {
                            RoomActivity.Companion.start(0, roomId, roomName);
                        } else {
                            // A password of 0 means the room is not locked, so the user enters
                            // with mode 2.
                            if (result.getData().getRoom_password() == 0) {
                                RoomActivity.Companion.start(2, roomId, roomName);
                            } else {
                                new LockInputDialog.Builder(MyActivity.this)
                                        .setTitle("房间已上锁")
                                        .setHint("请输入4位密码")
                                        .setConfirm(MyActivity.this.getString(R.string.common_confirm))
                                        .setCancel(MyActivity.this.getString(R.string.common_cancel))
                                        .setListener((dialog, data) -> {
                                            // The typed text must equal the decimal form of the
                                            // stored number: for password 1234 only "1234" opens
                                            // the room, and a wrong entry only shows a toast.
                                            if (data.equals(String.valueOf(result.getData().getRoom_password()))) {
                                                RoomActivity.Companion.start(2, roomId, roomName);
                                            } else {
                                                toast("密码不正确");
                                            }
                                        })
                                        .show();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Shows the error text, then passes the failure on to the base callback.
                        toast(e.getMessage());
                        super.onFail(e);
                    }
                });
    }



    @SuppressLint("StaticFieldLeak")
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        @Override
        protected Drawable doInBackground(String... urls) {
            // Only the first URL is used.
            String imageUrl = urls[0];
            // Runs on a background thread because it fetches over the network.
            return ConstantUtils.loadImageFromNetwork(imageUrl);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // Back on the main thread, the image goes to whichever window xToast holds at this
            // moment.
            xToast.setImageDrawable(R.id.iv_toast_room_img, drawable);
        }
    }
}
