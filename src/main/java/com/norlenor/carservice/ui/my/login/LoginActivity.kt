/*
 * Logs a user in with a phone number and an SMS verification code, or starts a WeChat
 * authorization, then moves on to the main screen or the add-car screen. addListener wires the
 * clicks and text watchers. Submit posts the login request, saves the token and phone number, and
 * then asks the presenter either to report a city for a new registration or to fetch user info.
 * The presenter's results arrive in mUserView, whose success and error paths open the next screen
 * and close this one. A successful SMS request starts a 60-second countdown whose subscription and
 * remaining count live in the companion object.
 */
package com.norlenor.carservice.ui.my.login

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Lifecycle

import com.blankj.utilcode.util.LogUtils
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseBen
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.UserPresenter
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.home.AddCarActivity
import com.norlenor.carservice.ui.my.api.GetMsgApi
import com.norlenor.carservice.ui.my.api.GetShopUrlApi
import com.norlenor.carservice.ui.my.api.LoginMsgApi
import com.norlenor.carservice.ui.my.event.EventLogin
import com.norlenor.carservice.ui.my.model.LoginResultBean
import com.norlenor.carservice.ui.my.model.UserInfoBean
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DialogUtils
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.PreferenceUtil
import com.norlenor.carservice.viewadapter.UserViewAdapter
import com.norlenor.carservice.wxapi.WXEntryActivity
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.UUID
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class LoginActivity : BaseActivity<UserPresenter, BaseModel>(), View.OnClickListener,
    IOnItemClick<BaseBen> {

    /**
     * Taken from the fetched user info. Null, empty or "0" means no driver record yet, which sends
     * the flow to the city report instead of the main screen.
     */
    private var mDriverId: String? = null

    /**
     * Length of the resend countdown in seconds. take(count) lets ticks 0 to 59 through, so the
     * label counts from 59 down to 0.
     */
    private var count = 60L
    /**
     * Receives the presenter results for getUerInfo and reportNewRegCity, so every completed login
     * ends in one of these callbacks.
     */
    private val mUserView: UserViewAdapter = object : UserViewAdapter() {

        override fun getUserInfoSuc(userInfoBean: UserInfoBean) {
            super.getUserInfoSuc(userInfoBean)

            mDriverId = userInfoBean.driverId

            // Example: a driverId of "0" reports the current city; a driverId of "1234" goes
            // straight to the main screen.
            if (mDriverId.isNullOrEmpty() || mDriverId == "0") {
                mPresenter.reportNewRegCity(MyApplication.instances.curCity)
            } else {
                starActivity(MainActivity::class.java)
                // Only this branch closes the login screen here: while the city is reported it
                // stays open (closing it would cancel the report), and reportSuc closes it.
                finish()
            }

            // The current city is saved in both branches.
            PreferenceUtil.saveString("city", MyApplication.instances.curCity)

        }

        // Any presenter error still leads to the main screen and closes login, so the user is not
        // left on this screen.
        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)

            LogUtils.e(displayMessage)
            starActivity(MainActivity::class.java)
            finish()
        }

        // Reached after a new-registration city report. It opens the add-car screen with the
        // boolean extra "mDriverId" set to true.
        override fun reportSuc() {
            super.reportSuc()

            val intent = Intent(this@LoginActivity, AddCarActivity::class.java)
            intent.putExtra("mDriverId",true)
            starActivity(intent)
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }


    /**
     * An already logged-in user is sent to the main screen without this one closing. Otherwise the
     * city is cleared, so the document URLs below end with an empty city until a login sets it.
     */
    override fun initEveryOne() {
        setImmersiveStatusBar(
            true, ColorUtil.getInstance().getColor(com.norlenor.carservice.R.color.color_f5f6fa)
        )

        if (FunUtils.isLogin()) {
            starActivity(MainActivity::class.java)
        } else {
            MyApplication.instances.curCity = ""
        }
    }

    /**
     * Item clicks are ignored.
     */
    override fun onItemClick(position: Int, type: Int, t: BaseBen?) {

    }

    override fun bindViewAndModel() {
        // Connects the presenter to mUserView, which is where the results of later presenter calls
        // are handled.
        mPresenter.bindModeAndView(mModel, mUserView)
    }

    override fun addListener() {
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.verifyCode_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.login_psw_tv).setOnClickListener(this)

        // Runs on every edit: the code button is enabled only while the phone field holds exactly
        // 11 characters.
        findViewById<EditText>(R.id.phone_et).textChanges()?.subscribe {
            findViewById<TextView>(R.id.verifyCode_tv).isEnabled =
                checkPhoneNum(it.toString())
        }

        // The terms URL is the constant with the current city appended.
        findViewById<TextView>(R.id.service_tv).clicks().subscribe {
            starActivity(
                ViewDocActivity::class.java,
                "title", "服务条款", "url",
                HttpConstants.H5_URL_SERVICE+MyApplication.instances.curCity
            )
        }

        findViewById<TextView>(R.id.protoc_tv).clicks().subscribe {
            starActivity(
                ViewDocActivity::class.java,
                "title", "隐私政策", "url",
                HttpConstants.H5_URL_PROT+MyApplication.instances.curCity
            )
        }

        // If WeChat is missing, the user sees a toast and nothing is sent. Otherwise a SendAuth
        // request for user info goes out, and its answer comes back through the callback
        // registered below.
        findViewById<ImageView>(R.id.wechat).clicks().subscribe {
            //首先判断本机是否已安装微信
            val wxApi = WXAPIFactory.createWXAPI(this@LoginActivity, null)
            wxApi.registerApp("WECHAT_APP_ID")
            if (!wxApi.isWXAppInstalled) {
                Toast.makeText(this@LoginActivity, "未安装微信客户端，请先下载", Toast.LENGTH_LONG)
                    .show()
                return@subscribe
            }
            // A fresh random state is made for each authorization request.
            val state: String = UUID.randomUUID().toString()
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = state //随机数
            wxApi.sendReq(req)
        }
        WXEntryActivity.registAuthBack(AuthBackListener(this))
        val phoneChanges =
            findViewById<EditText>(R.id.phone_et).textChanges()
        val codeChanges =
            findViewById<EditText>(R.id.verity_code_et).textChanges()
        // combineLatest emits only once both fields have emitted, and RxBinding's textChanges
        // emits the current text on subscribe. Example: "13800000000" with "123456" enables
        // submit; with "12345" it stays disabled.
        Observable.combineLatest(
            phoneChanges,
            codeChanges
        ) { o1, o2 ->
            checkPhoneNum(o1.toString()) && checkVerifyCode(o2.toString())
        }.subscribe {
            val view = findViewById<TextView>(R.id.submit)
            view?.isEnabled = it
        }

        getShopUrl()
    }

    /**
     * Runs once from addListener. Only a non-empty URL is saved, so an empty reply leaves the
     * stored value untouched.
     */
    private fun getShopUrl() {
        EasyHttp.get(this)
            .api(GetShopUrlApi())
            .request(object : BusinessCallback<HttpData<String>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    val url: String = data.getData() as String

                    if (!url.isNullOrEmpty()) {
                        FunUtils.saveShopUrl(url)
                    }

                }

            })
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            com.hikvision.lc.yskh.R.id.verifyCode_tv -> {
                // Sends the trimmed phone number. The countdown starts only on business success,
                // so a failed request leaves the button as it was.
                EasyHttp.get(this).api(
                    GetMsgApi()
                        .setPhone(findViewById<EditText>(R.id.phone_et).text.trim().toString())
                ).request(object : BusinessCallback<HttpData<String>>(this) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        countDownTimer()
                    }
                })
            }
            com.hikvision.lc.yskh.R.id.login_psw_tv -> {
                starActivity(LoginWithPswActivity::class.java)
            }
            com.hikvision.lc.yskh.R.id.back_iv -> {
                finish()
            }
            com.hikvision.lc.yskh.R.id.submit -> {
                // Recorded before the agreement check, so it also fires when the check box is
                // unchecked.
                MobclickAgent.onEvent(this, "login_login_vCode", mutableMapOf("login_tag" to "0"))
                // Without the agreement ticked, only a dialog is shown and no login request is
                // sent.
                if (!findViewById<CheckBox>(R.id.checkTv).isChecked) {
                    DialogUtils.showConfirmDialog(
                        this,
                        getString(R.string.login_agreement_tips), null
                    )
                    return
                }
                EasyHttp.post(this).api(
                    LoginMsgApi()
                        .setPhone(findViewById<EditText>(R.id.phone_et).text.trim().toString())
                        .setVerCode(findViewById<EditText>(R.id.verity_code_et).text.trim().toString())
                ).request(object : BusinessCallback<HttpData<LoginResultBean>>(this) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        val loginResultBean = data.getData() as LoginResultBean
                        FunUtils.saveToken(loginResultBean.token)
                        FunUtils.savePhoneNum(
                            findViewById<EditText>(R.id.phone_et)
                                .text.trim().toString()
                        )
                        // A new registration gets the city "永康", which is reported and saved here.
                        // An existing user's info is fetched instead, and getUserInfoSuc then
                        // picks between the main screen and a city report.
                        if(loginResultBean.isNewReg){
                            mPresenter.reportNewRegCity("永康")
                            MyApplication.instances.curCity = "永康"
                            PreferenceUtil.saveString("city", MyApplication.instances.curCity)
                        }else{
                            mPresenter.getUerInfo()
                        }
                        // Posted as soon as the login call succeeds, before the presenter's
                        // follow-up results arrive.
                        EventBus.getDefault().post(EventLogin(""))
                    }
                })
            }
        }
    }

    /**
     * Only the length is checked, so any 11 characters pass, for example "abcdefghijk".
     */
    private fun checkPhoneNum(num: String): Boolean {
        return num.length == 11
    }

    private fun checkVerifyCode(code: String): Boolean {
        return code.length == 6
    }
    /**
     * Shared by all LoginActivity instances, so a countdown started on one screen is still visible
     * to another.
     */
    companion object{
        var subscription: Subscription? = null
        private var countLeft:Long = 0L
    }

    private fun countDownTimer() {
        val verifyCodeTv = findViewById<TextView>(R.id.verifyCode_tv)
        // Starts with no delay and ticks every second on the main thread.
        Flowable.interval(
            0,
            1,
            TimeUnit.SECONDS,
            AndroidSchedulers.mainThread()
        )
            .take(count)
            .subscribe(object : Subscriber<Long> {
                override fun onSubscribe(s: Subscription?) {
                    verifyCodeTv?.isEnabled = false
                    // Any earlier countdown is cancelled so that only one drives the shared
                    // subscription.
                    subscription?.cancel()
                    subscription = s
                    // Unbounded demand, so the interval is never held back by backpressure.
                    s?.request(Long.MAX_VALUE)
                }

                override fun onNext(t: Long?) {
                    // Example: t=0 gives 59 and the last tick t=59 gives 0, the value onDestroy
                    // checks.
                    countLeft = (count - 1) - t!!
                    // While the screen is below STARTED, the label is not updated but countLeft
                    // still is.
                    if(lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)){
                        verifyCodeTv?.text =
                            String.format(
                                getString(R.string.login_resend),
                                count - 1 - t
                            )
                    }
                }

                override fun onComplete() {
                    // The button is re-enabled when the countdown ends, also while the screen is
                    // in the background, so that it is ready when the user comes back.
                    if(!isDestroyed){
                        verifyCodeTv?.text =
                            getString(R.string.login_get_code)
                        verifyCodeTv?.isEnabled = true
                    }
                    // Releases the shared subscription once the countdown has run out.
                    subscription?.cancel()
                }

                override fun onError(t: Throwable?) {
                    t?.printStackTrace()
                }

            })

    }
    /**
     * After any permission result, a logged-in user is sent to the main screen.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (FunUtils.isLogin())
            starActivity(MainActivity::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared subscription is cancelled here while the countdown still runs (countLeft
        // has not reached 0), so it stops with the screen.
        subscription?.let {
            // A countLeft of 0 means the last tick has already been handled.
            if(countLeft!=0L){
                it?.cancel()
            }
        }
    }
}
