/*
 * An activity with the room layout whose initView and initData do nothing. Its companion start
 * puts the user type, room id and room name into a Bundle under the keys RoomUserType, RoomId and
 * RoomName, then opens RoomActivity, not this activity, with that bundle.
 */
package com.elvevan.yyml.feature.home.room.service

import android.os.Bundle

import com.blankj.utilcode.util.ActivityUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.room.RoomActivity

class RoomTestActivity : MyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_room
    }

    override fun initView() {
        //初始化界面

    }

    override fun initData() {
        //初始化数据
    }


    companion object {
        fun start(userType: Int,roomId: Int,roomName: String) {
            val bundle = Bundle()
            bundle.putInt("RoomUserType", userType)
            bundle.putInt("RoomId", roomId)
            bundle.putString("RoomName", roomName)
            ActivityUtils.startActivity(bundle, RoomActivity::class.java)
        }
    }

}
