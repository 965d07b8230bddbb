package com.elvevan.yyml.feature.home.room

import android.os.Bundle
import android.widget.SeekBar
import com.blankj.utilcode.util.ActivityUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.room.adapter.BackMusicListAdapter
import com.elvevan.yyml.feature.home.room.entity.RoomBlacklistEntity
import com.elvevan.yyml.feature.home.room.entity.WheatHeatEntity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.RoomRequest
import com.elvevan.yyml.ui.bean.EmojiListBean
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.android.synthetic.main.activity_room.*

open class RoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener,
    OnRefreshLoadMoreListener, BaseAdapter.OnChildClickListener {

    var mRoomId = 0
    lateinit var mTRTCVoiceRoom: TRTCVoiceRoom
    var nextQ: Long = 0
    lateinit var mBackMusicListAdapter: BackMusicListAdapter
    var MusicSelectindex = 0
    private var MusicSelectCurVolume = 0


    companion object {
        /**
         * Callers reading these extras must use the same keys: "RoomUserType", "RoomId" and
         * "RoomName".
         */
        fun start(userType: Int, roomId: Int, roomName: String) {
            val bundle = Bundle().apply {
                putInt("RoomUserType", userType)
                putInt("RoomId", roomId)
                putString("RoomName", roomName)
            }
            ActivityUtils.startActivity(bundle, RoomActivity::class.java)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_room
    }

    private fun setRoomOperationWheat(userid: String, type: String, wheatNum: Int) {
        EasyHttp.post(this)
            .api(
                RoomRequest.RoomOperationWheatApi()
                    .setRoomId(mRoomId.toString())
                    .setUserId(userid)
                    .setType(type)
                    .setWheatNum(wheatNum.toString())
            )
            .request(object : OnHttpListener<HttpData<RoomBlacklistEntity>> {
                // A successful seat operation causes no local change; only failures are shown.
                override fun onSucceed(result: HttpData<RoomBlacklistEntity>) {
                }

                override fun onFail(e: Exception) {
                    toast(e.message)
                }
            })
    }

    // Loads heart counts for every seat and writes them into the anchor label and the seat items.
    fun setRoomOperationWheat() {
        EasyHttp.post(this)
            .api(
                RoomRequest.WheatHeatApi()
                    .setRoomId(mRoomId.toString())
                    .setWheatNum()
            )
            .request(object : OnHttpListener<HttpData<MutableList<WheatHeatEntity>>> {
                override fun onSucceed(result: HttpData<MutableList<WheatHeatEntity>>) {
                    val list = arrayListOf<WheatHeatEntity>()
                    list.addAll(result.data)
                    for (wheatHeatEntity in list) {
                        // Seat 0 is the anchor; other seats map to the wheat adapter positions
                        if (wheatHeatEntity.wheat_num == 0) {
                            tv_room_anchor_like.text =
                                wheatHeatEntity.heart_num.toString()
                        } else {
                            // Seat numbers start at 1 here, so wheat_num 3 updates adapter
                            // position 2.
                            val roomWheatEntity =
                                mRoomWheatAdapter.getItem(wheatHeatEntity.wheat_num - 1)
                            // Throws if the adapter has no item for that position.
                            roomWheatEntity!!.cardiacNum = wheatHeatEntity.heart_num
                            mRoomWheatAdapter.setItem(
                                wheatHeatEntity.wheat_num - 1,
                                roomWheatEntity
                            )
                        }
                    }
                }

                override fun onFail(e: Exception) {
                    toast(e.message)
                }
            })
    }

    fun loadConversation() {
        // nextQ is the paging cursor, and 0 fetches from the start. Each call asks for at most 50
        // conversations.
        V2TIMManager.getConversationManager()
            .getConversationList(nextQ, 50, LoadConversationCallback(this@RoomActivity))
    }

    private fun checkMsg(i: Int, bean: EmojiListBean.DataBean) {

    }

    // Encodes the switch as the string flag "1" or "0".
    fun getMsgStateStr(isOpen: Boolean): String {
        return if (isOpen) "1" else "0"
    }

    // Seat indices are shifted by one, so seat 0 maps to model index 1. The method is open so
    // subclasses can use a different mapping.
    protected open fun changeSeatIndexToModelIndex(srcSeatIndex: Int): Int {
        return srcSeatIndex + 1
    }

    override fun onError(code: Int, message: String?) {
    }

    override fun onDebugLog(message: String?) {}
    override fun onWarning(code: Int, message: String?) {}
    override fun onSeatMute(index: Int, isMute: Boolean) {}
    override fun onSeatClose(index: Int, isClose: Boolean) {}
    override fun onInvitationCancelled(id: String?, inviterId: String?) {}

    data class RoomGiftUser(
        val id: String,
        val name: String,
        val avatar: String,
        var isGiftCheck: Boolean = false
    )

    data class WheatOperate(
        val type: String,
        val title: String
    )


    data class SeatInvitation(
        var seatIndex: Int = 0,
        var inviteUserId: String = ""
    )

    fun initBackMusic() {
        mBackMusicListAdapter = BackMusicListAdapter(context)
        mBackMusicListAdapter.setOnItemClickListener(this)
        /**
         * Only taps on the delete view inside an item reach onChildClick.
         */
        mBackMusicListAdapter.setOnChildClickListener(R.id.music_delete, this)
        music_list_rv.adapter = mBackMusicListAdapter
        ib_music_open_close.isSelected = false
        MusicSelectCurVolume = MusicSelectCurVolume
        sb_volume_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Store the value first, because adjustVolume reads MusicSelectCurVolume rather
                // than the callback argument.
                MusicSelectCurVolume = progress
                adjustVolume()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    fun adjustVolume() {
        // Set before the early return so the slider shows the stored volume even when nothing is
        // playing.
        sb_volume_seekbar.progress = MusicSelectCurVolume
        // -1 means no track is selected. The slider above is still updated, but the engine volume
        // is left unchanged.
        if (MusicSelectindex == -1) {
            return
        }
        mTRTCVoiceRoom.audioEffectManager
            .setAllMusicVolume(MusicSelectCurVolume)
    }

    fun playMusic(position: Int) {}

}
