/*
 * Signs a user in with phone and password, then hands over to the same follow-up steps the SMS
 * login uses. Login stays disabled until combineLatest over both fields finds the input
 * acceptable. Submit posts LoginPswApi through EasyHttp. On success the token and phone are saved,
 * UserPresenter is asked for the user's info, and EventLogin is posted. mUserView then decides
 * where to go. Every path through mUserView ends in goOn, which clears the task so neither login
 * screen stays behind the next one.
 */
package com.norlenor.carservice.ui.my.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.widget.textChanges
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.UserPresenter
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.ext.isOkPas
import com.norlenor.carservice.ui.home.AddCarActivity
import com.norlenor.carservice.ui.my.api.LoginPswApi
import com.norlenor.carservice.ui.my.event.EventLogin
import com.norlenor.carservice.ui.my.model.LoginResultBean
import com.norlenor.carservice.ui.my.model.UserInfoBean
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.PreferenceUtil
import com.norlenor.carservice.viewadapter.UserViewAdapter
import io.reactivex.rxjava3.core.Observable
import org.greenrobot.eventbus.EventBus

/**
 * Password login page, opened from the SMS login: phone and password, then on as the SMS login
 * goes (token, EventLogin, the user's info: AddCarActivity for an account without a car, else
 * MainActivity).
 */
class LoginWithPswActivity : BaseActivity<UserPresenter, BaseModel>() {

    /**
     * These are the presenter callbacks for the user-info request and the city report that follow
     * a successful login.
     */
    private val mUserView: UserViewAdapter = object : UserViewAdapter() {

        override fun getUserInfoSuc(userInfoBean: UserInfoBean) {
            super.getUserInfoSuc(userInfoBean)
            // As on the SMS login: the city is reported first, and reportSuc opens AddCarActivity.
            if (userInfoBean.driverId.isNullOrEmpty() || userInfoBean.driverId == "0") {
                // An account counts as carless when driverId is null, empty or "0". For example,
                // driverId "0" reports curCity here, and navigation waits for reportSuc.
                mPresenter.reportNewRegCity(MyApplication.instances.curCity)
            } else {
                goOn(Intent(this@LoginWithPswActivity, MainActivity::class.java))
            }
            // The current city is saved under "city" on both branches. This happens after goOn or
            // the report has been started.
            PreferenceUtil.saveString("city", MyApplication.instances.curCity)
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            // A failed user-info request or city report still leaves the login. By then the token
            // was saved in the submit handler, so the user goes to MainActivity.
            goOn(Intent(this@LoginWithPswActivity, MainActivity::class.java))
        }

        override fun reportSuc() {
            super.reportSuc()
            goOn(Intent(this@LoginWithPswActivity, AddCarActivity::class.java).putExtra("mDriverId", true))
        }
    }

    /** The next screen takes the place of both login screens. */
    private fun goOn(intent: Intent) {
        // CLEAR_TASK together with NEW_TASK empties the current task before the next screen
        // starts. Pressing back from MainActivity or AddCarActivity therefore cannot return to
        // either login page.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        starActivity(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_psw
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, mUserView)
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "密码登录"
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }

        // Login is enabled only when the phone has 11 characters and the password passes isOkPas.
        Observable.combineLatest(
            findViewById<EditText>(R.id.phone_et).textChanges(),
            findViewById<EditText>(R.id.password_et).textChanges()
        ) { o1, o2 ->
            o1.length == 11 && isOkPas(o2.toString())
        }.subscribe {
            findViewById<TextView>(R.id.submit).isEnabled = it
        }

        findViewById<TextView>(R.id.submit).setOnClickListener {
            // The phone is trimmed, and this same trimmed value is both sent and saved. The
            // password is sent exactly as typed.
            val phone = findViewById<EditText>(R.id.phone_et).text.trim().toString()
            EasyHttp.post(this).api(
                LoginPswApi()
                    .setPhone(phone)
                    .setPassword(findViewById<EditText>(R.id.password_et).text.toString())
            ).request(object : BusinessCallback<HttpData<LoginResultBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    // The cast assumes that a successful response always carries a
                    // LoginResultBean.
                    val loginResultBean = data.getData() as LoginResultBean
                    // saveToken also sets the X-Token header, so it must come before getUerInfo
                    // for that request to carry the new token.
                    FunUtils.saveToken(loginResultBean.token)
                    FunUtils.savePhoneNum(phone)
                    mPresenter.getUerInfo()
                    // EventLogin is posted with an empty message right after getUerInfo is called,
                    // without waiting for its result.
                    EventBus.getDefault().post(EventLogin(""))
                }
            })
        }
    }
}
