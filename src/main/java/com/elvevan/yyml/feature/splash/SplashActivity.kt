/*
 * Shows a full-screen splash that cannot be left by back or swipe, checks seven runtime
 * permissions, and then opens login, profile completion or home depending on the stored token and
 * nickname. initData calls checkPer. checkPer either asks for the missing permissions or starts a
 * thread that sleeps three seconds and posts message 0 to handle. onRequestPermissionsResult posts
 * the same delayed message once the permission dialog closes. handle runs on the main thread and
 * chooses the route, and onRestart sends it at once when the user comes back to this screen.
 */
package com.elvevan.yyml.feature.splash

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.feature.login.LoginSelectActivity
import com.elvevan.yyml.feature.login.PerfectInformationActivity
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseDialog

class SplashActivity : MyActivity() {
    var mPermissionDialog //定义Dialog
            : AlertDialog? = null
    var mPackName: String = "com.elvevan.yyml"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 多权限申请
     */
    private fun checkPer() {
        // Runtime permissions are only asked for from API 23. The checks below collect just the
        // permissions not yet granted, so a launch after all seven are granted asks for nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            //创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPermissionList中
            val mPermissionList: MutableList<String> = ArrayList()
            //逐个判断你要的权限是否已经通过
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Example: if camera and audio are already granted, five of the seven names end up
                // in the list, and only those five appear in the system dialog.
                mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION) //添加还未授予的权限
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION) //添加还未授予的权限
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE) //添加还未授予的权限
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE) //添加还未授予的权限
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.CAMERA) //添加还未授予的权限
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.RECORD_AUDIO) //添加还未授予的权限
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.READ_PHONE_STATE) //添加还未授予的权限
            }
            //申请权限
            if (mPermissionList.size != 0) {
                //有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this, mPermissionList.toTypedArray(), REQUESTCODE)
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                val thread = Thread {
                    // The sleep runs on this worker thread, so the three-second splash does not
                    // freeze the screen. The message is only a trigger, because handle never reads
                    // what.
                    Thread.sleep(3000)
                    val message = Message.obtain()
                    message.what = 0
                    // handle is bound to the main looper, so sending from this worker moves the
                    // routing and startActivity calls back onto the main thread.
                    handle.sendMessage(message)
                }
                thread.start()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash;
    }

    override fun initView() {
    }

    /**
     * Starts the splash flow. checkPer either requests permissions or schedules the delayed route.
     */
    override fun initData() {
        checkPer()
    }


    /**
     * Coming back from another screen, such as the settings page, routes at once by the stored
     * login state, as the delayed message would.
     */
    override fun onRestart() {
        super.onRestart()
        handle.sendEmptyMessage(0)
    }

    /**
     * Code 100 links the request in checkPer to onRequestPermissionsResult, which returns early
     * for any other code.
     */
    private val REQUESTCODE = 100 // 权限请求码

    /**
     * Swipe-back is turned off so the splash can only be left through the routing in handle.
     */
    override fun isSwipeEnable(): Boolean {
        return false
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig() // 隐藏状态栏和导航栏
                .hideBar(BarHide.FLAG_HIDE_BAR)
    }

    /**
     * Back presses are ignored for the same reason.
     */
    override fun onBackPressed() {}



    /**
     * Opens LoginSelectActivity and closes the splash, and asks for no permission. handle calls
     * this when the stored token is empty.
     */
    private fun requestPermission() {
        startActivity(LoginSelectActivity::class.java)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUESTCODE) {
            return
        }
        for (result in grantResults) {
        }

        // The same three-second delay and routing follow whatever the user chose in the dialog, so
        // a denied permission does not stop entry into the app.
        val thread = Thread {
            Thread.sleep(3000)
            val message = Message.obtain()
            message.what = 0
            handle.sendMessage(message)
        }
        thread.start()


    }

    private fun startRunnable(permission: String) {
        MessageDialog.Builder(this)
                .setTitle("提示")
                .setMessage("将会有一些权限需要被授予")
                .setCancel(null)
                .setConfirm("确定")
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        ActivityCompat.requestPermissions(getActivity(), arrayOf(permission), 0)
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show()
    }


    /**
     * 手动提示用户授权
     */
    private fun showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置"
                    ) { dialog, which ->
                        cancelPermissionDialog()
                        val packageURI = Uri.parse("package:$mPackName")
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                        startActivity(intent)
                    }
                    .setNegativeButton("取消"
                    ) { dialog, which -> cancelPermissionDialog() }
                    .create()
        }
        mPermissionDialog!!.show()
    }

    private fun cancelPermissionDialog() {
        mPermissionDialog!!.cancel()
    }

    /**
     * This Handler is created while the activity is constructed on the main thread, so it binds to
     * the main looper and handleMessage runs there whichever thread sends. It ignores the message
     * contents, so the delayed posts and the immediate one from onRestart all route the same way.
     */
    private val handle = object : Handler() {
        override fun handleMessage(msg: Message) {
            // The delayed message can arrive after onRestart has already routed and finished.
            if (isFinishing) return

            //判断是否登录、绑定信息，做页面跳转

            try {

                // An empty token goes to login selection. A token with an empty nickname goes to
                // profile completion with two empty arguments. Otherwise the route is home. Every
                // branch finishes the splash so it does not stay on the back stack.
                val token = SpConfigUtils.getToken()
                if (token.isEmpty()) {
                    requestPermission()
                } else {
                    if (SpConfigUtils.getNickName() == "") {
                        PerfectInformationActivity.start("", "");
                        finish()
                    } else {
                        startActivity(HomeActivity::class.java)
                        finish()
                    }
                }

            } catch (e: Exception) {
                // If reading the stored values or starting a screen throws, the error is only
                // printed and the splash stays on screen.
                e.printStackTrace()
            }


        }
    }
}
