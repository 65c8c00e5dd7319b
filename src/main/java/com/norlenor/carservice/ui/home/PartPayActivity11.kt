/*
 * Shows an unpaid parking order and lets the user pay the remaining amount from the wallet,
 * through WeChat Pay or through Alipay, with or without a coupon. The activity asks OrderPresenter
 * for order details and the wallet balance, and the answers come back through the OrderViewAdapter
 * callbacks, which store orderBean and userMoney and fill the views. Paying asks the presenter for
 * a bill for the selected method and keeps its number in biillNo. The order state is then polled
 * with checkOrderState, re-posted through mHandler every 2 seconds until success opens
 * PayResultActivity or the retries run out. Alipay results arrive as handler message 2, pay
 * broadcasts feed the same checks, and a coupon chosen in ChooseCouponActivity reloads the details
 * with that code.
 */
package com.norlenor.carservice.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alipay.sdk.app.PayTask
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ChooseCouponBean
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ben.OrderPayAliInfoBean
import com.norlenor.carservice.ben.OrderPayInfoBean
import com.norlenor.carservice.ben.WxOrderBean
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.presenter.OrderPresenter
import com.norlenor.carservice.ui.ext.isAppealHttp1
import com.norlenor.carservice.ui.ext.getResColor
import com.norlenor.carservice.ui.ext.colorSpan
import com.norlenor.carservice.ui.ext.textSizeSpan
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.PayResult
import com.norlenor.carservice.viewadapter.OrderViewAdapter
import com.norlenor.carservice.widget.CallPhoneDialog
import com.norlenor.carservice.widget.ExchangeTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.DecimalFormat

class PartPayActivity11 : BaseActivity<OrderPresenter, BaseModel>(), View.OnClickListener {
    /**
     * Last order loaded by showData; the pay, coupon and appeal actions all read it, so they rely
     * on the details having arrived first.
     */
    private var orderBean: HomePartOrderBean? = null
    /**
     * Wallet balance in the same integer units as leftMoney (shown divided by 100), compared
     * directly against the amount due in moneyPay.
     */
    private var userMoney = 0
    /**
     * Bill number from the latest payment request; every checkOrderState call in this class,
     * including the ones from the handler and from broadcasts, polls this value.
     */
    private var biillNo = ""
    /**
     * Status checks left after a failed check; moneyPay resets it to 5.
     */
    private var retryCount = 5
    /**
     * Set from supportPayment in showData; while false, tapping pay does nothing.
     */
    private var isCanPay = true
    /**
     * Created on the main thread, so Alipay results posted from the worker thread in payForAli are
     * handled on the UI thread.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // Starting from 5, failed checks re-query at counts 4, 3, 2 and 1, so there
                    // are five status checks in all before the count reaches 0 and the activity
                    // gives up.
                    retryCount--
                    if (retryCount <= 0) {
                        removeMessages(0)
                        dismissload()
                        shortToast("支付失败...")
                        // Reloads the order so that amount and coupon reflect the server's state
                        // after the failed attempt.
                        startGetCoupos()
                    } else {
                        mPresenter.checkOrderState(biillNo)
                    }
                }
                2 ->
                    // 支付宝支付结果异步通知
                    run {
                        dismissload()
                        // The map returned by PayTask.payV2 is wrapped so its status field can be
                        // read.
                        val payResult = PayResult(msg.obj as Map<String?, String?>)
                        val resultStatus = payResult.resultStatus
                        // Only status "9000" counts as success; the broadcast reaches onReceive,
                        // which then confirms with a server status check rather than trusting the
                        // client result alone.
                        if ("9000" == resultStatus) {
                            sendBroadcast(Intent("ACTION_PAY_SUCC"))
                            shortToast("支付成功")
                        } else {
                            startGetCoupos()
                            sendBroadcast(Intent("ACTION_PAY_FAIL"))
                            shortToast("支付失败...")
                        }
                    }
            }
        }
    }

    /**
     * 1 when the user chose not to use a coupon, 0 otherwise; showData uses it to show the opt-out
     * label instead of the server's coupon name.
     */
    private var isSelectCoupon = 0
    private var isCanCounpon = true


    override fun getLayoutId(): Int {
        return R.layout.activity_part_pay
    }

    /**
     * Receives every presenter result for this screen and routes it into the activity's views and
     * state.
     */
    private val viewadapter: OrderViewAdapter = object : OrderViewAdapter() {

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

        /*订单详情*/
        override fun getOrderDetails(bean: HomePartOrderBean?) {
            super.getOrderDetails(bean)
            if (bean != null) {
                showData(bean)
            }
        }

        /*
        获取用户钱包金额
         */
        override fun getMoneySucc(money: Int) {
            super.getMoneySucc(money)
            userMoney = money
            // The amount is shown in units of 100: a balance of 1250 becomes "12.50".
            findViewById<TextView>(R.id.tvWalletPay).text =
                getUserMoney(DecimalFormat("0.00").format(money / 100.0f))
        }

        /*
        用户余额充足
        余额支付
         */
        override fun getWalletPay(bean: OrderPayInfoBean?) {
            super.getWalletPay(bean)
            if (bean != null) {
                // Stored before the check so later retries from the handler poll the same bill.
                biillNo = bean.billNo
                /*获取支付状态*/
                mPresenter.checkOrderState(bean.billNo)
            }
        }

        // Result of the coupon-only payment used when nothing is left to pay; it goes through the
        // same state polling as a wallet payment.
        override fun getNoPayCouponList(bean: OrderPayInfoBean?) {
            super.getNoPayCouponList(bean)
            if (bean != null) {
                biillNo = bean.billNo
                mPresenter.checkOrderState(bean.billNo)
            }
        }

        /*
        微信支付
         */
        override fun getOrderPayInfoSucc(bean: OrderPayInfoBean?) {
            super.getOrderPayInfoSucc(bean)
            if (bean != null) {
                // WeChat payment starts only when the server returned prepay data; otherwise
                // nothing happens and the loading state is left to the adapter.
                if (bean.prepay != null) {
                    biillNo = bean.billNo
                    payByWx(bean.prepay)
                }
            }
        }

        /*
         * 支付宝支付
         * */
        override fun getAliOrderPayInfoSucc(bean: OrderPayAliInfoBean?) {
            super.getAliOrderPayInfoSucc(bean)
            if (bean != null) {
                if (bean.prepay != null) {
                    biillNo = bean.billNo
                    payForAli(bean.prepay)
                }
            }
        }

        /*
       检查支付结果
        */
        override fun checkPayFail() {
            // Each failed check schedules handler message 0, which decrements retryCount and
            // checks again.
            super.checkPayFail()
            mHandler.sendEmptyMessageDelayed(0, 2000)
        }

        override fun checkPaySucc() {
            super.checkPaySucc()
            // On success the current order is passed on to the result screen, and this screen
            // closes.
            starActivity(PayResultActivity::class.java, "bean", orderBean)
            finish()
        }
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener(this)
        findViewById<View>(R.id.right_but_view).setOnClickListener(this)
        findViewById<View>(R.id.tvAliPay).setOnClickListener(this)
        findViewById<View>(R.id.tvWxPay).setOnClickListener(this)
        findViewById<View>(R.id.tvPay).setOnClickListener(this)
        findViewById<View>(R.id.tvWalletPay).setOnClickListener(this)
        findViewById<View>(R.id.couponsLayout).setOnClickListener(this)
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "缴费订单"
        findViewById<TextView>(R.id.tv_right_text).text = "账单申诉"
        findViewById<TextView>(R.id.tv_right_text).setTextColor(ColorUtil.getInstance().getColor(R.color.color_218ff0))
        // Wallet is the default method; onClick keeps exactly one of the three method views
        // selected.
        findViewById<TextView>(R.id.tvWalletPay).isSelected = true

        val orderId = intent.getStringExtra("orderId")
        val parkId = intent.getStringExtra("parkId")
        // Tag "1" is the same value used when reloading after a failed payment; onActivityResult
        // sends "0" when the user declines a coupon.
        getOrderDetails(orderId, parkId, "1")
//注册监听
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {

            // Pull-to-refresh only ends the refresh animation at once; it does not reload the
            // order.
            override fun onRefresh(refreshlayout: RefreshLayout) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)

            }
        })
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        mPresenter.getWalletMoney()
    }

    private fun getOrderDetails(
        orderId: String?,
        parkId: String?,
        tag: String?,
        couponCodes: String? = null
    ) {
        // The refresh layout is handed to the presenter along with the request parameters.
        mPresenter.getOrderDetails(
            orderId,
            parkId,
            tag,
            couponCodes,
            findViewById(R.id.smartRefreshLayout)
        )
    }

    private fun showData(bean: HomePartOrderBean) {
        orderBean = bean
        findViewById<TextView>(R.id.tvMoney).text =
            getPartPayText(DecimalFormat("0.00").format(bean.leftMoney!! / 100.0f))
        findViewById<TextView>(R.id.tvCarCode).text = bean.plate
        findViewById<TextView>(R.id.tvPartName).text = bean.parkName
        findViewById<TextView>(R.id.tvPartNumber).text = bean.berthNum
        findViewById<TextView>(R.id.tvInTime).text = bean.enterTime
        findViewById<TextView>(R.id.tvPartCost).text =
            DecimalFormat("0.00").format(bean.paidMoney!! / 100.0f) + '元'
        findViewById<TextView>(R.id.tvPartDuration).text = bean.parkingTimeStr
        findViewById<TextView>(R.id.tvTotalMoney).text =
            DecimalFormat("0.00").format(bean.parkingFee!! / 100.0f) + '元'
        // This name is replaced below when the user declined a coupon or the order has no usable
        // one.
        findViewById<TextView>(R.id.tvCard).text = bean.couponName

        if (isSelectCoupon == 1) {
            findViewById<TextView>(R.id.tvCard).text = "不使用优惠券"
            findViewById<TextView>(R.id.tvCard).setTextColor(
                getResColor(
                    this,
                    R.color.color_a6a8b8
                )
            )
            findViewById<TextView>(R.id.tvCard).setBackgroundResource(0)
        } else {
            // A coupon counts as available only when both its name and its codes are present;
            // otherwise the card shows the no-coupon text without the highlighted border.
            if (bean.couponName.isNullOrEmpty() || bean.couponCodes.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvCard).text = "无可用优惠券"
                findViewById<TextView>(R.id.tvCard).setTextColor(
                    getResColor(
                        this,
                        R.color.color_a6a8b8
                    )
                )
                findViewById<TextView>(R.id.tvCard).setBackgroundResource(0)
            } else {
                findViewById<TextView>(R.id.tvCard).setTextColor(
                    getResColor(
                        this,
                        R.color.color_eba821
                    )
                )
                findViewById<TextView>(R.id.tvCard).setBackgroundResource(R.drawable.shape_str_eba821_cor_12)
            }
        }

        /*
        supportPayment 为 0 时不支持支付
         */
        isCanPay = !(bean.supportPayment == 0)
        findViewById<ExchangeTextView>(R.id.tvPay).setTvBackground(isCanPay)
        /*是否展示出场信息*/
        if (TextUtils.isEmpty(bean.exitEventId)) {
            findViewById<TextView>(R.id.tvExitGuide).visibility = View.GONE
            findViewById<TextView>(R.id.tvOutTime).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvExitGuide).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOutTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOutTime).text = bean.exitTime
        }
    }

    private fun getPartPayText(money: String): SpannableStringBuilder {
        // Indices assume the fixed prefix: 0–3 are the four label characters, 4 is the colon, 5
        // the space, 6 the currency sign and the amount starts at 7. For "12.50" the text is 12
        // characters long.
        val spannableStringBuilder = SpannableStringBuilder("应付费用: ¥$money")
        val colorSpan =
            ForegroundColorSpan(ColorUtil.getInstance().getColor(R.color.color_070d38))// 设置字体颜色
        val labelSizeSpan = RelativeSizeSpan(0.54f)
        val currencySizeSpan = RelativeSizeSpan(0.62f)
        val boldSpan = StyleSpan(Typeface.BOLD)
        // Only the label characters 0–3 get the dark color.
        spannableStringBuilder.setSpan(
            colorSpan,
            0,
            4,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Label and colon (0–4) are shrunk to 0.54 of the base size.
        spannableStringBuilder.setSpan(
            labelSizeSpan,
            0,
            5,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Just the currency sign at index 6 is shrunk to 0.62.
        spannableStringBuilder.setSpan(
            currencySizeSpan,
            6,
            7,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Bold covers everything from the space to the end, so both the currency sign and the
        // amount are bold.
        spannableStringBuilder.setSpan(
            boldSpan,
            5,
            spannableStringBuilder.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableStringBuilder
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.left_but_view -> finish()
            R.id.couponsLayout ->
                startActivityForResult(Intent(mActivity, ChooseCouponActivity::class.java).apply {
                    // The chosen coupon comes back in onActivityResult with request code 1001.
                    putExtra("orderBean", orderBean)
                }, 1001)


            R.id.right_but_view ->
                /*账户申诉*/
                isAppealHttp1(this, orderBean)
            R.id.tvPay ->
                if (isCanPay)
                    // A zero balance after coupons goes through the coupon-only endpoint instead
                    // of a payment channel. orderId and parkId must then be non-null, or the !!
                    // operators throw.
                    if (orderBean?.leftMoney == 0) {
                        // The coupon codes are passed as an empty string when the order has none.
                        mPresenter.getNoPayCouponList(
                            orderBean?.orderId!!,
                            orderBean?.parkId!!,
                            orderBean?.couponCodes ?: ""
                        )
                    } else {
                        moneyPay(orderBean?.leftMoney)
                    }
            R.id.tvAliPay ->
                if (!findViewById<TextView>(R.id.tvAliPay).isSelected) {
                    findViewById<TextView>(R.id.tvAliPay).isSelected = true
                    findViewById<TextView>(R.id.tvWxPay).isSelected = false
                    findViewById<TextView>(R.id.tvWalletPay).isSelected = false
                }
            R.id.tvWxPay ->
                if (!findViewById<TextView>(R.id.tvWxPay).isSelected) {
                    findViewById<TextView>(R.id.tvWxPay).isSelected = true
                    findViewById<TextView>(R.id.tvAliPay).isSelected = false
                    findViewById<TextView>(R.id.tvWalletPay).isSelected = false
                }
            R.id.tvWalletPay ->
                if (!findViewById<TextView>(R.id.tvWalletPay).isSelected) {
                    findViewById<TextView>(R.id.tvWxPay).isSelected = false
                    findViewById<TextView>(R.id.tvAliPay).isSelected = false
                    findViewById<TextView>(R.id.tvWalletPay).isSelected = true
                }
        }
    }

    private fun moneyPay(payMoney: Int?) {

        val mMap = HashMap<String, String>()
        // Both ids are required; the !! throws if no order has loaded yet.
        mMap["orderId"] = orderBean?.orderId!!
        mMap["parkId"] = orderBean?.parkId!!
        retryCount = 5
        // The coupon code is added only when the order carries one, so each payment channel is
        // charged against the coupon-adjusted bill.
        orderBean?.couponCodes?.let {
            mMap["couponCode"] = it
        }
        // The method is read from view selection state: WeChat first, then Alipay, and otherwise
        // the wallet.
        if (findViewById<TextView>(R.id.tvWxPay).isSelected) {
            mPresenter.getPayInfo(mMap)
        } else if (findViewById<TextView>(R.id.tvAliPay).isSelected) {
            mPresenter.getAliPayInfo(mMap)
        } else {
            // Same units on both sides: a balance of 1000 against 1250 due shows the
            // insufficient-balance toast and sends no request.
            if (userMoney >= payMoney!!) {
                mPresenter.getWalletPay(
                    orderBean?.orderId!!,
                    orderBean?.parkId!!,
                    orderBean?.couponCodes
                )
            } else {
                shortToast("钱包余额不足以抵扣当前费用,请选择其他付款方式")
            }
        }
    }

    /*申诉弹出*/
    private fun appealDialog() {
        val dialog = CallPhoneDialog(this@PartPayActivity11)
        // The number comes from HttpConstants; tapping the call button goes through
        // permissionCheck before dialing.
        dialog.setMessage(SpannableStringBuilder("如你对账单有疑问，请电话联系客服：\n " + HttpConstants.phoneName + " "))
            .setOk("拨打电话").setOnClickBottomListener(object : CallPhoneDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    permissionCheck()
                    dialog.dismiss()
                }

                override fun onNegtiveClick() {
                    dialog.dismiss()
                }
            }).show()

    }

    private fun callPhone() {
        // ACTION_CALL dials directly, which is why permissionCheck must have confirmed CALL_PHONE
        // first on Android 6.0 and above.
        val intent = Intent(Intent.ACTION_CALL)
        // Hyphens are removed so the tel: URI holds only the dial string.
        val data = Uri.parse("tel:" + HttpConstants.phoneName.replace("-", ""))
        intent.data = data
        startActivity(intent)
    }

    //微信支付
    private fun payByWx(bean: WxOrderBean) {

        val WEIXIN_APPID = "YOUR_WECHAT_APP_ID"
        // The API object is registered with the app id before the request is sent.
        val msgAPI = WXAPIFactory.createWXAPI(this@PartPayActivity11, WEIXIN_APPID, false)
        msgAPI.registerApp(WEIXIN_APPID)
        val payReq = PayReq()
        // Every request field comes from the server's prepay data except packageValue, which is
        // the fixed "Sign=WXPay".
        payReq.appId = bean.appid
        payReq.partnerId = bean.partnerid//商户号
        payReq.prepayId = bean.prepayid
        payReq.packageValue = "Sign=WXPay"
        payReq.nonceStr = bean.nonceStr
        payReq.timeStamp = bean.timeStamp
        payReq.sign = bean.paySign
        msgAPI.sendReq(payReq)
    }

    //支付宝支付
    private fun payForAli(params: String) {
        changeLoad("支付中...")
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread and passes
        // its result map to the handler as message 2.
        val payRunnable = Runnable {
            val alipay = PayTask(mActivity)
            //调用支付接口，获取支付结果
            val result = alipay.payV2(params, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Does nothing if no order is loaded or it has no park id; otherwise it re-queries the details
     * with tag "1".
     */
    private fun startGetCoupos() {
        orderBean?.run {
            parkId?.let { getOrderDetails(orderId, it, "1") }
        }

    }

    override fun filterActions(): Array<String>? {
        // These three actions are the ones onReceive reacts to.
        return arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC", "ACTION_PAY_FAIL")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_FINISH" == intent?.action) {
            finish()
        } else if ("ACTION_PAY_SUCC" == intent?.action) {
            // Pay success from either channel is confirmed by polling the server for the stored
            // bill.
            mPresenter.checkOrderState(biillNo)
        } else if ("ACTION_PAY_FAIL" == intent?.action) {
            startGetCoupos()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the coupon picker's request code 1001 with result 1002 is handled; other results
        // leave the coupon state unchanged.
        if (resultCode == 1002 && requestCode == 1001) {
            val result = data?.extras?.getSerializable("result")

            // No result means the user picked no coupon, so the opt-out flag is set and details
            // reload with tag "0" and no code.
            if (result == null) {
                isSelectCoupon = 1
                orderBean?.let {
                    if (it.parkId != null) {
                        getOrderDetails(orderBean!!.orderId, orderBean!!.parkId!!, "0")
                    }
                }
            } else {
                result as ChooseCouponBean
                // Maps the choice to the flag: isSelect true gives false.compareTo(false) = 0, and
                // isSelect false gives true.compareTo(false) = 1 (no coupon).
                isSelectCoupon = result.isSelect.xor(true).compareTo(false)

                getOrderDetails(
                    result.orderId,
                    result.parkId,
                    if (result.isSelect) "1" else "0",
                    if (result.isSelect) result.couponCode else null
                )
            }
        }

    }

    private fun getUserMoney(money: String?): SpannableStringBuilder? {
        // The label keeps the default style; only the appended balance part is recolored and set
        // to 12 by the extension helpers.
        val builder = SpannableStringBuilder("钱包 ")
        val balanceText = SpannableString("( 余额 : $money )")
        val coloredText =
            colorSpan(balanceText, getResColor(applicationContext, R.color.color_777A8C))
        val sizedText =
            textSizeSpan(coloredText, applicationContext, 12f)
        builder.append(sizedText)
        return builder
    }

    private fun permissionCheck() {
        // Runtime permission checks apply only from Android 6.0; older versions dial straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(Manifest.permission.CALL_PHONE)
            var permissionCheck = true
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(
                        mActivity,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {

                    permissionCheck = false
                }
            }
            if (!permissionCheck) {
                // Request code 100 must match the check in onRequestPermissionsResult, which dials
                // once every permission is granted.
                ActivityCompat.requestPermissions(mActivity, permissions, 100)
            } else {
                callPhone()
            }
        } else {
            callPhone()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            var permissionCheck = true
            for (i in permissions.indices) {
                // Any permission that is not granted is logged and blocks the call; nothing
                // further is shown to the user.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("权限错误》》》》", permissions[i])
                    permissionCheck = false
                }
            }
            if (permissionCheck) {
                callPhone()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops pending retry checks and Alipay results so the handler does not touch this
        // activity after it is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

}
