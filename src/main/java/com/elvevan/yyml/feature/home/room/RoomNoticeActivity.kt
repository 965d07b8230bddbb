/*
 * Edits a room's notice and returns the new text to the caller. It is started for result with a
 * type, a room id and the current notice, and it pre-fills the editor with that notice. A click on
 * the right title-bar button rejects empty text, then posts ManageRoomApi. On success it sets
 * RESULT_OK with the text under "result" and finishes. When the type is "room", leaving by back,
 * left click or success also starts RoomActivity.
 */
package com.elvevan.yyml.feature.home.room

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.RoomRequest
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.view.RegexEditText

class RoomNoticeActivity: MyActivity() {

    companion object {

        /**
         * Request code 1 is used, so the caller's onActivityResult receives the edited notice
         * under that code.
         */
        fun start(context: Activity, type: String, mRoomId: String, mNotice: String) {
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("RoomId", mRoomId)
            bundle.putString("notice", mNotice)
            ActivityUtils.startActivityForResult(bundle,context,RoomNoticeActivity::class.java,1)
        }
    }

    private var mTpye: String = ""
    private var mRoomId: String = ""
    private var mNotice: String = ""

    override fun getLayoutId()=R.layout.activity_room_notice
    override fun initView() {        }
    override fun initData() {
        val bundle: Bundle? = getIntent().getExtras()
        bundle?.run {
            // A missing extra becomes the text "null" through toString(), and for "notice" that
            // text appears in the editor.
            mTpye = bundle.getString("type").toString()
            mRoomId = bundle.getString("RoomId").toString()
            mNotice = bundle.getString("notice").toString()
            findViewById<RegexEditText>(R.id.et_room_notic_conent).setText(mNotice)
        }
    }

    override fun onRightClick(v: View?) {
        super.onRightClick(v)
        // Only zero length is rejected, so whitespace-only text still goes to the server.
        if (findViewById<RegexEditText>(R.id.et_room_notic_conent).getText().toString().length == 0){
            toast("公告不能为空")
            return
        }
        setManageRoomNotice ()

    }

    override fun onLeftClick(v: View?) {
        // RoomActivity is started before super closes this screen.
        if (mTpye == "room" ){
            startActivity(RoomActivity::class.java)
        }
        super.onLeftClick(v)
    }

    override fun onBackPressed() {
        if (mTpye == "room" ){
            startActivity(RoomActivity::class.java)
        }
        super.onBackPressed()
    }


    private fun setManageRoomNotice () {

        // The room id and the editor's current text go out as the new notice.
        EasyHttp.post(this)
            .api(RoomRequest.ManageRoomApi()
                .setRoomId(mRoomId)
                .setRoomNotice(findViewById<RegexEditText>(R.id.et_room_notic_conent).getText().toString()
                    ))
            .request(object : HttpCallback<HttpData<Any?>>(this) {
                override fun onSucceed(result: HttpData<Any?>?) {
                    result?.let {
                        val intent = Intent()
                        // The result carries the editor text read at the time of the reply.
                        intent.putExtra("result",   findViewById<RegexEditText>(R.id.et_room_notic_conent).text.toString())
                        setResult(RESULT_OK,intent)
                        if (mTpye == "room" ){
                            startActivity(RoomActivity::class.java)
                        }
                        finish()
                    }
                }
            })
        }

}
