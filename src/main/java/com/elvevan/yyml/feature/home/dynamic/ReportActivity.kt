/*
 * Runs a report screen where the user picks one reason from a server-loaded list, describes the
 * problem in up to 100 characters, attaches up to three local images and submits. mData holds the
 * chosen image paths, plus an "image_add" marker at the end while fewer than three images are
 * chosen, and the image adapter shows that marker as the add tile. On commit the marker is
 * removed, each image is uploaded, and the returned URLs are joined with ";". Once every upload
 * has succeeded, the URLs are sent together with the type, id, reason and description. When the
 * "type" extra is "room", RoomActivity is started on back, on left click and after a successful
 * report.
 */
package com.elvevan.yyml.feature.home.dynamic

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.adapter.DynamicAddImageAdapter
import com.elvevan.yyml.feature.home.dynamic.adapter.ReportTypeAdapter
import com.elvevan.yyml.feature.home.dynamic.entity.ImageUrlEntity
import com.elvevan.yyml.feature.home.dynamic.entity.ReportTypeEntity
import com.elvevan.yyml.feature.home.room.RoomActivity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.ui.activity.ImageSelectActivity
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import kotlinx.android.synthetic.main.activity_report.*
import okhttp3.Call
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * desc   : 举报页面
 */
class ReportActivity : MyActivity(), BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener {

    /**
     * start puts type and id into the extras, which initData reads back under the same keys.
     */
    companion object {
        fun start(type: String,id: String) {
            val bundle = Bundle().apply {
                putString("type", type)
                putString("id", id)
            }
            ActivityUtils.startActivity(bundle, ReportActivity::class.java)
        }
    }

    private lateinit var mReportTypeAdapter: ReportTypeAdapter
    lateinit var mDynamicAddImageAdapter: DynamicAddImageAdapter
    /**
     * mData holds local image paths in display order plus at most one "image_add" marker, so its
     * size is not always the image count.
     */
    var mData: MutableList<String> = ArrayList()
    /**
     * TypeIndex is the position of the selected reason; it starts at 0, so the first reason loaded
     * is preselected.
     */
    private var TypeIndex: Int = 0
    /**
     * mImageUrlList collects upload results and serves as the counter of finished uploads in
     * uploadAllImage.
     */
    var mImageUrlList: MutableList<String> = ArrayList()
    /**
     * textNum is the character limit, used both for the counter text and for truncation.
     */
    private val textNum = 100
    /**
     * mTpye is sent as the report type and compared with "room" to decide where to return.
     */
    private var mTpye: String = "" //举报类型
    private var mId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    @SingleClick
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        recyclerView?.let {
            when (recyclerView.id) {
                R.id.rv_report_list -> {
                    // Tapping the already selected reason does nothing; otherwise the new item is
                    // marked and the old one cleared, and setItem refreshes each row. Example:
                    // TypeIndex 0 and a tap on 2 selects item 2, clears item 0 and sets TypeIndex
                    // to 2.
                    if (position != TypeIndex) {
                        mReportTypeAdapter.getItem(position).isSelected = true
                        mReportTypeAdapter.setItem(position, mReportTypeAdapter.getItem(position))
                        val item = mReportTypeAdapter.getItem(TypeIndex)
                        item.isSelected = false
                        mReportTypeAdapter.setItem(TypeIndex, item)
                        TypeIndex = position
                    }
                }
                R.id.rl_report_image_list -> {
                    // The marker is removed first so mData.size counts only real images, and the
                    // picker is offered 3 - size slots; with one image chosen it allows two more.
                    if (mData[position] == "image_add") {
                        mData.remove("image_add")
                        if (mData.size == 3) {
                            toast(String.format(getString(R.string.image_select_max_hint), 3))
                        } else {
                            ImageSelectActivity.start(this, 3 - mData.size, object : ImageSelectActivity.OnPhotoSelectListener {
                                override fun onSelected(data: List<String>) {
                                    // New paths are appended and the marker is put back only while
                                    // under three; an empty selection just restores the marker.
                                    if (data.isNotEmpty()) {
                                        mData.addAll(data)
                                        if (mData.size < 3) {
                                            mData.add("image_add")
                                        }
                                    } else {
                                        mData.add("image_add")
                                    }
                                    mDynamicAddImageAdapter.setData(mData)
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        mReportTypeAdapter = ReportTypeAdapter(context)
        mReportTypeAdapter.setOnItemClickListener(this)
        rv_report_list.adapter = mReportTypeAdapter

        mDynamicAddImageAdapter = DynamicAddImageAdapter(context)
        mDynamicAddImageAdapter.setOnItemClickListener(this)
        mDynamicAddImageAdapter.setOnItemLongClickListener(this)

        rl_report_image_list.adapter = mDynamicAddImageAdapter

        setOnClickListener(R.id.btn_report_commit)

        // The watcher keeps the counter current and enforces the limit as text changes.
        et_report_conent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val editable: Editable = et_report_conent.text!!
                val len = editable.length

                tv_report_num.text = "$len/$textNum"

                // Overlong text is cut to textNum and the cursor is clamped. Example: pasting to
                // 105 characters with the cursor at 105 leaves 100 characters with the cursor at
                // 100. The setText call re-enters this method with length 100, which only updates
                // the counter.
                if (len > textNum) {
                    toast(getString(R.string.common_word_limit))
                    val selEndIndex = Selection.getSelectionEnd(editable)
                    val str = editable.toString()
                    //截取新字符串
                    val newStr = str.substring(0, textNum)
                    et_report_conent.setText(newStr)
                    val newEditable: Editable = et_report_conent.text!!
                    var newLength = selEndIndex
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newEditable.length) {
                        newLength = newEditable.length
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(newEditable as Spannable, newLength)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    override fun initData() {
        val extras = intent.extras
        if (extras != null) {
            // A missing extra becomes the text "null" through the string template rather than a
            // null value.
            mTpye = "${extras.getString("type")}"
            mId = "${extras.getString("id")}"
        }
        getReportReason()

        tv_report_num.text = "0/$textNum"
        mData.clear()
    }

    override fun onResume() {
        super.onResume()
        // The add tile is appended whenever fewer than three images exist and no marker is
        // present, including the first time, when initData has just emptied mData.
        if (mData.size < 3) {
            if (!mData.contains("image_add")) {
                mData.add("image_add")
                mDynamicAddImageAdapter.setData(mData)
            }
        }
    }

    override fun onLeftClick(v: View?) {
        if (mTpye == "room") {
            startActivity(RoomActivity::class.java)
        }
        super.onLeftClick(v)
    }

    override fun onBackPressed() {
        if (mTpye == "room") {
            startActivity(RoomActivity::class.java)
        }
        super.onBackPressed()
    }

    /**
     * The right title button shows the report notice fetched from the server.
     */
    override fun onRightClick(v: View?) {
        super.onRightClick(v)
        getReportNotice()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_report_commit -> {
                // A description is required; images are optional.
                if ("${et_report_conent.text}".isEmpty()) {
                    toast("请描述举报内容")
                    return
                }
                uploadAllImage()
            }
        }
    }

    /**
     * Each reason string is wrapped as an unselected entry, then the entry at TypeIndex is marked
     * before the whole list is handed to the adapter.
     */
    private fun getReportReason() {
        EasyHttp.post(this)
            .api(CommonRequest.ReportReasonApi())
            .request(object : HttpCallback<HttpData<List<String>>>(this) {
                override fun onSucceed(result: HttpData<List<String>>?) {
                    result?.let {
                        val sData = ArrayList<String>()
                        sData.addAll(it.data)
                        val data = ArrayList<ReportTypeEntity>()
                        sData.forEach {
                            data.add(ReportTypeEntity(it, false))
                        }
                        data[TypeIndex].isSelected = true
                        mReportTypeAdapter.addData(data)
                    }
                }
            })
    }

    /**
     * The marker is removed so that only real paths are uploaded; with no images the report is
     * committed at once with an empty image string.
     */
    private fun uploadAllImage() {
        try {
            mData.remove("image_add")
            mImageUrlList.clear()
            var image: String = ""
            if (mData.size == 0) {
                getReportCommit(image)
                return
            }
            mData.forEach {
                val imgFile = File(it)
                val config = EasyConfig.getInstance()
                // Each upload uses a builder copied from the shared EasyHttp client with 30-second
                // read, write and connect timeouts.
                val okHttpClient = config.client.newBuilder()
                okHttpClient.readTimeout(30000, TimeUnit.MILLISECONDS)
                okHttpClient.writeTimeout(30000, TimeUnit.MILLISECONDS)
                okHttpClient.connectTimeout(30000, TimeUnit.MILLISECONDS)
                EasyHttp.post(this)
                        .api(CommonRequest.LocalUploadApi().setFile(imgFile).setEvent("report"))
                        .client(okHttpClient.build())
                        .request(object : HttpCallback<HttpData<ImageUrlEntity>>(this) {
                            override fun onSucceed(data: HttpData<ImageUrlEntity>) {
                                showDialog()
                                mImageUrlList.add(data.data.url)
                                // URLs are appended in the order uploads finish, each followed by
                                // ";". The commit fires when the number of URLs equals the number
                                // of paths; two images give something like "a;b;".
                                image += "${data.data.url}" + ";"
                                if (mImageUrlList.size == mData.size) {
                                    getReportCommit(image)
                                }
                            }

                            override fun onEnd(call: Call?) {
                                super.onEnd(call)
                                hideDialog()
                            }
                        })
            }
        } catch (e: Exception) {
            ToastUtils.showShort("图片加载错误")
        }
    }

    /**
     * The reason sent is the name of the entry at TypeIndex, and the description is the current
     * edit text.
     */
    fun getReportCommit(image: String) {
        EasyHttp.post(this)
            .api(CommonRequest.ReportCommitApi()
                .setType(mTpye)
                .setRelationid(mId)
                .setReaspon(mReportTypeAdapter.getItem(TypeIndex).getName())
                .setDescribe("${et_report_conent.text}")
                .setImage(image)
            )
            .request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(result: HttpData<*>?) {
                    result?.let {
                        // The server message is shown, and the screen closes only after a
                        // successful result.
                        toast(it.msg)
                        if (mTpye == "room") {
                            startActivity(RoomActivity::class.java)
                        }
                        finish()
                    }
                }
            })
    }

    private fun getReportNotice() {
        EasyHttp.post(this)
                .api(CommonRequest.ReportNoticeApi())
                .request(object : HttpCallback<HttpData<String>?>(this) {
                    override fun onSucceed(result: HttpData<String>?) {
                        result?.let {
                            MessageDialog.Builder(getActivity() as Context)
                                .setGravity(Gravity.START)
                                .setMessage(it.data.replace(" ", ""))
                                .setTitle("举报须知")
                                .setCancel(null)
                                .setConfirm("知晓了")
                                .show()
                        }
                    }
                })
    }

    override fun onItemLongClick(recyclerView: RecyclerView?, itemView: View?, position: Int): Boolean {
        // Long-pressing the add tile is not consumed and opens no dialog.
        if (mData[position] == "image_add") {
            return false
        }
        MessageDialog.Builder(this)
            .setTitle("提示")
            .setMessage("确定要删除张图片吗？")
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    // With no marker, the list held three images, so after removing one the marker
                    // is re-added to bring back the add tile; for example [a,b,c] becomes
                    // [a,c,image_add] when b is deleted.
                    if (!mData.contains("image_add")) {
                        mData.removeAt(position)
                        mData.add("image_add")
                        mDynamicAddImageAdapter.setData(mData)
                    } else {
                        mData.removeAt(position)
                        mDynamicAddImageAdapter.setData(mData)
                    }
                }
            })
            .show()
        // Returning true consumes the long press so it does not also count as a click.
        return true
    }
}
