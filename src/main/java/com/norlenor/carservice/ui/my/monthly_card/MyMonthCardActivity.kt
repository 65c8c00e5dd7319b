/*
 * Shows the user's monthly parking cards, lets them open, renew, cancel or pay for a card, and
 * follows a payment until the server reports the order paid. The list comes from one
 * MonthCardListApi request, rerun by pull-to-refresh or by an EventMyMonthCardInfo event.
 * Presenter results come back through the monthCardViewAdapter overrides. Paying runs onItemClick,
 * then getApplyInfoResult shows the popup, then onSelect, then goToPay, then a pre-order or the
 * WeChat path, then Alipay, then checkOrderState polling through mHandler. These steps share
 * monthCardBean, applyResultInfoBean, mType, payType, userMoney and biillNo, so each step reads
 * what the earlier one stored.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.MonthCardAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.BagApplyResultInfoBean
import com.norlenor.carservice.ben.BagModelBean
import com.norlenor.carservice.ben.BagOrderPreBean
import com.norlenor.carservice.ben.CancelMonthCard
import com.norlenor.carservice.ben.MonthCardBean
import com.norlenor.carservice.ben.MonthCardState
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.http.model.HttpListData
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.MonthCardPresenter
import com.norlenor.carservice.ui.ext.click
import com.norlenor.carservice.ui.my.api.MonthCancelApi
import com.norlenor.carservice.ui.my.api.MonthCardListApi
import com.norlenor.carservice.ui.my.api.MonthPayStateApi
import com.norlenor.carservice.ui.my.api.MonthPreviewCancelApi
import com.norlenor.carservice.ui.my.model.PreviewBean
import com.norlenor.carservice.util.AppUtil
import com.norlenor.carservice.util.DialogUtils
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.PayResult
import com.norlenor.carservice.util.PayUtils
import com.norlenor.carservice.util.SpaceItemDecoration
import com.norlenor.carservice.util.ToastUtil
import com.norlenor.carservice.viewadapter.MonthCardViewAdapter
import com.norlenor.carservice.widget.CallPhoneDialog
import com.norlenor.carservice.widget.MyCarCancelDialog
import com.norlenor.carservice.widget.pop.OrderBottomPopWindow
import com.hjq.http.EasyHttp
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_month_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的月卡列表
 */
class MyMonthCardActivity : BaseActivity<MonthCardPresenter, BaseModel>(), View.OnClickListener, IOnItemClick<MonthCardBean>,
    OrderBottomPopWindow.OnPlatformSelectListener {
    /**
     * Bottom pay-method popup. It is shown from getApplyInfoResult only when mType is 6, and it
     * calls back onSelect and goToPay on this activity.
     */
    var popupWindow: OrderBottomPopWindow? = null
    /**
     * Request body for the pre-order. goToPay rebuilds it and hands it to
     * mPresenter.newBagOrderPrebean.
     */
    private var hashMap: HashMap<String, Any?>? = null
    /**
     * Card from the latest onItemClick. Later presenter callbacks and payment steps read it, so
     * they act on the card clicked last.
     */
    var monthCardBean: MonthCardBean? = null
    /**
     * Set by getApplyInfoResult. It supplies the park, plate, rule, amount, duration, scope and
     * group fields to goToPay and payByWx.
     */
    var applyResultInfoBean: BagApplyResultInfoBean? = null
    /**
     * Wallet balance from getMoneySucc. It is compared with payAmount for wallet payment and shown
     * in the popup.
     */
    var userMoney = 0
    /**
     * Popup index stored by onSelect. goToPay maps 0 to Alipay, 1 to the WeChat path and 2 to the
     * wallet.
     */
    var payType: Int = 0
    /**
     * Set after handing off to an external pay app. onResume reads it once, asks the user about
     * the payment, then clears it.
     */
    private var isClickPay = false
    /**
     * Bill number from the pre-order. checkOrderState does nothing while it is null or blank, and
     * it is reset to "" once the order is paid or retries run out.
     */
    var biillNo: String? = null //订单号

    override fun getLayoutId(): Int {
        return R.layout.activity_month_list
    }

    /**
     * Links the presenter to monthCardViewAdapter, so presenter results reach the overrides below.
     */
    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, monthCardViewAdapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener(this)
    }

    override fun initEveryOne() {
        setDefaultBar()
        title_name_view.text = "月卡"
        tv_right_text.setTextColor(getResources().getColor(R.color.color_070d38, null))
        recyclerview.layoutManager = LinearLayoutManager(mActivity)
        recyclerview.adapter = monthListAdapter
        val spacingInPixels = DisplayUtil.dip2px(mActivity, 16F)
        recyclerview.addItemDecoration(SpaceItemDecoration(spacingInPixels))
        var emptyLayout = layoutInflater.inflate(R.layout.item_list_monthly_card_empty, null);
        monthListAdapter?.setEmptyView(emptyLayout)
        // Keeps the empty view hidden until a response decides whether the list is empty, so it
        // does not flash during the first load.
        monthListAdapter?.isUseEmpty = false
        //脚尾
        var footerView = layoutInflater.inflate(R.layout.footer_motntercard, null)
        monthListAdapter?.addFooterView(footerView)
        monthListAdapter?.footerWithEmptyEnable = true
        monthListAdapter?.footerViewAsFlow = true
        // Footer stays hidden until a list response arrives and loadData shows it.
        monthListAdapter?.footerLayout?.isVisible = false
        footerView.click { starActivity(SearchParkMonthCardActivity::class.java) }
        // Pull-to-refresh reloads without the loading dialog. Load-more is disabled because one
        // request returns the whole list.
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
        smartRefreshLayout.setEnableLoadMore(false)
        loadData(true)

        // Built with userMoney still 0. The real balance reaches the popup later through
        // setWalletText in getApplyInfoResult.
        popupWindow = OrderBottomPopWindow(mActivity, userMoney , this@MyMonthCardActivity)
        mPresenter.getWalletMoney()
    }

    /**
     * On success the adapter's data is replaced, not appended. On failure only the refresh spinner
     * and loader stop, and the old list stays.
     */
    private fun loadData(isFirstLoad: Boolean?) {
        if (isFirstLoad!!) {
            changeLoad("正在加载");
        }
        EasyHttp.get(this)
            .api(MonthCardListApi())
            .request(object : BusinessCallback<HttpListData<MonthCardBean>>(this) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    smartRefreshLayout.finishRefresh()
                    monthListAdapter.data?.clear();
                    // A null items list is added as an empty list, so the adapter never receives
                    // null.
                    monthListAdapter.addData(data.items as ArrayList<MonthCardBean>? ?: ArrayList())
                    // The empty view is used only when items is null or empty.
                    monthListAdapter.isUseEmpty = data.items.isNullOrEmpty()
                    monthListAdapter.notifyDataSetChanged();
                    monthListAdapter.footerLayout?.isVisible = true
                    var emptyLayout = monthListAdapter?.emptyLayout;
                    var layoutParams = emptyLayout?.getLayoutParams();
                    // LayoutParams height is in pixels, so the empty view is 600 px tall whatever
                    // the screen density.
                    layoutParams?.height = 600
                    emptyLayout?.setLayoutParams(layoutParams);
                    dismissload()
                }

                override fun onBusinessFailed(data: HttpData<*>) {
                    super.onBusinessFailed(data)
                    smartRefreshLayout.finishRefresh()
                    dismissload()
                }
            })
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            com.hikvision.lc.yskh.R.id.left_but_view -> {
                finish()
            }
        }
    }

    /**
     * type chooses the action. mType is stored because getApplyInfoResult later uses it to pick
     * between the pay popup and the rejection dialog.
     */
    override fun onItemClick(position: Int, type: Int, t: MonthCardBean) {
        mType = type
        monthCardBean = t
        when (type) {
            0 -> {
                //购买
                mPresenter.getBagModel()
            }
            1 -> {
                //取消月卡申请（预览）
                previewCancelDialog(t)
            }
            2 -> {
                // For type 2 the card state decides the action, and states not listed here do
                // nothing. Example: bagState 7 fetches the apply info, then getApplyInfoResult
                // sees mType 2 with bagState 7 and shows the rejection dialog.
                if (t.bagState == 6) {
                    starActivity(MonthlyCardRechargeActivity::class.java, "bean", monthCardBean,"isRenewal", false)
                } else if (t.bagState == 7) {
                    mPresenter.getBagApplyInfo(t.flowCode)
                } else if (t.bagState == 1) {
                    starActivity(
                        MonthCardDetailsActivity::class.java,
                        "bean",
                        t
                    )
                } else if (t.bagState == 2) {
                    ToastUtil.getInstance().showToast("当前月卡正在取消中请等待审核")
                } else if (t.bagState == 5) {
                    ToastUtil.getInstance().showToast("月卡申请审核中")
                }
            }
            6 -> {
                // Types 6 and 7 fetch the apply info only when flowCode is non-null. Type 6 then
                // shows the pay popup and type 7 shows the rejection dialog.
                t.flowCode?.let { mPresenter.getBagApplyInfo(it) }
            }
            7 -> {
                t.flowCode?.let { mPresenter.getBagApplyInfo(it) }
            }
        }
    }

    /**
     * Joins park names with "、" and drops the trailing mark only when the text is longer than 2
     * characters. Example: parks A and B give "A、B、", which becomes "A、B". A single one-letter
     * park stays "A、", and no parks give "".
     */
    private fun tvparkName(bean: MonthCardBean): String {
        var tvPkarkName = ""
        bean.parkInfos.forEach {
            tvPkarkName += it.parkName + "、"
        }
        if (tvPkarkName.endsWith("、") && tvPkarkName.length > 2) {
            tvPkarkName = tvPkarkName.substring(0, tvPkarkName.length - 1)
        }
        return tvPkarkName
    }


    /**
     * Starts at 6 and is overwritten by each onItemClick.
     */
    var mType: Int = 6
    /**
     * Reset to 3 by goToPay and used up by mHandler message 0.
     */
    private var retryCount: Int = 3

    /**
     * 取消预览
     */
    private fun previewCancelDialog(t: MonthCardBean?) {
        EasyHttp.post(this)
            .api(MonthPreviewCancelApi().setCertCode(t?.certCode))
            .request(object : BusinessCallback<HttpData<PreviewBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    (data.data as PreviewBean?)?.run {
                        t?.certCode?.let { cancelMonthCardDialog(this, it) }
                    }
                }
            })

    }

    private var monthCardViewAdapter = object : MonthCardViewAdapter() {
        // Keeps billNo for polling. Index 0 starts Alipay with the prepay string. Index 1 does
        // nothing here, because goToPay sends it to payByWx without a pre-order. Any other index,
        // such as the wallet, has nothing to hand off and polls the order state at once.
        override fun getNewBagPreOrder(data: BagOrderPreBean) {
            super.getNewBagPreOrder(data)
            biillNo = data.billNo
            when (payType) {
                0 -> payForAli(params = data.prepay)
                1 -> {
                }
                else -> checkOrderState()
            }
        }

        override fun getBagModel(data: BagModelBean) {
            super.getBagModel(data)
            var intent = Intent()
            // bagModel 1 opens the recharge screen with the card under "bean". Any other value
            // opens the park rules screen under "monthCardBean", and does so only when a card is
            // selected.
            if (data.bagModel == 1) {
                intent.setClass(this@MyMonthCardActivity, MonthlyCardRechargeActivity::class.java)
                intent.putExtra("bean", monthCardBean)
                starActivity(MonthlyCardRechargeActivity::class.java, "bean", monthCardBean)
            } else {
                intent.setClass(this@MyMonthCardActivity, MonthCardParkRulesActivity::class.java)
                monthCardBean?.let {
                    intent.putExtra("monthCardBean", monthCardBean)
                    starActivity(intent)
                }
            }
        }

        override fun getMoneySucc(money: Int) {
            super.getMoneySucc(money)
            userMoney = money
        }

        override fun getApplyInfoResult(data: BagApplyResultInfoBean) {
            super.getApplyInfoResult(data)
            applyResultInfoBean = data
            // mType 6 shows the popup anchored at const_card and fills in the balance and the
            // formatted payAmount. mType 7, or 2 with bagState 7, shows the rejection reason. Any
            // other mType does nothing.
            if (mType == 6) {
                popupWindow?.let { it.show(findViewById(R.id.const_card)) }

                popupWindow?.setWalletText(userMoney, AppUtil.numFormatWithDot(data.payAmount))
            } else {
                if (mType == 7 || (mType == 2 && monthCardBean?.bagState == 7)) {
                    DialogUtils.showCustomDialog(
                        mActivity,
                        "温馨提示",
                        "尊敬的车主，此月卡审核未通过，失败原因是:${data.reviewStateContent}",
                        "确定",
                        "重新提交",
                        false,
                        {

                            // Reopens the apply template with the card's flowCode and the returned
                            // results wrapped as Serializable, so the user can resubmit.
                            var intent = Intent(mActivity, MonthCardApplyTemplateActivity::class.java)
                            intent.putExtra("flowCode", monthCardBean?.flowCode)
                            intent.putExtra(
                                "applyData",
                                MonthCardApplyTemplateActivity.ApplyDataBean(data.results.toMutableList()) as Serializable
                            )
                            startActivity(intent)
                        },
                        {
                            //取消
                        })
                }
            }
        }

        // Routes presenter loading and error states to this activity's loader. httpError also
        // toasts the message.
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
    }

    /**
     * 月卡取消
     */
    fun cancelMonthCardDialog(previewBean: PreviewBean, certCode: String) {
        // The explanation from the preview comes first in the message. Only the second action
        // lambda goes on to monthCancel; the first does nothing.
        DialogUtils.showCustomDialog(
            mActivity,
            "温馨提示",
            "${previewBean.explain}确定退订月卡则剩余金额将原路返回",
            "确认退订",
            "取消",
            false,
            {
            },
            {
                monthCancel(previewBean, certCode)
            })
    }

    /**
     * 月卡取消
     */
    private fun monthCancel(t: PreviewBean, certCode: String) {
        // The request is built only when refundMoney is non-null. cancelTime is sent in its
        // toString form.
        var api = t.refundMoney?.let {
            MonthCancelApi().setCertCode(certCode)
                .setCancelTime(t.cancelTime.toString())
                .setRefundMoney(it)
        }
        EasyHttp.post(this)
            .api(api)
            .request(object : BusinessCallback<HttpData<CancelMonthCard>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    val cancel: Any? = data.getData()
                    // Any non-null response data counts as success. The list refreshes whatever
                    // the outcome.
                    monthCancelDialog(cancel != null)
                    smartRefreshLayout.autoRefresh()
                }
            })
    }

    /**
     * 取消月卡提交后加载对话框
     */
    private fun monthCancelDialog(success: Boolean = true) {
        // Icon and text follow success. The positive button only dismisses, and the negative does
        // nothing.
        val dialog = MyCarCancelDialog(this)
        dialog.setImg(if (success) R.mipmap.ic_pay_succ else R.mipmap.icon_warn)
            .setMessage(if (success) "月卡退订申请成功" else "月卡退订申请失败")
            .setOnClickBottomListener(object : MyCarCancelDialog.OnClickBottomListener{
                override fun onPositiveClick() {
                    dialog.dismiss()
                }
                override fun onNegtiveClick() {
                }
            })
            .show()
    }

    /**
     * Created with this activity as its item listener, so card taps arrive in onItemClick.
     */
    private val monthListAdapter: MonthCardAdapter =
        MonthCardAdapter(ArrayList<MonthCardBean>(), this)

    /**
     * The receiver ignores tag. Posting any instance refreshes the list.
     */
    data class EventMyMonthCardInfo(
        var tag: Int
    )

    /**
     * Delivered on the main thread. autoRefresh triggers the OnRefreshListener, which runs
     * loadData(false).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEventData(info: EventMyMonthCardInfo) {
        smartRefreshLayout.autoRefresh()
    }

    override fun onSelect(index: Int) {
        // Only stores the index. goToPay turns it into the server's payType code.
        payType = index
    }

    override fun goToPay() {
        // A new map for each payment: flowCode, certCode and groupId are put only when non-null,
        // so none is left from an earlier card.
        retryCount = 3
        hashMap = HashMap()
        hashMap?.run {
            if (null != monthCardBean?.flowCode)
                put("flowCode", monthCardBean?.flowCode)
            if (null != monthCardBean?.certCode)
                put("certCode", monthCardBean?.certCode)
            put("parkCode", applyResultInfoBean?.parkCode)
            put("plateNo", applyResultInfoBean?.plateNo)
            put("plateColor", applyResultInfoBean?.plateColor)
            put("vehicleType", 0)
            put("ruleId", applyResultInfoBean?.ruleId)
            put("startTime", monthCardBean?.startTime)
            put("endTime", monthCardBean?.endTime)
            put("payAmount", applyResultInfoBean?.payAmount) //支付金额
            put("duration", applyResultInfoBean?.duration)
            if (null != applyResultInfoBean?.groupId)
                put("groupId", applyResultInfoBean?.groupId)
            // This local shadows the field. Index 0 becomes 2, 1 becomes 3, 2 becomes 6, and any
            // other index keeps 2. For the wallet, the return leaves goToPay itself, so no order
            // is sent. Example: payAmount 5000 with userMoney 3000 toasts and stops.
            var payType = 2
            when (this@MyMonthCardActivity.payType) {
                0 -> payType = 2
                1 -> payType = 3
                2 -> {
                    payType = 6
                    if (applyResultInfoBean?.payAmount!! > userMoney) {
                        ToastUtil.getInstance().showToast("余额不足")
                        return
                    }

                }
            }
            put("payType", payType)
            put("payChannel", 2)
            put("scope", applyResultInfoBean?.scope)
        }


        // Checks the field (the index), not the local code. Index 1 skips the pre-order and goes
        // to the WeChat mini-program path.
        if (payType == 1) {
            payByWx()
        } else {
            mPresenter.newBagOrderPrebean(hashMap!!)
        }

    }

    private fun payByWx() {
        // Null fields are written into the query as the text "null". No bill number is created, so
        // checkOrderState later takes its payType 1 branch.
        val data =
            "subPackage/pages/month-card/temp-pay-for-app?plateNo=${applyResultInfoBean?.plateNo}&ruleId=${applyResultInfoBean?.ruleId}" +
                "&payType=3" +
                "&parkCode=${applyResultInfoBean?.parkCode}" +
                "&startTime=${monthCardBean?.startTime}" +
                "&endTime=${monthCardBean?.endTime}" +
                "&scope=${applyResultInfoBean?.scope}" +
                "&plateColor=${applyResultInfoBean?.plateColor}" +
                "&vehicleType=${0}" +
                "&duration=${applyResultInfoBean?.duration}" +
                "&payAmount=${applyResultInfoBean?.payAmount}" +
                "&source=app" +
                "&phone=${FunUtils.getPhoneNum()}" +
                "&sourceTag=1"
        PayUtils.WxPay(mActivity, data)
        isClickPay = true
    }

    /**
     * The loader stays up until mHandler handles the Alipay result.
     */
    fun payForAli(params: String) {
        changeLoad("支付中...")
        PayUtils.Alipay(mActivity, params)
        isClickPay = true
    }


    /**
     * Message 0 is one polling retry and message 2 carries an Alipay result map. retryCount starts
     * at 3 for each payment and each message 0 uses one: 3→2 and 2→1 query again, and 1→0 stops.
     * So a failing or unpaid order is queried at most three times in all.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    this@MyMonthCardActivity.retryCount--
                    if (retryCount <= 0) {
                        // Clears any queued retry and drops the bill number, so later
                        // ACTION_PAY_SUCC or onResume checks return early.
                        removeMessages(0)
                        dismissload()
                        biillNo = ""
                    } else {
                        checkOrderState()
                    }
                }
                2 -> {
                    dismissload()
                    // Only "9000" counts as success, and even then the server is queried to
                    // confirm. Any other status just toasts and starts no polling.
                    val result = PayResult(msg.obj as Map<String, String>)
                    val resultStatus: String = result.getResultStatus()
                    if ("9000" == resultStatus) {
                        shortToast("支付成功")
                        checkOrderState()
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        shortToast("支付失败...")
                    }
                }
            }
        }
    }

    /**
     * 检查订单支付状态
     */
    fun checkOrderState() {
        // The WeChat path has no bill number to poll. It opens a fresh copy of this screen,
        // finishes this one, and 300 ms later posts an event so the list reloads. The Timer
        // cancels itself after its single run.
        if (this.payType == 1) {
            mHandler.removeMessages(0)
            starActivity(MyMonthCardActivity::class.java)
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    EventBus.getDefault().post(EventMyMonthCardInfo(1))
                    timer.cancel()
                }
            }, 300)
            finish()
            return;
        }
        if (this.biillNo.isNullOrBlank()) {
            return
        }
        changeLoad("查询支付状态")
        EasyHttp.get(this)
            .api(MonthPayStateApi().setOrderNo(this.biillNo))
            .request(object : BusinessCallback<HttpData<MonthCardState>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    if (data.data != null) {
                        // orderState 1 stops retries, opens the result page with the card's
                        // endTime and clears the bill. Any other state asks again through message
                        // 0 after 1000 ms.
                        if ((data.data as MonthCardState).orderState == 1) {
                            mHandler.removeMessages(0)
                            starActivity(
                                ChargeResultlActivity::class.java, "bean",
                                monthCardBean?.endTime
                            )
                            biillNo = ""
                            dismissload()
                        } else {
                            mHandler.sendEmptyMessageDelayed(0, 1000)
                        }
                    } else {
                        // No data stops polling and just reloads the list.
                        dismissload()
                        mHandler.removeMessages(0)
                        smartRefreshLayout.autoRefresh()
                    }
                }

                override fun onBusinessFailed(data: HttpData<*>) {
                    super.onBusinessFailed(data)
                    // A business failure or an exception also schedules a retry, so it uses
                    // retryCount in the same way as an unpaid state.
                    mHandler.sendEmptyMessageDelayed(0, 1000)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    mHandler.sendEmptyMessageDelayed(0, 1000)
                }
            })

    }

    override fun filterActions(): Array<String>? {
        // Broadcast actions passed to the base class for onReceive.
        return arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_FINISH" == intent?.action) {
            finish()
        } else if ("ACTION_PAY_SUCC" == intent?.action) {
            // A pay-success broadcast starts the state query. It returns early when there is no
            // bill number and payType is not 1.
            checkOrderState()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs once after a pay app hand-off. Confirming in the dialog queries the order state.
        if (isClickPay) {
            CallPhoneDialog.payDialog(
                mActivity,
                object : CallPhoneDialog.OnClickBottomListener {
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
