/*
 * Drives a screen that pays for a new monthly parking card or renews an existing one, using the
 * card passed in the intent. On start it shows the card's parks, plate, period and day count. It
 * then asks the presenter for the wallet balance and for either the renewal packages or the
 * new-purchase amount; the packages fill a three-column grid, six at a time until expanded. The
 * pay button opens a bottom popup: its onSelect stores the chosen channel, and goToPay builds the
 * order map and calls the presenter's pre-order, or opens a WeChat mini-program page directly.
 * Presenter results come back through monthCardViewAdapter, which keeps the bill number and starts
 * Alipay or the status check, and checkOrderState then polls about once a second through mHandler
 * until the order is paid or retryCount runs out.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.MonthCardItemAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.BagApplyResultInfoBean
import com.norlenor.carservice.ben.BagOrderPreBean
import com.norlenor.carservice.ben.MonthCardBean
import com.norlenor.carservice.ben.MonthCardState
import com.norlenor.carservice.ben.ParkBagNewBean
import com.norlenor.carservice.ben.ParkBagRulesBean
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.MonthCardPresenter
import com.norlenor.carservice.ui.ext.click
import com.norlenor.carservice.ui.my.api.MonthPayStateApi
import com.norlenor.carservice.util.AppUtil
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DateUtils
import com.norlenor.carservice.util.DialogUtils
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.PayResult
import com.norlenor.carservice.util.PayUtils
import com.norlenor.carservice.util.ToastUtil
import com.norlenor.carservice.viewadapter.MonthCardViewAdapter
import com.norlenor.carservice.widget.CallPhoneDialog
import com.norlenor.carservice.widget.pop.OrderBottomPopWindow
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.interfaces.OnSelectListener
import kotlinx.android.synthetic.main.activity_monthly_card_recharge.*
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own click listener for the pay and show-more views, as the item listener of the
 * package grid, and as the popup listener whose onSelect and goToPay start a payment.
 */
class MonthlyCardRechargeActivity:BaseActivity<MonthCardPresenter,BaseModel>(),
    View.OnClickListener, IOnItemClick<ParkBagNewBean>,
    OrderBottomPopWindow.OnPlatformSelectListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_monthly_card_recharge
    }
    private var mothlyItemAdapter: MonthCardItemAdapter? = null
    private var monthCardBean : MonthCardBean? = null
    private var popupWindow: OrderBottomPopWindow? = null
    private var isClickPay = false
    /**
     * Channel index from the popup: 0 becomes Alipay (payType 2), 1 becomes WeChat (3), and any
     * other value the wallet (6). It starts at 0.
     */
    private var payFlag = 0
    /**
     * Request body for the pre-order calls; payOrder creates it once, and later attempts overwrite
     * its keys in place.
     */
    private var hashMap :HashMap<String,Any?>?= null
    private var certCode : String? =null
    private var flowCode : String? =null
    /**
     * Wallet balance from getMoneySucc, compared directly with payAmount or price, which are shown
     * divided by 100.
     */
    private var userMoney = 0
    /**
     * Bill number of the latest pre-order. checkOrderState does nothing while it is blank, and it
     * is cleared on a confirmed payment or when retries run out.
     */
    private var biillNo=""
    /**
     * Status checks left; payOrder resets it to 5, and each handler message 0 takes one off.
     */
    private var retryCount = 3
    private var startTime : String? =""
    var ruleId : String? = null
    var pvTime: TimePickerView? = null
    /**
     * Renewal package picked in the grid. It is null until onItemClick, and both renewal payment
     * and the date picker need it.
     */
    private var bean : ParkBagNewBean? =null
    /**
     * True when the grid shows every package, false when the grid is cut to the first six.
     */
    private var isShowMore = false
    private var monthlyItemList = ArrayList<ParkBagNewBean>()
    private var monthlyItemTotalList = ArrayList<ParkBagNewBean>()
    /**
     * Chooses renewal (package grid, selected price) or new purchase (amount from
     * applyResultInfoBean) for the whole screen; it defaults to renewal when the extra is absent.
     */
    private var isRenewal = true
    private var applyResultInfoBean:BagApplyResultInfoBean? = null
    override fun bindViewAndModel() {
        // Hands the presenter the model and monthCardViewAdapter, through which every presenter
        // result below reaches this screen.
        mPresenter.bindModeAndView(mModel,monthCardViewAdapter)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }
        findViewById<TextView>(R.id.tv_monthcard_notice).click {
            val intent = Intent(this, MonthCardRuleActivity::class.java)
            intent.putExtra("ruleId",bean?.ruleId?.toString())
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_start_time).click {
            chooseTime()
        }
        payBtn.setOnClickListener(this)
        showMore.setOnClickListener(this)
    }

    override fun initEveryOne() {
        setDefaultBar()
        // The card extra is required: the cast fails without it, and later code dereferences
        // monthCardBean with !!.
        monthCardBean = intent.getSerializableExtra("bean") as MonthCardBean
        val ruleBean =intent.getSerializableExtra("rule")
        isRenewal = intent.getBooleanExtra("isRenewal",true)

        flowCode = monthCardBean?.flowCode
        var scope =0
        // A scope of 0, also used when no rule extra is given, selects the single-renewal request;
        // any other value selects the multi-renewal one.
        if (ruleBean != null){
            scope = (ruleBean as ParkBagRulesBean).scope
        }
        setMonthCardState()
        certCode = monthCardBean?.certCode?:""

        tvDealLine.text =monthCardBean?.validTime
        tv_state_text.text =monthCardBean?.bagStateText
        // refeshData reads plateInfos[0], so the card must carry at least one plate.
        refeshData(monthCardBean!!)
        header_layout.clicks().subscribe {
            var message = ""
            monthCardBean?.parkInfos?.forEach{
                message += "${it.parkName}、"
            }
            // The trailing separator is trimmed, also after a lone one-character name.
            if (message.endsWith("、")){
                message = message.substring(0,message.length-1)
            }
            DialogUtils.showBottomChoiceDialog(this, message, OnSelectListener { _, _ -> })
        }
        listLayout.layoutManager = GridLayoutManager(mActivity,3)
        mothlyItemAdapter = MonthCardItemAdapter(monthlyItemList,this)
        listLayout.adapter = mothlyItemAdapter
        // Renewal fills the grid through getBagRenewal. New purchase loads its amount through
        // getApplyInfoResult, and only when the card has a flowCode.
        if (isRenewal){
            charge_title.text = "月卡续费"
            payBtn.text = "立即续费"
            if (scope ==0){
                mPresenter.getBagRenewal(certCode!!,null,ruleId)
            }else{
                mPresenter.getBagMuliRenewal(certCode!!,null,ruleId)
            }

        }else{
            charge_title.text = "月卡支付"
            payBtn.text = "立即支付"
            flowCode?.let { mPresenter.getBagApplyInfo(it) }
        }
        const_monthcard_list.visibility = if (!isRenewal) View.GONE else View.VISIBLE

        tv_start_time.text = monthCardBean?.startTime
        tv_end_time.text = monthCardBean?.endTime
        // The popup is built while userMoney is still 0; the real balance reaches it later through
        // setWalletText when the pay button is tapped.
        popupWindow = OrderBottomPopWindow(mActivity,userMoney,this)
        mPresenter.getWalletMoney()
    }
    private fun setMonthCardState() {
        var days: Long
        var dayLabel: String
        // 86400000 毫秒为一天，不足一天按一天计
        val startDiff = DateUtils.getTimeStamp(monthCardBean?.startTime, "yyyy-MM-dd") - Date().time
        // A future start counts the days until the card begins; otherwise days are counted to the
        // end date.
        if (startDiff > 0){
            dayLabel = "距离开始"
            // Partial days round up: a difference of 129600000 ms (1.5 days) shows 2. Dates are
            // parsed at day precision with "yyyy-MM-dd".
            days = startDiff / 86400000L
            if (startDiff % 86400000L > 0) {
                days++
            }
        }else{
            val endDiff = DateUtils.getTimeStamp(monthCardBean?.endTime, "yyyy-MM-dd") - Date().time
            // Only positive remainders round up: an endDiff of -129600000 ms gives -1, not -2.
            days = endDiff / 86400000L
            if (endDiff % 86400000L > 0) {
                days++
            }
            dayLabel = if (monthCardBean!!.bagState == 1)  "剩余天数" else  "已过期"
        }

        // The count is enabled only for bagState 1, and it is shown only for states 1 and 4.
        tv_time_remain.isEnabled = monthCardBean?.bagState == 1
        tv_time_remain.isVisible = monthCardBean!!.bagState == 1 ||monthCardBean!!.bagState == 4
        tv_time_remain.text = SpanUtils()
            .append(days.toString())
            .setFontSize(24, true)
            .append("天\n")
            .append(dayLabel)
            .create()
    }
    /**
     * 刷新车辆数据
     */
    private fun refeshData(bean: MonthCardBean) {
        var parkName = ""

        bean.parkInfos.forEach {
            parkName += "${it.parkName}、"
        }
        if (parkName.endsWith("、")){
            parkName = parkName.substring(0,parkName.lastIndex)
        }
        var morePark = ""
        // More than two parks adds a ">" marker; the full list appears when header_layout is
        // tapped.
        if (bean.parkInfos.size > 2) morePark = ">"
        tvPartName.text = "$parkName${morePark}" //停车场名字
        tvPlate.text = bean.plateInfos[0].plateNo //车牌号
    }
    /**
     * Receives presenter results on this screen's behalf; each override runs the base behaviour
     * first, then updates fields and views here.
     */
    private val monthCardViewAdapter = object :MonthCardViewAdapter(){
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            dismissload()
            ToastUtil.getInstance().showToast(displayMessage)
        }

        override fun getApplyInfoResult(data: BagApplyResultInfoBean) {
            super.getApplyInfoResult(data)
            // Kept for the new-purchase path, where it supplies the popup amount, the wallet
            // check, and the order and WeChat fields.
            applyResultInfoBean = data
            amount_tv.text = AppUtil.numFormatSpan(
                mActivity,
                data.payAmount
            )
        }

        override fun getBagRenewal(renewalBean: MutableList<ParkBagNewBean>) {
            super.getBagRenewal(renewalBean)
            monthlyItemList.clear()
            monthlyItemTotalList.clear()
            if (renewalBean.isNotEmpty()){
                monthlyItemTotalList.addAll(renewalBean)
                // More than six packages starts collapsed with the first six shown; six or fewer
                // hides the toggle and shows them all. With 8 packages, 6 are shown and the toggle
                // adds the other 2.
                if (renewalBean.size>6) isShowMore = false else{
                    showMore.visibility =View.GONE
                    isShowMore = true
                    }
                monthlyItemList.addAll(if (isShowMore) monthlyItemTotalList else monthlyItemTotalList.take(6))
            }
            mothlyItemAdapter?.notifyDataSetChanged()
        }

        override fun getMoneySucc(money: Int) {
            super.getMoneySucc(money)
            userMoney = money

        }
        override fun getNewBagPreOrder(data: BagOrderPreBean) {
            super.getNewBagPreOrder(data)
            // The bill number is stored before branching so that the status check can query it.
            biillNo = data.billNo
            // Alipay is launched with the prepay string, and wallet orders go straight to the
            // status check. WeChat never reaches a pre-order, so index 1 does nothing.
            when(payFlag){
                0->payForAli(data.prepay)
                1->{}
                else-> checkOrderState()
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.hikvision.lc.yskh.R.id.payBtn->{
                // The popup is anchored to const_pay. The amount is divided by 100 and shown with
                // two decimals, so 1250 appears as "12.50", and 0 is shown when nothing is
                // selected.
                popupWindow?.run {
                    show(const_pay)
                }
                if (isRenewal){
                    popupWindow?.setWalletText(userMoney,DecimalFormat("0.00").format(((bean?.price ?: 0)/100f)))
                }else{
                    popupWindow?.setWalletText(userMoney,DecimalFormat("0.00").format(((applyResultInfoBean?.payAmount  ?: 0)/100f)))
                }

            }
            com.hikvision.lc.yskh.R.id.showMore->{
                // Rebuilds the visible list from the full one instead of editing it, so toggling
                // twice returns to the same six.
                isShowMore = !isShowMore
                showMoreImg.setBackgroundResource(if (isShowMore) R.mipmap.ic_map_up else R.mipmap.ic_up_down)
                monthlyItemList.clear()
                monthlyItemList.addAll(if (isShowMore) monthlyItemTotalList else monthlyItemTotalList.take(6))
                mothlyItemAdapter?.notifyDataSetChanged()
            }

        }
    }

    private fun payOrder() {
        // Allows five queries in all: the first one plus four handler retries, as the count goes
        // from 5 down to 0 before polling stops.
        retryCount = 5
        val payType = when (payFlag) {
            0 -> 2 //支付宝
            1 -> 3 //微信
            else -> 6 //钱包
        }
        if (hashMap == null) hashMap = HashMap()
        if (isRenewal){//续费
            // Renewal cannot go ahead without a tapped package, since price, rule and duration all
            // come from bean.
            if (bean == null) {
                ToastUtil.getInstance().showToast("请选择充值套餐")
                return
            }
            if (payType == 3){//微信支付不走下单流程直接跳转到支付中间页
                payByWx(2)
            }else{
                renewalPreOder(payType)
            }
        }else{//新购
            if (payType == 3){//微信支付不走下单流程直接跳转到支付中间页
                payByWx(1)
            }else{
                newPkgPreOrder(payType)
            }
        }
    }

    private fun newPkgPreOrder(payTypeService: Int) {
        // Wallet payments stop here when the amount exceeds the balance; equal amounts pass.
        // applyResultInfoBean must already be loaded.
        if (payTypeService == 6){
            if (applyResultInfoBean!!.payAmount>userMoney){
                ToastUtil.getInstance().showToast("余额不足")
                return
            }
        }
        // flowCode, certCode and groupId are put only when non-null; the other fields are put even
        // when null.
        hashMap?.let {
            if (flowCode != null) it["flowCode"] = flowCode
            if (certCode != null) it["certCode"] = certCode
            it["parkCode"] = applyResultInfoBean?.parkCode
            it["plateNo"] = applyResultInfoBean?.plateNo
            it["plateColor"] = applyResultInfoBean?.plateColor
            it["vehicleType"] = 0 //车辆类型 写死
            it["ruleId"] = applyResultInfoBean?.ruleId
            it["startTime"] = monthCardBean?.startTime
            it["endTime"] = monthCardBean?.endTime
            it["payAmount"] = applyResultInfoBean?.payAmount
            it["duration"] = applyResultInfoBean?.duration
            if (applyResultInfoBean?.groupId != null) {
                it["groupId"] = applyResultInfoBean?.groupId //车组ID
            }
            it["payType"] = payTypeService
            it["payChannel"] = 2         //渠道来自于APP 写死
            it["scope"] = applyResultInfoBean?.scope
        }
        // hashMap is non-null here only because payOrder creates it first, so this method must be
        // reached through payOrder.
        mPresenter.newBagOrderPrebean(hashMap!!)
    }


    private fun renewalPreOder(payTypeService: Int) {
        if (payTypeService == 6){
            // Same balance check as for new purchase, using the selected package price.
            if (bean!!.price>userMoney){
                ToastUtil.getInstance().showToast("余额不足")
                return
            }
        }
        hashMap?.let {
            it["certCode"] = certCode
            it["ruleId"] = bean?.ruleId
            // Renewal sends the period shown: the item's, or the one from the picked start date.
            it["startTime"] = tv_start_time.text.toString()
            it["endTime"] = tv_end_time.text.toString()
            it["payAmount"] = bean?.price
            it["duration"] = bean?.duration
            it["payType"] = payTypeService
            it["payChannel"] = 2         //渠道来自于APP 写死
        }
        mPresenter.renewBagPreOrder(hashMap!!)
    }

    //微信调起支付
    private fun payByWx(sourceTag: Int) {
        // Builds the WeChat page path with the order fields as query parameters. sourceTag 1 (new
        // purchase) uses the apply info and the card period; sourceTag 2 (renewal) uses the
        // selected package and the shown dates. Values are inserted as they are, so a null field
        // appears as the text "null".
        val path = if (sourceTag == 1){
            "subPackage/pages/month-card/temp-pay-for-app?plateNo=${applyResultInfoBean?.plateNo}&ruleId=${applyResultInfoBean?.ruleId}&payType=3&parkCode=${applyResultInfoBean?.parkCode}&startTime=${monthCardBean?.startTime}&endTime=${monthCardBean?.endTime}&scope=${applyResultInfoBean?.scope}&plateColor=${applyResultInfoBean?.plateColor}&vehicleType=0&duration=${applyResultInfoBean?.duration}&payAmount=${applyResultInfoBean?.payAmount}&source=app&phone=${FunUtils.getPhoneNum()}&sourceTag=1"
        }else{
            "subPackage/pages/month-card/temp-pay-for-app?ruleId=${bean?.ruleId}&payType=3&endTime=${tv_end_time.text}&certCode=${certCode}&duration=${bean?.duration}&startTime=${tv_start_time.text}&payAmount=${bean?.price}&source=app&phone=${FunUtils.getPhoneNum()}&sourceTag=2"
        }
        PayUtils.WxPay(mActivity, path)
        LogUtils.e("path",path)

        // Makes onResume offer a status check when the user returns.
        isClickPay=true
    }



    //支付宝支付
    private fun payForAli(params: String?) {
        // The loading view stays up until handler message 2 or a later status-check step dismisses
        // it.
        changeLoad("支付中...")
        PayUtils.Alipay(mActivity, params)
        isClickPay=true
    }


    private fun checkOrderState(){
        // WeChat payments have no bill number here. The screen opens the card list, posts a
        // refresh event 300 ms later from a Timer thread, and closes.
        if (payFlag == 1) {
            mHandler.removeMessages(0)
            starActivity(MyMonthCardActivity::class.java)
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    EventBus.getDefault().post(MyMonthCardActivity.EventMyMonthCardInfo(1))
                }
            }, 300)
            finish()
            return
        }
        // There is nothing to query once the bill is cleared, which stops repeated checks after
        // success or after the retries run out.
        if (biillNo.isBlank()) return
        changeLoad("查询支付状态")
        EasyHttp.get(this)
            .api(MonthPayStateApi().setOrderNo(biillNo))
            .request(object : BusinessCallback<HttpData<MonthCardState>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    if (data.data != null) {
                        val beanState = data.data as MonthCardState
                        // orderState 1 counts as paid: polling stops, and the result screen gets
                        // the end date, the shown one for renewal or the card's own for new
                        // purchase. Any other state tries again in one second.
                        if (beanState.orderState == 1) {
                            dismissload()
                            mHandler.removeMessages(0)
                            val endTime =if (isRenewal) tv_end_time.text.toString() else monthCardBean?.endTime
                            starActivity(ChargeResultlActivity::class.java, "bean", endTime?:"")
                            finish()
                            biillNo = ""
                        } else {
                            mHandler.sendEmptyMessageDelayed(0, 1000)
                        }
                    } else {
                        // A reply without data is handled like the WeChat path: back to the card
                        // list with a delayed refresh event.
                        dismissload()
                        mHandler.removeMessages(0)
                        starActivity(MyMonthCardActivity::class.java)
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                EventBus.getDefault().post(MyMonthCardActivity.EventMyMonthCardInfo(1))
                            }
                        }, 300)
                        finish()
                    }
                }

                override fun onBusinessFailed(data: HttpData<*>) {
                    super.onBusinessFailed(data)
                    // A failed call also schedules a retry, counted against retryCount just like
                    // an unpaid state.
                    mHandler.sendEmptyMessageDelayed(0, 1000)
                }
            })

    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so its messages
     * run on the main thread. Message 2 carries a payment result map, and message 0 a status-check
     * retry.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                2 -> {
                    dismissload()
                    val payResult =
                        PayResult(msg.obj as Map<String?, String?>)
                    val resultStatus = payResult.resultStatus
                    // Only a resultStatus of "9000" leads to the order check; anything else just
                    // shows a failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        shortToast("支付成功")
                        checkOrderState()
                    } else {
                        shortToast("支付失败...")
                    }
                }
                0 -> {
                    retryCount -= 1
                    // At zero, polling ends and the bill is cleared, so later checks return early.
                    if (retryCount <= 0) {
                        removeMessages(0)
                        dismissload()
                        biillNo = ""
                    } else {
                        checkOrderState()
                    }
                }
            }
        }
    }

    override fun filterActions(): Array<String> {
        // Broadcast actions this screen reacts to in onReceive: one closes it, the other starts
        // the order check.
        return arrayOf("ACTION_FINISH","ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_FINISH" == intent?.action) {
            finish()
        }
        if ("ACTION_PAY_SUCC" == intent?.action) {
            checkOrderState()
        }
    }

    override fun onItemClick(position: Int, type: Int, t: ParkBagNewBean) {
        // Selecting a package sets the rule, the period and the amount that renewal orders and the
        // WeChat path later read back from bean and the views.
        ruleId = t.ruleId.toString()
        bean = t
        tv_start_time.text = t.defaultStartTime
        tv_end_time.text = t.endTime
        amount_tv.text = AppUtil.numFormatSpan(
            mActivity,
            t.price
        )
    }

    private fun chooseTime() {
        // The range comes from the selected item, so without one (or on a new purchase) the picker
        // does not open.
        if (bean == null) return
        val startDate: Calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        // minStartTime, maxStartTime and the shown start date must all be in yyyy-MM-dd form,
        // because SimpleDateFormat.parse throws otherwise.
        startDate.time = dateFormat.parse(bean?.minStartTime)


        val endDate : Calendar = Calendar.getInstance()
        endDate.time = dateFormat.parse(bean?.maxStartTime)
        //时间选择器
        val currentTimeCalendar : Calendar = Calendar.getInstance()
        currentTimeCalendar.time = dateFormat.parse(tv_start_time.text.toString())

        pvTime = TimePickerBuilder(this, object :
            OnTimeSelectListener {

            override fun onTimeSelect(date: Date, v: View?) {
                // A picked date replaces the start and recomputes the end from the selected
                // package's duration.
                startTime =DateUtils.getTime(date.time,"yyyy-MM-dd")
                tv_start_time.text = startTime
                tv_end_time.text = DateUtils.getTime(calendarForEndTime(startTime!!).timeInMillis,"yyyy-MM-dd")
            }

        })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setContentTextSize(18)
            .setItemVisibleCount(5)
            .isAlphaGradient(true)
            .isCenterLabel(false)
            .setLineSpacingMultiplier(2.3f)
            .setTextColorCenter(ColorUtil.getInstance().getColor(R.color.color_218ff0))
            .setDividerColor(ColorUtil.getInstance().getColor(R.color.transparent))
            .setOutSideCancelable(false)
            .isCyclic(false)
            .setLabel("年", "月", "日", null, null, null)
            .isCenterLabel(false)
            .isDialog(false)
            .setRangDate(startDate, endDate)
            .setDate(currentTimeCalendar)
            .setLayoutRes(R.layout.pop_choose_time, object : CustomListener {
                @SuppressLint("ResourceType")
                override fun customLayout(v: View?) {
                    val tvCancel = v!!.findViewById<TextView>(R.id.tvCancel);
                    val tvSubmit = v.findViewById<TextView>(R.id.tvSure);
                    val closeImg = v.findViewById<ImageView>(R.id.img_close);
                    val group = v.findViewById<Group>(R.id.group);

                    group.visibility = View.GONE
                    //取消事件
                    tvCancel.setOnClickListener { pvTime?.dismiss() }

                    closeImg.setOnClickListener(View.OnClickListener {
                        pvTime?.dismiss()
                    })
                    tvSubmit.setOnClickListener {
                        // returnData passes the wheel's date to onTimeSelect before the picker
                        // closes; cancel and the close icon dismiss it without that step.
                        pvTime?.returnData()
                        pvTime?.dismiss()
                    }

                }
            })
            .build()

        pvTime?.show()
    }

    /**
     * Adds the duration in months (1 if unset), then subtracts a day so the end is inclusive. A
     * three-month package starting on the 15th ends on the 14th three months later, and a 30-day
     * bagType 1 package ends 29 days after its start.
     */
    private fun calendarForEndTime(time : String): Calendar {
        val calendar : Calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        calendar.time = dateFormat.parse(time)
        //添加月份 (a bagType 1 item counts days)
        calendar.add(if (bean?.bagType == 1) Calendar.DAY_OF_MONTH else Calendar.MONTH,bean?.duration?:1)
        //减一天
        calendar.add(Calendar.DAY_OF_MONTH,-1)
        return calendar
    }

    override fun onSelect(index: Int) {
        // Only records the choice, which goToPay reads later. Without an onSelect call, payFlag
        // stays 0 and the order goes to Alipay.
        payFlag = index
    }

    override fun goToPay() {
        payOrder()
    }

    override fun onResume() {
        super.onResume()
        // Runs once per launched payment, since the flag is reset after the dialog. The dialog's
        // positive button starts the order check, and its negative button does nothing.
        if (isClickPay){
            CallPhoneDialog.payDialog(mActivity,object : CallPhoneDialog.OnClickBottomListener{
                override fun onPositiveClick() {
                    checkOrderState()
                }

                override fun onNegtiveClick() {
                }

            })
            isClickPay = false
        }
    }
}
