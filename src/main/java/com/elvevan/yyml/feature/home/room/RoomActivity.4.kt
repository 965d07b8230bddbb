package com.elvevan.yyml.feature.home.room

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.drawerlayout.widget.DrawerLayout

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity
import com.elvevan.yyml.feature.home.index.PopularListActivity
import com.elvevan.yyml.feature.home.index.entity.PopularListData
import com.elvevan.yyml.feature.home.room.adapter.BackMusicListAdapter
import com.elvevan.yyml.feature.home.room.adapter.GiftGiveRecordAdapter
import com.elvevan.yyml.feature.home.room.dialog.RoomNoticeDialog
import com.elvevan.yyml.feature.home.room.egg.EggFrenzyActivity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate
import com.elvevan.yyml.helper.Song
import com.elvevan.yyml.helper.SqlLiteHelperManager
import com.elvevan.yyml.ui.activity.MusicListActivity
import com.hjq.base.BaseAdapter
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Voice room screen: one click handler drives the background-music panel, microphone, speaker,
 * chat input, gifts and the popular-list shortcuts.
 */
class RoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener,
    OnRefreshLoadMoreListener, BaseAdapter.OnChildClickListener {

    lateinit var mBackMusicListAdapter: BackMusicListAdapter
    private lateinit var mGiftGiveRecordAdapter: GiftGiveRecordAdapter
    private var mMute = false
    var mRoomId = 0
    var mRoomUserId: String = ""
    private var mScreen = true
    lateinit var mTRTCVoiceRoom: TRTCVoiceRoom
    var mRoomNotice: String = ""
    // -1 means no song has been selected yet
    var MusicSelectindex = -1
    /**
     * Id of the track handed to the audio effect manager; -1 until a song has been played.
     */
    private var MusicSelectID = -1
    private var MusicSelectCurVolume = 100
    private val mPopularListData: MutableList<PopularListData> = ArrayList()

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ib_music_open_close -> {
                // An empty list is rejected first. With nothing selected yet, the first press
                // starts at index 0.
                if (mBackMusicListAdapter.itemCount == 0) {
                    toast("暂无播放的歌曲")
                    return
                }
                if (MusicSelectindex == -1) {
                    playMusic(0)
                } else {
                    // The button's selected state doubles as the "playing" flag, so toggling it
                    // pauses or resumes the same MusicSelectID instead of starting the song again.
                    if (findViewById<AppCompatImageButton>(R.id.ib_music_open_close).isSelected) {
                        findViewById<AppCompatImageButton>(R.id.ib_music_open_close).isSelected = false
                        mTRTCVoiceRoom.getAudioEffectManager().pausePlayMusic(MusicSelectID)
                    } else {
                        findViewById<AppCompatImageButton>(R.id.ib_music_open_close).isSelected = true
                        mTRTCVoiceRoom.getAudioEffectManager().resumePlayMusic(MusicSelectID)
                    }
                }
            }
            R.id.ic_room_music_layout_invisible -> {
                findViewById<FrameLayout>(R.id.fl_room_music_layout).visibility = View.GONE
                findViewById<View>(R.id.ic_room_music_layout).visibility = View.GONE
            }
            R.id.ib_music_sound_mute -> {
                // Overwrites the stored level with 0, so the previous volume is not kept for a
                // later unmute.
                MusicSelectCurVolume = 0
                adjustVolume()
            }
            R.id.ib_music_next -> {
                if (mBackMusicListAdapter.itemCount == 0 || MusicSelectindex == -1) {
                    toast("暂无播放的歌曲")
                    return
                }
                // Does not wrap around. With 5 songs, index 4 is the last and stops here.
                if (MusicSelectindex == mBackMusicListAdapter.itemCount - 1) {
                    toast("当前为最后一曲歌曲")
                    return
                }
                playMusic(MusicSelectindex + 1)
            }
            R.id.ib_music_back -> {
                if (mBackMusicListAdapter.itemCount == 0 || MusicSelectindex == -1) {
                    toast("暂无播放的歌曲")
                    return
                }
                // Does not wrap around; index 0 stays on the first song.
                if (MusicSelectindex == 0) {
                    toast("当前为第一曲歌曲")
                    return
                }
                playMusic(MusicSelectindex - 1)
            }
            R.id.ic_room_music_layout -> {
                findViewById<FrameLayout>(R.id.fl_room_music_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.ic_room_music_layout).visibility = View.VISIBLE
                // Reload the play list from the local database
                mBackMusicListAdapter.clearData()
                mBackMusicListAdapter.setData(SqlLiteHelperManager.getInstance().selectData())
                findViewById<AppCompatTextView>(R.id.tv_music_list_num).text =
                    "播放列表(" + mBackMusicListAdapter.itemCount + ")"
                // Re-sets the selected song at its index after the reload. This relies on the
                // reloaded list still holding MusicSelectindex.
                if (MusicSelectindex != -1) {
                    val item: Song = mBackMusicListAdapter.getItem(MusicSelectindex)
                    mBackMusicListAdapter.setItem(MusicSelectindex, item)
                }
            }
            R.id.tv_music_delete_all -> {
                SqlLiteHelperManager.getInstance().clearTable()
                mBackMusicListAdapter.clearData()
                // Stops playback only if a track was ever started; -1 means none was.
                if (MusicSelectID != -1) {
                    mTRTCVoiceRoom.getAudioEffectManager().stopPlayMusic(MusicSelectID)
                }
            }
            R.id.tv_music_add_to -> {
                MusicListActivity.start(this, OnClickMusicSelectListener(this))
            }
            R.id.tv_room_anchor_follow -> {
                setFollow(mRoomUserId)
            }
            R.id.iv_room_egg_frenzy -> {
                startActivity(EggFrenzyActivity::class.java)
            }
            R.id.iv_bottom_emoji -> {
                getEmoji()
            }
            R.id.iv_room_online_chack_user -> {
                mTRTCVoiceRoom.getUserInfoList(
                    null,
                    UserListCallbackImpl(
                        this
                    )
                )
            }
            R.id.iv_room_more -> {
                showMoreDialog()
            }
            R.id.iv_bottom_more -> {
                showRoomMoreDialog()
            }
            R.id.iv_room_gift -> {
                getRoomGiftList(1, 0, "")
            }
            R.id.rl_room_anchor_avatar -> {
                val dataEmptyWheat: List<WheatOperate> =
                    ArrayList()
                getUserInfo(
                    mRoomUserId,
                    -1,
                    dataEmptyWheat
                )
            }
            R.id.tv_room_notice -> {
                // A non-empty notice is only displayed. An empty one opens RoomNoticeActivity for
                // this room id.
                if (mRoomNotice.length > 0)
                    run {
                        RoomNoticeDialog.Builder(this).setMessage(mRoomNotice).show()
                    }
                else {
                    RoomNoticeActivity.start(this, "room", mRoomId.toString(), "")
                }
            }
            R.id.iv_room_popular_one -> run {
                // The three avatar slots read fixed indices 0, 1 and 2, so mPopularListData must
                // hold at least that many entries when they are clicked.
                PersonalCenterActivity.start("room", mPopularListData[0].user_id.toString())
            }
            R.id.iv_room_popular_two -> run {
                PersonalCenterActivity.start("room", mPopularListData[1].user_id.toString())
            }
            R.id.iv_room_popular_three -> run {

                PersonalCenterActivity.start("room", mPopularListData[2].user_id.toString())
            }
            R.id.iv_room_popular_more -> run {
                PopularListActivity.start("room", mRoomId.toString())
            }
            R.id.iv_bottom_news -> run {
                loadConversation()
            }
            R.id.iv_bottom_wheat -> run {
                // Without permission the mic state and the button are left untouched.
                if (!checkButtonPermission()) {
                    return
                }
                // The button state is flipped first and then taken as the new microphone state.
                // Background music follows the microphone, resuming when it opens and pausing when
                // it closes, but only once a track id exists.
                val wheat_selected = !findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat).isSelected
                findViewById<AppCompatImageButton>(R.id.iv_bottom_wheat).setSelected(wheat_selected)
                if (wheat_selected) {
                    mTRTCVoiceRoom.startMicrophone()
                    ToastUtils.showLong("您已开启麦克风")
                    if (MusicSelectID!=-1){
                        findViewById<AppCompatImageButton>(R.id.ib_music_open_close).isSelected = true
                        mTRTCVoiceRoom.getAudioEffectManager().resumePlayMusic(MusicSelectID)
                    }

                } else {
                    mTRTCVoiceRoom.stopMicrophone()
                    ToastUtils.showLong("您已关闭麦克风")
                    if (MusicSelectID!=-1){
                        findViewById<AppCompatImageButton>(R.id.ib_music_open_close).isSelected = false
                        mTRTCVoiceRoom.getAudioEffectManager().pausePlayMusic(MusicSelectID)

                    }
                }
            }
            R.id.iv_bottom_voice -> run {
                val voice_selected = !findViewById<AppCompatImageButton>(R.id.iv_bottom_voice).isSelected
                findViewById<AppCompatImageButton>(R.id.iv_bottom_voice).isSelected = voice_selected
                // voice_selected true means remote audio is heard, so the mute flag passed is its
                // inverse.
                mTRTCVoiceRoom.muteAllRemoteAudio(!voice_selected)
                if (voice_selected) {
                    ToastUtils.showLong("您已取消静音")
                } else {
                    ToastUtils.showLong("您已静音")
                }
            }
            R.id.iv_bottom_message -> run {
                // The public-screen check runs before the personal mute check, so a closed screen
                // takes precedence in the message shown.
                if (!mScreen) {
                    toast("公屏消息已关闭，无法发言")
                    return
                }
                if (mMute) {
                    toast("你已被禁言三分钟，暂时无法发言")
                    return
                }
                initInputTextMsgDialog()
            }
            R.id.iv_gift_record -> run {
                // Old records are cleared before fetching, so the drawer never shows a previous
                // load's entries.
                mGiftGiveRecordAdapter.clearData()
                getRoomGiftGiveRecord()
                findViewById<DrawerLayout>(R.id.dl_room).openDrawer(findViewById<LinearLayout>(R.id.ll_room_gift_record))
            }
        }
    }


    companion object{
        @JvmStatic
        fun start(userType: Int, roomId: Int,roomName:String) {
            // These keys are the names under which the room's type, id and name are passed to the
            // new screen.
            val bundle = Bundle()
            bundle.putInt("RoomUserType", userType)
            bundle.putInt("RoomId", roomId)
            bundle.putString("RoomName", roomName)
            ActivityUtils.startActivity(bundle, RoomActivity::class.java)
        }
    }


    class OnClickMusicSelectListener(activity: RoomActivity) : MusicListActivity.OnMusicSelectListener {
        private val mRoomActivity: RoomActivity = activity

        override fun onItemClick(type: String?) {
            // Passes the current item count, which is the index a single song appended to the end
            // takes; with 3 songs listed, the new one is index 3.
            mRoomActivity.playMusic(mRoomActivity.mBackMusicListAdapter.itemCount)
        }
    }


}
