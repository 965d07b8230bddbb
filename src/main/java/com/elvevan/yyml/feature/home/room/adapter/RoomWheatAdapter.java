/*
 * Binds the room's mic-seat grid, drawing each RoomWheatEntity as an avatar, an optional animated
 * frame, a name label, a heart count, a mute button, a face GIF and a speaking wave. onBindView
 * picks the avatar and the name colour from whether the seat is used, belongs to the boss or is
 * closed, and then layers the per-seat extras on top. Two effects are temporary: the face GIF
 * callback and a delayed task clear their field on the bound entity and call setItem, so the
 * adapter rebinds the row and the effect disappears.
 */
package com.elvevan.yyml.feature.home.room.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.RoomWheatEntity;
import com.elvevan.yyml.other.ConstantUtils;
import com.hjq.base.BaseAdapter;
import com.hjq.base.action.HandlerAction;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 房间 麦位列表
 */

public final class RoomWheatAdapter extends MyAdapter<RoomWheatEntity> {
    private static Thread timeThread;

    public RoomWheatAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomWheatAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    @SuppressLint("NonConstantResourceId")
    private final class ViewHolder extends BaseAdapter.ViewHolder implements HandlerAction {
        private final ImageView mAvatar; //用户头像 及类型
        private final ImageView mSound; //语音波动
        private final ImageView mFace; //表情效果
        private final SVGAImageView mHeadSvga;  // 头像框
        private final ImageButton mVoice; // 关闭麦克风
        private final TextView mName;
        private final TextView mLike;
        private int index;
        private int counter = 0;
        private Handler handler = new Handler();
        private RoomWheatEntity roomWheatEntity;

        private ViewHolder() {
            super(R.layout.item_room_wheat);
            mAvatar = findViewById(R.id.iv_room_wheat_avatar);
            mSound = findViewById(R.id.iv_room_wheat_sound_wave);
            mFace = findViewById(R.id.iv_room_wheat_face);
            mHeadSvga = findViewById(R.id.iv_room_wheat_head);
            mVoice = findViewById(R.id.iv_room_wheat_voice);
            mName = findViewById(R.id.tv_room_wheat_name);
            mLike = findViewById(R.id.tv_room_wheat_like);

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            index = position;
            roomWheatEntity = getItem(position);
            // Captured for the async callbacks below: roomWheatEntity is overwritten when this
            // recycled holder is rebound, while this local keeps the entity this bind was for.
            final RoomWheatEntity boundEntity = roomWheatEntity;
            // An empty user name falls back to a seat label built from the 1-based position, e.g.
            // position 2 gives "3号麦".
            if (roomWheatEntity.getUserName().isEmpty()) {
                mName.setText((position + 1) + "号麦");
            } else {
                mName.setText(ConstantUtils.getContentNum(ConstantUtils.getNickName(roomWheatEntity.getUserName()), 4));
            }
            if (getItem(position).isUsed()) { //如用占用
                // The avatar string holds an avatar URL and a frame URL joined by a comma; without
                // a comma the else branch shows only the avatar and hides the frame view.
                if (roomWheatEntity.getUserAvatar().contains(",")) {
                    // Limit -1 keeps trailing empty parts, so "a.png," yields two elements and
                    // urls[1] is the empty string rather than missing.
                    String[] urls = roomWheatEntity.getUserAvatar().split(",", -1);
                    // 加载头像
                    Glide.with(getContext()).load(urls[0]).circleCrop().into(mAvatar);

                    try {
                        if (urls[1]==null){
                            return;
                        }else {
                            mHeadSvga.setVisibility(View.VISIBLE);
                        }
                        SVGAParser parser = new SVGAParser(getContext());
                        // The frame is decoded asynchronously; an empty or malformed second part
                        // makes new URL throw MalformedURLException, which is caught below, and
                        // the rest of the bind still runs.
                        parser.decodeFromURL(new URL(urls[1]), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                // Skips applying the frame if the holder has since been rebound to
                                // another entity, so a slow download cannot paint one user's frame
                                // onto another seat.
                                if (mHeadSvga != null && roomWheatEntity == boundEntity) {
                                    mHeadSvga.setVideoItem(svgaVideoEntity);
                                    // Jumps to frame 0 and starts playback from there.
                                    mHeadSvga.stepToFrame(0, true);

                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 无头像框时只显示头像
                    Glide.with(getContext()).load(getItem(position).getUserAvatar()).circleCrop().into(mAvatar);
                    mHeadSvga.setVisibility(View.GONE);
                }

                if (roomWheatEntity.isBoss()) {
                    mName.setTextColor(getColor(R.color.yellow00));
                } else {
                    mName.setTextColor(getColor(R.color.white));
                }
            } else {
                // An empty seat never shows a frame; the boss seat keeps the name set above, while
                // closed and ordinary seats replace it with the numbered label.
                mHeadSvga.setVisibility(View.GONE);
                // 麦位未被占用
                // 房主
                if (roomWheatEntity.isBoss()) {
                    Glide.with(getContext()).load(R.mipmap.room_head_boss).circleCrop().into(mAvatar);
                    mName.setTextColor(getColor(R.color.yellow00));
                } else {
                    // 关闭麦位 锁定占位
                    if (roomWheatEntity.isClose()) {
                        Glide.with(getContext()).load(R.mipmap.room_lock_ic).circleCrop().into(mAvatar);
                        mName.setText((position + 1) + "号麦");
                        mName.setTextColor(getColor(R.color.white));
                    } else {
                        // 普通麦位
                        Glide.with(getContext()).load(R.mipmap.room_head_empty).circleCrop().into(mAvatar);
                        mName.setText((position + 1) + "号麦");
                        mName.setTextColor(getColor(R.color.white));
                    }
                }

            }

            // 麦位心率
            if (roomWheatEntity.isCardiac()) {
                mLike.setVisibility(View.VISIBLE);
                mLike.setText(roomWheatEntity.getCardiacNum() + "");
            } else {
                // INVISIBLE, unlike GONE, keeps the heart count's space, so the row layout does
                // not shift when the count appears.
                mLike.setVisibility(View.INVISIBLE);
            }

            if (roomWheatEntity.isMuteVISIBLE()) {
                mVoice.setVisibility(View.VISIBLE);
            } else {
                mVoice.setVisibility(View.GONE);

            }
            // The button is selected while the seat is not muted, so its selected-state drawable
            // follows the live mic.
            mVoice.setSelected(!roomWheatEntity.isMute());

            if (roomWheatEntity.getFaceUrl().equals("")) {
                mFace.setVisibility(View.GONE);
            } else {
                mFace.setVisibility(View.VISIBLE);
                // The callback clears faceUrl on the bound entity and rebinds the row at this
                // position, so the next bind takes the GONE branch above.
                ConstantUtils.loadOneTimeGif(getContext(), roomWheatEntity.getFaceUrl(), mFace, () -> {
                    boundEntity.setFaceUrl("");
                    setItem(position, boundEntity);
                });
            }

            Glide.with(getContext()).load(R.drawable.head_breathe).circleCrop().into(mSound);

            if (roomWheatEntity.getVolume() == 0) {
                mSound.setVisibility(View.INVISIBLE);
            } else {
                mSound.setVisibility(View.VISIBLE);
                // Cancels any reset posted by an earlier bind of this holder before posting a new
                // one. Steady volume updates therefore keep the wave showing, and it hides 2000 ms
                // after the last one, when the volume is set to 0 and the row is rebound at the
                // position captured here.
                removeCallbacks();
                postDelayed(() -> {
                    boundEntity.setVolume(0);
                    setItem(position, boundEntity);
                }, 2000);


            }

        }

    }
}
