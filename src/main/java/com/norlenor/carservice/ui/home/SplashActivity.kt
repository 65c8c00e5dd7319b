/*
 * Runs the app's launch screen: it fetches the start-up advert, waits two seconds, then decides
 * where the user goes next. The delayed Handler message calls shouldLogin. That method either
 * shows the privacy-consent dialog or, once consent is stored, sends the user to the guide.
 * Otherwise it fetches user info for logged-in users and continues through gotNextActivity.
 * gotNextActivity uses the advert fields saved by getStatUpData, together with login state and
 * mDriverId, to pick the advert, add-car, login or main screen. The push, map and WeChat SDKs are
 * started only on the consented path of shouldLogin.
 */
package com.norlenor.carservice.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.amap.api.maps.MapsInitializer
import com.blankj.utilcode.util.LogUtils
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.UserPresenter
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.my.api.GetStatupAdvertisingApi
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.ui.my.model.AdviceBean
import com.norlenor.carservice.ui.my.model.UserInfoBean
import com.norlenor.carservice.util.AppUtil
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.PreferenceUtil
import com.norlenor.carservice.util.PushHelper
import com.norlenor.carservice.util.ViewUtil
import com.norlenor.carservice.viewadapter.UserViewAdapter
import com.hjq.http.EasyHttp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent

/**
 * The presenter and model types come from BaseActivity; mUserView is the view bound to the
 * presenter, so user-info results arrive in its callbacks.
 */
class SplashActivity : BaseActivity<UserPresenter, BaseModel>() {

    /**
     * The value stays "1" until getUserInfoSuc replaces it, so the "empty or 0" add-car checks
     * fail unless the server returned such a value.
     */
    var mDriverId: String? = "1"

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * shouldLogin runs on that thread whatever the message's what value.
     */
    private var mHandler = @SuppressLint("HandlerLeak")
    object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            shouldLogin()
        }
    }

    /**
     * The advert request and the two-second timer run at the same time; the advert is only used if
     * it has been stored by the time shouldLogin reaches gotNextActivity.
     */
    override fun initEveryOne() {
        setDefaultBar()
        getStatUpData()
        mHandler.sendEmptyMessageDelayed(0, 2000)
    }

    private fun getStatUpData() {
        EasyHttp.get(this).api(GetStatupAdvertisingApi().setClient("app").setPosition("startUp")).request(object :
            BusinessCallback<HttpData<AdviceBean>>(this) {

            // Only a business success updates the stored advert; on failure the values saved by an
            // earlier launch stay in place.
            override fun onBusinessSucceed(data: HttpData<*>) {
                //每次请求之前先初始化数据
                FunUtils.saveStartAdvice("")

                // The cast is nullable, so a missing data payload skips the save block instead of
                // throwing.
                val item = data.data as AdviceBean?
                item?.let {
                    FunUtils.saveStartAdvice(item.image)
                    FunUtils.saveStartDisType(item.disType)
                    FunUtils.saveStartClickUrl(item.clickUrl)
                    FunUtils.saveStartClickID(item.id)
                }
            }

            override fun onBusinessFailed(t: HttpData<*>) {
                super.onBusinessFailed(t)
            }
        })
    }

    override fun addListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, mUserView)
    }

    /**
     * Accepting the privacy dialog calls this method again, so the consented branch runs only
     * after FunUtils.getIsAgree() is true.
     */
    private fun shouldLogin() {
        //未同意隐私政策时先弹出隐私政策弹窗
        if (!FunUtils.getIsAgree()) {
            showPriacyDiaolog()
        } else {
            if (FunUtils.getIsNew()) {
                // The flag is cleared before navigating, so the guide screen is shown on the first
                // consented launch only.
                FunUtils.saveIsNew(false)
                starActivity(GuideActivity::class.java)
                finish()
            } else {
                if (FunUtils.isLogin()) {
                    //登录状态
                    mPresenter.getUerInfo()
                    PreferenceUtil.saveString("city", MyApplication.instances.curCity)
                } else {
                    gotNextActivity()
                }
            }
            // These calls sit inside the consented branch, so no push or map SDK code runs before
            // the user agrees.
            PushAgent.getInstance(applicationContext).onAppStart()
            initPushSDK()
            MapsInitializer.updatePrivacyShow(this, true, true)
            MapsInitializer.updatePrivacyAgree(this, true)
        }
    }

    //获取用户信息成功和失败监听
    private val mUserView =object : UserViewAdapter() {
        // Stores the driver id before navigating, because gotNextActivity and closeCurrActivity
        // branch on it.
        override fun getUserInfoSuc(userInfoBean: UserInfoBean) {
            super.getUserInfoSuc(userInfoBean)
            mDriverId = userInfoBean.driverId
            gotNextActivity()
        }

        // A failed user-info request still moves on, with mDriverId left at its previous value.
        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            LogUtils.e(displayMessage)
            gotNextActivity()
        }
    }


    //去下一个页面
    private fun gotNextActivity() {
        // The four values were written by getStatUpData, possibly on an earlier launch.
        val adviceUrl = FunUtils.getStartAdvice()
        val disType = FunUtils.getStartDisType()
        val clickUrl = FunUtils.getStartClickUrl()
        val adviceId = FunUtils.getStartClickId()
        if (adviceUrl.isNullOrEmpty()) {
            //如果没有启动广告链接直接跳转
            closeCurrActivity()
        } else {
            // Example: logged in with driverId "0" gives the add-car screen; logged in with "12"
            // shows the advert; logged out goes to login.
            if (FunUtils.isLogin() && (mDriverId.isNullOrEmpty()||"0" == mDriverId)) {
                val intent = android.content.Intent(this, AddCarActivity::class.java)
                // Inside this branch the condition above already holds, so the extra is always
                // true here.
                val isFirstAddCar = mDriverId.isNullOrEmpty()||"0"== mDriverId
                intent.putExtra("mDriverId", isFirstAddCar)
                starActivity(intent)
            } else if (!FunUtils.isLogin()) {
                starActivity(LoginActivity::class.java)
            }else{
                // The extras go in key/value pairs, so AdvertActivity receives the image, display
                // type, click URL and advert id.
                starActivity(AdvertActivity::class.java,"adviceUrl",adviceUrl,"disType", disType,"clickUrl",clickUrl,"adviceId",adviceId)
            }
            finish()
        }
    }

    //显示隐私政策弹窗
    private fun showPriacyDiaolog() {
        // The dialog is built on every call, with its text and buttons taken from the pop_private
        // layout.
        val dialog = Dialog(this)
        ViewUtil.showCustomDialog(dialog, R.layout.pop_private, false)
        val tvSure = dialog.findViewById<TextView>(R.id.tvSure)
        val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)
        val tvContent = dialog.findViewById<TextView>(R.id.tvContent)
        tvContent.text = getPrivateStr()
        // 使超链接文字可点击
        tvContent.movementMethod = LinkMovementMethod.getInstance()

        tvSure.setOnClickListener {
            FunUtils.saveIsAgree(true)
            // The consent flag is saved first so the repeated shouldLogin call takes the consented
            // branch.
            shouldLogin()
            dialog.dismiss()
        }
        tvCancel.setOnClickListener {
            // Declining stores false and closes the splash screen, so the next launch asks again.
            FunUtils.saveIsAgree(false)
            shortToast("同意隐私协议后，才能正常使用我们的App!")
            finish()
        }
    }

    /**
     * Only the first occurrence of each document title is clickable; the later titles in the text
     * stay plain.
     */
    private fun getPrivateStr(): SpannableStringBuilder {
        val builder = SpannableStringBuilder("我们对《隐私政策》以及《服务条款》进行了更新，请您在继续使用前点击更新后的《隐私政策》、《服务条款》并仔细阅读。\n如您同意以上《隐私政策》、《服务条款》的全部内容，请点击“同意并继续”，开始使用我们的产品和服务。")

        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The document URL is the base constant with the current city appended.
                starActivity(
                    ViewDocActivity::class.java,
                    "title",
                    "隐私政策",
                    "url",
                    HttpConstants.H5_URL_PROT + MyApplication.instances.curCity
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Overrides the default link style: blue color and no underline.
                ds.color = ColorUtil.getInstance().getColor(R.color.color_218ff0)
                ds.isUnderlineText = false
            }
        }

        val serviceSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                starActivity(
                    ViewDocActivity::class.java,
                    "title",
                    "服务条款",
                    "url",
                    HttpConstants.H5_URL_SERVICE + MyApplication.instances.curCity
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ColorUtil.getInstance().getColor(R.color.color_218ff0)
                ds.isUnderlineText = false
            }
        }
        // Offsets count characters: index 3 is the first 《 and index 8 the matching 》, so the
        // exclusive end 9 covers 《隐私政策》; likewise 11 to 17 covers 《服务条款》.
        builder.setSpan(privacySpan, 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(serviceSpan, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * Android6.0之后需要动态申请权限
     */
    fun permissionCheck() {
        //获取存储、定位、相机、电话权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any one of these is missing, the whole set is requested together under request
            // code 100.
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE
            )
            var isOk = true

            for (permission in permissions) {
                val permissionCheck = ContextCompat.checkSelfPermission(mActivity, permission)
                if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
                    isOk = false
                }
            }
            if (!isOk) {
                ActivityCompat.requestPermissions(mActivity, permissions, 100)
            } else {
                // Each path ends by posting the same delayed message, so shouldLogin runs whether
                // or not a request was made.
                mHandler.sendEmptyMessageDelayed(0, 2000)
            }
        } else {
            mHandler.sendEmptyMessageDelayed(0, 2000)
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Denied permissions are only logged, and the flow continues anyway after the same
        // two-second delay.
        if (requestCode == 100) {
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("权限错误》》》》", permissions[i])
                }
            }
            mHandler.sendEmptyMessageDelayed(0, 2000)
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing pending messages stops shouldLogin from running, or starting activities, after
        // the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        ViewUtil.dismissDialog()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Routes on whether a token is stored, not on FunUtils.isLogin().
     */
    private fun closeCurrActivity() {
        if (!TextUtils.isEmpty(FunUtils.getToken())) {
            val isFirstAddCar = mDriverId.isNullOrEmpty()||"0"== mDriverId
            val intent: Intent
            if (isFirstAddCar) {
                //新注册用户去添加车辆 首先要上报当前城市
                val curCity = MyApplication.instances.curCity
                // The city is reported before opening the add-car screen, and the call does not
                // wait for the report's result.
                mPresenter.reportNewRegCity(curCity)
                intent = Intent(this, AddCarActivity::class.java)
            } else {
                //去主页
                intent = Intent(this, MainActivity::class.java)
            }
            // The extra is true only on the add-car path, so MainActivity receives false.
            intent.putExtra("mDriverId", isFirstAddCar)
            starActivity(intent)
            finish()
        } else {
            //去登录
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    /**
     * 初始化友盟推送和微信SDK
     */
    private fun initPushSDK() {
        // This guard repeats the consent check, so a call made before agreement does nothing.
        if (!FunUtils.getIsAgree()) return
        //关闭友盟的log
        UMConfigure.setLogEnabled(false)
        PushHelper.preInit(this)
        // In the main process, PushHelper.init runs on a new thread after preInit has run on this
        // one; in any other process it runs inline.
        if (AppUtil.isMainProcess(this)) {
            Thread { PushHelper.init(this@SplashActivity.applicationContext) }.start()
        } else {
            PushHelper.init(applicationContext)
        }
        // The created API is stored on MyApplication so other screens can reuse this one instance
        // after registerApp.
        val api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false)
        MyApplication.instances.iwxapi = api
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER")
    }

}
