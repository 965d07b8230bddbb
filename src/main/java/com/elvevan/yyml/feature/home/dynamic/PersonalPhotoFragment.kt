/*
 * Shows a user's photos, whose id comes from the "userid" argument, in two grids: public photos
 * (security "1") and private ones (security "0"), each loaded as page 1 with 8 rows. When the
 * viewer's stored id equals that user id, a placeholder item whose file_path_image is "image_add"
 * is appended to any grid holding fewer than 8 photos. Tapping the placeholder picks an image,
 * uploads it, then registers it with the matching security value. Long-pressing a real photo on
 * one's own profile deletes it. After a successful add or delete, the affected grid is reloaded
 * from the server.
 */
package com.elvevan.yyml.feature.home.dynamic

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.dynamic.adapter.PhotoAdapter
import com.elvevan.yyml.feature.home.dynamic.entity.ImageUrlEntity
import com.elvevan.yyml.feature.home.dynamic.entity.PhotoData
import com.elvevan.yyml.feature.home.dynamic.entity.PhotoEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.http.request.DynamicRequest
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.ImagePreviewActivity
import com.elvevan.yyml.ui.activity.ImageSelectActivity
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.Call

/**
 *    desc   : 个人相册
 */
class PersonalPhotoFragment : MyFragment<MyActivity>(), BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener {
    /**
     * Adapter for the public grid; initView assigns it before any request or click handler reads
     * it.
     */
    lateinit var mPhotoAdapter: PhotoAdapter
    lateinit var mSecretPhotoAdapter: PhotoAdapter
    /**
     * Id of the profile being shown, read from the fragment arguments in initData.
     */
    private var user_id:String = ""
    /**
     * Id of the logged-in user; comparing it with user_id decides whether adding and deleting are
     * offered.
     */
    private var mMyId:String = ""

    companion object {
        /**
         * Builds the fragment with the user id stored under the "userid" key, which initData reads
         * back.
         */
        fun newInstance(UserId: String): PersonalPhotoFragment {
            val fragment: PersonalPhotoFragment = PersonalPhotoFragment()
            val bundle = Bundle()
            bundle.putString("userid", UserId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_photo
    }

    /**
     * Gives both grids their own adapter, with this fragment as click and long-click listener; the
     * handlers tell the grids apart by comparing the RecyclerView argument.
     */
    override fun initView() {
        mPhotoAdapter = PhotoAdapter(context)
        mPhotoAdapter.setOnItemClickListener(this)
        mPhotoAdapter.setOnItemLongClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_personal_photo_list).adapter = mPhotoAdapter

        mSecretPhotoAdapter = PhotoAdapter(context)
        mSecretPhotoAdapter.setOnItemClickListener(this)
        mSecretPhotoAdapter.setOnItemLongClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rv_personal_photo_secret_list).adapter =
            mSecretPhotoAdapter
    }

    override fun initData() {
        // If the argument is missing, Kotlin's null.toString() yields the text "null", so no id
        // comparison matches a real user id.
        user_id = arguments?.getString("userid").toString()
        mMyId = SpConfigUtils.getUserId()
        // On the viewer's own profile both hint labels are changed to tell them that a long press
        // deletes.
        if (mMyId==user_id){
            findViewById<AppCompatTextView>(R.id.tv_personal_photo_hint1).text = "长按图片可删除"
            findViewById<AppCompatTextView>(R.id.tv_personal_photo_hint2).text = "长按图片可删除"
        }
        // Both requests run independently, and each fills only its own adapter.
        getPhotoData()
        getSecretPhotoData()
    }

    fun getPhotoData() {
        // Security "1" selects public photos; at most 8 are requested, which matches the
        // placeholder threshold below.
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImageApi()
                    .setBeUserId(user_id)
                    .setFlieType("image")
                    .setSecurity("1") // 0 私密 1 公开
                    .setListRows(8.toString())
                    .setPage("1")
            )
            .request(object : HttpCallback<HttpData<PhotoEntity?>>(this) {
                // Builds a fresh list instead of appending, so a reload replaces the grid's
                // previous contents.
                override fun onSucceed(data: HttpData<PhotoEntity?>) {
                    mPhotoAdapter.clearData()
                    val items = ArrayList<PhotoData?>()
                    items.addAll(data.data?.data!!)
                    // is_allowed is stored as the adapter type; onItemClick treats type 0 as no
                    // permission to preview.
                    mPhotoAdapter.setType(data.data!!.is_allowed)
                    // Example: 5 photos on one's own profile gives 6 items, the last one the
                    // placeholder; 8 photos gives no placeholder, so adding is no longer offered.
                    if (mMyId==user_id&&items.size<8){
                        items.add(PhotoData(-1,"image_add",-1,-1,-1,"",-1))
                    }
                    mPhotoAdapter.data = items
                }
            })
    }

    /**
     * Same as getPhotoData but with security "0", and it fills the private grid.
     */
    fun getSecretPhotoData() {
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImageApi()
                    .setBeUserId(user_id)
                    .setFlieType("image")
                    .setSecurity("0") // 0 私密 1 公开
                    .setListRows(8.toString())
                    .setPage("1")
            )
            .request(object : HttpCallback<HttpData<PhotoEntity?>>(this) {
                override fun onSucceed(data: HttpData<PhotoEntity?>) {
                    mSecretPhotoAdapter.clearData()
                    val items = ArrayList<PhotoData?>()
                    items.addAll(data.data?.data!!)
                    mSecretPhotoAdapter.setType(data.data!!.is_allowed)
                    // Same rule as the public grid: the placeholder appears only for the owner and
                    // only below 8 items.
                    if (mMyId==user_id&&items.size<8){
                        items.add(PhotoData(-1,"image_add",-1,-1,-1,"",-1))
                    }
                    mSecretPhotoAdapter.data = items
                }
            })
    }

    /**
     * Handles taps on either grid: the placeholder starts an upload, and any other item opens a
     * preview if the adapter type allows it.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View, position: Int) {
        if (recyclerView == findViewById<WrapRecyclerView>(R.id.rv_personal_photo_list)) {
            if (mPhotoAdapter.getItem(position).file_path_image=="image_add"){
                ImageSelectActivity.start(
                    attachActivity,
                    object : ImageSelectActivity.OnPhotoSelectListener {
                        override fun onSelected(data: MutableList<String>) {
                            // Only the first selected path is uploaded.
                            val file = File(data[0])
                            // newBuilder copies the global client's settings into a new client
                            // with 30-second read, write and connect timeouts for this upload,
                            // leaving the shared client's own timeouts unchanged.
                            val builder = EasyConfig.getInstance().client.newBuilder()
                            builder.readTimeout(30000, TimeUnit.MILLISECONDS)
                            builder.writeTimeout(30000, TimeUnit.MILLISECONDS)
                            builder.connectTimeout(30000, TimeUnit.MILLISECONDS)
                            EasyHttp.post(this@PersonalPhotoFragment)
                                .api(CommonRequest.LocalUploadApi()
                                    .setFile(file)
                                    .setEvent("personimg"))
                                .client(builder.build())
                                .request(object : HttpCallback<HttpData<ImageUrlEntity?>>(this@PersonalPhotoFragment) {
                                    override fun onSucceed(data: HttpData<ImageUrlEntity?>) {
                                        // The progress dialog stays up while the photo is
                                        // registered; setMyVideoImagePerson hides it in onEnd.
                                        showDialog()
                                        // Security "1" files the upload under the public grid.
                                        setMyVideoImagePerson(data.getData()!!.url, "1")
                                    }
                                })
                        }
                    })
            }else{
                // A type of 0, taken from is_allowed, blocks preview with a no-permission toast.
                if (mPhotoAdapter.type==0){
                    toast("暂无访问权限")
                }else{
                    // The placeholder is skipped. It only ever sits at the end of the list, so a
                    // tapped photo's position is the same in the filtered list: with photos at 0
                    // to 4 and the placeholder at 5, tapping 3 previews item 3.
                    val items = ArrayList<String>()
                    for (item in mPhotoAdapter.data) {
                        if (item.file_path_image!="image_add"){
                            items.add(item.file_path_image)
                        }
                    }
                    ImagePreviewActivity.start(context, items,position)
                }
            }

        } else if (recyclerView == findViewById<WrapRecyclerView>(R.id.rv_personal_photo_secret_list)) {
            if (mSecretPhotoAdapter.getItem(position).file_path_image=="image_add"){
                ImageSelectActivity.start(
                    attachActivity,
                    object : ImageSelectActivity.OnPhotoSelectListener {
                        override fun onSelected(data: MutableList<String>) {
                            val file = File(data[0])
                            val builder = EasyConfig.getInstance().client.newBuilder()
                            builder.readTimeout(30000, TimeUnit.MILLISECONDS)
                            builder.writeTimeout(30000, TimeUnit.MILLISECONDS)
                            builder.connectTimeout(30000, TimeUnit.MILLISECONDS)
                            EasyHttp.post(this@PersonalPhotoFragment)
                                .api(CommonRequest.LocalUploadApi()
                                    .setFile(file)
                                    .setEvent("personimg"))
                                .client(builder.build())
                                .request(object : HttpCallback<HttpData<ImageUrlEntity?>>(this@PersonalPhotoFragment) {
                                    override fun onSucceed(data: HttpData<ImageUrlEntity?>) {
                                        showDialog()
                                        // Security "0" files the upload under the private grid.
                                        setMyVideoImagePerson(data.getData()!!.url, "0")
                                    }
                                })
                        }
                    })
            }else{
                // Same permission check, using the private adapter's own type.
                if (mSecretPhotoAdapter.type==0){
                    toast("暂无访问权限")
                }else{
                    val items = ArrayList<String>()
                    for (item in mSecretPhotoAdapter.data) {
                        if (item.file_path_image!="image_add"){
                            items.add(item.file_path_image)
                        }
                    }
                    ImagePreviewActivity.start(context, items,position)
                }
            }

        }
    }

    /**
     * Registers an uploaded file URL with the given security value, then reloads whichever grid
     * matches it.
     */
    fun setMyVideoImagePerson(file_path: String, security: String) {
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImagePersonApi()
                    .setFilePath(file_path)
                    .setFlieType("image")
                    .setSecurity(security)
            )
            .request(object : HttpCallback<HttpData<*>>(this) {
                    override fun onSucceed(result: HttpData<*>) {
                        // "1" refreshes the public grid; any other value refreshes the private
                        // grid.
                        if (security=="1"){
                            // Only the last item is checked, because the placeholder is only ever
                            // appended at the end. getPhotoData then clears and rebuilds the list.
                            if (mPhotoAdapter.getItem(mPhotoAdapter.itemCount-1).file_path_image=="image_add"){
                                mPhotoAdapter.removeItem(mPhotoAdapter.itemCount-1)
                            }
                            getPhotoData()
                        }else{
                            if (mSecretPhotoAdapter.getItem(mSecretPhotoAdapter.itemCount-1).file_path_image=="image_add"){
                                mSecretPhotoAdapter.removeItem(mSecretPhotoAdapter.itemCount-1)
                            }
                            getSecretPhotoData()
                        }
                    }

                    // Runs whether the request succeeds or fails, so the dialog shown after upload
                    // is always dismissed.
                    override fun onEnd(call: Call) {
                        hideDialog()
                        super.onEnd(call)
                    }
                })
    }

    /**
     * Returning true consumes the long press; false is returned off one's own profile, on the
     * placeholder, or for an unknown grid.
     */
    override fun onItemLongClick(recyclerView: RecyclerView?, itemView: View, position: Int): Boolean {
        // Deleting is only offered on the viewer's own profile.
        if (mMyId!=user_id) return false
        if (recyclerView == findViewById<WrapRecyclerView>(R.id.rv_personal_photo_list)) {
            if (mPhotoAdapter.getItem(position).file_path_image=="image_add"){
                return false
            }
            MessageDialog.Builder(attachActivity)
                .setTitle("提示")
                .setMessage("确定要删除这张图片吗？")
                .setListener(object: MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        // The item is read at confirm time using the position captured from the
                        // long press. Type 0 sends the reload to the public grid.
                        setMyVideoImageDel(mPhotoAdapter.getItem(position).id.toString(),0)
                    }
                }).show()
            return true
        } else if (recyclerView == findViewById<WrapRecyclerView>(R.id.rv_personal_photo_secret_list)) {
            if (mSecretPhotoAdapter.getItem(position).file_path_image=="image_add") return false
            MessageDialog.Builder(attachActivity)
                .setTitle("提示")
                .setMessage("确定要删除这张图片吗？")
                .setListener(object: MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        // Type 1 sends the reload to the private grid.
                        setMyVideoImageDel(mSecretPhotoAdapter.getItem(position).id.toString(),1)
                    }
                }).show()
            return true
        }
        return false
    }

    /**
     * Deletes a photo by its id, then reloads the grid chosen by type: 0 is public, and any other
     * value is private.
     */
    private fun setMyVideoImageDel(s: String,type:Int) {
        EasyHttp.post(this)
            .api(
                DynamicRequest.MyVideoImageDelApi()
                    .setId(s)
            )
            .request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(result: HttpData<*>) {
                    if (type==0){
                        // As after an upload, the trailing placeholder is removed before the
                        // reload rebuilds the list.
                        if (mPhotoAdapter.getItem(mPhotoAdapter.itemCount-1).file_path_image=="image_add"){
                            mPhotoAdapter.removeItem(mPhotoAdapter.itemCount-1)
                        }
                        getPhotoData()
                    }else{
                        if (mSecretPhotoAdapter.getItem(mSecretPhotoAdapter.itemCount-1).file_path_image=="image_add"){
                            mSecretPhotoAdapter.removeItem(mSecretPhotoAdapter.itemCount-1)
                        }
                        getSecretPhotoData()
                    }
                }

                // Hides the progress dialog once the delete request finishes, whatever its
                // outcome.
                override fun onEnd(call: Call) {
                    hideDialog()
                    super.onEnd(call)
                }
            })
    }
}
