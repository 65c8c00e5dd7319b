/*
 * Shows one page-by-page list of parking orders for the order state passed in the arguments, and
 * lets the user pay the selected orders. The pay bar appears only for state 2. Row taps and
 * select-all add up the selected rows' leftMoney into payTotalMoney. The pay button opens
 * OrderBottomPopWindow, whose choice sets payWay. goPay then joins the selected arrearsIds and
 * pays by Alipay, by the WeChat mini program or by wallet. Wallet and Alipay keep the returned
 * biillNo, which presenter state checks use. Presenter results come back through viewadapter: a
 * failed check goes round mHandler for delayed retries, and a successful one reloads the list.
 */
package com.norlenor.carservice.ui.my.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseFragment
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ben.HomePartOrderViewBean
import com.norlenor.carservice.ben.OrderPayAliInfoBean
import com.norlenor.carservice.ben.OrderPayInfoBean1
import com.norlenor.carservice.ben.OrderPayWalletBean
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.http.model.HttpListData
import com.norlenor.carservice.presenter.OrderPresenter
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.ui.home.PartPayActivity
import com.norlenor.carservice.ui.my.adapter.OrderAdapter1
import com.norlenor.carservice.ui.my.api.MoreOrderPayAliApi
import com.norlenor.carservice.ui.my.api.MoreOrderPayWalletApi
import com.norlenor.carservice.ui.my.api.MoreOrderPayWxApi
import com.norlenor.carservice.ui.my.api.ParckingOrderListApi
import com.norlenor.carservice.ui.my.event.EventHomeRefresh
import com.norlenor.carservice.util.AppUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.PayResult
import com.norlenor.carservice.viewadapter.OrderViewAdapter
import com.norlenor.carservice.widget.CallPhoneDialog
import com.norlenor.carservice.widget.ExchangeTextView
import com.norlenor.carservice.widget.pop.OrderBottomPopWindow
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.hjq.toast.ToastUtils
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderItemFragment : BaseFragment<OrderPresenter, BaseModel>(),OrderBottomPopWindow.OnPlatformSelectListener {

    /**
     * Links the presenter to viewadapter, so wallet balance and pay-check results arrive in
     * viewadapter's overrides.
     */
    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel,viewadapter)
    }

    override fun getLayoutId(): Int {
      return R.layout.fragment_order_item
    }

    /**
     * Holds the sum of leftMoney over the selected rows, in hundredths, and is shown divided by
     * 100; rows of 500 and 750 give 1250, shown as "12.50".
     */
    private var payTotalMoney = 0.0
    private val pageSize = 10
    /**
     * Page index starting at 1: refreshDatas resets it and loadMore advances it before each
     * request.
     */
    private var pageNum = 1
    /**
     * Order state sent with every list request; it defaults to 1 when the argument is absent.
     */
    private var state = 1

    private var isAllSelect = false
    private var orderAdapter: OrderAdapter1? = null
    /**
     * Wallet balance last reported through getMoneySucc and passed to the popup for its wallet
     * text.
     */
    private var userMoney: Int = 0

    override fun initEveryOne() {
        super.initEveryOne()
        // State must be read before initRecycler, because initRecycler already calls refreshDatas,
        // which sends it.
        state = arguments?.getInt("OrderItem") ?: 1
        initRecycler()

        requireView().findViewById<ConstraintLayout>(R.id.allPayLayout).show((state==2))

        val selectAllLayout = requireView().findViewById<LinearLayout>(R.id.selectAllLayout)
        selectAllLayout.clicks().subscribe {
            setAllSelectData()
        }
        // The popup is built with the userMoney known at this point, and getMoneySucc updates its
        // wallet text later.
        popupWindow = OrderBottomPopWindow(activity as AppCompatActivity,userMoney,this)
        val textView = requireView().findViewById<ExchangeTextView>(R.id.tvPay)
        // On each tap the popup is shown above the pay bar and its wallet and total text are
        // refreshed.
        textView.clicks().subscribe {
            popupWindow?.show(requireView().findViewById<ConstraintLayout>(R.id.allPayLayout))
            popupWindow?.setWalletText(
                userMoney,
                DecimalFormat("0.00").format(payTotalMoney / 100)
            )
        }
    }

    private var popupWindow: OrderBottomPopWindow? = null // 底部弹框

    /**
     * Handles two message kinds on the main thread: a payment result map under SDK_PAY_FLAG, and
     * delayed pay-state retries under SDK_CHECK_FLAG, which checkPayFail posts.
     */
    var mHandler: Handler=object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    dismissload()
                    // msg.obj is expected to be the result map that PayResult reads its status and
                    // result from.
                    val map=msg.obj as Map<String?,String?>
                    val payResult = PayResult(map)
                    val resultInfo: String= payResult.getResult() // 同步返回需要验证的信息
                    val resultStatus: String= payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if ("9000" == resultStatus) {
                        // The broadcast comes back to this fragment's onReceive, which starts the
                        // order-state check.
                        activity?.sendBroadcast(Intent("ACTION_PAY_SUCC"))
                        shortToast("支付成功")

                    } else {
                        shortToast("支付失败...")
                    }
                }
                SDK_CHECK_FLAG -> {
                    // With retryCount set to 5 by goPay, failures count it down 4, 3, 2, 1 with a
                    // new check each time, and stop at 0, so there are at most five checks in all.
                    retryCount--
                    if(retryCount>0){
                        mPresenter.checkOrderState(biillNo)
                    }else{
                        // Drops any queued retry and hides the loading shown during checking.
                        removeMessages(SDK_CHECK_FLAG)
                        dismissload()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Chosen payment way: -1 for none, then 0 Alipay, 1 WeChat mini program and 2 wallet, as goPay
     * reads it.
     */
    private var payWay=-1
    override fun onSelect(index: Int) {
        payWay=index
        // Re-applies the pay button state so that its label becomes the pay text once a way is
        // set.
        payState(payTotalMoney != 0.0)
        if(index==3){
            goPay()
        }
    }

    override fun goToPay() {
        goPay()
    }

    fun goPay(){
        // Every new payment gets the full retry budget used by the SDK_CHECK_FLAG loop.
        retryCount=5
        val results= mutableListOf<Boolean>()
        val data = orderAdapter?.data

        var orderIds=""
        orderAdapter?.run {
            data?.filter {
                it.bean.isSelect
            }?.forEach {
                // Each id is put in front with a comma after it, so selected ids A then B build
                // "A," and then "B,A,".
                orderIds="${it.bean.arrearsId},$orderIds"
                results.add(true)
            }
        }

        // With nothing selected, no request is made and the popup is not shown.
        if (results.isEmpty()) {
            return
        }
        // Drops the trailing comma, so "B,A," becomes "B,A".
        var ids= orderIds.substring(0,orderIds.length-1)
        when (payWay) {
            0 -> {
                aliPay(ids)
            }
            1 -> {//微信
                payByWx(ids)
            }
            2 -> {//微薪
                walletPay(ids)
            }
            else -> {//没选中
                // No way chosen yet, so the popup opens again for the user to pick one.
                popupWindow?.show(requireView().findViewById<ConstraintLayout>(R.id.allPayLayout))
            }
        }
    }

    private fun walletPay(arrearsIds:String){

        EasyHttp.post(this)
            .api(
                MoreOrderPayWalletApi().setArrearsIds(arrearsIds)
            )
            .request(object : BusinessCallback<HttpData<OrderPayWalletBean>>(mActivity) {
                override fun onBusinessSucceed(result: HttpData<*>) { val data = result as HttpData<OrderPayWalletBean>
                    super.onBusinessSucceed(data)
                    Log.d(
                        "订单支付",
                        "onBusinessSucceed: "+data.getData()
                    )
                    // Wallet payment opens no outside app, so the state check starts straight away
                    // with the returned bill number, kept for the retries.
                    biillNo=data.data.billNo
                    mPresenter.checkOrderState(biillNo)
                }
            })

    }

    /**
     * Bill number of the last payment request; every presenter state check in this class sends it.
     */
    private var biillNo=""
    private fun wxPay(arrearsIds:String){
        //创建IWXApi对象
        val api: IWXAPI = WXAPIFactory.createWXAPI(mActivity, null)
        // Stops before any request when the WeChat client is missing.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mActivity, "未安装微信客户端，请先下载", Toast.LENGTH_LONG)
                .show()
            return
        }

        EasyHttp.post(this)
            .api(
                MoreOrderPayWxApi().setArrearsIds(arrearsIds)
            )
            .request(object : BusinessCallback<HttpData<OrderPayInfoBean1>>(mActivity) {
                override fun onBusinessSucceed(result: HttpData<*>) { val data = result as HttpData<OrderPayInfoBean1>
                    super.onBusinessSucceed(data)
                    // Without prepay data the bill number is not stored.
                    if(data.data.prepay==null)
                        return
                    biillNo=data.data.billNo
                }
            })
    }

    private fun aliPay(arrearsIds:String){

        EasyHttp.post(this)
            .api(
                MoreOrderPayAliApi().setArrearsIds(arrearsIds)
            )
            .request(object : BusinessCallback<HttpData<OrderPayAliInfoBean>>(mActivity) {
                override fun onBusinessSucceed(result: HttpData<*>) { val data = result as HttpData<OrderPayAliInfoBean>
                    super.onBusinessSucceed(data)
                    // prepay is the URI string that payForAli opens; without it nothing is stored
                    // or opened.
                    if(data.data.prepay==null)
                        return
                    biillNo=data.data.billNo
                    payForAli(data.data.prepay!!)
                }
            })

    }

    /**
     * Needs no server request: it opens the released mini program with the arrears ids, an app
     * source marker and the user's phone in the path, so biillNo stays unchanged.
     */
    private fun payByWx(arrearsIds:String) {
        //获取微信的实例
        val api: IWXAPI = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
        //前往微信小程序的链接
        if (!api.isWXAppInstalled()) {
            com.blankj.utilcode.util.ToastUtils.showShort("请检查是否安装微信客户端");
            return;
        }
        val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 微信小程序原始id (不是appid)
        req.path = "/subPackage/pages/park-pay/park-pay-order/park-pay-order?arrearsIds="+arrearsIds+"&source=app&phone=${FunUtils.getPhoneNum()}"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
        // Makes onResume ask about the result when the user comes back from WeChat.
        isClickPay=true
    }
    private var isClickPay = false
    private fun payForAli(params:String) {
        // Checks for the Alipay app first, so the URI is opened only when it can be handled there.
        if (!AppUtil.checkAliPayInstalled(mActivity)) {
            com.blankj.utilcode.util.ToastUtils.showShort(("请检查是否安装支付宝"))
            return
        }
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(params)
            // If no activity handles the URI, the error is shown and isClickPay is left unset, as
            // no payment started.
            startActivity(intent)
        } catch (e: Exception) {
            shortToast("支付失败...")
            return
        }
        isClickPay = true
    }

    private val SDK_PAY_FLAG = 2
    private val SDK_CHECK_FLAG=0
    private var retryCount=5
    /**
     * Broadcast actions the base class listens for; matching intents reach onReceive.
     */
    override fun filterActions(): Array<String>? {
        return arrayOf(
            "ACTION_FINISH",
            "ACTION_PAY_SUCC"
        )
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // ACTION_FINISH closes the host activity.
        if ("ACTION_FINISH" == intent?.action) {
            activity?.finish()
        } else {
            // ACTION_PAY_SUCC starts the presenter check for the last stored bill number.
            if ("ACTION_PAY_SUCC" == intent?.action) {
                mPresenter.checkOrderState(biillNo)
            }

        }
    }

    /**
     * Flips select-all and rebuilds payTotalMoney from zero: selecting rows of 300 and 200 gives
     * 500, and clearing gives 0. Each row's bean must be non-null, and so must its leftMoney when
     * selecting.
     */
    private fun setAllSelectData() {
        payTotalMoney=0.0
        isAllSelect = !isAllSelect
        requireView().findViewById<ImageView>(R.id.selectAllBtn).setBackgroundResource(
            if (isAllSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_conpos
        )
        orderAdapter?.run {
            data?.forEach {
                val payImageView = it.payView
                val bean = it.bean
                payImageView?.setBackgroundResource(
                    if (isAllSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_conpos
                )
                if (isAllSelect) {
                    bean!!.isSelect = true
                    payTotalMoney+=bean!!.leftMoney!!
                } else {
                    bean!!.isSelect = false
                    payTotalMoney=0.0
                }
            }
        }

        requireView().findViewById<TextView>(R.id.allNumValueTv).text =
            DecimalFormat("0.00").format(payTotalMoney / 100)
        // The pay button is enabled only when the total is non-zero.
        payState(payTotalMoney != 0.0)

    }

    /**
     * Sets the pay button's look and enabled state together, and sets its label to the pay text
     * only after a payment way has been chosen.
     */
    private fun payState(enabled: Boolean) {
        requireView().findViewById<ExchangeTextView>(R.id.tvPay).setTvBackground(enabled)
        requireView().findViewById<ExchangeTextView>(R.id.tvPay).isEnabled = enabled
        if(payWay!=-1)
        requireView().findViewById<ExchangeTextView>(R.id.tvPay).text = "支付"
    }

    private fun initRecycler() {
        orderAdapter = OrderAdapter1(ArrayList(), object : OrderAdapter1.ISelect {
            // Toggles one row and moves the total by that row's leftMoney; a total of 500 with a
            // 200 row deselected becomes 300.
            override fun select(position: Int, bean: HomePartOrderViewBean) {
                val orderBean = bean.bean!!
                orderBean.isSelect = !orderBean.isSelect
                // Deselecting one row resets the select-all icon and isAllSelect.
                if (!orderBean.isSelect) {
                    payTotalMoney -= orderBean.leftMoney!!
                    isAllSelect = false
                    requireView().findViewById<ImageView>(R.id.selectAllBtn).setBackgroundResource(R.mipmap.icon_conpos)
                } else {
                    payTotalMoney += orderBean.leftMoney!!
                }
                // Redraws the rows so that their select icons follow the flags.
                orderAdapter?.notifyDataSetChanged()
                requireView().findViewById<TextView>(R.id.allNumValueTv).text =
                    DecimalFormat("0.00").format(payTotalMoney / 100)
                payState(payTotalMoney != 0.0)
            }
        })
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(rv!!.context)
        rv!!.adapter = orderAdapter

        // Shown by the adapter whenever the list is empty.
        val view = layoutInflater.inflate(R.layout.item_list_favorite_empty, null)
        val emptyTv = view.findViewById<TextView>(R.id.empty_tips_tv)
        emptyTv.text = "暂无订单"
        orderAdapter?.setEmptyView(view)

        // Keeps the list content usable while a pull-to-refresh is running.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setDisableContentWhenRefresh(false)


        // First page load; it also asks the presenter for the wallet balance.
        refreshDatas()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadMore()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {

                    refreshDatas()
                }

            })

        orderAdapter?.setOnItemClickListener(object : OnItemClickListener {

            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val querOrder = adapter.data[position] as HomePartOrderViewBean
                // Orders in state "待缴费" or "停车中" open PartPayActivity under key "bean"; all others
                // open OrderDetailActivity under "orderBean".
                if ("待缴费".equals(querOrder.bean?.state) || "停车中".equals(querOrder.bean?.state)) {
                    mActivity.starActivity(PartPayActivity::class.java, "bean", querOrder.bean!!)
                } else {
                    mActivity.starActivity(OrderDetailActivity::class.java, "orderBean", querOrder.bean!!)
                }
            }
        })
    }

    /**
     * Loads page 1 and replaces the list, then asks for the wallet balance, which is answered
     * through getMoneySucc.
     */
    private fun refreshDatas() {
        pageNum = 1
        EasyHttp.get(this)
            .api(ParckingOrderListApi().setPageSize("" + pageSize).setPageNum("" + pageNum)
                .setState(state))
            .request(object : BusinessCallback<HttpListData<HomePartOrderBean>>(mActivity) {

                override fun onBusinessListSucceed(result: HttpListData<*>) { val data = result as HttpListData<HomePartOrderBean>
                    super.onBusinessListSucceed(data)
                    EasyLog.json(data.toString())
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishRefresh()

                    // The list is replaced, so the selected total, select-all and the pay button
                    // are reset to match it.
                    payTotalMoney=0.0
                    isAllSelect = false
                    requireView().findViewById<ImageView>(R.id.selectAllBtn).setBackgroundResource(R.mipmap.icon_conpos)
                    requireView().findViewById<TextView>(R.id.allNumValueTv).text =
                        DecimalFormat("0.00").format(payTotalMoney / 100)
                    payState(false)

                    // Inside run, this.data is the adapter's list, while the plain data used below
                    // is the response, since the local name comes first.
                    orderAdapter?.run {
                        this.data?.clear()
                        val tempList = mutableListOf<HomePartOrderViewBean>()
                        data.items?.forEach {
                            // Each order is wrapped in a view bean that holds its select flag and
                            // row views.
                            tempList.add(HomePartOrderViewBean(bean = it))
                        }
                        setList(tempList)
                        notifyDataSetChanged()
                    }
                }
            })

        mPresenter.getWalletMoney()
    }

    private fun loadMore() {
        // The page number is raised before the request, whether or not the request succeeds.
        pageNum++
        EasyHttp.get(this)
            .api(ParckingOrderListApi().setPageSize("" + pageSize).setPageNum("" + pageNum)
                .setState(state))
            .request(object : BusinessCallback<HttpListData<HomePartOrderBean>>(mActivity) {

                override fun onBusinessListSucceed(result: HttpListData<*>) { val data = result as HttpListData<HomePartOrderBean>
                    super.onBusinessListSucceed(data)
                    EasyLog.json(data.toString())
                    orderAdapter?.list?.clear()
                    if (data.items != null) {
                        val tempList = mutableListOf<HomePartOrderViewBean>()
                        data.items?.forEach {
                            tempList.add(HomePartOrderViewBean(bean = it))
                        }
                        orderAdapter?.addData(tempList)
                    }
                    // A short page ends paging: with pageSize 10, a page of 7 items marks no more
                    // data.
                    if (data.items.isNullOrEmpty() || data.items.size < pageSize) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .finishLoadMoreWithNoMoreData()
                    } else {

                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .finishLoadMore()
                    }
                }
            })
    }

    override fun onDestroyView() {
        // Pending state checks go with the screen.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // After a tap that left for Alipay or the mini program, a dialog asks about the result.
        // Positive reloads the list. Either clears the flag.
        if (isClickPay) {
            CallPhoneDialog.payDialog(
                mActivity!!,
                object :
                    CallPhoneDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        isClickPay = false
                        refreshDatas()
                    }

                    override fun onNegtiveClick() {
                        isClickPay = false
                    }

                })

        }
    }

    /**
     * Receives presenter callbacks, bound in bindViewAndModel, and turns them into UI updates,
     * retries and reloads.
     */
    private val viewadapter = object : OrderViewAdapter() {
        override fun getMoneySucc(money: Int) {
            super.getMoneySucc(money)
            userMoney=money
            // Refreshes the popup's wallet text as soon as the balance arrives.
            popupWindow?.setWalletText(
                userMoney,
                DecimalFormat("0.00").format(payTotalMoney / 100)
            )
        }

        override fun checkPaySucc() {
            super.checkPaySucc()
            // Posts the refresh event that onMessageEvent and other subscribers reload on.
            EventBus.getDefault().post(EventHomeRefresh(""))
            ToastUtils.show("支付成功")
            refreshDatas()
        }

        override fun checkPayFail() {
            super.checkPayFail()
            // Schedules the next check 2000 ms later; the handler decides from retryCount whether
            // to send it.
            mHandler.sendEmptyMessageDelayed(SDK_CHECK_FLAG, 2000)
        }

        override fun showLoading(content: String) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

    }


    /**
     * Any posted EventHomeRefresh, including the one from checkPaySucc, reloads page 1 on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventHomeRefresh) {
        refreshDatas()
    }
}
