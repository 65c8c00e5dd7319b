/*
 * Shows a paged list of messages: page requests go through MessagePresenter, and results come back
 * to the anonymous MessageViewAdapter, which merges them into mList and marks which rows start a
 * new day. The page and clean fields are shared paging state: refresh paths set clean to true and
 * page to 1, load-more sets clean to false and increments page, and loadData then sends both to
 * the presenter. Tapping a row routes by skipType and afterOpen to a web page or a screen, then
 * reports the message as read. The all-read action, an EventBus refresh event, a pay-success
 * broadcast and every resume reload the first page, and a banner linking to the app's settings
 * appears when notifications are disabled.
 */
package com.norlenor.carservice.ui.home

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.MessageAdapter
import com.norlenor.carservice.base.BaseFragment
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.base.GlobalApp
import com.norlenor.carservice.ben.MessageListBean
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.MessagePresenter
import com.norlenor.carservice.ui.EventChangeFloatService
import com.norlenor.carservice.ui.EventGetNotification
import com.norlenor.carservice.ui.EventRefreshMessageNum
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.ext.redirectClickPage
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.ui.my.api.MessageAllReadClickApi
import com.norlenor.carservice.ui.my.api.MessageReadClickApi
import com.norlenor.carservice.ui.my.coupon.CouponActivity
import com.norlenor.carservice.ui.my.integral.IntegralActivity
import com.norlenor.carservice.ui.my.monthly_card.MyMonthCardActivity
import com.norlenor.carservice.ui.my.order.OrderManagerActivity
import com.norlenor.carservice.ui.my.wallet.WalletActivity
import com.norlenor.carservice.util.DateUtils
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.viewadapter.MessageViewAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.EasyUtils
import com.hjq.http.listener.OnHttpListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements IOnItemClick so MessageAdapter can hand back tapped rows, and View.OnClickListener
 * for the header and banner views registered in initEveryOne.
 */
class MessageFragment : BaseFragment<MessagePresenter,BaseModel>() , IOnItemClick<MessageListBean> ,
        View.OnClickListener{
    private var adapter: MessageAdapter? = null
    override fun getLayoutId() = R.layout.activity_message

    /**
     * page is 1-based and is sent as pageNum; clean tells getMessageListSucc whether an arriving
     * page replaces mList or is appended to it.
     */
    private var page = 1
    private var clean = true
    private val pageSize = 10
    /**
     * The same list instance is handed to MessageAdapter, so it is changed in place and the
     * adapter is notified rather than given a new list.
     */
    private var mList = arrayListOf<MessageListBean>()

    override fun bindViewAndModel() {
        // Connects the presenter to the model and to viewadapter, whose overrides below receive
        // the presenter's results.
        mPresenter.bindModeAndView(mModel,viewadapter)
    }

    /**
     * Each override calls the super implementation first and then updates this fragment's UI.
     */
    private var viewadapter = object : MessageViewAdapter(){
        override fun showLoading(tips: String?) {
            super.showLoading(tips)
            changeLoad(tips)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(errorMsg: String?) {
            super.httpError(errorMsg)
            shortToast(errorMsg)
        }


        // With clean true (refresh, resume, event or all-read), mList is cleared first; with clean
        // false (load-more), the page is appended. A null or empty list adds nothing, so an empty
        // first page leaves mList empty and shows the no-data layout.
        override fun getMessageListSucc(list: List<MessageListBean>?) {
            super.getMessageListSucc(list)

            if (clean){
                mList.clear()
            }
            list?.let {
                if (it.isNotEmpty()){
                    mList.addAll(it)
                }
            }

            // The first row always shows its date, and each later row shows it only when its day
            // differs from the row before it. For example, if rows 0 and 1 share a day and row 2
            // falls on another, the flags come out true, false, true.
            if (mList.size>0){
                //显示时间
                mList[0].showDate = true
                // Flags are recomputed over the whole list on every page, so the first row of an
                // appended page is compared with the previous page's last row; only createTime is
                // read, so the direction of the loop does not affect the result.
                for (i in mList.size-1 downTo 1) {
                    mList[i].showDate = DateUtils.formatDateStr(mList[i].createTime,
                            "yyyy-MM-dd HH:mm:ss","yyy-MM-dd") !=
                            DateUtils.formatDateStr(mList[i-1].createTime,"yyyy-MM-dd HH:mm:ss","yyy-MM-dd")
                }
            }
            // The whole list is rebound because rows may have been cleared, appended and
            // re-flagged in one pass.
            adapter?.notifyDataSetChanged()
            //如果空就显示空布局
            requireView().findViewById<ImageView>(R.id.ivNoData).setImageResource(R.mipmap.ic_no_message)
            requireView().findViewById<TextView>(R.id.tvNoData).text = "暂无消息"
            requireView(). findViewById<ConstraintLayout>(R.id.clNoData).visibility = if (mList.size!=0) View.GONE else View.VISIBLE

        }

        // A Url message opens afterOpen in ViewDocActivity with an empty title. An Activity
        // message starts the activity named by afterOpen and passes its in_unid and park_id. Any
        // other skipType, or an empty afterOpen, does nothing.
        override fun getMessageDetailSucc(bean: MessageListBean?) {
            super.getMessageDetailSucc(bean)
            bean?.let {
                when(it.skipType){
                    "Url"->{
                        starNexActivty(ViewDocActivity::class.java,"title","", "url",it.afterOpen)

                    }
                    "Activity"->{
                        if (!TextUtils.isEmpty(it.afterOpen)){
                            val intent = Intent()
                            // afterOpen must hold the fully qualified name of an activity class
                            // inside the package named here.
                            intent.component = ComponentName("com.norlenor.carservice",it.afterOpen)
                            intent.putExtra("in_unid",it.inUnid)
                            intent.putExtra("park_id",it.parkId)
                            mActivity.startActivity(intent)
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds the paging query from page and pageSize; for example, page 3 sends pageNum "3" and
     * pageSize "10". clean and the refresh layout go to the presenter with it, and requireView
     * throws if the fragment has no view yet.
     */
    private fun loadData() {
        val map = HashMap<String, String>()
        map["pageNum"] = page.toString() + ""
        map["pageSize"] = "" + pageSize
        mPresenter.getMessageList(map,clean,
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
    }

    /**
     * Binds the adapter to the shared mList with this fragment as the item-click handler, and
     * loads page 1 with clean true before the click and refresh listeners are attached.
     */
    override fun initEveryOne() {
        setStatusBarFontIconDark(true)
        requireView().findViewById<TextView>(R.id.tvNotifyMessage).isSelected = true
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mActivity)
        adapter = MessageAdapter(mActivity, mList,this)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        // Passing false keeps the list content usable while a refresh is running.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(false)
        loadData()
        requireView().findViewById<ImageView>(R.id.ivLeft).visibility = View.GONE

        // The tip and its close button appear only when the app's notifications are off; this is
        // checked here and not again in onResume.
        val checkNotification = NotificationManagerCompat.from(mActivity).areNotificationsEnabled()
        requireView().findViewById<TextView>(R.id.tvTip).show(!checkNotification)
        requireView().findViewById<ImageView>(R.id.ivClose).show(!checkNotification)

        requireView().findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.allReadTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTip).setOnClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    // Pull-to-refresh resets to page 1 and replaces the list.
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        clean = true
                        page = 1
                        loadData()
                    }

                    // page is advanced before loading, so the request asks for the next page and
                    // its rows are appended after the current ones.
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        clean = false
                        page++
                        loadData()
                    }
                })
    }

    /**
     * Url messages open afterOpen only when it is non-null and non-empty. Activity messages map
     * afterOpen keys to screens, and an unknown key opens nothing. After any branch, the message
     * is reported as read.
     */
    override fun onItemClick(position: Int, type: Int, t: MessageListBean) {
        when(t.skipType){
            "Url"->{

            t.afterOpen?.let {
                if (it.isNotEmpty()){
                    starNexActivty(ViewDocActivity::class.java,"title","", "url",t.afterOpen)
                }
            }
            }
            "Activity"->{//客户端 android
                when(t.afterOpen){
                    "myParkingOrder"->{//我的停车订单
                        val intent  = Intent(mActivity, OrderManagerActivity::class.java)
                        // CLEAR_TOP with NEW_TASK brings an existing instance of the screen
                        // forward and finishes the activities above it, instead of stacking
                        // another copy.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    "tabMine"->{//我的
                        context?.redirectClickPage("tabMine", null)
                    }
                    "myCoupon"->{//我的优惠券
                        val intent = Intent(mActivity, CouponActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    "wallet"->{//我的钱包
                        startActivity(Intent(mActivity,WalletActivity::class.java))
                    }
                    "myBag"->{//我的月租卡
                        val intent =Intent(mActivity, MyMonthCardActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    "plate"->{//车牌号管理
                        startActivity(Intent(mActivity,AddCarActivity::class.java))
                    }
                    "point"->{//积分中心
                        startActivity(Intent(mActivity,IntegralActivity::class.java))
                    }
                    "store"->{//商城
                        // The store address comes from FunUtils and falls back to
                        // HttpConstants.H5_URL_SHOP when it is null or empty; the page opens with
                        // sharing turned off.
                        val url = FunUtils.getShopUrl()
                        val shopUrl = if(url.isNullOrEmpty()){
                            HttpConstants.H5_URL_SHOP
                        }else{
                            url
                        }
                        val intent = Intent(mActivity, ViewDocActivity::class.java)
                        intent.putExtra("title", "在线商城")
                        intent.putExtra("url", shopUrl)
                        intent.putExtra("showShare", false)
                        startActivity(intent)
                    }
                    "parkingPay"->{//临停直付，指定车场
                    // Passes the message's in_unid and park_id to the payment screen, as the
                    // detail route does for Activity messages.
                    val intent = Intent(mActivity,PartPayActivity1::class.java)
                        intent.putExtra("in_unid",t.inUnid)
                        intent.putExtra("park_id",t.parkId)
                        mActivity.startActivity(intent)
                    }
                    "temporaryPay"->{//常规临停缴费
                    val intent = Intent(mActivity,ConditionalPayActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    "service"->{//随车服务
                        startActivity(Intent(mActivity,MainActivity::class.java))
                        //延时发service通知变换显示图标
                        EasyUtils.postDelayed(Runnable {
                            val change = EventChangeFloatService()
                            GlobalApp.instance.sendBroadcast(change.createIntent())
                        },150)

                    }
                }
            }
        }

        isClickRead(t)
    }

    /**
     * The unread-count event is posted once the server has marked the message.
     */
    private fun isClickRead(bean: MessageListBean) {
      // Only onBusinessSucceed acts; the plain success and failure listeners are empty, so a
      // failed request leaves the unread count unchanged. The request is bound to this fragment's
      // lifecycle.
      EasyHttp.get(this)
              .api(MessageReadClickApi().setId(bean.id.toInt()))
              .request(object : BusinessCallback<HttpData<Any>>(object : OnHttpListener<Any> {
                  override fun onSucceed(result: Any?) {
                  }

                  override fun onFail(e: Exception?) {
                  }
              }) {
                  override fun onBusinessSucceed(data: HttpData<*>) {
                      EventBus.getDefault().post(EventRefreshMessageNum(1))
                  }
              })
    }


    /**
     * The list reloads from page 1 and the count event is posted when the business call succeeds.
     */
    private fun clickReadAll() {
       // Failures fall through to the empty listeners, so the list and the unread count stay as
       // they were.
       EasyHttp.get(this).api(MessageAllReadClickApi())
               .request(object : BusinessCallback<HttpData<Any>>(object : OnHttpListener<Any> {
                   override fun onSucceed(result: Any?) {
                   }

                   override fun onFail(e: Exception?) {
                   }
               }){
                   override fun onBusinessSucceed(data: HttpData<*>) {
                       super.onBusinessSucceed(data)
                       clean = true
                       page = 1
                       loadData()
                       EventBus.getDefault().post(EventRefreshMessageNum(1))
                   }



               })
    }


    /**
     * Closing hides the tip and its button without changing any notification setting. ivLeft has a
     * listener but no branch here, so its clicks do nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            com.hikvision.lc.yskh.R.id.ivClose->{
                requireView().findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
            }
            com.hikvision.lc.yskh.R.id.allReadTv->{
                clickReadAll()
            }
            com.hikvision.lc.yskh.R.id.tvTip->{
                openOsSetting()
            }

        }

    }
    /**
     * Opens the system app-details page for this package through a package URI, where the user can
     * enable notifications; both version branches build the same intent.
     */
    private fun openOsSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            val intent = Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.setData(Uri.fromParts("package", mActivity.applicationContext.packageName, null))
            startActivity(intent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.setData(Uri.fromParts("package", mActivity.applicationContext.packageName, null))
            startActivity(intent)
        }

    }



    /**
     * Runs on the main thread because loadData touches views. Only the REFRESH_MSG tag reloads the
     * first page; other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMsgList(event : EventGetNotification){
        when(event.tag){
            REFRESH_MSG->{
                clean = true
                page = 1
                loadData()
            }
        }
    }
    /**
     * REFRESH_MSG is the tag that refreshMsgList acts on.
     */
    companion object {
        //去刷新消息
        val REFRESH_MSG = 10
        //全部已读
        val READ_ALL_MSG = 3
    }
    /**
     * Lists the broadcast actions that onReceive handles; only ACTION_PAY_SUCC is declared.
     */
    override fun filterActions(): Array<String>? {
        return arrayOf("ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        when(intent?.action){
            "ACTION_PAY_SUCC" ->{
                // autoRefresh starts the layout's refresh, which reaches onRefresh and reloads
                // page 1 with the list replaced.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
            }
        }
    }

    /**
     * This reloads the first page on every resume.
     */
    override fun onResume() {
        super.onResume()
        // Resetting here also drops any pages added by load-more, so on return the list holds only
        // the first page.
        clean = true
        page = 1
        loadData()
    }

    /**
     * A fragment that is shown or hidden rather than recreated gets this call instead of a fresh
     * setup, so the dark status-bar icons are restored whenever it becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            setStatusBarFontIconDark(true)
        }
    }

}
