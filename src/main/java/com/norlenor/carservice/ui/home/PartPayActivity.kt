/*
 * Shows a parking order's bill and lets the user pay what is left by wallet, by a WeChat mini
 * program or by Alipay, or settle it at no charge when coupons bring the amount to zero. On start
 * it reads the order from the launching intent and asks OrderPresenter for the order details and
 * the wallet balance. Results come back through the OrderViewAdapter overrides in viewadapter,
 * which redraw the screen through showData or pass control on to a payment step. Wallet and
 * zero-amount payments store the bill number and start order-state checks, which mHandler repeats
 * every two seconds until one succeeds and the screen finishes, or until retryCount runs out.
 * Picking a coupon in ChooseCouponActivity reloads the details with a new voucher flag, and
 * returning from an outside payment app opens a confirmation dialog in onResume.
 */
package com.norlenor.carservice.ui.home

import android.Manifest
import android.annotation.SuppressLint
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
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ChooseCouponBean
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ben.OrderPayAliInfoBean
import com.norlenor.carservice.ben.OrderPayInfoBean
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.OrderPresenter
import com.norlenor.carservice.ui.ext.colorSpan
import com.norlenor.carservice.ui.ext.getResColor
import com.norlenor.carservice.ui.ext.isAppealHttp1
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.ui.ext.textSizeSpan
import com.norlenor.carservice.ui.my.api.GetAdvertisingApi
import com.norlenor.carservice.ui.my.api.MyAdviceClickNumApi
import com.norlenor.carservice.ui.my.event.EventHomeRefresh
import com.norlenor.carservice.util.AppUtil
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.PayResult
import com.norlenor.carservice.viewadapter.OrderViewAdapter
import com.norlenor.carservice.widget.CallPhoneDialog
import com.norlenor.carservice.widget.ExchangeTextView
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat

class PartPayActivity : BaseActivity<OrderPresenter, BaseModel>(),
    View.OnClickListener {

    /**
     * Set after WeChat or Alipay is launched, so that onResume asks the user whether the payment
     * went through; cleared when the user dismisses that dialog with the negative button.
     */
    private var isClickPay: Boolean = false
    var isLoad = false
    /**
     * Set to 1 when the user opted out of coupons, and 0 otherwise; showData reads it to choose
     * the coupon label.
     */
    private var isSelectCoupon: Int = 0
    private var isShowRule: Boolean = false
    /**
     * The current order, first taken from the intent and then replaced by every details response
     * in showData; all payment requests read their ids and coupon codes from it.
     */
    private var orderBean: HomePartOrderBean? = null
    /**
     * Wallet balance in the same hundredths unit as the order amounts, filled by getMoneySucc and
     * compared against leftMoney before a wallet payment.
     */
    private var userMoney: Int = 0
    /**
     * Bill number of the latest payment request; the retry branch of mHandler re-checks the order
     * state with it.
     */
    private var biillNo: String = ""
    /**
     * Number of order-state checks left before giving up; moneyPay resets it to 5, and nothing
     * else in this class raises it.
     */
    private var retryCount = 3

    /**
     * Runs on the thread that creates the activity, so delayed retries and payment results reach
     * the UI directly; onDestroy clears its queue.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                // 0: re-check the order state after a failed check
                0 -> {
                    // Example after moneyPay set 5: the first check fails, then four delayed
                    // messages take the count to 4, 3, 2 and 1, each sending another check, and
                    // the fifth message reaches 0 and stops. That gives five checks in all.
                    retryCount--
                    if (retryCount <= 0) {
                        removeMessages(0)
                        dismissload()
                        // Once retries are used up, the order is reloaded so the screen shows the
                        // current amount and coupon state.
                        startGetCoupos()
                    } else {
                        mPresenter.checkOrderState(biillNo)
                    }
                }
                // 2: Alipay result
                2 -> {
                    dismissload()
                    val payResult =
                        PayResult(msg.obj as Map<String?, String?>)
                    val resultStatus = payResult.getResultStatus()
                    // Only this status string counts as success; any other status reloads the
                    // order details and reports failure.
                    if ("9000" == resultStatus) {
                        sendBroadcast(Intent("ACTION_PAY_SUCC"));
                        shortToast("支付成功")
                    } else {
                        startGetCoupos()
                        sendBroadcast(Intent("ACTION_PAY_FAIL"));
                        shortToast("支付失败...")
                    }
                }
            }
        }
    }

    /**
     * False when the server reports supportPayment as 0, and in that case the pay button does
     * nothing.
     */
    private var isCanPay: Boolean = true
    private var isCanCounpon: Boolean = true


    override fun getLayoutId(): Int {
        return R.layout.activity_part_pay
    }

    /**
     * Receives every presenter callback for this screen. Each override calls super first, then
     * updates this activity's state or starts the next step.
     */
    private val viewadapter = object : OrderViewAdapter() {
        override fun showLoading(content: String) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun getOrderPayInfoSucc(data: OrderPayInfoBean?) {
            super.getOrderPayInfoSucc(data)
            // The bill number is stored only when a prepay value came back, so a response without
            // one leaves the previous bill number in place.
            if (data?.prepay != null) {
                biillNo = data.billNo
            }
        }

        override fun getAliOrderPayInfoSucc(data: OrderPayAliInfoBean?) {
            super.getAliOrderPayInfoSucc(data)
            if (data?.prepay != null) {
                biillNo = data.billNo
                // The Alipay prepay string is opened as a URI in payForAli.
                payForAli(data.prepay)
            }
        }

        override fun getNoPayCouponList(data: OrderPayInfoBean?) {
            super.getNoPayCouponList(data)
            if (data != null) {
                biillNo = data.billNo
                // The state check starts and the result screen opens at the same moment; the
                // check's outcome arrives later in checkPaySucc or checkPayFail.
                mPresenter.checkOrderState(data.billNo)
                starActivity(PayResultActivity::class.java, "bean", orderBean)
            }
        }

        override fun httpError(msg: String) {
            super.httpError(msg)
            shortToast(msg)
        }

        override fun checkPaySucc() {
            super.checkPaySucc()
            // Tells other screens to refresh their order lists before this one closes.
            EventBus.getDefault().post(EventHomeRefresh(""))
            finish()
        }

        override fun checkPayFail() {
            super.checkPayFail()
            // Schedules the retry branch of mHandler, which decrements retryCount and checks
            // again.
            mHandler.sendEmptyMessageDelayed(0, 2000)
        }

        override fun getOrderDetails(data: HomePartOrderBean?) {
            super.getOrderDetails(data)
            if (data != null) {
                showData(data)
            }
        }

        override fun getWalletPay(data: OrderPayInfoBean?) {
            super.getWalletPay(data)
            if (data != null) {
                biillNo = data.billNo
                mPresenter.checkOrderState(data.billNo)
                starActivity(PayResultActivity::class.java, "bean", orderBean)
            }
        }

        @SuppressLint("DefaultLocale")
        override fun getMoneySucc(money: Int) {
            super.getMoneySucc(money)
            userMoney = money
            // Example: a balance of 800 is formatted as 8.00 and shown inside the wallet option
            // label.
            findViewById<TextView>(R.id.tvWalletPay).text =
                getUserMoney(DecimalFormat("0.00").format(money / 100.0f))
        }

    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.right_but_view).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAliPay).setOnClickListener(this)
        findViewById<TextView>(R.id.tvWxPay).setOnClickListener(this)
        findViewById<ExchangeTextView>(R.id.tvPay).setOnClickListener(this)
        findViewById<TextView>(R.id.tvWalletPay).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.couponsLayout).setOnClickListener(this)
        // Each tap flips isShowRule, so the fee rule text toggles between shown and hidden.
        findViewById<TextView>(R.id.billAmount).clicks()
            .subscribe {
                isShowRule = !isShowRule
                findViewById<TextView>(R.id.billAmountRule).run {
                    show(isShowRule)
                }
            }
    }

    override fun initEveryOne() {
        setDefaultBar()
        // Sets the screen title and a right-hand appeal button in blue; taps on that button are
        // handled in onClick.
        findViewById<TextView>(R.id.title_name_view).text = "缴费订单"
        findViewById<TextView>(R.id.tv_right_text).text = "账单申诉"
        findViewById<TextView>(R.id.tv_right_text)
            .setTextColor(ColorUtil.getInstance().getColor(R.color.color_218ff0))

        // The wallet is the default payment method; moneyPay falls back to it whenever neither
        // WeChat nor Alipay is selected.
        findViewById<TextView>(R.id.tvWalletPay).isSelected = true

        // The cast requires a "bean" extra of type HomePartOrderBean; launching without one throws
        // here.
        orderBean = intent.getSerializableExtra("bean") as HomePartOrderBean
        orderBean?.apply {
            // Details are requested with voucher "1" only when parkId is present; otherwise the
            // screen keeps its layout placeholders.
            parkId?.let {
                getOrderDetails(this.orderId, it, "1")
            }
        }

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // Pull-to-refresh ends at once without reloading anything, and load-more is turned
                // off below.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)

        mPresenter.getWalletMoney()
        getAdvice()
        isSelectCoupon = 0
    }

    /**
     * Forwards to the presenter together with the refresh layout. Voucher is "1" or "0", and
     * couponCode is null unless a specific coupon was chosen.
     */
    private fun getOrderDetails(
        orderId: String,
        parkingId: String,
        voucher: String,
        couponCode: String? = null
    ) {
        mPresenter.getOrderDetails(
            orderId,
            parkingId,
            voucher,
            couponCode,
            findViewById(R.id.smartRefreshLayout)
        )
    }

    @SuppressLint("DefaultLocale")
    private fun showData(data: HomePartOrderBean?) {
        // Keeps the latest response, so later payments use its leftMoney and couponCodes.
        orderBean = data
        findViewById<TextView>(R.id.tvMoney).text =
            getPartPayText(DecimalFormat("0.00").format(data?.leftMoney!! / 100.0f))
        findViewById<TextView>(R.id.tvCarCode).text = data?.plate
        findViewById<TextView>(R.id.tvPartName).text = data?.parkName
        findViewById<TextView>(R.id.tvPartNumber).text = data?.berthNum
        findViewById<TextView>(R.id.tvInTime).text = data?.enterTime
        findViewById<TextView>(R.id.tvPartCost).text =
            "${DecimalFormat("0.00").format(data?.paidMoney!! / 100.0f)}元"
        findViewById<TextView>(R.id.tvPartDuration).text = data?.parkingTimeStr

        findViewById<TextView>(R.id.tvTotalMoney).text =
            "￥${DecimalFormat("0.00").format(data?.parkingFee!! / 100.0f)}"

        findViewById<TextView>(R.id.billAmountRule).text = data.feeRule.toString()
        findViewById<TextView>(R.id.tvCard).text = data.couponName

        // The coupon label has three states: opted out, shown grey; no usable coupon, meaning the
        // name or the codes are empty, shown grey; or a coupon applied, shown with the server's
        // coupon name in amber with a border.
        if (isSelectCoupon == 1) {
            findViewById<TextView>(R.id.tvCard).text = "不使用优惠券"
            findViewById<TextView>(R.id.tvCard)
                .setTextColor(getResColor(this@PartPayActivity, R.color.color_a6a8b8))
            findViewById<TextView>(R.id.tvCard).setBackgroundResource(0)
        } else {
            val hasCoupon =
                !data.couponName.isNullOrEmpty() && !data.couponCodes.isNullOrEmpty()
            if (!hasCoupon) {
                findViewById<TextView>(R.id.tvCard).text = "无可用优惠券"
                findViewById<TextView>(R.id.tvCard)
                    .setTextColor(getResColor(this@PartPayActivity, R.color.color_a6a8b8))
                findViewById<TextView>(R.id.tvCard).setBackgroundResource(0)
            } else {
                findViewById<TextView>(R.id.tvCard)
                    .setTextColor(getResColor(this@PartPayActivity, R.color.color_eba821))
                findViewById<TextView>(R.id.tvCard).setBackgroundResource(R.drawable.shape_str_eba821_cor_12)
            }
        }

        isCanPay = (data.supportPayment != 0)
        findViewById<ExchangeTextView>(R.id.tvPay).setTvBackground(isCanPay)

        findViewById<TextView>(R.id.tvExitGuide).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOutTime).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOutTime).text = data.exitTime ?: ""

    }

    /**
     * The span offsets are fixed to this label text: the colour covers the four label characters
     * (0 to 4), the smaller size covers the label and colon (0 to 5), the currency size covers the
     * yuan sign (6 to 7), and bold runs from the space to the end. Changing the label text means
     * changing these offsets.
     */
    private fun getPartPayText(money: String): SpannableStringBuilder {
        var builder = SpannableStringBuilder("应付费用: ¥$money")

        val colorSpan = ForegroundColorSpan(ColorUtil.getInstance().getColor(R.color.color_070d38))
        val labelSizeSpan = RelativeSizeSpan(0.54f)
        val currencySizeSpan = RelativeSizeSpan(0.62f)
        val styleSpan = StyleSpan(Typeface.BOLD)
        builder.setSpan(colorSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(labelSizeSpan, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(currencySizeSpan, 6, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(styleSpan, 5, builder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return builder
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {

            // These branches use ids from a different R class than the one used in addListener, so
            // they only match if both classes resolve to the same id values.
            com.hikvision.lc.yskh.R.id.left_but_view -> {
                finish()
            }
            com.hikvision.lc.yskh.R.id.right_but_view -> {
                // The appeal button hands the current order to the isAppealHttp1 extension.
                isAppealHttp1(this, orderBean)
            }
            com.hikvision.lc.yskh.R.id.couponsLayout -> {
                var intent = Intent(mActivity, ChooseCouponActivity::class.java)
                intent.putExtra("orderBean", orderBean)
                // Request code 1001 is paired with result code 1002 in onActivityResult.
                startActivityForResult(intent, 1001)
            }
            com.hikvision.lc.yskh.R.id.tvPay -> {
                if (isCanPay) {
                    // A zero balance after coupons is settled through getNoPayCouponList. The !!
                    // require orderId and parkId to be set.
                    if (orderBean?.leftMoney == 0) {
                        mPresenter.getNoPayCouponList(
                            orderBean?.orderId!!, orderBean?.parkId!!,
                            orderBean?.couponCodes ?: ""
                        )
                    } else {
                        moneyPay(orderBean?.leftMoney)
                    }
                }

            }
            com.hikvision.lc.yskh.R.id.tvAliPay -> {
                // The three payment options act as a radio group: choosing one clears the other
                // two, and tapping the option that is already selected changes nothing.
                if (!findViewById<TextView>(R.id.tvAliPay).isSelected) {
                    findViewById<TextView>(R.id.tvAliPay).isSelected = true
                    findViewById<TextView>(R.id.tvWxPay).isSelected = false
                    findViewById<TextView>(R.id.tvWalletPay).isSelected = false
                }
            }
            com.hikvision.lc.yskh.R.id.tvWxPay -> {
                if (!findViewById<TextView>(R.id.tvWxPay).isSelected) {
                    findViewById<TextView>(R.id.tvWxPay).isSelected = true
                    findViewById<TextView>(R.id.tvAliPay).isSelected = false
                    findViewById<TextView>(R.id.tvWalletPay).isSelected = false
                }
            }
            com.hikvision.lc.yskh.R.id.tvWalletPay -> {
                if (!findViewById<TextView>(R.id.tvWalletPay).isSelected) {
                    findViewById<TextView>(R.id.tvWxPay).isSelected = false
                    findViewById<TextView>(R.id.tvAliPay).isSelected = false
                    findViewById<TextView>(R.id.tvWalletPay).isSelected = true
                }
            }
        }
    }

    /**
     * Requires orderBean with orderId and parkId set, because of the !!. The params map is used
     * only by the Alipay request; the wallet and WeChat paths pass the order fields directly.
     */
    private fun moneyPay(leftMoney: Int?) {
        val params = HashMap<String, String>()
        params["orderId"] = orderBean?.orderId!!
        params["parkId"] = orderBean?.parkId!!
        // Gives the order-state retries five checks for this payment attempt.
        retryCount = 5

        if (orderBean != null) {
            if (orderBean?.couponCodes != null) {
                params["couponCode"] = orderBean?.couponCodes!!
            }
        }

        if (findViewById<TextView>(R.id.tvWxPay).isSelected) {
            payByWx()
        } else if (findViewById<TextView>(R.id.tvAliPay).isSelected) {
            mPresenter.getAliPayInfo(params)
        } else {
            // leftMoney must be non-null here. Example: a balance of 800 against 1250 due shows
            // the insufficient-balance toast and sends no request.
            if (userMoney >= leftMoney!!) {
                mPresenter.getWalletPay(
                    orderBean?.orderId!!,
                    orderBean?.parkId!!,
                    orderBean?.couponCodes
                )
            } else shortToast("钱包余额不足以抵扣当前费用,请选择其他付款方式")
        }

    }

    /**
     * Shows the customer-service number; the positive button goes through the permission check
     * before dialling, and both buttons close the dialog.
     */
    private fun appealDialog() {
        var dialog = CallPhoneDialog(this)
        dialog
            .setMessage(SpannableStringBuilder("如你对账单有疑问，请电话联系客服：\n ${HttpConstants.phoneName} "))
            .setOk("拨打电话")
            .setOnClickBottomListener(object : CallPhoneDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    permissionCheck()
                    dialog.dismiss()
                }

                override fun onNegtiveClick() {
                    dialog.dismiss()
                }
            })
            .show()
    }

    private fun callPhone() {
        val intent = Intent(Intent.ACTION_CALL)
        // Hyphens are removed before building the tel URI, so a number written as 12-34 dials
        // tel:1234. ACTION_CALL needs the CALL_PHONE permission that permissionCheck requests.
        val data: Uri = Uri.parse("tel:" + HttpConstants.phoneName.replace("-", ""));
        intent.setData(data);
        startActivity(intent);
    }

    private fun payByWx() {
        var iwxapi: IWXAPI = WXAPIFactory.createWXAPI(
            this, HttpConstants.APP_WX_APPID
        )
        // Without the WeChat app installed, the method only shows a toast, and isClickPay stays
        // false.
        if (!iwxapi.isWXAppInstalled) {
            ToastUtils.showShort("请检查是否安装微信客户端")
            return
        }
        val req = WXLaunchMiniProgram.Req().apply {
            userName = "YOUR_WX_MINI_PROGRAM_ID"
            // The mini program receives the order id, park id, coupon codes (an empty string when
            // there are none), a source tag and the user's phone number as query parameters.
            path =
                "/subPackage/pages/park-pay/park-pay-order/park-pay-order?orderId=" +
                        "${orderBean?.orderId}&parkId=${orderBean?.parkId}&couponCode=${orderBean?.couponCodes
                            ?: ""}&source=app&phone=${FunUtils.getPhoneNum()}"
            LogUtils.e("path=", this.path)
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }

        iwxapi.sendReq(req)
        isClickPay = true
    }

    private fun payForAli(str: String) {

        // isClickPay is set only when Alipay is installed, so the confirmation dialog appears on
        // return only in that case.
        if (AppUtil.checkAliPayInstalled(this)) {

            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(str)
                starActivity(intent)
            } catch (e: Exception) {

            }
            isClickPay = true
        } else {
            ToastUtils.showShort("请检查是否安装支付宝")
        }
    }

    /**
     * Reloads the order with voucher "1", as on first load; nothing is requested when orderBean or
     * its parkId is null.
     */
    private fun startGetCoupos() {
        orderBean?.apply {
            parkId?.let {
                getOrderDetails(this.orderId, it, "1")
            }
        }
    }

    /**
     * The broadcast actions this screen filters for, which onReceive then matches by action
     * string.
     */
    override fun filterActions(): Array<String>? {
        return arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        when {
            "ACTION_FINISH" == intent?.action -> {
                finish()
            }
            "ACTION_PAY_SUCC" == intent?.action -> {
            }
            "ACTION_PAY_FAIL" == intent?.action -> {
                startGetCoupos()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 1002 from request 1001 is treated as a coupon choice. A null result means no
        // coupon, so isSelectCoupon becomes 1 and details reload with voucher "0".
        if (resultCode == 1002 && requestCode == 1001) {
            var result = data?.extras?.getSerializable("result")

            if (result == null) {
                isSelectCoupon = 1
                orderBean?.apply {
                    parkId?.let {
                        getOrderDetails(this.orderId, it, "0")
                    }
                }
            } else {
                var bean = result as ChooseCouponBean
                // 1 xor 1 gives 0 when a coupon was selected, and 1 xor 0 gives 1 when it was
                // deselected, so the label logic in showData matches the voucher flag sent below.
                isSelectCoupon = 1.xor(if (bean.isSelect) 1 else 0)
                getOrderDetails(
                    bean.orderId, bean.parkId,
                    if (bean.isSelect) "1" else "0",
                    if (bean.isSelect) bean.couponCode else null
                )
            }
        }
    }

    private fun getUserMoney(money: String): SpannableStringBuilder {

        var stringBuilder = SpannableStringBuilder("钱包 ")
        // Only the bracketed balance part is greyed and set to size 12 by the span extensions; the
        // leading label keeps the view's default style.
        stringBuilder.append(SpannableString("( 余额 : $money )").colorSpan(getResColor(applicationContext, R.color.color_777A8C)).textSizeSpan(applicationContext, 12f))

        return stringBuilder
    }

    private fun permissionCheck() {
        // Runtime permission checks exist only from API 23; older versions are granted CALL_PHONE
        // at install time, so they dial directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val Permissions = arrayOf<String>(Manifest.permission.CALL_PHONE)
            var hasPermissions = true
            for (permission in Permissions) {
                hasPermissions = hasPermissions and
                        (ContextCompat.checkSelfPermission(mActivity, permission)
                                == PackageManager.PERMISSION_GRANTED)
            }
            if (!hasPermissions) {
                // Request code 100 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                    mActivity,
                    Permissions,
                    100
                )
            } else {
                callPhone()
            }
        } else {
            callPhone()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            // The flag starts true and is cleared by each denied entry, which is also logged, so
            // the call goes ahead only when no entry was denied.
            var hasPermissions = true
            for (i in permissions.indices) {
                val permissionResult = grantResults[i] == PackageManager.PERMISSION_GRANTED
                if (!permissionResult) {
                    hasPermissions = hasPermissions and permissionResult
                    Log.e("权限错误》》》》", permissions[i])
                }
            }
            if (hasPermissions) callPhone()
        }
    }

    private fun getAdvice() {
        // Advertising for the pay position is fetched only for logged-in users; the success
        // handler just defers to the base callback.
        if(!FunUtils.isLogin()) return
        EasyHttp.get(this)
            .api(GetAdvertisingApi().setClient("app").setPosition("pay"))
            .request(object : BusinessCallback<HttpData<Any>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                }
            })
    }

    /**
     * Posts a click for the advertisement with this id; the response is handled only by the base
     * callback.
     */
    fun clickHomeDialog(id: Int) {
        EasyHttp.post(this)
            .api(MyAdviceClickNumApi().setId(id))
            .request(object : BusinessCallback<HttpData<Boolean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                }
            })
    }


    override fun onResume() {
        super.onResume()
        // Runs after returning from WeChat or Alipay. Confirming broadcasts success and closes the
        // screen, while declining clears the flag so the dialog does not reappear on the next
        // resume.
        if(isClickPay)
        CallPhoneDialog.payDialog(this,object :CallPhoneDialog.OnClickBottomListener{
            override fun onNegtiveClick() {
                isClickPay = false
            }

            override fun onPositiveClick() {
                sendBroadcast(Intent("ACTION_PAY_SUCC"));
                finish()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending retry messages so no order-state check or reload runs after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

}
