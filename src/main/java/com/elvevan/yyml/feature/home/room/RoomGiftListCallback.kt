/*
 * Builds and shows a GiftDialog from a successful gift-list response, with the first gift
 * preselected. For type 0 the dialog also gets a receiver list: a fixed entry with id "0", the
 * room owner, and each used seat, and the chosen receiver id comes back from the dialog. Any other
 * type forwards the type with setGiftType and always sends to the userId given at construction.
 * Either way the choice ends in activity.getRoomGiftGive.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.feature.home.room.RoomActivity.RoomGiftUser
import com.elvevan.yyml.feature.home.room.dialog.GiftDialog
import com.elvevan.yyml.feature.home.room.entity.RoomGiftData
import com.elvevan.yyml.feature.home.room.entity.RoomGiftEntity
import com.elvevan.yyml.feature.home.room.entity.RoomWheatEntity
import com.elvevan.yyml.http.model.HttpData
import com.hjq.base.BaseDialog
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener

class RoomGiftListCallback : HttpCallback<HttpData<RoomGiftEntity>?> {
    private val activity: RoomActivity
    /**
     * 0 shows the receiver list in the dialog; any other value is forwarded with setGiftType.
     */
    private val type: Int
    /**
     * Used only when type is not 0, and must be non-null in that case.
     */
    private val userId: String?

    constructor(activity: RoomActivity, type: Int, userId: String?, listener: OnHttpListener<*>?) : super(listener) {
        this.activity = activity
        this.type = type
        this.userId = userId
    }

    override fun onSucceed(data: HttpData<RoomGiftEntity>?) {
        if (data != null) {
            val roomGiftEntityList: MutableList<RoomGiftData?> = ArrayList<RoomGiftData?>()
            // data.getData() must be non-null, and its list supplies every gift shown.
            roomGiftEntityList.addAll(data.getData().data)
            // The first gift is preselected, if there is one.
            if (roomGiftEntityList.isNotEmpty()) {
                // The first element must be non-null for the preselection to be set.
                roomGiftEntityList[0]!!.isCheck = true
            }
            if (type == 0) {
                val userEntityList: MutableList<RoomGiftUser?> = ArrayList<RoomGiftUser?>()
                // The first receiver entry carries id "0" and a fixed label; the next one is the
                // room owner, built from mRoomUserId and mRoomUserAvatar.
                userEntityList.add(RoomGiftUser("0", "全部", "", false))
                userEntityList.add(
                    RoomGiftUser(
                        activity.mRoomUserId.toString(),
                        "房主",
                        activity.mRoomUserAvatar.toString(),
                        false
                    )
                )
                // Only used seats are listed, labelled by their 1-based position; for example, if
                // seats 0 and 2 are used, the labels start with "1" and "3".
                for (i in activity.mRoomWheatList.indices) {
                    if (activity.mRoomWheatList.get(i).isUsed()) {
                        val roomWheatEntity: RoomWheatEntity = activity.mRoomWheatList.get(i)
                        userEntityList.add(
                            RoomGiftUser(
                                roomWheatEntity.userId.toString(),
                                (i + 1).toString() + "麦",
                                roomWheatEntity.userAvatar,
                                false
                            )
                        )
                    }
                }
                GiftDialog.Builder(activity).setGiftList(roomGiftEntityList).setUserList(userEntityList)
                    .setListener(object : GiftDialog.OnListener {
                        override fun onConfirm(
                            dialog: BaseDialog?,
                            giftId: String,
                            giftImage: String?,
                            giftNum: String,
                            receiveUserId: String?,
                            giftKind: String
                        ) {
                            // A null image is replaced by "", so getRoomGiftGive always receives a
                            // non-null image string on this path.
                            if (giftImage != null) {
                                activity.getRoomGiftGive(giftId, giftNum, receiveUserId!!, giftKind, giftImage)
                            } else {
                                activity.getRoomGiftGive(giftId, giftNum, receiveUserId!!, giftKind, "")
                            }
                        }
                    })
                    .show()
            } else {
                GiftDialog.Builder(activity).setGiftList(roomGiftEntityList).setGiftType(type)
                    .setListener(object : GiftDialog.OnListener {
                        override fun onConfirm(
                            dialog: BaseDialog?,
                            giftId: String,
                            giftImage: String?,
                            giftNum: String,
                            receiveUserId: String?,
                            giftKind: String
                        ) {
                            // The receiver is the constructor's userId, and the dialog's
                            // receiveUserId is ignored; unlike the type 0 branch, giftImage must
                            // be non-null here.
                            activity.getRoomGiftGive(giftId, giftNum, userId!!, giftKind, giftImage!!)
                        }
                    })
                    .show()
            }
        }
    }
}
