/*
 * Wallet recharge screen: shows the account balance and a grid of top-up amounts, and pays either
 * through a WeChat mini program or by opening an Alipay link. The presenter answers through
 * viewadapter, which fills the grid, stores the bill number and opens Alipay. Tile taps and the
 * radio group keep mSelecttedAmount (in cents) and mSelecttedPayMethod, which the submit button
 * reads. After a payment app was opened, onResume asks the user whether payment finished, and a
 * yes sends ACTION_PAY_SUCC. onReceive turns that into polling through mHandler, which checks the
 * bill state until checkPaySucc opens the result screen or the retries run out.
 */
package com.norlenor.carservice.ui.my.wallet

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.MoneyTypeBean
import com.norlenor.carservice.ben.MoneyTypeObjiect
import com.norlenor.carservice.ben.OrderPayAliInfoBean
import com.norlenor.carservice.ben.OrderPayInfoBean
import com.norlenor.carservice.presenter.WalletPresenter
import com.norlenor.carservice.ui.my.adapter.WalletAdapter
import com.norlenor.carservice.ui.my.event.EventSetPsw
import com.norlenor.carservice.ui.my.integral.EventTaskItem
import com.norlenor.carservice.ui.my.model.AccountDetailsBean
import com.norlenor.carservice.ui.my.model.WalletItemBean
import com.norlenor.carservice.ui.my.monthly_card.ChargeResultlActivity
import com.norlenor.carservice.util.AppUtil
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.PayResult
import com.norlenor.carservice.viewadapter.WalletViewAdapter
import com.norlenor.carservice.widget.CallPhoneDialog
import com.norlenor.carservice.diff.MoneyTypeDiff
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus

class WalletActivity : BaseActivity<WalletPresenter, BaseModel>() {

    /**
     * Chosen amount in cents as a decimal string. Empty means nothing is chosen yet and blocks
     * submit, while "0" comes from the empty tile.
     */
    private var mSelecttedAmount: String = ""

    /**
     * Either "wechatPay" or "alipay", set by the radio group; submit sends anything other than
     * "alipay" to WeChat.
     */
    private var mSelecttedPayMethod: String = "wechatPay"

    /**
     * Tiles backing the grid. They are cleared and refilled in place, so this stays the same list
     * object handed to WalletAdapter.
     */
    var moneyTypeList = ArrayList<WalletItemBean>()

    /**
     * Copy of the tiles taken before a selection change, compared against moneyTypeList by
     * MoneyTypeDiff.
     */
    var oldMoneyTypeList = ArrayList<WalletItemBean>()

    /**
     * True once a payment app has been opened, so onResume can ask about the outcome.
     */
    private var isClickPay = false

    /**
     * Bill number from the last recharge response, used by the message 0 poll.
     */
    private var biillNo: String = ""

    /**
     * Poll budget. It is decremented before each check, so starting from 5 at most four
     * checkOrderState calls run before "支付失败..." is shown. Submit resets it to 5.
     */
    private var retryCount = 5

    /**
     * Uses the looper of the thread creating the activity, the main thread. Message 0 polls the
     * bill, and message 2 carries an Alipay result map.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val result: PayResult
            when (msg.what) {
                0 -> { // 轮询订单支付状态
                    retryCount--
                    if (retryCount <= 0) {
                        // Out of tries: drop any queued poll and end the loading state.
                        removeMessages(0)
                        dismissload()
                        shortToast("支付失败...")
                        return
                    }
                    mPresenter.checkOrderState(biillNo)
                }
                2 -> { // 支付宝支付结果
                    dismissload()
                    // msg.obj must be a map of result fields; any other object makes this cast
                    // throw.
                    result = PayResult(msg.obj as Map<String?, String?>)
                    val resultInfo: String = result.getResult()
                    val resultStatus: String = result.resultStatus!!

                    // 判断resultStatus 为9000则代表支付成功
                    if ("9000" == resultStatus) {
                        // Success also starts the bill poll, since onReceive handles
                        // ACTION_PAY_SUCC.
                        sendBroadcast(Intent("ACTION_PAY_SUCC"))
                        shortToast("支付成功")
                    } else {
                        shortToast("支付失败...")
                    }
                }
            }
        }
    }

    /**
     * Callbacks the presenter invokes; each one runs its UI step on this activity.
     */
    private val viewadapter: WalletViewAdapter = object : WalletViewAdapter() {
        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getAccountDetailsList(details: List<AccountDetailsBean>?) {
            super.getAccountDetailsList(details)
        }

        override fun rechargeAccountMoney(info: OrderPayInfoBean?) {
            super.rechargeAccountMoney(info)
            // Only keeps the bill number for polling; nothing is launched here.
            if (info != null) biillNo = info.billNo

        }

        override fun rechargeAccountAliMoney(info: OrderPayAliInfoBean?) {
            super.rechargeAccountAliMoney(info)
            if (info != null) {
                biillNo = info.billNo
                // prepay must be non-null; it is the link payForAli opens.
                payForAli(info.prepay!!)
            }
        }

        override fun getMoneyTypeList(info: MoneyTypeObjiect?) {
            super.getMoneyTypeList(info)
            moneyTypeList.clear()
            if (null != info) {
                val balance = findViewById<TextView>(R.id.balance_value)
                val decimalFormat = DecimalFormat("0.00")
                // Balance arrives in cents, so 12345 shows as "123.45".
                balance.text = decimalFormat.format((info.balance)/100f)

                // generateRecyclerDates always appends an empty tile, so index 0 below exists even
                // when the server list is empty.
                moneyTypeList.addAll(generateRecyclerDates(info.list))
                // The first tile is preselected and its yuan amount is stored in cents, for
                // example "500" becomes "50000"; the empty tile (no amounts came) gives "0".
                moneyTypeList.get(0).beSelectted = true
                mSelecttedAmount = ((moneyTypeList.get(0).amount.toIntOrNull() ?: 0)*100).toString()
                val payBtn = findViewById<TextView>(R.id.submit)
                payBtn.isEnabled = true
            }
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
            // Runs also when info is null, which redraws a grid that was just emptied.
            recyclerView.adapter?.notifyDataSetChanged()


        }

        override fun checkPaySucc() {
            super.checkPaySucc()
            // The result screen gets the balance text currently shown, under the key "bean". Two
            // events are then posted on the default EventBus and this screen closes.
            starActivity(ChargeResultlActivity::class.java,"bean", findViewById<TextView>(R.id.balance_value).text.trim().toString())
            EventBus.getDefault().post(EventSetPsw(""))
            EventBus.getDefault().post(EventTaskItem(""))
            finish()
        }

        override fun checkPayFail() {
            super.checkPayFail()
            // Not paid yet, so the next poll is scheduled in two seconds; message 0 stops once
            // retryCount runs out.
            mHandler.sendEmptyMessageDelayed(0,2000)
        }

        override fun getMoneySucc(count: Int) {
            EventBus.getDefault().post(EventTaskItem(""))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {

        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }

        findViewById<TextView>(R.id.detail).clicks().subscribe {
            starActivity(AccountDetailActivity::class.java)
        }

        // Switching the method enables submit only if an amount was already chosen.
        findViewById<RadioGroup>(R.id.radio_group).checkedChanges().subscribe {
            when(it) {
                R.id.pay_method_wechat -> {
                    mSelecttedPayMethod = "wechatPay"
                    findViewById<TextView>(R.id.submit)?.isEnabled = mSelecttedAmount.isNotEmpty()
                }
                R.id.pay_method_alipay -> {
                    mSelecttedPayMethod = "alipay"
                    findViewById<TextView>(R.id.submit)?.isEnabled = mSelecttedAmount.isNotEmpty()
                }

            }
        }

        findViewById<TextView>(R.id.submit).clicks().subscribe {
            // Each submit gets a fresh poll budget.
            retryCount = 5
            if (mSelecttedAmount.isEmpty()) return@subscribe shortToast("请输入金额")
            if (mSelecttedPayMethod=="alipay")
                // Alipay goes through the server first; its answer arrives in
                // rechargeAccountAliMoney, which opens the link.
                mPresenter.rechargeAliAccountMoney(mSelecttedAmount)
            else
                payByWx()
        }


    }

    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.white))
        initRecycler()
        initInfo()

    }

    override fun onDestroy() {
        // Pending status polls go with the screen.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // isClickPay is set after WeChat or Alipay is launched, so on return the user is asked
        // whether payment finished. Either answer clears the flag so the dialog does not reappear.
        if (isClickPay) CallPhoneDialog.payDialog(
            this@WalletActivity,
            object : CallPhoneDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    isClickPay = false
                    sendBroadcast(Intent("ACTION_PAY_SUCC"))
                }

                override fun onNegtiveClick() {
                    isClickPay = false
                }
            })
    }

    private fun initInfo() {
        val hint = findViewById<TextView>(R.id.first_order_tips)
        // Fills the tip's format argument with "1".
        hint.setText(String.format(getString(R.string.first_order_tips),"1"))
    }

    private fun payByWx() {
        // WeChat skips the server and opens the mini program account page. The amount goes into
        // the path in yuan, for example "50000" becomes amount=500.0, followed by the phone
        // number.
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        if (!api.isWXAppInstalled) {
            ToastUtils.showShort("请检查是否安装微信客户端")
            return
        }
        val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req().also {
            it.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
            it.path = "subPackage/pages/my-account/my-account?amount=${(mSelecttedAmount.toInt()/100f)}&source=app&phone=${FunUtils.getPhoneNum()}"
            it.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
        }
        api.sendReq(req)
        // Set right after sendReq, so coming back to this screen brings up the onResume dialog.
        isClickPay = true
    }

    /**
     * 通过支付宝链接拉起支付
     */
    private fun payForAli(params: String) {

        // Without Alipay installed nothing is opened and isClickPay stays false.
        if (!AppUtil.checkAliPayInstalled(this)) {
            ToastUtils.showShort("请检查是否安装支付宝")
            return
        }
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // The prepay string from the server is opened directly as a URI. A launch error is
            // shown and leaves isClickPay unset, as no payment started.
            intent.data = Uri.parse(params)
            starActivity(intent)
        } catch (e: java.lang.Exception) {
            shortToast("支付失败...")
            return
        }

        isClickPay = true
    }

    override fun filterActions(): Array<String>? {
        // The two actions that onReceive below reacts to.
        return arrayOf("ACTION_FINISH","ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_FINISH" == intent?.action) {
            finish()
        } else if ("ACTION_PAY_SUCC" == intent?.action) {
            // Checks the recharge bill's state (message 0 polls until paid or out of tries).
            mHandler.sendEmptyMessage(0)
        }
    }

    /**
     * Builds grid tiles and first clears the activity's list. Without server data it uses fixed
     * yuan amounts. Otherwise each cent amount is divided by 100, for example 20000 gives "200",
     * with its tag or an empty one. An empty tile is appended in both cases.
     */
    private fun generateRecyclerDates(moneyTypes: MutableList<MoneyTypeBean>?): ArrayList<WalletItemBean> {
        this.moneyTypeList.clear()
        val moneyTypeList = ArrayList<WalletItemBean>()
        if (moneyTypes == null) {
            moneyTypeList.add(WalletItemBean("500",""))
            moneyTypeList.add(WalletItemBean("200",""))
            moneyTypeList.add(WalletItemBean("100",""))
            moneyTypeList.add(WalletItemBean(" 50",""))
            moneyTypeList.add(WalletItemBean(" 20",""))
            moneyTypeList.add(WalletItemBean("",""))
        } else {
            for (it in moneyTypes) {
                var s = if(it.tagName.isNullOrEmpty()) "" else it.tagName
                moneyTypeList.add(WalletItemBean((it.amount / 100).toString(), s.toString()))
            }
            moneyTypeList.add(WalletItemBean("",""))
        }
        return moneyTypeList
    }


    private fun initRecycler() {
        moneyTypeList.addAll(generateRecyclerDates(null))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        val walletAdapter = WalletAdapter(moneyTypeList,object : WalletAdapter.ISelect{
            override fun select(position: Int, item: WalletItemBean) {
                // A copy taken before the beSelectted flags change, so the diff compares it with
                // moneyTypeList.
                oldMoneyTypeList = ArrayList((recyclerView.adapter as WalletAdapter).data!!.map { it.copy() })
                for (it in moneyTypeList) {
                    // Tiles match by amount text, so every tile with the same text as the tapped
                    // one is marked.
                    it.beSelectted = it.amount == item.amount
                }
                // The empty tile gives "0"; otherwise yuan text becomes cents, so "200" becomes
                // "20000".
                mSelecttedAmount = if(item.amount.isNullOrEmpty()) "0" else (item.amount.toFloat()*100).toInt().toString()
                // false skips move detection, since only selection flags change.
                var diffResult = DiffUtil.calculateDiff(MoneyTypeDiff(oldMoneyTypeList,moneyTypeList),false)
                diffResult.dispatchUpdatesTo(recyclerView.adapter!!)
                findViewById<TextView>(R.id.submit)?.isEnabled = mSelecttedPayMethod.isNotEmpty() && mSelecttedAmount.isNotEmpty()
            }
        })
        recyclerView.adapter = walletAdapter
        // The fixed amounts show until the presenter answers in getMoneyTypeList, which replaces
        // them.
        mPresenter.getMoneyTypeList()
    }
}
