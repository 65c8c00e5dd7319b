/*
 * Shows a partial-payment parking order and pays its remaining balance through WeChat Pay, Alipay
 * or the in-app wallet. Screen state comes from presenter callbacks on viewadapter, which fill the
 * views and start payment SDK calls. Every payment route ends in checkOrderState on the stored
 * bill number, and mHandler retries that check until it succeeds or the retry count runs out. A
 * failed payment, an Alipay failure broadcast or the end of the retries reloads the order details.
 * Coupon choice comes back through onActivityResult and changes both the request tag and how
 * showData labels the coupon row.
 */
package com.norlenor.carservice.ui.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.OrderPresenter
import com.norlenor.carservice.ui.ext.colorSpan
import com.norlenor.carservice.ui.ext.getResColor
import com.norlenor.carservice.ui.ext.isAppealHttp1
import com.norlenor.carservice.ui.ext.textSizeSpan
import com.norlenor.carservice.ui.my.api.GetAdvertisingApi
import com.norlenor.carservice.ui.my.api.MyAdviceClickNumApi
import com.norlenor.carservice.ui.my.event.EventHomeRefresh
import com.norlenor.carservice.ui.my.integral.EventTaskItem
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.PayResult
import com.norlenor.carservice.viewadapter.OrderViewAdapter
import com.norlenor.carservice.widget.CallPhoneDialog
import com.norlenor.carservice.widget.ExchangeTextView
import com.hjq.http.EasyHttp
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus

/**
 * 部分缴费 订单支付
 */
class PartPayActivity1() : BaseActivity<OrderPresenter, BaseModel>(), View.OnClickListener {
    private var isSelectCoupon:Int = 0//0没有去选过优惠卷，1已经选过优惠卷
    /**
     * Set only by showData, so it holds the latest loaded order that coupon picking, appeals and
     * payment read from.
     */
    private var orderBean: HomePartOrderBean? = null
    /**
     * Wallet balance in the same cents unit as leftMoney, compared directly in moneyPay.
     */
    private var userMoney: Int = 0
    /**
     * Bill number of the current payment attempt; the handler retries and the pay-success
     * broadcast query this value, so each payment callback overwrites it before checking state.
     */
    private var biillNo: String = ""
    /**
     * Counts down the remaining status checks; moneyPay resets it to 5 at the start of each paid
     * attempt.
     */
    private var retryCount = 5
    private var isCanPay = true
    private var isCanCounpon = true

    /**
     * Receives every presenter result for this screen and routes it into views, payment SDK calls
     * or status polling.
     */
    private val viewadapter: OrderViewAdapter = object : OrderViewAdapter(){
        // A confirmed payment opens the result screen with the order, posts refresh events for the
        // home page and task list, then closes this screen.
        override fun checkPaySucc() {
            super.checkPaySucc()
            starActivity(
                PayResultActivity::class.java,
                "bean",
                orderBean
            )
            EventBus.getDefault().post(EventHomeRefresh(""))
            EventBus.getDefault().post(EventTaskItem(""))
            finish()
        }

        override fun getOrderPayInfoSucc(it: OrderPayInfoBean?) {
            super.getOrderPayInfoSucc(it)
            // A response without prepay data is ignored, so no WeChat request is sent and no
            // polling starts.
            if (it?.prepay != null) {
                biillNo = it.billNo
                payByWx(it.prepay!!)
            }
        }

        override fun getAliOrderPayInfoSucc(it: OrderPayAliInfoBean?) {
            super.getAliOrderPayInfoSucc(it)
            if (it?.prepay != null) {
                biillNo = it.billNo
                payForAli(it.prepay!!)
            }
        }

        // Reached when the remaining balance was zero and no payment channel was used; it goes
        // straight to the status check.
        override fun getNoPayCouponList(it: OrderPayInfoBean?) {
            super.getNoPayCouponList(it)
            if (it != null) {
                biillNo = it.billNo
                mPresenter.checkOrderState(it.billNo) //查询进场车辆支付状态
            }
        }

        // Schedules the next status check in 2 seconds through mHandler instead of failing at
        // once.
        override fun checkPayFail() {
            super.checkPayFail()
            mHandler.sendEmptyMessageDelayed(0,2000)
        }

        override fun getOrderDetails(it: HomePartOrderBean?) {
            super.getOrderDetails(it)
            it?.let { showData(it) }

        }

        override fun getWalletPay(it: OrderPayInfoBean?) {
            super.getWalletPay(it)
            if (it != null) {
                biillNo = it.billNo
                mPresenter.checkOrderState(it.billNo) //查询进场车辆支付状态
            }
        }

        // The balance is in cents, so 1250 is shown as 12.50 after dividing by 100f and formatting
        // with "0.00".
        override fun getMoneySucc(it: Int) {
            super.getMoneySucc(it)
            userMoney = it
            findViewById<TextView>(R.id.tvWalletPay).text =
                getUserMoney(DecimalFormat("0.00").format(it / 100f))
        }

        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }
    }

    var isLoad = false
    /**
     * Built during field initialisation on the main thread, so its messages run there; this lets
     * the Alipay worker thread hand its result back to the UI.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Tracing from retryCount 5: each failed check posts this message, which lowers
                // the count to 4, 3, 2 and 1 and checks again, and at 0 stops, so there are five
                // checks in all, about 10 seconds of delays, before the order is reloaded.
                0 -> {
                    retryCount--
                    if (retryCount <= 0){
                        this.removeMessages(0)
                        dismissload()
                        startGetCoupos()
                    }else {
                        mPresenter.checkOrderState(biillNo); //查询进场车辆支付状态
                    }
                }
                2 -> {
                    dismissload()
                    var payResult = PayResult(msg.obj as Map<String?, String?>)
                    var resultStatus = payResult.getResultStatus()
                    // Only status "9000" counts as success, and even then the order is confirmed
                    // only by the server check that the broadcast starts.
                    if (TextUtils.equals("9000", resultStatus)) {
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

    override fun getLayoutId(): Int {
        return R.layout.activity_part_pay
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view)
            .setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.right_but_view)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.tvAliPay)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.tvWxPay)
            .setOnClickListener(this)
        findViewById<ExchangeTextView>(R.id.tvPay)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.tvWalletPay)
            .setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.couponsLayout)
            .setOnClickListener(this)
    }

    /**
     * Wallet is selected by default, so a payment with no other choice goes through the
     * wallet-balance path in moneyPay.
     */
    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "缴费订单"
        findViewById<TextView>(R.id.tv_right_text).text = "账单申诉"
        findViewById<TextView>(R.id.tv_right_text).setTextColor(ColorUtil.getInstance().getColor(R.color.color_218ff0))

        findViewById<TextView>(R.id.tvWalletPay).isSelected = true
        var orderId = intent.getStringExtra("in_unid")
        var parkId = intent.getStringExtra("park_id")
        // Tag "1" is the same tag used when a coupon is applied, so the first load can come back
        // with a coupon already attached.
        getOrderDetails(orderId,parkId,"1")
        //自动选券处理
        orderBean?.let {
            if (it.parkId!=null){
                getOrderDetails(it.orderId,it.parkId!!,"1")
            }
        }

        // Pulling to refresh only ends the refresh animation; it does not reload the order.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)

        // The balance arrives later in getMoneySucc, which writes the wallet label.
        mPresenter.getWalletMoney() //获取钱包余额

        getAdvice()
        // Reset so showData treats the first load as "coupon never chosen" and shows the coupon
        // returned by the server.
        isSelectCoupon = 0
    }

    /**
     * couponCodes defaults to null, which is how the reload paths ask for the order without a
     * chosen coupon.
     */
    private fun getOrderDetails(orderId: String,parkId: String,tag: String, couponCodes:String? = null) {
       mPresenter.getOrderDetails(
           orderId,
           parkId,
           tag,
           couponCodes,
           findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
    }

    /**
     * All money fields are in cents and use the !! operator, so leftMoney, paidMoney and
     * parkingFee must be non-null or this throws.
     */
    private fun showData(orderBean: HomePartOrderBean?) {
        this.orderBean = orderBean

        findViewById<TextView>(R.id.tvMoney).text =
            getPartPayText(DecimalFormat("0.00").format(orderBean?.leftMoney!! / 100f))
        findViewById<TextView>(R.id.tvCarCode).text = orderBean?.plate
        findViewById<TextView>(R.id.tvPartName).text = orderBean?.parkName
        findViewById<TextView>(R.id.tvPartNumber).text = orderBean?.berthNum
        findViewById<TextView>(R.id.tvInTime).text = orderBean?.enterTime
        findViewById<TextView>(R.id.tvPartCost).text = "${DecimalFormat("0.00").format(orderBean?.paidMoney!! / 100f)}元"
        findViewById<TextView>(R.id.tvPartDuration).text = orderBean?.parkingTimeStr
        findViewById<TextView>(R.id.tvTotalMoney).text = "${DecimalFormat("0.00").format(orderBean?.parkingFee!! / 100f)}元"

        findViewById<TextView>(R.id.tvCard).text = orderBean?.couponName

        // Once the user has left the coupon picker without a coupon, this label replaces any
        // couponName the server sent.
        if (isSelectCoupon == 1)//如果用户选过一次优惠券
        {
            findViewById<TextView>(R.id.tvCard).text = "不使用优惠券"
            findViewById<TextView>(R.id.tvCard).setTextColor(getResColor(this,R.color.color_a6a8b8))
            findViewById<TextView>(R.id.tvCard).setBackgroundResource(0)
        }
        else{
            //没选过优惠券
            if (orderBean?.couponName.isNullOrEmpty()||orderBean?.couponCodes.isNullOrEmpty()){
                //不存在优惠券，展示暂无
                findViewById<TextView>(R.id.tvCard).text = "无可用优惠券"
                findViewById<TextView>(R.id.tvCard).setTextColor(getResColor(this,R.color.color_a6a8b8))
                findViewById<TextView>(R.id.tvCard).setBackgroundResource(0)
            }
            else{//存在可用优惠券
                findViewById<TextView>(R.id.tvCard).setTextColor(getResColor(this,R.color.color_eba821))
                findViewById<TextView>(R.id.tvCard).setBackgroundResource(R.drawable.shape_str_eba821_cor_12)
            }
        }
        // Only an explicit 0 blocks payment; a null supportPayment still counts as payable.
        isCanPay = orderBean?.supportPayment != 0
        findViewById<ExchangeTextView>(R.id.tvPay).setTvBackground(isCanPay)

        // With no exit event, the exit guide and exit time stay hidden; otherwise the exit time is
        // shown.
        if (TextUtils.isEmpty(orderBean?.exitEventId))
        {
            findViewById<TextView>(R.id.tvExitGuide).visibility = View.GONE
            findViewById<TextView>(R.id.tvOutTime).visibility = View.GONE
        }
        else
        {
            findViewById<TextView>(R.id.tvExitGuide).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOutTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOutTime).text = orderBean?.exitTime
        }

    }

    /**
     * The offsets assume the fixed prefix "应付费用: ¥". Indices 0–3 are the label, 4 is ':', 5 is the
     * space, 6 is '¥', and the amount starts at 7. Span ends are exclusive, so labelSizeSpan covers
     * the label and colon, currencySizeSpan covers only '¥', and bold runs from the space to the end.
     * Editing the prefix shifts all of these.
     */
    private fun getPartPayText(str: String): SpannableStringBuilder? {
        var strbuilder = SpannableStringBuilder("应付费用: ¥${str}")
        val colorSpan = ForegroundColorSpan(ColorUtil.getInstance().getColor(R.color.color_070d38))
        val labelSizeSpan = RelativeSizeSpan(0.54f)//0.54f
        val currencySizeSpan = RelativeSizeSpan(0.62f)//0.62f
        val boldSpan: StyleSpan = StyleSpan(Typeface.BOLD)//加粗
        // Colour runs over indices 0 to 3 only, so the colon and amount keep the view's own
        // colour.
        strbuilder.setSpan(colorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        strbuilder.setSpan(labelSizeSpan, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        strbuilder.setSpan(currencySizeSpan, 6, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        strbuilder.setSpan(boldSpan, 5, strbuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return strbuilder
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.hikvision.lc.yskh.R.id.left_but_view -> {
                finish()
            }
            com.hikvision.lc.yskh.R.id.right_but_view -> {
                isAppealHttp1(this,orderBean)
            }
            com.hikvision.lc.yskh.R.id.couponsLayout ->{
                // Request code 1001 must match the check in onActivityResult, or the picked coupon
                // is ignored.
                var intent = Intent(mActivity, ChooseCouponActivity::class.java)
                intent.putExtra("orderBean", orderBean)
                startActivityForResult(intent, 1001)
            }
            com.hikvision.lc.yskh.R.id.tvPay -> {
                if (!isCanPay) {
                    return
                }
                var leftMoney: Int? = orderBean?.leftMoney
                // A zero balance skips the channel choice. orderId and parkId must be non-null
                // here, or !! throws.
                if (leftMoney!=null&&leftMoney== 0){
                    mPresenter.getNoPayCouponList(orderBean?.orderId!!,orderBean?.parkId!!,orderBean?.couponCodes ?: "") //请求
                }
                else{
                    moneyPay(leftMoney)
                }
            }
            // The three channel views act as one radio group: selecting one clears the other two,
            // and tapping the selected one changes nothing.
            com.hikvision.lc.yskh.R.id.tvAliPay  -> {
                if (!findViewById<TextView>(R.id.tvAliPay).isSelected) {
                    findViewById<TextView>(R.id.tvAliPay).isSelected = true
                    findViewById<TextView>(R.id.tvWxPay).isSelected = false
                    findViewById<TextView>(R.id.tvWalletPay).isSelected = false
                }
            }
            com.hikvision.lc.yskh.R.id.tvWxPay  -> {
                if (!findViewById<TextView>(R.id.tvWxPay).isSelected) {
                    findViewById<TextView>(R.id.tvWxPay).isSelected = true
                    findViewById<TextView>(R.id.tvAliPay).isSelected = false
                    findViewById<TextView>(R.id.tvWalletPay).isSelected = false
                }
            }
            com.hikvision.lc.yskh.R.id.tvWalletPay  -> {
                if (!findViewById<TextView>(R.id.tvWalletPay).isSelected) {
                    findViewById<TextView>(R.id.tvWxPay).isSelected = false
                    findViewById<TextView>(R.id.tvAliPay).isSelected = false
                    findViewById<TextView>(R.id.tvWalletPay).isSelected = true
                }
            }
        }
    }

    /**
     * Both ids are read with !!, so an order without orderId or parkId throws before any request
     * is sent.
     */
    private fun moneyPay(payMoney: Int?) {
        var map = hashMapOf<String, String>()
        map["orderId"] = orderBean?.orderId!!
        map["parkId"] = orderBean?.parkId!!
        retryCount = 5
        // The couponCode key is added only when the order carries coupon codes, so a coupon-free
        // payment omits it.
        orderBean?.couponCodes?.let {
            map["couponCode"] = it
        }
        // Channels are checked in the order WeChat, Alipay, wallet, so the wallet is the fallback
        // whenever neither of the other two is selected.
        if (findViewById<TextView>(R.id.tvWxPay).isSelected) {
            mPresenter.getPayInfo(map)  //微信支付
        } else if (findViewById<TextView>(R.id.tvAliPay).isSelected) {
            mPresenter.getAliPayInfo(map)//支付宝支付
        } else {
            // Compares cents with cents: a balance of 500 against a leftMoney of 1250 shows the
            // toast and sends no request.
            if (userMoney >= payMoney!!) {
                mPresenter.getWalletPay(
                    orderBean?.orderId!!,
                    orderBean?.parkId!!,
                    orderBean?.couponCodes//钱包支付
                )
            } else {
                shortToast("钱包余额不足以抵扣当前费用,请选择其他付款方式")
            }
        }
    }

    /**
     * The positive button goes through permissionCheck before dialling, and the dialog closes on
     * either button.
     */
    private fun appealDialog() {
        var dialog = CallPhoneDialog(this)
        dialog.setMessage(
            SpannableStringBuilder(
                "如你对账单有疑问，请电话联系客服：\n " + HttpConstants.phoneName + " "
            )
        )
            .setOk("拨打电话")
            .setOnClickBottomListener(object : CallPhoneDialog.OnClickBottomListener {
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
        val intent = Intent(Intent.ACTION_CALL);
        // Hyphens are removed from the configured number before it goes into the tel: URI.
        intent.setData(Uri.parse("tel:${HttpConstants.phoneName.replace("-", "")}"));
        startActivity(intent)
    }

    /**
     * Fills the WeChat PayReq from the server prepay fields with the fixed package value
     * "Sign=WXPay"; the outcome is not returned here.
     */
    private fun payByWx(it: WxOrderBean) {
        val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")

        val request = PayReq()
        request?.appId = it?.appid
        request?.partnerId = it?.partnerid
        request?.prepayId = it?.prepayid
        request?.packageValue = "Sign=WXPay"
        request?.nonceStr = it?.nonceStr
        request?.timeStamp = it?.timeStamp
        request?.sign = it?.paySign
        msgApi.sendReq(request);
    }

    /**
     * payV2 blocks, so it runs on a new thread and its result map is posted to mHandler as message
     * 2, which also dismisses the loading dialog shown here.
     */
    private fun payForAli(params: String) {
        changeLoad("支付中...")
        val payRunnable = Runnable {
            val alipay = PayTask(mActivity)
            val result = alipay.payV2(params, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = 2
            msg.obj = result
            mHandler?.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Reloads with tag "1" and no coupon codes after a failed or timed-out payment, so the screen
     * shows the order's current amounts again.
     */
    private fun startGetCoupos() {
        orderBean?.let {
            if (it.parkId!=null){
                getOrderDetails(it.orderId,it.parkId!!,"1")
            }
        }
    }

    /**
     * onReceive branches on each of these three actions.
     */
    override fun filterActions(): Array<String>? {
        return arrayOf("ACTION_FINISH","ACTION_PAY_SUCC","ACTION_PAY_FAIL")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_FINISH" == intent?.action){
            finish()
        }
        else if ("ACTION_PAY_SUCC" == intent?.action){
            mPresenter.checkOrderState(biillNo) //查询进场车辆支付状态
        }else if ("ACTION_PAY_FAIL" == intent?.action){
            startGetCoupos()
        }
    }

    /**
     * Only result code 1002 from request 1001 counts; any other result, including cancelling the
     * picker, leaves the coupon state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1002 && requestCode == 1001) {
            var serializable = data?.extras?.getSerializable("result")

            // A missing result means "no coupon": the order reloads with tag "0", and showData
            // then labels the row as not using a coupon.
            if (serializable == null){
                isSelectCoupon = 1
                orderBean?.let {
                    if (it.parkId!=null){
                        getOrderDetails(it.orderId,it.parkId!!,"0")
                    }
                }
            }
            else{
                val bean = serializable as ChooseCouponBean
                // A selected coupon reloads with tag "1" and its code, and the flag is set back to
                // 0; a cleared choice reloads with tag "0" and no code, and the flag is set to 1.
                isSelectCoupon = if (bean.isSelect) 0 else 1
                getOrderDetails(bean.orderId,bean.parkId,if (bean.isSelect) "1" else "0",if (bean.isSelect) bean.couponCode else null)
            }
        }
    }

    /**
     * Only the bracketed balance gets the grey colour and size 12 through the extension helpers;
     * the "钱包 " prefix keeps the view's style.
     */
    private fun getUserMoney(str: String): SpannableStringBuilder? {
        var strbuilder = SpannableStringBuilder("钱包 ")
        var balanceText: Spannable = SpannableString("( 余额 : ${str} )")
        balanceText = balanceText.colorSpan(
            getResColor(applicationContext,R.color.color_777A8C))
        balanceText = balanceText.textSizeSpan(applicationContext, 12f)
        strbuilder.append(balanceText)
        return strbuilder
    }

    /**
     * Below Android M, permissions are granted at install time, so it dials directly; otherwise it
     * dials only if every listed permission is already granted.
     */
    private fun permissionCheck() {
        val permissions = arrayOf(Manifest.permission.CALL_PHONE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flag = true
            for (i in permissions.indices) {
                if (ContextCompat.checkSelfPermission(
                        mActivity,
                        permissions[i]
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    flag = false
                }
            }
            if (flag) {
                callPhone()
            } else {
                // Request code 100 must match the check in onRequestPermissionsResult, which dials
                // once the user grants it.
                ActivityCompat.requestPermissions(mActivity, permissions, 100)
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
        // Any denied permission is logged and cancels the call; no retry or explanation follows.
        if (requestCode == 100) {
            var flag = true
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("权限错误》》》》", permissions[i])
                    flag = false
                }
            }
            if (flag) {
                callPhone()
            }
        }
    }

    //广告位
    private fun getAdvice() {
        // Guests never request the ad slot.
        if (!FunUtils.isLogin()) return
         EasyHttp.get(this)
            .api(GetAdvertisingApi().setClient("app").setPosition("pay"))
            .request(AdviceListener(this,this));
    }
    //广告位
    fun clickHomeDialog(id: Int) {
        // Reports a click on the ad with this id; the success callback adds nothing beyond the
        // base callback.
        EasyHttp.post(this)
            .api(MyAdviceClickNumApi().setId(id))
            .request(object : BusinessCallback<HttpData<Boolean>>(this) {
                override fun onBusinessSucceed(result: HttpData<*>) {
                    super.onBusinessSucceed(result)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending status-check retries and any queued Alipay result, so neither runs after
        // the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }
}
