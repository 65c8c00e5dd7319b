/*
 * Builds the user's "My" page. It shows the profile header, the wallet, points, car, monthly card
 * and coupon figures, and a list menu, and it routes each tap to a feature screen, or to login
 * while `FunUtils.isLogin` is false. Data flows one way: `getUserInfo` fetches the profile, keeps
 * it in `userInfo` and the application singleton, then `updateUserInfoView` paints it. Startup,
 * pull-to-refresh and several EventBus events all reuse that same path. `userInfo` starts as an
 * empty `UserInfoBean`, so anything read from it before the first successful response sees default
 * values.
 */
package com.norlenor.carservice.ui.my

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseFragment
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.EventFeedBackMessageNum
import com.norlenor.carservice.ui.EventMessageNum
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.home.MessageActivity
import com.norlenor.carservice.ui.my.active.ShareCodeActivity
import com.norlenor.carservice.ui.my.adapter.ListItemAdapter
import com.norlenor.carservice.ui.my.api.GetAdvertisingApi
import com.norlenor.carservice.ui.my.api.GetUserInfoWithTokenApi
import com.norlenor.carservice.ui.my.api.MyAdviceClickNumApi
import com.norlenor.carservice.ui.my.car.MyCarActivity
import com.norlenor.carservice.ui.my.coupon.CouponActivity
import com.norlenor.carservice.ui.my.event.EventAddCar
import com.norlenor.carservice.ui.my.event.EventAdvice
import com.norlenor.carservice.ui.my.event.EventLogin
import com.norlenor.carservice.ui.my.event.EventSetPsw
import com.norlenor.carservice.ui.my.favorate.MyCollectActivity
import com.norlenor.carservice.ui.my.feedback.FeedbackRecordsActivity
import com.norlenor.carservice.ui.my.integral.IntegralActivity
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.ui.my.model.RecycleItemBean
import com.norlenor.carservice.ui.my.model.UserInfoBean
import com.norlenor.carservice.ui.my.monthly_card.MyMonthCardActivity
import com.norlenor.carservice.ui.my.order.OrderManagerActivity
import com.norlenor.carservice.ui.my.receipt.ReceiptActivity
import com.norlenor.carservice.ui.my.setting.MyInfoActivity
import com.norlenor.carservice.ui.my.setting.SettingActivity
import com.norlenor.carservice.ui.my.wallet.WalletActivity
import com.norlenor.carservice.util.FunUtils
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.jakewharton.rxbinding4.view.clicks
import com.umeng.analytics.MobclickAgent

import java.text.DecimalFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_my_center.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The class is also the click listener for the header, which it routes in `onClick`. The other
 * widgets get their own click subscriptions in `initClickListener`.
 */
class MyCenterFragment : BaseFragment<EmptyPresenter, BaseModel>(), View.OnClickListener {

    override fun getLayoutId() = R.layout.fragment_my_center


    override fun bindViewAndModel() {

    }

    var isLoad = true

    /**
     * Runs the page setup. The list and the click handlers are wired before the requests start,
     * because the request callbacks write into those views.
     */
    override fun initEveryOne() {
        super.initEveryOne()
        setStatusBarFontIconDark(true)
        initRecycler()
        initClickListener()
        getUserInfo()
        getAdvice()
        // A pull-to-refresh repeats both startup requests; logged out there are none, so the pull
        // ends at once. Load-more is turned off because this page has nothing to page through.
        smartRefreshLayout.setOnRefreshListener {
            if (!FunUtils.isLogin) smartRefreshLayout.finishRefresh()
            getUserInfo()
            getAdvice()
        }
        smartRefreshLayout.setEnableLoadMore(false)
    }

    /**
     * Each figure has two tap targets, a label and its value, and both open the same screen.
     * Points, car, monthly card and coupons check login on every tap, so a logout that happens
     * later is respected. Wallet and member do not check login here.
     */
    private fun initClickListener() {
        header_layout.setOnClickListener(this)
        tvWallet.clicks().subscribe{
            // The analytics event is sent twice: once with a tag map and once as a plain named
            // event.
            MobclickAgent.onEvent(mActivity, "main_my_menu", mutableMapOf("main_my_menu_tag" to "0"))
            starNexActivty(WalletActivity::class.java)
            MobclickAgent.onEvent(context, "点击钱包")
        }
        tvWalletValue.clicks().subscribe{
            MobclickAgent.onEvent(mActivity, "main_my_menu", mutableMapOf("main_my_menu_tag" to "0"))
            starNexActivty(WalletActivity::class.java)
            MobclickAgent.onEvent(context, "点击钱包")
        }
        tvMember.clicks().subscribe{
            shortToast("服务即将上线\n   敬请期待")
        }
        tvIntegral.clicks().subscribe{
            if (FunUtils.isLogin) {
                starNexActivty(IntegralActivity::class.java)
            } else {
                starNexActivty(LoginActivity::class.java)
            }
        }
        tvIntegralValue.clicks().subscribe{
            if (FunUtils.isLogin) {
                starNexActivty(IntegralActivity::class.java)
            } else {
                starNexActivty(LoginActivity::class.java)
            }
        }
        tvCar.clicks().subscribe{
            if (FunUtils.isLogin) {
                starNexActivty(MyCarActivity::class.java)
            } else {
                starNexActivty(LoginActivity::class.java)
            }
        }
        tvCarValue.clicks().subscribe{
            if (FunUtils.isLogin) {
                starNexActivty(MyCarActivity::class.java)
            } else {
                starNexActivty(LoginActivity::class.java)
            }
        }
        tvMonthCard.clicks().subscribe{
            if (FunUtils.isLogin) {
                starNexActivty(MyMonthCardActivity::class.java)
            } else {
                starNexActivty(LoginActivity::class.java)
            }
        }
        tvMonthCardValue.clicks().subscribe{
            if (FunUtils.isLogin) {
                starNexActivty(MyMonthCardActivity::class.java)
            } else {
                starNexActivty(LoginActivity::class.java)
            }
        }
        tvCoupon.clicks().subscribe{
            if (FunUtils.isLogin) {
                starNexActivty(CouponActivity::class.java)
            } else {
                starNexActivty(LoginActivity::class.java)
            }
        }

        tvCouponValue.clicks().subscribe{
            if (FunUtils.isLogin) {
                starNexActivty(CouponActivity::class.java)
            } else {
                starNexActivty(LoginActivity::class.java)
            }
        }
        // Opens the daily sign-in web page in `ViewDocActivity`. The current token is added to the
        // URL as a query parameter, and sharing is turned off.
        sign_tv.clicks().subscribe {
            val title = "每日签到"
                starNexActivty(
                    ViewDocActivity::class.java,
                    "title", title,
                    "url", "https://service.parkingapp.example/page/client/index.html#/Me/signIn?type=true&token=${FunUtils.getToken()}",
                    "showShare",false
                )
        }
    }

    /**
     * Each call creates a new adapter from a freshly generated list. Badge flags are read only
     * while the list is built, so rebuilding is how a new message count reaches the screen.
     */
    private fun initRecycler() {
        recyclerview.layoutManager = LinearLayoutManager(recyclerview.context)
        recyclerview.adapter = ListItemAdapter(generateRecyclerDatas(), object :
            IOnItemClick<RecycleItemBean> {
            override fun onItemClick(position: Int, viewType: Int, entity: RecycleItemBean) {
                if (FunUtils.isLogin) {
                    // Routing matches on the item's label text, compared with the same string
                    // resources `generateRecyclerDatas` uses. A label with no matching branch,
                    // such as the spacer item's empty description, does nothing. While logged out,
                    // any item tap opens login instead.
                    when (entity.description) {
                        getString(R.string.order_manage) -> {
                            starNexActivty(OrderManagerActivity::class.java)
                        }
                        getString(R.string.receipt) -> {
                            starNexActivty(ReceiptActivity::class.java)
                        }
                        getString(R.string.setting) -> {
                            starNexActivty(SettingActivity::class.java)
                        }
                        getString(R.string.my_favorite) -> {
                            starNexActivty(MyCollectActivity::class.java)
                        }
                        getString(R.string.feedback) -> {
                            starNexActivty(FeedbackRecordsActivity::class.java)
                        }
                        getString(R.string.recommend_gift) -> {
                            starNexActivty(ShareCodeActivity::class.java)
                        }
                        getString(R.string.my_msg) -> {
                            starNexActivty(MessageActivity::class.java)
                        }
                    }
                } else {
                    starNexActivty(LoginActivity::class.java)
                }
            }
        })
    }


    /**
     * While logged out, no request is made, so the refresh indicator is not closed here. On
     * success, the response is stored in `userInfo` and the application-wide bean, the views are
     * painted, and the driver id and phone number are saved through `FunUtils`.
     */
    private fun getUserInfo() {
        if (!FunUtils.isLogin) return
        EasyHttp.get(this).api(GetUserInfoWithTokenApi()).request(object :
            BusinessCallback<HttpData<UserInfoBean>>(mActivity) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                EasyLog.json(data.data.toString())
                userInfo = data.data as UserInfoBean
                MyApplication.getInstances().userInfoBean = userInfo
                updateUserInfoView(data.data as UserInfoBean)
                // Ends a pull-to-refresh as successful. On failure, the override below ends it as
                // failed after the base callback's own handling.
                smartRefreshLayout.finishRefresh(true)
                FunUtils.saveDriverId(userInfo.driverId)
                FunUtils.savePhoneNum(userInfo.phone)
            }

            override fun onBusinessFailed(data: HttpData<*>) {
                super.onBusinessFailed(data)
                smartRefreshLayout.finishRefresh(false)
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun updateUserInfoView(info: UserInfoBean) {
        if (!info.image.isNullOrEmpty())
            Glide.with(mActivity).load(info.image).circleCrop()
                .into(header_iv)
        // A nickname means a profile is loaded, so the name replaces the login prompt. The rank
        // and sign-in views are hidden at the same time.
        if (!info.nickName.isNullOrEmpty()) {
            name_tv.visibility = View.VISIBLE
            name_tv.text = info.nickName
            tvLogin.visibility = View.INVISIBLE
            rank_tv.visibility = View.GONE
            sign_tv.visibility = View.GONE
        }
        if (info.wallet == null) {
            tvWalletValue.text = "--"
        } else {
            var decimalFormat = DecimalFormat("0.00")
            // The wallet value is divided by 100 and shown with two decimals. For example, 1234 is
            // shown as ¥12.34 and 5 as ¥0.05.
            tvWalletValue.text = "¥" + decimalFormat.format(info.wallet / 100f)
        }
        if (info.coupon != null) {
            tvCouponValue.text = info.coupon
        }
        if (info.carNum != null) {
            tvCarValue.text = info.carNum
        }
        if (info.monthlyCard != null) {
            tvMonthCardValue.text = info.monthlyCard
        }
        if (info.point != null) {
            tvIntegralValue.text = info.point
        }
    }

    /**
     * Holds the last profile returned by `getUserInfo`. The header click passes it to
     * `MyInfoActivity`.
     */
    private var userInfo = UserInfoBean()

    /**
     * A header tap while logged out opens login. Once logged in, it opens the profile screen only
     * after a nickname has arrived, so a tap before the first response does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.header_layout -> {
                if (!FunUtils.isLogin) {
                    starNexActivty(LoginActivity::class.java)
                    return
                }
                if (!userInfo.nickName.isNullOrEmpty()) {
                    starNexActivty(MyInfoActivity::class.java, "userInfo", userInfo)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefreshMessageNum(event: EventMessageNum) {

    }

    /**
     * Adding a car changes the car count, so the profile is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventAddCar) {
        getUserInfo()
    }

    /**
     * After login, the profile is loaded so the header replaces the login prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventLogin) {
        getUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventSetPsw) {
        getUserInfo()
    }

    /**
     * Reloads both the profile and the ads shown on this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMyAdviceEvent(event: EventAdvice) {
        getUserInfo()
        getAdvice()
    }

    /**
     * Stores the feedback count as text and rebuilds the list. The feedback row shows its badge
     * unless the text is empty or "0". For example, a count of 3 turns the badge on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefreshMessageNum1(event: EventFeedBackMessageNum?) {
        feedbackMessage = event?.messageNum.toString()
        initRecycler()

    }

    /**
     * Both counts start empty, which means no badge until an event supplies a value.
     */
    private var feedbackMessage = ""
    private var appMessage = ""

    //获取recyclerView内容的集合
    private fun generateRecyclerDatas(): ArrayList<RecycleItemBean> {
        // Icons follow the description order below: entry i here is drawn for label i.
        val icons =
            arrayOf(
                R.mipmap.order_manage,
                R.mipmap.receipt,
                R.mipmap.my_fav,
                R.mipmap.feedback,
                R.mipmap.setting
            )
        val descriptions = arrayOf(
            getString(R.string.order_manage),
            getString(R.string.receipt),
            getString(R.string.my_favorite),
            getString(R.string.feedback),
            getString(R.string.setting)
        )
        val aboutArrayList = ArrayList<RecycleItemBean>()
        for (i in 0 until descriptions.size) {
            if (descriptions[i] == getString(R.string.my_msg)) {
                aboutArrayList.add(
                    RecycleItemBean(
                        icon = icons[i],
                        description = descriptions[i],
                        isShowMes = !(appMessage == "" || appMessage == "0")
                    )
                )
            }else if(descriptions[i] == getString(R.string.feedback)){
                aboutArrayList.add(
                    RecycleItemBean(
                        icon = icons[i],
                        description = descriptions[i],
                        isShowMes = !(feedbackMessage == "" || feedbackMessage == "0")
                    )
                )
            }
            else {
                aboutArrayList.add(
                    RecycleItemBean(
                        icon = icons[i],
                        description = descriptions[i],
                        isShowMes = false
                    )
                )
            }
        }
        // Inserts an extra item built from 0, an empty description and 1 at index 3. After the
        // loop the list is order, receipt, favorites, feedback and setting at indices 0–4. The
        // insert puts the new item at 3 and pushes feedback to 4 and setting to 5, giving six
        // items.
        aboutArrayList.add(3, RecycleItemBean(0, "", 1))
        return aboutArrayList
    }

    /**
     * Runs when the host shows or hides this fragment. The dark status-bar icons are set again
     * each time the page comes back into view.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setStatusBarFontIconDark(true)
        }
    }


    /**
     * While logged in, requests the ads for client "app" at position "user". `AdviceCallback` is
     * given this fragment along with the activity.
     */
    private fun getAdvice() {
        if (!FunUtils.isLogin) return
        EasyHttp.get(this).api(GetAdvertisingApi().setClient("app").setPosition("user")).request(
            AdviceCallback(this, mActivity)
        )
    }

    /**
     * Posts a click count for the ad with the given id. The success override only forwards to the
     * base callback.
     */
    internal fun clickHomeDialog(id: Int) {
        EasyHttp.post(this).api(MyAdviceClickNumApi().setId(id))
            .request(object : BusinessCallback<HttpData<Boolean>>(mActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                }
            })
    }


}
