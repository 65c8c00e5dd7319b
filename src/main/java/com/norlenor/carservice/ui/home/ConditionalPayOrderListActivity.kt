/*
 * Shows the unpaid parking orders for the plate in the intent extra "plate", lets the user pick
 * some or all of them, and pays the picked orders in one request. The presenter loads orders and
 * the wallet balance and reports back through viewadapter. Each selection change keeps
 * payTotalMoney, the total label and the pay button in step. The bottom pop-up stores a method in
 * payWay and calls goToPay, which joins the picked arrearsId values and routes them to Alipay, the
 * WeChat mini program or the wallet. Wallet payments are confirmed by polling through mHandler,
 * hand-offs to other apps are confirmed by the user in onResume, and both paths end in a refresh.
 */
package com.norlenor.carservice.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ben.HomePartOrderViewBean
import com.norlenor.carservice.ben.OrderPayAliInfoBean
import com.norlenor.carservice.ben.OrderPayInfoBean1
import com.norlenor.carservice.ben.OrderPayWalletBean
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.OrderPresenter
import com.norlenor.carservice.ui.my.adapter.ConditionOrderAdapter
import com.norlenor.carservice.ui.my.api.MoreOrderPayAliApi
import com.norlenor.carservice.ui.my.api.MoreOrderPayWalletApi
import com.norlenor.carservice.ui.my.api.MoreOrderPayWxApi
import com.norlenor.carservice.util.AppUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.PayResult
import com.norlenor.carservice.viewadapter.OrderViewAdapter
import com.norlenor.carservice.widget.CallPhoneDialog
import com.norlenor.carservice.widget.pop.OrderBottomPopWindow
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_temporary_order.*
import java.text.DecimalFormat

class ConditionalPayOrderListActivity : BaseActivity<OrderPresenter, BaseModel>(), IOnItemClick<HomePartOrderBean>,
    View.OnClickListener,
    OrderBottomPopWindow.OnPlatformSelectListener {

    /**
     * True while the select-all toggle is on; deselecting one order or reloading the list sets it
     * back to false.
     */
    private var isAllSelect = false
    private var popupWindow: OrderBottomPopWindow? = null
    private var orderAdapter: ConditionOrderAdapter? = null
    /**
     * Sum of leftMoney over the selected orders. The label shows it divided by 100, so a total of
     * 1250 shows as 12.50, and a total of zero disables the pay button.
     */
    private var payTotalMoney = 0.0
    /**
     * Set after control passes to Alipay or the WeChat mini program, so onResume knows to ask the
     * user whether payment went through.
     */
    private var isClickPay = false
    /**
     * Wallet balance from getMoneySucc; it stays 0 until that call returns, and goPay compares it
     * directly with payTotalMoney.
     */
    private var userMoney = 0
    private var mList = arrayListOf<HomePartOrderViewBean>()
    /**
     * Method picked in the pop-up: 0 Alipay, 1 WeChat mini program, 2 wallet; -1 means none yet,
     * and goPay then reopens the pop-up.
     */
    private var payWay = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_temporary_order
    }

    override fun bindViewAndModel() {
        // Connects the presenter to viewadapter, which receives every presenter result below.
        mPresenter.bindModeAndView(mModel, viewadapter)

    }

    override fun addListener() {
        left_but_view.setOnClickListener(this)
        selectTempAllBtn.clicks().subscribe {
            setAllSelectData()
        }
        tvTemPay.clicks().subscribe {
            // Each time the pop-up opens it gets the current balance and the total text as
            // displayed.
            popupWindow?.show(allTempPayLayout)
            popupWindow?.setWalletText(userMoney, allTempNumValueTv.text.toString())

        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        title_name_view.text = "停车缴费"

        // Pull-to-refresh reloads both orders and balance; every autoRefresh call in this class
        // runs this same listener.
        smartRefreshLayout.setOnRefreshListener {
            mPresenter.checkPlateOrder(intent.getStringExtra("plate"))
            mPresenter.getWalletMoney()
        }
        smartRefreshLayout.setEnableLoadMore(false)

        recyclerview.layoutManager = LinearLayoutManager(this)
        // Rows report back with a type: 1 toggles the row's selection and adjusts the running
        // total.
        orderAdapter = ConditionOrderAdapter(mutableListOf(), object : ConditionOrderAdapter.ISelect {
            override fun select(position: Int, parkViewBean: HomePartOrderViewBean, type: Int) {
                if (type == 1) {
                    val parkBean = parkViewBean.bean
                    parkBean.isSelect = !parkBean.isSelect
                    if (!parkBean.isSelect) {
                        // leftMoney is force-unwrapped here, so a row that can be selected must
                        // carry a value.
                        payTotalMoney -= parkBean.leftMoney!!
                        // Deselecting any order clears the select-all icon and state.
                        selectTempAllBtn.setBackgroundResource(R.mipmap.icon_conpos);
                        isAllSelect = false
                    } else {
                        payTotalMoney += parkBean.leftMoney!!
                    }
                    orderAdapter?.notifyDataSetChanged()
                    // Recomputed after every toggle, e.g. selected amounts 800 and 450 give 1250,
                    // shown as 12.50.
                    allTempNumValueTv.text = DecimalFormat("0.00").format(payTotalMoney / 100.0f)
                    payState(payTotalMoney != 0.0)
                } else {
                    // Any other type opens PartPayActivity for that single order.
                    starActivity(PartPayActivity::class.java, "bean", parkViewBean.bean)
                }
            }
        })
        recyclerview.adapter = orderAdapter
        // mList is the adapter's first list; getPlateOrderSucc later replaces the contents through
        // setList.
        orderAdapter!!.setNewInstance(mList)
        mPresenter.checkPlateOrder(intent.getStringExtra("plate"))
        // Built while userMoney is still 0; getMoneySucc updates its wallet text afterwards.
        popupWindow = OrderBottomPopWindow(mActivity, userMoney, this)

        mPresenter.getWalletMoney()

    }


    override fun onItemClick(position: Int, type: Int, data: HomePartOrderBean) {
        starActivity(PartPayActivity::class.java, "bean", data!!)
    }


    /**
     * Enables the pay button only when called with true, which callers pass when the total is
     * non-zero.
     */
    private fun payState(enable: Boolean) {
        tvTemPay.setTvBackground(enable)
        tvTemPay.setEnabled(enable)
        // The label changes to the pay text only once a method has been picked; before that it
        // keeps its current text.
        if (payWay != -1) {
            tvTemPay.setText("支付");
        }
    }

    override fun filterActions(): Array<String> {
        return arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC");
    }

    /**
     * ACTION_FINISH closes the screen; ACTION_PAY_SUCC, also sent by this class after a payment,
     * reloads orders and balance.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_FINISH" == intent?.action) {
            finish()
        } else if ("ACTION_PAY_SUCC" == intent?.action) {
            smartRefreshLayout.autoRefresh()
        }
    }

    /**
     * Presenter callbacks; loading, errors and results all end by stopping the refresh spinner or
     * the loading dialog.
     */
    private var viewadapter = object : OrderViewAdapter() {


        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
            smartRefreshLayout.finishRefresh()
        }

        // A reload drops every previous selection: total, select-all state, icon and button are
        // reset before the new rows arrive.
        override fun getPlateOrderSucc(data: MutableList<HomePartOrderBean>?) {
            super.getPlateOrderSucc(data)
            smartRefreshLayout.finishRefresh()
            mList.clear()
            payTotalMoney = 0.0;
            isAllSelect = false
            payState(false)
            selectTempAllBtn.setBackgroundResource(if (isAllSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_conpos)
            allTempNumValueTv.text = DecimalFormat("0.00").format(payTotalMoney / 100.0f)
            // Each order is wrapped with a null view, which is why setAllSelectData treats payView
            // as optional.
            if (!data.isNullOrEmpty()) {
                val mListNew = arrayListOf<HomePartOrderViewBean>()
                data?.forEach {
                    mListNew.add(HomePartOrderViewBean(null, it))
                }
                orderAdapter?.setList(mListNew)
                orderAdapter?.notifyDataSetChanged()
            }
            orderAdapter?.notifyDataSetChanged()
        }

        override fun checkPaySucc() {
            smartRefreshLayout.autoRefresh()
        }

        // A failed state check schedules message 0 in 2 seconds, which mHandler turns into another
        // check.
        override fun checkPayFail() {
            mHandler.sendEmptyMessageDelayed(0, 2000)
        }

        // Keeps the pop-up's wallet text current even if it is already showing.
        override fun getMoneySucc(data: Int) {
            super.getMoneySucc(data)
            userMoney = data
            popupWindow?.setWalletText(userMoney, allTempNumValueTv?.text.toString())
        }
    }


    override fun onClick(v: View) {
        finish()
    }

    /**
     * Reset to 5 by goPay. After the first check fails the count goes 4, 3, 2, 1 with a new check
     * each time, and at 0 it stops, so there are at most four re-checks.
     */
    private var retryCount = 5 //循环次数5
    /**
     * Bill number of the latest payment request; mHandler uses it for the re-checks.
     */
    private var biillNo = ""
    /**
     * Message 0 drives the wallet state polling; message 2 carries a result map that is read
     * through PayResult.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                // The count is lowered before it is tested, so reaching 0 ends polling without
                // another request.
                retryCount--
                if (retryCount <= 0) {
                    removeMessages(0) //移除消息队列
                    dismissload()
                } else {
                    mPresenter.checkOrderState(biillNo)
                }
            } else if (msg.what == 2) {
                dismissload()
                // The map's status string decides the outcome: only "9000" is treated as success,
                // and that broadcast refreshes this screen.
                val payResult = PayResult(msg.obj as Map<String?, String?>)
                //同步返回需要验证的信息
                val resultInfo: String = payResult.result
                val resultStatus: String = payResult.resultStatus
                if ("9000" == resultStatus) {
                    sendBroadcast(Intent("ACTION_PAY_SUCC"))
                    shortToast("支付成功")
                } else {
                    shortToast("支付失败...")
                }
            }
        }
    }


    /**
     * Called by the pop-up when a method is picked; it stores the method and refreshes the button
     * state.
     */
    override fun onSelect(index: Int) {
        payWay = index
        payState(payTotalMoney != 0.0)
    }

    override fun goToPay() {
        goPay()
    }


    /**
     * Posts the selected ids for a wallet payment, then starts checking that bill's state; the
     * result arrives through checkPaySucc or checkPayFail.
     */
    private fun walletPay(arrearsIds: String) {
        EasyHttp.post(this)
            .api(
                MoreOrderPayWalletApi().setArrearsIds(arrearsIds)
            )
            .request(object : BusinessCallback<HttpData<OrderPayWalletBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    Log.d("订单支付", "onBusinessSucceed: " + data.data)
                    val walletBean: OrderPayWalletBean = data.data as OrderPayWalletBean
                    biillNo = walletBean.billNo
                    mPresenter.checkOrderState(walletBean.billNo)
                }
            })
    }

    /**
     * Checks that WeChat is installed, requests prepay data, and keeps the bill number only when
     * prepay is present.
     */
    private fun wxPay(arrearsIds: String) {
        val api = WXAPIFactory.createWXAPI(this, null)
        if (!api.isWXAppInstalled) {
            shortToast("未安装微信客户端，请先下载")
            return
        }

        EasyHttp.post(this)
            .api(
                MoreOrderPayWxApi().setArrearsIds(arrearsIds)
            )
            .request(object : BusinessCallback<HttpData<OrderPayInfoBean1>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    val payBean = data.data as OrderPayInfoBean1
                    if (payBean.prepay != null) {
                        biillNo = payBean.billNo
                    }
                }
            })
    }

    /**
     * Requests a prepay value for the selected ids; when one comes back, its bill number is stored
     * and the value is opened by payForAli.
     */
    private fun aliPay(arrearsIds: String) {
        EasyHttp.post(this)
            .api(
                MoreOrderPayAliApi().setArrearsIds(
                    arrearsIds
                )
            )
            .request(object : BusinessCallback<HttpData<OrderPayAliInfoBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    val payBean = data.data as OrderPayAliInfoBean
                    if (payBean?.prepay != null) {
                        biillNo = payBean.billNo
                        payForAli(payBean.prepay)
                    }
                }
            })
    }

    /**
     * Opens the WeChat mini program's order list with the ids, a source flag and the user's phone
     * number in its path; the result comes back only through the onResume prompt.
     */
    private fun payByWx(arrearsIds: String) {
        val wxAPI =
            WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID") //微信开放平台上绑定开发 Android 应用的 appid
        if (!wxAPI.isWXAppInstalled) {
            ToastUtils.showShort("请检查是否安装微信客户端")
            return
        }
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID"// 填小程序原始id
        req.path =
            "/subPackage/pages/order-list/order-list?arrearsIds=$arrearsIds&source=app&phone=" + FunUtils.phoneNum

        //可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        wxAPI.sendReq(req)
        isClickPay = true

    }

    /**
     * Opens the prepay string as a URI with ACTION_VIEW; if starting the activity throws, a toast
     * is shown instead of failing.
     */
    private fun payForAli(url: String) {
        if (!AppUtil.checkAliPayInstalled(this)) {
            ToastUtils.showShort("请检查是否安装支付宝")
            return
        }
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val content_url = Uri.parse(url)
            intent.data = content_url
            starActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showShort("请安装支付宝")
        }
        isClickPay = true
    }


    /**
     * 全选
     */
    private fun setAllSelectData() {
        // Rebuilt from zero on every toggle, so amounts are never counted twice.
        payTotalMoney = 0.0

        isAllSelect = !isAllSelect;
        selectTempAllBtn.setBackgroundResource(if (isAllSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_conpos)
        orderAdapter?.data?.forEach {
            val imageView = it.payView
            val parkBean = it.bean
            // payView is null for rows built by getPlateOrderSucc, so only rows with a view get
            // the icon set here.
            imageView?.setBackgroundResource(if (isAllSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_conpos)
            if (isAllSelect) {
                parkBean.isSelect = true
                payTotalMoney += parkBean.leftMoney!!
            } else {
                parkBean.isSelect = false
                // Turning select-all off clears every row and leaves the total at 0.
                payTotalMoney = 0.0
            }
        }


        allTempNumValueTv.text = DecimalFormat("0.00").format(payTotalMoney / 100.0f)
        payState(payTotalMoney != 0.0)


    }

    /**
     *
     * 去支付
     */
    private fun goPay() {
        // Each payment attempt starts the polling budget again.
        retryCount = 5
        var arrearsIds = ""
        val adapterData = orderAdapter?.data
        if (orderAdapter != null && adapterData != null) {
            val list = adapterData.filter {
                return@filter it.bean.isSelect
            }
            list.forEach {
                // Each id is put in front of the earlier ones, e.g. picked ids A then B give "A,"
                // then "B,A,", and the substring below trims the last comma to "B,A".
                arrearsIds = it.bean.arrearsId + "," + arrearsIds
            }
        }

        arrearsIds = arrearsIds.substring(0, arrearsIds.length - 1);


        when (payWay) {
            0 -> {
                aliPay(arrearsIds)
            }
            1 -> {
                payByWx(arrearsIds)
            }
            2 -> {
                // The balance and total are compared as stored, without the division by 100 used
                // for display.
                if (userMoney >= payTotalMoney) {
                    walletPay(arrearsIds)
                } else {
                    shortToast("钱包余额不足以抵扣当前费用,请选择其他付款方式");
                }

            }
            else -> {
                popupWindow?.show(allTempPayLayout)
            }
        }

    }


    override fun onResume() {
        super.onResume()
        // isClickPay is set after handing off to Alipay or WeChat, whose result is not returned
        // here. On coming back, the user confirms. Confirming broadcasts ACTION_PAY_SUCC; either
        // answer clears the flag.
        if (isClickPay) {
            CallPhoneDialog.payDialog(this, object : CallPhoneDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    isClickPay = false
                    sendBroadcast(Intent("ACTION_PAY_SUCC"))
                }

                override fun onNegtiveClick() {
                    isClickPay = false
                }
            })

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops pending polling messages so no state check runs after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

}
