/*
 * Shows one user's videos in a list and, when that user is the signed-in user, lets them upload
 * and delete videos. getvideoData loads the first page of up to 8 videos and rebuilds the adapter.
 * For the owner, it adds an "image_add" placeholder item while fewer than 4 videos exist. Tapping
 * the placeholder lets the user pick a video, uploads the file, and registers the returned URL
 * through setMyVideoImagePerson. A long press confirms and then deletes through
 * setMyVideoImageDel. Both reload the list with getvideoData on success, and the adapter's type,
 * taken from the server's is_allowed value, decides whether a tap may play a video.
 */
package com.elvevan.yyml.feature.home.dynamic

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.dynamic.adapter.VideoAdapter
import com.elvevan.yyml.feature.home.dynamic.entity.ImageUrlEntity
import com.elvevan.yyml.feature.home.dynamic.entity.PhotoData
import com.elvevan.yyml.feature.home.dynamic.entity.PhotoEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.http.request.DynamicRequest
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.VideoPlayActivity
import com.elvevan.yyml.ui.activity.VideoSelectActivity
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import okhttp3.Call
import java.io.File
import java.util.concurrent.TimeUnit

class PersonalVideoFragment  : MyFragment<MyActivity>(),
    BaseAdapter.OnItemClickListener , BaseAdapter.OnItemLongClickListener {
    /**
     * Id of the profile being shown, read from the arguments; it is compared with mMyId to enable
     * owner-only features.
     */
    private var user_id = ""
    /**
     * Signed-in user's id from SpConfigUtils; it equals user_id only on the user's own profile.
     */
    private var mMyId = ""
    lateinit var mSecretVideoAdapter: VideoAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_video
    }

    override fun initView() {
        mSecretVideoAdapter = VideoAdapter(context)
        mSecretVideoAdapter.setOnItemClickListener(this)
        mSecretVideoAdapter.setOnItemLongClickListener(this)
        requireView().findViewById<WrapRecyclerView>(R.id.rv_personal_video_secret_list).adapter = mSecretVideoAdapter

    }

    override fun initData() {
        user_id = arguments?.getString("userid").toString()
        mMyId = SpConfigUtils.getUserId()
        // Only the owner gets the long-press delete hint, matching the owner check in
        // onItemLongClick.
        if (mMyId == user_id) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_personal_video_hint1).text = "长按视频可删除"
        }
        getvideoData()

    }
    private fun getvideoData() {
        // Always requests page 1 with 8 rows, file type "video" and security "0"; this screen does
        // not page further.
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImageApi().setBeUserId(user_id)
                    .setFlieType("video").setSecurity("0")
                    .setListRows((8).toString()).setPage("1")
            )
            .request(object : HttpCallback<HttpData<PhotoEntity?>>(this) {
                override fun onSucceed(data: HttpData<PhotoEntity?>) {
                    // Clears the adapter before rebuilding, so each reload replaces the list
                    // instead of appending to it.
                    mSecretVideoAdapter.clearData()
                    val photo: MutableList<PhotoData> = ArrayList()
                    photo.addAll(data.getData()!!.data)
                    // Server permission flag kept on the adapter; onItemClick treats 0 as no
                    // access to play.
                    mSecretVideoAdapter.type = data.getData()!!.is_allowed

                    // The owner gets a trailing placeholder item that opens the video picker
                    if (mMyId == user_id && photo.size < 4) {
                        // Only file_path_image "image_add" is checked elsewhere, by onItemClick,
                        // onItemLongClick and both result callbacks. E.g. an owner with 3 videos
                        // sees 4 items, and an owner with 4 videos sees just the 4 videos.
                        photo.add(PhotoData(-1,"image_add",-1,-1,-1,"",-1))
                    }

                    mSecretVideoAdapter.setData(photo)
                }
            })
    }

    override fun onItemClick(
        recyclerView: RecyclerView,
        itemView: View,
        position: Int
    ) {
        // The placeholder opens the video picker instead of playing anything.
        if (mSecretVideoAdapter.getItem(position)!!.file_path_image == "image_add"){
            VideoSelectActivity.start(getAttachActivity(),object :VideoSelectActivity.OnVideoSelectListener{
                override fun onSelected(data: List<VideoSelectActivity.VideoBean>) {
                    // Only the first selected video is uploaded.
                    val file = File(data[0].videoPath)
                    // Derives a separate client from the global EasyHttp one with 30-second read,
                    // write and connect timeouts for this upload, leaving the shared client's
                    // settings as they are.
                    val clientBuilder = EasyConfig.getInstance().client.newBuilder()
                    clientBuilder.readTimeout(30000, TimeUnit.MILLISECONDS)
                    clientBuilder.writeTimeout(30000, TimeUnit.MILLISECONDS)
                    clientBuilder.connectTimeout(30000, TimeUnit.MILLISECONDS)
                    EasyHttp.post(this@PersonalVideoFragment)
                        .api(CommonRequest.LocalUploadApi().setFile(file).setEvent("video"))
                        .client(clientBuilder.build())
                        .request(object :
                            HttpCallback<HttpData<ImageUrlEntity?>>(this@PersonalVideoFragment) {

                            override fun onSucceed(data: HttpData<ImageUrlEntity?>) {
                                // The progress dialog shown here is hidden in onEnd of the request
                                // made by setMyVideoImagePerson.
                                showDialog()
                                setMyVideoImagePerson(data.data!!.url, "0")
                            }

                            override fun onFail(e: Exception?) {
                                hideDialog()
                                toast("上传失败")
                                super.onFail(e)
                            }

                        })
                }

            })
        } else {
            // A type of 0 blocks playback with a toast; any other value plays the tapped item's
            // file_path_image.
            mSecretVideoAdapter.type.let {
                if (it == 0){
                    toast("暂无访问权限")
                } else{
                    VideoPlayActivity.start(getActivity(),mSecretVideoAdapter.getItem(position)!!.file_path_image,"")
                }
            }

        }
    }

    /**
     * Registers an uploaded file path as one of the user's videos with the given security, then
     * reloads the list.
     */
    internal fun setMyVideoImagePerson(file_path: String?, security: String?) {
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImagePersonApi().setFilePath(file_path)
                    .setFlieType("video").setSecurity(security)
            )
            .request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(result: HttpData<*>) {
                    // Removes the trailing placeholder, if present, before getvideoData rebuilds
                    // the list.
                    if (mSecretVideoAdapter.getItem(mSecretVideoAdapter.itemCount - 1)!!.file_path_image == "image_add") {
                        mSecretVideoAdapter.removeItem(mSecretVideoAdapter.itemCount - 1)
                    }
                    getvideoData()
                }

                override fun onEnd(call: Call?) {
                    hideDialog()
                    super.onEnd(call)
                }
            })
    }
    /**
     * Deletes one video by its server id and reloads the list on success.
     */
    private fun setMyVideoImageDel(id: String?) {
        EasyHttp.post(this)
            .api(DynamicRequest.MyVideoImageDelApi().setId(id))
            .request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(result: HttpData<*>) {
                    if (mSecretVideoAdapter.getItem(mSecretVideoAdapter.itemCount - 1)!!.file_path_image == "image_add") {
                        mSecretVideoAdapter.removeItem(mSecretVideoAdapter.itemCount - 1)
                    }
                    getvideoData()
                }

                override fun onEnd(call: Call?) {
                    hideDialog()
                    super.onEnd(call)
                }
            })
    }

    override fun onItemLongClick(
        recyclerView: RecyclerView,
        itemView: View,
        position: Int
    ): Boolean {
        // Returning false for other users and for the placeholder leaves the long press
        // unconsumed.
        if (mMyId != user_id) return false
        if (mSecretVideoAdapter.getItem(position)!!.file_path_image == "image_add"){
            return false
        }else{
            MessageDialog.Builder(getAttachActivity())
                .setTitle("提示")
                .setMessage("确定要删除这条视频吗？")
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        // The item is looked up at the moment the user confirms, using the
                        // position captured at long-press time.
                        setMyVideoImageDel(mSecretVideoAdapter.getItem(position)!!.id.toString())
                    }
                })
                .show()
            // Consumes the long press once the confirmation dialog is shown.
            return true
        }
    }
    companion object {
        /**
         * Uses the same "userid" argument key that initData reads.
         */
        fun newInstance(UserId: String): PersonalVideoFragment {
            val fragment = PersonalVideoFragment()
            val bundle = Bundle()
            bundle.putString("userid", UserId)
            fragment.arguments = bundle
            return fragment
        }
    }

}
