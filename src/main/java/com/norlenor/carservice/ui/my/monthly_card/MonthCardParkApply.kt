/*
 * Runs the screen where a user applies for a monthly parking card package at one park, then either
 * sends it for audit or pays for it. Presenter results come back through the viewAdapter
 * callbacks. Picking a package, start date, plate and audit template fills the shared fields
 * parkBag, plateBean, applyData and the request map. setSubmitInfo must run before the map is
 * submitted, and goToPay then adds the payment fields. A payment ends in checkOrderState, which
 * polls the order state through mHandler until it is paid, retries run out, or the screen moves on
 * to another page.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.LogUtils
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.MonthCardItemAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ApplyMonthCardBean
import com.norlenor.carservice.ben.BagOrderPreBean
import com.norlenor.carservice.ben.BagPlatesBean
import com.norlenor.carservice.ben.MonthCardState
import com.norlenor.carservice.ben.ParkBagNewBean
import com.norlenor.carservice.ben.ParkBagRulesBean
import com.norlenor.carservice.ben.ParkGroupBean
import com.norlenor.carservice.ben.ParkMonthBean
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.MonthCardPresenter
import com.norlenor.carservice.ui.ext.click
import com.norlenor.carservice.ui.ext.keyColorSpan
import com.norlenor.carservice.ui.my.api.MonthPayStateApi
import com.norlenor.carservice.util.AppUtil
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DateUtils
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.NavigationBarInfo
import com.norlenor.carservice.util.PayResult
import com.norlenor.carservice.util.PayUtils
import com.norlenor.carservice.util.SerializableMap
import com.norlenor.carservice.util.ToastUtil
import com.norlenor.carservice.viewadapter.MonthCardViewAdapter
import com.norlenor.carservice.widget.CallPhoneDialog
import com.norlenor.carservice.widget.pop.OrderBottomPopWindow
import com.hjq.http.EasyHttp

import org.greenrobot.eventbus.EventBus

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Also listens to OrderBottomPopWindow, which reports the chosen payment method through onSelect
 * and the confirm action through goToPay.
 */
class MonthCardParkApply : BaseActivity<MonthCardPresenter, BaseModel?>(),
    OrderBottomPopWindow.OnPlatformSelectListener {

    /**
     * Park group loaded for the rule's groupId; the parks row opens its detail page only once this
     * is set.
     */
    private var parkGroupBean: ParkGroupBean? = null
    /**
     * Rule scope from the "rule" extra, or 0 without a rule; it is sent to the plate page, the
     * package query and the order map.
     */
    private var mScope:Int = 0
    /**
     * Stays null when no rule was passed, and that null makes getBagPkg use getBagNewPkg instead
     * of getMultiNewPkg.
     */
    private var mGroupId: String? = null
    private lateinit var monthCardItemAdapter: MonthCardItemAdapter
    /**
     * Package last tapped in the grid; its dates bound the picker, and its price and duration go
     * into the order.
     */
    private var parkBag: ParkBagNewBean? = null
    var pvTime: TimePickerView? = null
    var constPopTime: ConstraintLayout? = null
    private var popupWindow: OrderBottomPopWindow? = null
    private var mParkCode: String? = null
    private var mRuleId: String? = null
    /**
     * Set only by the date picker, so the first package load passes null.
     */
    private var startTime: String? = null
    /**
     * Plate returned by the plate page; needAudit == 1 on it switches submit to the audit path.
     */
    private var plateBean: BagPlatesBean? = null
    /**
     * Template data returned by the template page, sent back to it so its form can be filled
     * again.
     */
    private var applyData: MonthCardApplyTemplateActivity.ApplyDataBean? = null
    /**
     * Request parameters shared by the audit submit and the pay order; it stays null until the
     * template returns a map or a pay-path submit creates one.
     */
    private var map: HashMap<String, Any?>? = null
    /**
     * Full package list; the adapter may be given only its first six items.
     */
    private var monthItemList = ArrayList<ParkBagNewBean>()
    /**
     * True when the grid shows every package, false when it shows only the first six.
     */
    private var isShowMore: Boolean = false
    private val REQUEST_CODE = 0x01
    private val REQUEST_TEMPLATE_CODE = 0x02
    /**
     * Pop window index: 0 Alipay, 1 mini-program payment, 2 wallet balance.
     */
    private var payType = 0
    /**
     * Wallet balance from getWalletMoney, compared with the package price before a wallet payment.
     */
    private var userMoney = 0
    /**
     * Order number from the pre-order; a blank value stops checkOrderState from querying.
     */
    private var biillNo: String? = null
    /**
     * Set when a payment page is launched, so that the next onResume asks whether payment
     * finished.
     */
    private var isClickPay: Boolean = false


    /**
     * Receives presenter results on this activity's behalf and updates its views and fields.
     */
    private val viewAdapter: MonthCardViewAdapter = object : MonthCardViewAdapter() {

        override fun getNewPkg(data: MutableList<ParkBagNewBean>, isFirst: Boolean) {
            super.getNewPkg(data, isFirst)
            if(!isFirst){
                var position = monthCardItemAdapter.selPosition
                monthCardItemAdapter.selPosition = position
            }
            monthItemList.clear()
            monthItemList.addAll(data)
            if (data.size > 6) {
                if (isFirst) isShowMore = false
            } else {
                findViewById<FrameLayout>(R.id.showMore).visibility = View.GONE
                isShowMore = true;
            }
            // With more than six packages the three-column grid starts collapsed to the first six
            // (two rows); a reload keeps it as it is, so a selected package beyond the six is bound
            // again with its new dates. With six or fewer, isShowMore is set true, so the full list
            // shows and the toggle is hidden.
            monthCardItemAdapter?.setList(if (isShowMore) monthItemList else monthItemList.take(6) as ArrayList<ParkBagNewBean>)
            monthCardItemAdapter.notifyDataSetChanged()
        }

        // Holds the balance for the wallet check and for the pop window's balance text.
        override fun getMoneySucc(money: Int) {
            super.getMoneySucc(money)
            userMoney = money
        }

        // Only index 0 pays here. Index 1 never creates a pre-order, because goToPay sends it to
        // payByWx. A wallet order already carries the charge, so its state is queried at once.
        override fun getNewBagPreOrder(data: BagOrderPreBean) {
            super.getNewBagPreOrder(data)
            biillNo = data.billNo
            when (payType) {
                0 -> payForAli(data.prepay)
                1 -> {

                }
                else -> {
                    checkOrderState()
                }
            }
        }

        // The audit application is accepted. The screen finishes, and the refresh event for the
        // card list is posted 300 ms later from a Timer thread.
        override fun getSubmitApplyData(applyMonthCardBean: ApplyMonthCardBean) {
            super.getSubmitApplyData(applyMonthCardBean)
            Timer().schedule(object : TimerTask(){
                override fun run() {
                    EventBus.getDefault().post(MyMonthCardActivity.EventMyMonthCardInfo(1));
                }
            },300);
            finish()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            LogUtils.e("dasd", displayMessage)
        }

        override fun showLoading(msg: String?) {
            super.showLoading(msg)
            changeLoad(msg)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        // The label reads "N个可停靠点" (N parking spots available), so three parks give "3个可停靠点"; an
        // empty list hides it.
        override fun getParkGroup(data: ParkGroupBean) {
            super.getParkGroup(data)
            if(data.parkInfos.isNotEmpty()){
                findViewById<TextView>(R.id.tvParkGroup).text = data.parkInfos.size.toString()+"个可停靠点"
                findViewById<TextView>(R.id.tvParkGroup).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.tvParkGroup).visibility = View.GONE
            }
            parkGroupBean = data
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_monthly_card_apply
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewAdapter)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).click {
            finish()
        }
        // Does nothing until getParkGroup has delivered a group.
        findViewById<ConstraintLayout>(R.id.const_parks).click{
            if(parkGroupBean != null){
                var intent = Intent(mActivity,ParkGroupActivity::class.java)
                intent.putExtra("parkGroupBean",parkGroupBean)
                starActivity(intent)
            }
        }

        findViewById<TextView>(R.id.tv_start_time).click {
            chooseTime()
        }
        // The plate page gets the rule context and the current plate text; its choice returns
        // under REQUEST_CODE.
        findViewById<ConstraintLayout>(R.id.const_select_car).click {
            var intent = Intent(mActivity, MonthCardPlatesActivity::class.java)
            intent.putExtra("scope",mScope)
            intent.putExtra("ruleId",mRuleId)
            intent.putExtra("groupId",mGroupId)
            intent.putExtra("parkCode",mParkCode)
            intent.putExtra("formatPlateNo",findViewById<TextView>(R.id.tv_plate).text)
            startActivityForResult(intent, REQUEST_CODE)
        }

        // Needs a plate first; earlier template data is passed back so the form reopens filled.
        findViewById<ConstraintLayout>(R.id.const_apply_info).click {
            if (plateBean == null) {
                shortToast("请先选择车牌")
                return@click
            }
            var intent = Intent(mActivity, MonthCardApplyTemplateActivity::class.java)
            intent.putExtra("parkCode", mParkCode)
            if (applyData != null) {
                intent.putExtra("applyData", applyData)
            }
            startActivityForResult(intent, REQUEST_TEMPLATE_CODE)
        }

        // Checks run in order: plate, package (selPosition -1 means none), then the terms
        // checkbox. Only after all three pass does it take the audit path or the pay path.
        findViewById<TextView>(R.id.submit).click {
            if (plateBean == null) {
                ToastUtil.getInstance().showToast("请选择车牌")
                return@click
            }
            if (monthCardItemAdapter?.selPosition == -1) {
                ToastUtil.getInstance().showToast("请选择充值套餐")
                return@click
            }
            if (!findViewById<CheckBox>(R.id.checkBox).isChecked) {
                ToastUtil.getInstance().showToast("请阅读并勾选月卡包期服务并勾选")
                return@click
            }
            if (plateBean?.needAudit == 1) {
                if (applyData != null) {
                    // The package and dates may have changed since the template came back.
                    setSubmitInfo()
                    mPresenter.subApplyTemplate(map!!)
                } else {
                    ToastUtil.getInstance().showToast("请提交审核材料")
                }
            } else {

                // A pay-path submit without a template still needs a map for setSubmitInfo and
                // goToPay to fill.
                if (map == null) map = HashMap()
                setSubmitInfo()

                popupWindow?.show(findViewById<ConstraintLayout>(R.id.const_apply_bottom))
                // The pop window gets the balance held at the moment of the tap and the formatted
                // price of the selected package.
                popupWindow?.setWalletText(
                    userMoney,
                    AppUtil.numFormatWithDot(parkBag?.price)
                )
            }
        }

        // Switches between all packages and the first six, and flips the arrow icon to match.
        findViewById<FrameLayout>(R.id.showMore).click {
            isShowMore = !isShowMore
            findViewById<ImageView>(R.id.showMoreImg).setBackgroundResource(if (isShowMore) R.mipmap.ic_map_up else R.mipmap.ic_up_down)
            monthCardItemAdapter?.setList(if (isShowMore) monthItemList else monthItemList.take(6) as ArrayList<ParkBagNewBean>)
            monthCardItemAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Reads the park and optional rule from the intent, prepares the grid and terms link, starts
     * the first package load and the balance request, and builds the pay pop window.
     */
    override fun initEveryOne() {
        setDefaultBar()
        val parkMonthBean = intent.getSerializableExtra("parkMonthBean") as ParkMonthBean
        var rule = intent.getSerializableExtra("rule")
        mParkCode = parkMonthBean.parkCode
        // With a rule, its group, id and scope drive the package query, and the parks row is
        // shown; without one, scope is 0 and the group stays null.
        if(rule != null){
            val bean = rule as ParkBagRulesBean
            val groupId = bean.groupId
            mPresenter.parkGroup(groupId?:"")
            findViewById<ConstraintLayout>(R.id.const_parks).visibility = View.VISIBLE
            mRuleId = bean.ruleId.toString()
            mGroupId = bean.groupId
            mScope = bean.scope
        }else{
            findViewById<ConstraintLayout>(R.id.const_parks).visibility = View.GONE
            mScope = 0
        }

        if (parkMonthBean != null) {
            findViewById<TextView>(R.id.tvPlate).text = parkMonthBean.parkName
            findViewById<TextView>(R.id.tv_park_type).text =
                if (parkMonthBean.parkType == 0) "路边停车场" else "场库停车场"
            findViewById<TextView>(R.id.tvPartName).text = parkMonthBean.parkingAddress
            findViewById<TextView>(R.id.leftBagSpaceNum).text = SpannableString("剩余可办理数量： ${parkMonthBean.leftBagSpaceNum}").keyColorSpan(
                parkMonthBean.leftBagSpaceNum.toString(),
                resources.getColor(R.color.color_FF2F2F2F, null)
            )
        }
        // Three columns, so the collapsed six-item view is two rows.
        findViewById<RecyclerView>(R.id.listLayout).layoutManager = GridLayoutManager(mActivity, 3)
        // Both date labels start at today; once a package is tapped they show its default start
        // and end.
        findViewById<TextView>(R.id.tv_start_time).text =
            DateUtils.getTime(Date().time, "yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_end_time).text = DateUtils.getTime(Date().time, "yyyy-MM-dd")

        // A tap replaces mRuleId with the package's own ruleId, so the terms page, the plate page
        // and later queries use it. The tap does not change startTime.
        monthCardItemAdapter = MonthCardItemAdapter(monthItemList, object : IOnItemClick<ParkBagNewBean> {
            override fun onItemClick(position: Int, type: Int, data: ParkBagNewBean) {
                mRuleId = data.ruleId.toString()
                parkBag = data
                findViewById<TextView>(R.id.tv_start_time).text = data.defaultStartTime
                findViewById<TextView>(R.id.tv_end_time).text = data.endTime
                findViewById<TextView>(R.id.amount_tv).text =
                    AppUtil.numFormatSpan(mActivity, data.price)
            }
        })
        findViewById<RecyclerView>(R.id.listLayout).adapter = monthCardItemAdapter

        getBagPkg(true)

        // Characters 0 to 10 are exactly the ten-character bracketed title, so only the title is
        // clickable and "并勾选" (and tick) stays plain text.
        val src = "《月卡包期服务条款》并勾选"
        //需要显示的文字
        val builder = SpannableStringBuilder(src)

        //显示的文字可点击
        builder.setSpan(object : ClickableSpan() {
            // Opens the terms for the ruleId current at tap time.
            override fun onClick(widget: View) {
                var intent = Intent(this@MonthCardParkApply,MonthCardRuleActivity::class.java)
                intent.putExtra("ruleId",mRuleId)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_FF2F2F2F, null)
                ds.isUnderlineText = false //去除超链接的下划线
            }
        }, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_rule_page).text = builder
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        findViewById<TextView>(R.id.tv_rule_page).movementMethod = LinkMovementMethod.getInstance()

        mPresenter.getWalletMoney()
        // The balance given here is whatever userMoney holds at this moment; submit refreshes the
        // shown value through setWalletText.
        popupWindow = OrderBottomPopWindow(mActivity, userMoney, this@MonthCardParkApply)
    }

    /**
     * Requests packages for the current rule and start date; the result arrives in getNewPkg with
     * the same isFirst flag.
     */
    private fun getBagPkg(isFirst: Boolean) {
        if(mGroupId == null){
            // The third argument comes from the plate text length: a 7-character plate gives 0, an
            // 8-character one gives 1, and the empty label before a plate is picked gives 0.
            mPresenter.getBagNewPkg(mParkCode!!,
                startTime,
                if (findViewById<TextView>(R.id.tv_plate).text.length > 7) 1 else 0,
                mRuleId,isFirst)
        }else{
            mPresenter.getMultiNewPkg(mScope,mGroupId?:"",mParkCode?:"",startTime,mRuleId?:"",isFirst)
        }
    }


    /*
    时间选择器
    */
    private fun chooseTime() {
        // The range comes from the selected package, so without one the picker does not open.
        if (parkBag == null) return
        // minStartTime, maxStartTime and the start label must all be yyyy-MM-dd text, or
        // SimpleDateFormat.parse throws.
        val startDate = Calendar.getInstance()
        var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        startDate.time = simpleDateFormat.parse(parkBag?.minStartTime)
        val endDate = Calendar.getInstance()
        endDate.time = simpleDateFormat.parse(parkBag?.maxStartTime)
        val selectedDate = Calendar.getInstance()
        selectedDate.time =
            SimpleDateFormat("yyyy-MM-dd").parse(findViewById<TextView>(R.id.tv_start_time).text.toString())

        // Picking a date stores it in startTime, shows it and reloads the packages with isFirst
        // false, so their dates and prices follow the new start.
        pvTime = TimePickerBuilder(
            this,
            OnTimeSelectListener { date, _ ->
                startTime = DateUtils.getTime(date.time, "yyyy-MM-dd")
                findViewById<TextView>(R.id.tv_start_time).text = startTime
                getBagPkg(false)
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLineSpacingMultiplier(2.3f)
            .setTextColorCenter(ColorUtil.getInstance().getColor(R.color.color_218ff0))
            .setDividerColor(ColorUtil.getInstance().getColor(R.color.transparent))
            .setContentTextSize(18)
            .setItemVisibleCount(5)
            .isAlphaGradient(true)
            .isCenterLabel(false)
            .setOutSideCancelable(false)
            .isCyclic(false)
            .setLabel("年", "月", "日", null, null, null)
            .isCenterLabel(false)
            .isDialog(false)
            .setRangDate(startDate, endDate)
            .setDate(selectedDate)
            .setLayoutRes(
                R.layout.pop_choose_time
            ) { v ->
                var tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                // These views come from the custom pop_choose_time layout, whose buttons replace
                // the picker's own.
                val tvSure = v.findViewById<TextView>(R.id.tvSure)
                val img_close = v.findViewById<ImageView>(R.id.img_close)
                val group = v.findViewById<Group>(R.id.group)
                constPopTime = v.findViewById<ConstraintLayout>(R.id.const_pop_time)

                // The layout's group is hidden, so none of its member views appear in this picker.
                group.visibility = View.GONE
                tvCancel.setOnClickListener { pvTime?.dismiss() }
                img_close.setOnClickListener { pvTime?.dismiss() }
                // returnData fires the OnTimeSelectListener above; cancel and close dismiss the
                // picker without it.
                tvSure.setOnClickListener {
                    pvTime?.returnData()
                    pvTime?.dismiss()
                }
            }
            .build()
        pvTime?.show()
        // Runs after show, since constPopTime is only set when the custom layout is inflated.
        setNavigation()
    }


    /**
     * Lifts the picker content above the navigation bar, using 20 dp less than the bar height. For
     * example, a 96 px bar at density 2 gives 96 − 40 = 56 px of bottom padding; a bar of 20 dp or
     * less adds none.
     */
    private fun setNavigation() {
        constPopTime?.let {
            val navigationBarHeight =
                NavigationBarInfo.getNavigationBarHeight(mActivity) - DisplayUtil.dip2px(
                    mActivity,
                    20f
                )
            if (navigationBarHeight > 0) {
                val params = constPopTime?.layoutParams
                it.setPadding(0, 0, 0, navigationBarHeight)
                it.layoutParams = params
            }
        }
    }

    /**
     * resultCode is not checked; the returned extras alone decide what changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == REQUEST_CODE) {

            //车牌回调
            if (data?.getSerializableExtra("plate") != null) {
                val bagPlatesBean = data?.getSerializableExtra("plate") as BagPlatesBean
                findViewById<TextView>(R.id.tv_plate).text = bagPlatesBean.formatPlateNo
                plateBean = bagPlatesBean
                // Plates that need audit show the template row and label submit "提交申请" (submit
                // application); the others label it "立即支付" (pay now).
                findViewById<ConstraintLayout>(R.id.const_apply_info).visibility =
                    if (plateBean!!.needAudit == 1) View.VISIBLE else View.GONE
                if (plateBean?.needAudit == 1) {
                    findViewById<TextView>(R.id.submit).text = "提交申请"
                } else {
                    findViewById<TextView>(R.id.submit).text = "立即支付"
                }
                // Only has an effect when a map already exists, for example after the template
                // returned one.
                setSubmitInfo()
            }
        }
        // The template result supplies both the data for reopening the form and the map of fields
        // to submit.
        if (requestCode == REQUEST_TEMPLATE_CODE) {
            var submitInfo = data?.getSerializableExtra("submitInfo")
            var applyDataBean = data?.getSerializableExtra("applyDataBean")
            if (applyDataBean != null) {
                applyData = applyDataBean as MonthCardApplyTemplateActivity.ApplyDataBean
            }
            if (submitInfo != null) {
                // The template's map replaces the old one and is then overlaid with this page's
                // fields.
                map = (submitInfo as SerializableMap).map
                setSubmitInfo()
            }
        }
    }

    /**
     * Writes the page's current selection into map, replacing any same-named keys. Dates are read
     * from the labels, so whatever they show is sent. It does nothing while map is null.
     */
    private fun setSubmitInfo() {
        if (map != null) {
            map?.apply {
                put("parkCode", mParkCode)
                put("plateNo", plateBean?.plateNo)
                put("plateColor", plateBean?.plateColor)
                put("vehicleType", "0")
                put("ruleId", mRuleId)
                put("startTime", findViewById<TextView>(R.id.tv_start_time).text.toString())
                put("endTime", findViewById<TextView>(R.id.tv_end_time).text.toString())
                put("payAmount", parkBag?.price)
                put("duration", parkBag?.duration)
                put("scope", mScope)
                // groupId is written only for a group rule.
                mGroupId?.let {
                    put("groupId",mGroupId!!)
                }
            }
        }
    }

    /**
     * Index from the pay pop window, read later by goToPay, getNewBagPreOrder and checkOrderState.
     */
    override fun onSelect(index: Int) {
        payType = index
    }

    /**
     * Resets the poll budget for this payment, then converts the pop window index to the server
     * payType: 0→2, 1→3, 2→6, and any other index→2.
     */
    override fun goToPay() {
        retryCount = 3
        map?.apply {
            if(mGroupId != null)put("groupId",mGroupId!!)
            put("payType", when (payType) {
                0 -> 2
                1 -> 3
                2 -> {
                    // The return leaves goToPay entirely, so an insufficient balance creates no
                    // order; groupId may already have been written to the map by then.
                    if (parkBag?.price!! > userMoney) {
                        ToastUtil.getInstance().showToast("余额不足")
                        return
                    }
                    6
                }
                else -> 2
            })
            put("payChannel", 2)
        }

        // Mini-program payment builds its own query string from the page state and skips the
        // pre-order; the other methods go through newBagOrderPrebean and then getNewBagPreOrder.
        if (payType == 1) {
            payByWx()
        } else {
            mPresenter.newBagOrderPrebean(map!!)

        }
    }

    /**
     * 跳转小程序支付
     */
    private fun payByWx() {
        // Carries the same fields as the order map, with payType fixed at 3, plus the source tags
        // and the user's phone; the values are inserted into the path as they are.
        var mPath =
            "subPackage/pages/month-card/temp-pay-for-app?plateNo=${plateBean?.plateNo}&ruleId=${mRuleId}&payType=3&parkCode=${mParkCode}&startTime=${findViewById<TextView>(R.id.tv_start_time).text.toString()}&endTime=${findViewById<TextView>(
                R.id.tv_end_time
            ).text.toString()}&scope=${mScope}&plateColor=${plateBean?.plateColor}&vehicleType=0&duration=${parkBag?.duration!!}&payAmount=${parkBag?.price!!}&source=app&phone=${FunUtils.getPhoneNum()}&sourceTag=1"
        PayUtils.WxPay(mActivity, mPath)
        LogUtils.e("path", mPath)
        // The onResume dialog after the user returns is what leads to checkOrderState.
        isClickPay = true
    }

    /**
     * Created while the activity is initialised, so it uses that thread's looper; it handles the
     * Alipay result (what 2) and the delayed state polls (what 0).
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Alipay result
                2 -> {
                    dismissload()
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultStatus = payResult.resultStatus
                    // Only resultStatus "9000" counts as paid and starts the state query; any
                    // other status just shows a failure toast.
                    if ("9000" == resultStatus) {
                        shortToast("支付成功")
                        checkOrderState()
                    } else {
                        shortToast("支付失败...")
                    }
                }
                // Poll the order state again
                0 -> {
                    // retryCount counts down from 3 across the polls of one payment: the first
                    // query is followed by at most two delayed ones (3→2, 2→1, then 1→0 stops),
                    // about three seconds in all. Clearing biillNo then makes later
                    // checkOrderState calls return at the blank check.
                    retryCount--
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


    private var retryCount = 3

    /**
     * 支付宝支付
     */
    private fun payForAli(params: String) {
        // The loading text "支付中..." (paying) stays until the Alipay result message dismisses it.
        changeLoad("支付中...")
        PayUtils.Alipay(mActivity, params)
        isClickPay = true
    }

    /**
     * For mini-program payment nothing is polled, because the app has no billNo for it; the screen
     * goes straight to the card list.
     */
    private fun checkOrderState() {

        if(payType == 1){
            mHandler.removeMessages(0)
            starActivity(MyMonthCardActivity::class.java)
            Timer().schedule(object : TimerTask(){
                override fun run() {
                    EventBus.getDefault().post(MyMonthCardActivity.EventMyMonthCardInfo(1));
                }
            },300);
            finish()
            return
        }

        // Needs the billNo from getNewBagPreOrder, and the handler clears it once retries run out.
        if (biillNo.isNullOrBlank()) return
        changeLoad("查询支付状态")
        EasyHttp.get(this@MonthCardParkApply)
                .api(MonthPayStateApi().setOrderNo(biillNo))
                .request(object : BusinessCallback<HttpData<MonthCardState?>?>(this@MonthCardParkApply) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        // orderState 1 opens the result page with the package end time and clears
                        // billNo. Any other state schedules another poll in one second through
                        // message 0. Null data goes to the card list instead.
                        if(data.data != null){
                            if ((data.data as MonthCardState).orderState == 1) {
                                dismissload()
                                mHandler.removeMessages(0)
                                starActivity(ChargeResultlActivity::class.java, "bean", parkBag?.endTime)
                                finish()
                                biillNo = ""
                            } else {
                                mHandler.sendEmptyMessageDelayed(0, 1000)
                            }
                        }else{
                            dismissload()
                            mHandler.removeMessages(0)
                            starActivity(MyMonthCardActivity::class.java)
                            Timer().schedule(object : TimerTask(){
                                override fun run() {
                                    EventBus.getDefault().post(MyMonthCardActivity.EventMyMonthCardInfo(1));
                                }
                            },300);
                            finish()
                        }

                    }

                    // Business errors and request failures are retried the same way, each using up
                    // one unit of retryCount.
                    override fun onBusinessFailed(data: HttpData<*>) {
                        super.onBusinessFailed(data)
                        mHandler.sendEmptyMessageDelayed(0, 1000)
                    }

                    override fun onFail(e: Exception) {
                        super.onFail(e)
                        mHandler.sendEmptyMessageDelayed(0, 1000)
                    }
                })
    }

    override fun filterActions(): Array<String>? {
        return arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC")
    }

    /**
     * Runs once per launched payment: the dialog's confirm starts the state query, cancel does
     * nothing, and the flag is cleared either way.
     */
    override fun onResume() {
        super.onResume()
        if (isClickPay) {
            CallPhoneDialog.payDialog(mActivity, object : CallPhoneDialog.OnClickBottomListener {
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
