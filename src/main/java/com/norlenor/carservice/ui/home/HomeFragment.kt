/*
 * Drives the home screen: a top banner that auto-scrolls and tints the header to each slide's
 * color, a vertical notice pager, a pager of the user's part orders with indicator dots, a service
 * grid and a short article list, plus QR scanning, a one-shot location fix and a pushed
 * promotional dialog. Requests go out through mPresenter, and results come back to the viewadapter
 * object, which refills the shared lists and notifies the adapters built in initEveryOne. mHandler
 * runs timed paging by message code, and onPause/onResume stop and restart it. A city change moves
 * from onLocationChanged through the ACTION_CHANGE_CITY broadcast to reportCity, then reportSucc
 * broadcasts ACTION_REPORT_CITY, whose handler starts a pull-to-refresh.
 */
package com.norlenor.carservice.ui.home

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.LogUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.ArticleAdapter
import com.norlenor.carservice.adapter.AutoScrollPagerAdapter1
import com.norlenor.carservice.adapter.BannerPagerAdapter
import com.norlenor.carservice.adapter.HomeCarPagerAdapter
import com.norlenor.carservice.adapter.ServiceListAdapter
import com.norlenor.carservice.base.BaseFragment
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ArticleListBean
import com.norlenor.carservice.ben.BannerListBean
import com.norlenor.carservice.ben.BindQrCodeBean
import com.norlenor.carservice.ben.HomeDialogBean
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ben.QrcodeContentBean
import com.norlenor.carservice.ben.ServiceListBean
import com.norlenor.carservice.ben.VerticalBannerListBean
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.HomePresenter
import com.norlenor.carservice.ui.EventMessageNum
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.ext.redirectClickPage
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.ui.map.MapActivity
import com.norlenor.carservice.ui.map.MapPoiActivity
import com.norlenor.carservice.ui.my.api.BannerAddClickNumApi
import com.norlenor.carservice.ui.my.api.HomeDialogNumApi
import com.norlenor.carservice.ui.my.api.ShowHomeDialogApi
import com.norlenor.carservice.ui.my.car.showMyCarCancelDialog
import com.norlenor.carservice.ui.my.car.MyCarActivity
import com.norlenor.carservice.ui.my.coupon.CouponActivity
import com.norlenor.carservice.ui.my.event.EventAddCar
import com.norlenor.carservice.ui.my.event.EventAdvice
import com.norlenor.carservice.ui.my.event.EventHomeRefresh
import com.norlenor.carservice.ui.my.event.EventLogin
import com.norlenor.carservice.ui.my.integral.IntegralActivity
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.ui.my.order.OrderManagerActivity
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.GsonUtils
import com.norlenor.carservice.util.PreferenceUtil
import com.norlenor.carservice.util.SpannerableTextUtil
import com.norlenor.carservice.viewadapter.HomeViewAdapter
import com.norlenor.carservice.widget.PushDialog
import com.norlenor.carservice.widget.ScanCouponDialog
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.item_index.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Besides hosting the screen, the fragment is the article list's item listener (onItemClick), the
 * click listener for the header buttons (onClick) and the AMap location listener
 * (onLocationChanged).
 */
class HomeFragment : BaseFragment<HomePresenter, BaseModel>(), IOnItemClick<ArticleListBean>,View.OnClickListener,AMapLocationListener{
    /**
     * Indicator dots for the top banner, one per bannerList entry, rebuilt by initIndexView; index
     * i must line up with bannerList index i for the dot animations in onPageSelected.
     */
    private val points = arrayListOf<ImageView>()
    /**
     * Indicator dots for the car pager, one per carList entry, rebuilt by initCarIndexView and
     * indexed by curCarIndex.
     */
    private val pointsCar = arrayListOf<ImageView>()
    private var curBannerIndex = 0
    /**
     * Page index of the car pager; set in onPageSelected and reset to 0 whenever a new non-empty
     * car list arrives.
     */
    private var curCarIndex = 0
    private var bannerAdapter: BannerPagerAdapter? = null

    private var carPagerAdapter: HomeCarPagerAdapter? = null
    private var verticalBannerAdapter: AutoScrollPagerAdapter1? = null
    private var adapter: ArticleAdapter? = null
    /**
     * Current banner slide already reduced modulo bannerList.size, so it can index both bannerList
     * and points; e.g. pager position 7 with 3 banners gives 1.
     */
    private var mBannerIndex = 0
    /**
     * Pager item recorded when a drag starts or the pager settles; onPageScrolled compares the
     * scroll position with it to tell a forward swipe from a backward one.
     */
    private var pagerScrollIndex = 0
    /**
     * Set once onPause has run, so onResume restarts the paging timers only after a real pause and
     * not on the first resume.
     */
    private var isPause = false
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Timed UI work keyed by msg.what; each paging branch removes any pending copy of its own code
     * before posting the next one, so only one timer per code is pending at a time.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Top banner: advances one item and re-posts itself every 3000 ms; the rest of the
                // class reads positions modulo bannerList.size, so the growing index always maps
                // back into the list.
                0 -> {
                    viewpager.currentItem = viewpager.currentItem + 1
                    this.removeMessages(0)
                    this.sendEmptyMessageDelayed(0, 3000)
                }
                // Vertical notice pager: same 3000 ms step as the top banner.
                2 -> {
                    verticalViewPager.currentItem = verticalViewPager.currentItem + 1
                    this.removeMessages(2)
                    this.sendEmptyMessageDelayed(2, 3000)
                }
                3 -> {
                    // Car pager wraps: from the last car it jumps back to page 0 instead of going
                    // past the end, then waits 6000 ms for the next step.
                    if (curCarIndex == carList.size - 1){
                        viewpagerCar.currentItem = 0
                    }else{
                        viewpagerCar.currentItem = viewpagerCar.currentItem + 1
                    }
                    this.removeMessages(3)
                    this.sendEmptyMessageDelayed(3, 6000)
                }
                // Starts a pull-to-refresh, which runs onRefresh and so refresh().
                1 -> {
                    smartRefreshLayout.autoRefresh()
                }
                // Reloads the part-order list with flag false.
                11 -> {
                    mPresenter.getHomePartOrderList(false)
                }
            }
        }
    }
    private var serviceAdapter: ServiceListAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_home
    /**
     * Articles shown on the home screen; getArticalListSucc caps what it adds at three entries per
     * response.
     */
    private var mList = arrayListOf<ArticleListBean>()
    private var serviceList = arrayListOf<ServiceListBean>()

    /**
     * Hands the model and the viewadapter callbacks to the presenter; every …Succ method below
     * runs as a result of a presenter request.
     */
    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter);
    }

    /**
     * Paging for the article request: onLoadMore sets clean to false and moves page forward, while
     * refresh() goes back to page 1 with clean true, so the next response replaces mList instead
     * of appending.
     */
    private var page = 1
    private var pageSize = 10
    private var clean = true
    private var carList = arrayListOf<HomePartOrderBean>()
    private var bannerList = arrayListOf<BannerListBean>()
    private var verticalBannerList = arrayListOf<VerticalBannerListBean>()

    /**
     * Receives presenter results and writes them into the fragment's lists; each handler clears or
     * fills its list before calling notifyDataSetChanged, so adapters never see a stale size.
     */
    private var viewadapter: HomeViewAdapter = object : HomeViewAdapter() {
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
            shortToast(displayMessage)
        }

        // The list is always cleared first, so an empty or null response leaves the car pager with
        // no pages; the dots are rebuilt from the new carList every time. With needArtical true
        // the article list is loaded next, otherwise loading ends here.
        override fun getCarListSucc(list: List<HomePartOrderBean>?, needArtical: Boolean) {
            carList.clear()
            if (list.isNullOrEmpty()) {
                carPagerAdapter?.notifyDataSetChanged()
            } else {
                carList.addAll(list!!)
                carPagerAdapter?.notifyDataSetChanged()
                viewpagerCar.currentItem = 0
                curCarIndex = 0

            }

            // Whether the list was empty is passed to the show extension to set groupCar's
            // visibility.
            groupCar.show(list.isNullOrEmpty())
            initCarIndexView()
            if (needArtical) {
                getArticalList()
            } else {
                dismissLoading()
            }
        }

        // The old banners are dropped and the auto-scroll timer is stopped before anything else,
        // so an empty response leaves no slides and no timer. The color field of each banner must
        // parse with Color.parseColor, because it tints viewBg, clTop and the status bar.
        override fun getBannerListSucc(list: MutableList<BannerListBean>?) {
            super.getBannerListSucc(list)
            bannerList.clear()
            bannerAdapter?.notifyDataSetChanged()
            mHandler.removeMessages(0)
            // Each banner response also triggers a part-order reload with flag true, while every
            // other caller in this class passes false.
            mPresenter.getHomePartOrderList(true)
            if (!list.isNullOrEmpty()) {
                bannerList.addAll(list!!)
                // Restarts at slide 0, so the header color, the highlighted dot and the status bar
                // all match the first banner.
                mBannerIndex = 0
                viewBg.setBackgroundColor(Color.parseColor(bannerList[mBannerIndex].color))
                clTop.setBackgroundColor(Color.parseColor(bannerList[mBannerIndex].color))
                bannerAdapter?.notifyDataSetChanged()
                mHandler.removeMessages(0)
                mHandler.sendEmptyMessageDelayed(0, 3000)
                initIndexView()

                setImmersiveStatusBar(false, Color.parseColor(bannerList[mBannerIndex].color))
            }

        }

        // An empty or null response keeps the previous items, but the notice views are still
        // hidden through show(false). Auto-scroll starts only with two or more items; a single
        // item stays still.
        override fun getVerticalBannerSucc(list: MutableList<VerticalBannerListBean>?) {
            super.getVerticalBannerSucc(list)
            if (!list.isNullOrEmpty()) {
                verticalBannerList.clear()
                verticalBannerList.addAll(list!!)
                verticalBannerAdapter?.notifyDataSetChanged()
                mHandler.removeMessages(2)
                if (list.size > 1) {
                    mHandler.sendEmptyMessageDelayed(2, 3000)
                }

            }
            val show = !list.isNullOrEmpty()
            view1.show(show)
            verticalViewPager.show(show)

        }


        // Saves the reported city and broadcasts ACTION_REPORT_CITY, which onReceive in this
        // fragment handles by updating tvCity and starting a refresh.
        override fun reportSucc() {
            super.reportSucc()
            PreferenceUtil.saveString("city",MyApplication.instances.curCity)
            mActivity.sendBroadcast(Intent("ACTION_REPORT_CITY"))
        }


        // With clean true the list is replaced, otherwise appended. Only the first three records
        // of a response are kept: a response of 5 adds records 0..2, and one of 2 adds both.
        override fun getArticalListSucc(records: MutableList<ArticleListBean>?) {
            super.getArticalListSucc(records)
            if (clean) {
                mList.clear()
            }
            if (!records.isNullOrEmpty()) {
                mList.addAll(if (records!!.size > 3) records!!.subList(0, 3) else records)
            }
            adapter?.notifyDataSetChanged()
        }

        // A successful coupon claim posts EventAddCar, which onMessageEvent(EventAddCar) handles
        // by reloading the part-order list.
        override fun getCouponSucc() {
            super.getCouponSucc()
            EventBus.getDefault().post(EventAddCar(""))
        }

        override fun getCouponFails() {
            super.getCouponFails()

        }

        // Replaces the service grid contents; a null or empty list leaves the grid empty.
        override fun getServiceListSucc(list: MutableList<ServiceListBean>?) {
            super.getServiceListSucc(list)

            serviceList.clear()
            if (!list.isNullOrEmpty()) {
                serviceList.addAll(list!!)
            }
            serviceAdapter?.notifyDataSetChanged()

        }

        // Result of setBindCode from a scanned type-1 QR code; it opens the coupon dialog.
        override fun getBindCodeSuccess(bindQrCodeBean: BindQrCodeBean) {
            super.getBindCodeSuccess(bindQrCodeBean)
            showCouponDialog(bindQrCodeBean)
        }
    }

    /**
     * Wires every view before issuing any request, because the viewadapter callbacks write to the
     * adapters and pagers created here. If a city is already saved it is shown and refresh() runs;
     * after that the banner, notice and service requests and the pushed dialog fetch are issued in
     * any case.
     */
    override fun initEveryOne() {
        super.initEveryOne()
        setImmersiveStatusBar(false, ColorUtil.getInstance().getColor(R.color.color_a81b1b))
        tvMoreArticle.setOnClickListener(this)
        tvBindCar.setOnClickListener(this)
        ivAdd.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        tvJoin.setOnClickListener(this)
        goCarGroup.setOnClickListener(this)
        btn_joinMember.setOnClickListener(this)
        btn_dailySign.setOnClickListener(this)
        tvCity.setOnClickListener(this)
        tvPay.setOnClickListener(this)
        tvMonth.setOnClickListener(this)
        tvCharge.setOnClickListener(this)
        // The rxbinding click streams open the points and my-car screens without going through
        // onClick.
        signRewardLayout.clicks().subscribe {
            starNexActivty(IntegralActivity::class.java)
        }
        carCertificationLayout.clicks().subscribe {
            starNexActivty(MyCarActivity::class.java)
        }
        // A banner with disType 2 opens in the document viewer with sharing off; any other type
        // goes through redirectClickPage when clickUrl is non-null. In both cases the click is
        // then reported with bannerClick.
        bannerAdapter = BannerPagerAdapter(mActivity, bannerList, object :
            IOnItemClick<BannerListBean> {
            override fun onItemClick(position: Int, type: Int, t: BannerListBean?) {
                when (t?.disType) {
                    2 -> {
                        starNexActivty(
                            ViewDocActivity::class.java,
                            "title",
                            "",
                            "url",
                            t.clickUrl, "showShare", false
                        )
                    }
                    else -> {
                        t?.clickUrl?.let {
                            context?.let { it1 -> it1.redirectClickPage(it, null) }
                        }
                    }
                }
                bannerClick(t)
            }
        })
        viewpager.adapter = bannerAdapter
        // Every notice item opens the order manager with index 1, whatever item was tapped.
        verticalBannerAdapter = AutoScrollPagerAdapter1(mActivity, verticalBannerList,
            object : IOnItemClick<VerticalBannerListBean> {
                override fun onItemClick(position: Int, type: Int, t: VerticalBannerListBean?) {
                    starNexActivty(OrderManagerActivity::class.java,"index",1)
                }

            })
        verticalViewPager.adapter = verticalBannerAdapter
        // Keeps the header color in step with the banner: at rest it shows the current slide's
        // color, and while sliding it blends between neighbouring slides by the scroll offset.
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Each scroll callback pushes the next auto-advance 3000 ms past the latest
                // movement, so the banner doesn't jump while the user is dragging it.
                mHandler.removeMessages(0)
                // At rest (offset 0) the header takes the color of the slide at position, reduced
                // modulo the list size.
                if (positionOffsetPixels == 0 || positionOffset <= 0) {
                    viewBg.setBackgroundColor(Color.parseColor(bannerList[position % bannerList.size].color))
                    clTop.setBackgroundColor(Color.parseColor(bannerList[position % bannerList.size].color))
                    setImmersiveStatusBar(false, Color.parseColor(bannerList[mBannerIndex].color))

                } else {
                    // 滑动时按偏移量在相邻两张图的颜色之间渐变
                    if (position == pagerScrollIndex) {
                        // Forward swipe: blends from slide position to position+1. Each channel
                        // moves by (next - cur) * offset, truncated toward zero; e.g. going from
                        // (255,0,0) to (0,0,255) at offset 0.25 gives R = 255 + (-63) = 192, B = 0
                        // + 63 = 63, so rgb(192,0,63).
                        val curColor = Color.parseColor(bannerList[position % bannerList.size].color)
                        val curR = curColor shr 16 and 0xff
                        val curG = curColor shr 8 and 0xff
                        val curB = curColor and 0xff
                        val nextColor = Color.parseColor(bannerList[(position + 1) % bannerList.size].color)
                        val nextR = nextColor shr 16 and 0xff
                        val nextG = nextColor shr 8 and 0xff
                        val nextB = nextColor and 0xff
                        clTop.setBackgroundColor(
                            Color.rgb(
                                curR + ((nextR - curR) * positionOffset).toInt(),
                                curG + ((nextG - curG) * positionOffset).toInt(),
                                curB + ((nextB - curB) * positionOffset).toInt()
                            )
                        )
                        viewBg.setBackgroundColor(
                            Color.rgb(
                                curR + ((nextR - curR) * positionOffset).toInt(),
                                curG + ((nextG - curG) * positionOffset).toInt(),
                                curB + ((nextB - curB) * positionOffset).toInt()
                            )
                        )
                    } else if (position < pagerScrollIndex) {
                        // Backward swipe: position is the previous slide and the offset falls from
                        // 1 to 0 as it comes in, so (1 - offset) is how far the blend has gone
                        // from the starting slide toward it; offset 0.75 means a quarter of the
                        // way.
                        val curColor = Color.parseColor(bannerList[pagerScrollIndex % bannerList.size].color)
                        val curR = curColor shr 16 and 0xff
                        val curG = curColor shr 8 and 0xff
                        val curB = curColor and 0xff
                        val nextColor = Color.parseColor(bannerList[position % bannerList.size].color)
                        val nextR = nextColor shr 16 and 0xff
                        val nextG = nextColor shr 8 and 0xff
                        val nextB = nextColor and 0xff
                        clTop.setBackgroundColor(
                            Color.rgb(
                                curR + ((nextR - curR) * (1 - positionOffset)).toInt(),
                                curG + ((nextG - curG) * (1 - positionOffset)).toInt(),
                                curB + ((nextB - curB) * (1 - positionOffset)).toInt()
                            )
                        )
                        viewBg.setBackgroundColor(
                            Color.rgb(
                                curR + ((nextR - curR) * (1 - positionOffset)).toInt(),
                                curG + ((nextG - curG) * (1 - positionOffset)).toInt(),
                                curB + ((nextB - curB) * (1 - positionOffset)).toInt()
                            )
                        )
                    }
                }
                // The timer re-post sits outside the branches, so it runs for every scroll
                // callback, at rest or mid-swipe.
                mHandler.sendEmptyMessageDelayed(0, 3000)
            }

            // Records the reference page only when a drag begins or scrolling stops, not while
            // settling, so the reference stays fixed for a whole swipe.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
                    pagerScrollIndex = viewpager.currentItem
                }
            }

            // Shrinks the old dot and grows the new one; this relies on points having been rebuilt
            // for the current bannerList by initIndexView.
            override fun onPageSelected(position: Int) {
                doAnimation(points[mBannerIndex], false)
                mBannerIndex = position % bannerList.size
                doAnimation(points[mBannerIndex], true)

            }

        })

        // Item type selects the action: 0 opens part payment with the order bean, 1 opens the map,
        // 2 shows the cancel dialog with a missing reason turned into an empty string.
        carPagerAdapter = HomeCarPagerAdapter(mActivity, carList, object : IOnItemClick<HomePartOrderBean> {
            override fun onItemClick(position: Int, type: Int, t: HomePartOrderBean?) {
                when(type){
                    0->{
                        starNexActivty(PartPayActivity::class.java,"bean",t)
                    }
                    1->{
                        starNexActivty(MapActivity::class.java)
                    }
                    2->{
                        t as HomePartOrderBean
                        activity?.let {
                            showMyCarCancelDialog(
                                it, t.isCa, t.reason?:"",
                                t.plate, t.id
                            )
                        }
                    }
                }
            }
        })
        viewpagerCar.adapter = carPagerAdapter
        viewpagerCar.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Same dot swap as the banner, but the position is used as is, with no modulo.
            override fun onPageSelected(position: Int) {
                doAnimation2(pointsCar[curCarIndex], false)
                curCarIndex = position
                doAnimation2(pointsCar[curCarIndex], true)

            }

        })
        // getSizeSpan is applied with factor 0.64 to the range 0 to 1, which covers the leading
        // currency sign.
        tvGroupRealPrice.text = SpannerableTextUtil.getInstance()
            .getSizeSpan(0.64f, "\u00a550", 0, 1)
        tvGroupPrePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中间线
        recyclerview.layoutManager = LinearLayoutManager(mActivity)
        adapter = ArticleAdapter(mActivity, mList, this)
        recyclerview.adapter = adapter
        // Services are laid out four per row.
        recyclerviewService.layoutManager = GridLayoutManager(mActivity, 4)
        // A type 1 service opens its address in the document viewer titled with its name; for any
        // other type a blank address shows a toast and a non-blank one goes through
        // redirectClickPage.
        serviceAdapter = ServiceListAdapter(
            mActivity,
            serviceList,
            object : IOnItemClick<ServiceListBean> {
                override fun onItemClick(position: Int, type: Int, t: ServiceListBean?) {
                    when (t?.type) {
                        1 -> {
                            starNexActivty(
                                ViewDocActivity::class.java,
                                "title",
                                t.name,
                                "url",
                                t.address, "showShare", false
                            )
                        }
                        else -> {
                            if (t?.address!!.isBlank()) {
                                shortToast("服务即将上线   敬请期待")
                            } else {
                                context?.let { it.redirectClickPage(t.address, null) }
                            }

                        }
                    }

                }
            })
        recyclerviewService.adapter = serviceAdapter
        // The load-more branch moves to the next page and appends, while refresh restarts from
        // page 1; load-more is switched off just below, so pull-to-refresh is the path that runs
        // here.
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                clean = false
                page += 1
                getArticalList()
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                refresh()
            }

        })
        smartRefreshLayout.setEnableLoadMore(false)
        if (!TextUtils.isEmpty(PreferenceUtil.getString("city"))) {
            tvCity.text = PreferenceUtil.getString("city")
            refresh()
        }
        mPresenter.getBannerList(smartRefreshLayout)
        mPresenter.getVerticalBanner(smartRefreshLayout)
        mPresenter.getHomeServiceList()
        showPushData()
    }

    /**
     * Resets paging so the next article response replaces the list, then reloads the banner,
     * notice and service data. The articles come later, through the banner response and then the
     * part-order response.
     */
    private fun refresh() {
        clean = true
        page = 1
        mPresenter.getBannerList(smartRefreshLayout)
        mPresenter.getVerticalBanner(smartRefreshLayout)
        mPresenter.getHomeServiceList()
    }

    /**
     * Reports a banner click with its id and city; both callbacks only defer to the
     * BusinessCallback base behaviour.
     */
    private fun bannerClick(t: BannerListBean?) {
        EasyHttp.post(this)
            .api(BannerAddClickNumApi().setId(t?.id).setCity(t?.city))
            .request(object : BusinessCallback<HttpData<Boolean>>(mActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                }

                override fun onBusinessFailed(data: HttpData<*>) {
                    super.onBusinessFailed(data)
                }

            })
    }

    /**
     * Camera permission check before scanning: below API 23 permissions are granted at install, so
     * the scan starts directly. Otherwise a missing grant is requested with code 200, and
     * onRequestPermissionsResult resumes from there.
     */
    fun permissionCheck2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(Manifest.permission.CAMERA)
            var isAllGranted = true
            for (per in permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, per) != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false
                }
            }
            if (isAllGranted) {
                // 如果所有的权限都授予了, 直接执行预期操作
                startScan()
            } else {
                // 弹出对话框请求用户授予权限
                ActivityCompat.requestPermissions(
                    mActivity,
                    permissions,
                    200
                )
            }
        } else {
            startScan()
        }
    }

    /**
     * Code 100 is handled as the location request: a full grant starts initLocation, a denial
     * clears the city everywhere it is stored. Any other code is handled as the scan request: a
     * grant starts the scan, a denial shows a toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val size = permissions.size
        var isAllGranted = true
        for (i in 0 until size) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e("权限错误》》》》", permissions[i])
                isAllGranted = false
            }
        }
        if (isAllGranted) {
            // 如果所有的权限都授予了,可以直接执行预期操作
            if (requestCode == 100) {
                initLocation()
            } else {
                startScan()
            }

        } else {
            if (requestCode == 100) {
                tvCity.text = ""
                PreferenceUtil.saveString("city","")
                MyApplication.instances.curCity = ""
            } else {
                shortToast("请同意权限再使用")
            }
        }
    }

    /**
     * Broadcast actions this fragment handles in onReceive; ACTION_CHANGE_CITY and
     * ACTION_REPORT_CITY are also sent from this class, which forms the city round trip.
     */
    override fun filterActions(): Array<out String> = arrayOf(
        "ACTION_CHANGE_CITY",
        "ACTION_REPORT_CITY",
        "ACTION_PAY_SUCC"
    )

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // A city change is reported with the non-null city value; once reportSucc confirms it,
        // ACTION_REPORT_CITY updates the label, posts EventAdvice and starts a refresh. A payment
        // success reloads only the part orders.
        when (intent?.action) {
            "ACTION_CHANGE_CITY" -> mPresenter.reportCity(MyApplication.instances.curCity!!)
            "ACTION_REPORT_CITY" -> {
                tvCity.text = MyApplication.instances.curCity
                EventBus.getDefault().post(EventAdvice(""))
                smartRefreshLayout.autoRefresh()
            }
            "ACTION_PAY_SUCC" -> {
                mPresenter.getHomePartOrderList(false)
            }
        }
    }


    /**
     * Articles need a login. When logged out, both refresh and load-more are finished at once, so
     * the refresh header does not spin forever, and no request is sent.
     */
    private fun getArticalList() {
        if (!FunUtils.isLogin()) {
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        val map = HashMap<String, String>()
        map["pageNo"] = page.toString()
        map["pageSize"] = pageSize.toString()
        mPresenter.getArticalList(map, clean, smartRefreshLayout)
    }

    /**
     * One-shot, high-accuracy location that asks for the address and uses the most recent best
     * fix; the result arrives in onLocationChanged. onDestroy releases this client.
     */
    private fun initLocation() {
        mLocationClient = AMapLocationClient(mActivity.applicationContext)
        //设置定位回调监听
        mLocationClient?.setLocationListener(this)
        val mLocationOption = AMapLocationClientOption()
        //        获取一次定位结果
        mLocationOption.isOnceLocation = true
        //        获取最近一次精度最高的定位结果
        mLocationOption.isOnceLocationLatest = true
        //        设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.isNeedAddress = true
        //        设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
        mLocationClient?.startLocation()

    }

    /**
     * errorCode 0 is a successful fix. The district is used when it contains the suffix character,
     * otherwise the city, and every occurrence of that character is removed before display.
     * Coordinates are saved and ACTION_CHANGE_CITY starts the report. On failure the city is
     * cleared and an empty city is reported.
     */
    override fun onLocationChanged(p0: AMapLocation?) {
        if (p0 != null && p0!!.errorCode == 0) {
            if (p0.district.contains("市")) {
                tvCity.text = p0.district.replace("市", "")
                MyApplication.instances.curCity = p0.district.replace("市", "")
            }
            else{
                tvCity.text = p0.city.replace("市", "")
                MyApplication.instances.curCity = p0.city.replace("市", "")
            }
            FunUtils.saveLongitude(p0.longitude.toString())
            FunUtils.saveLatitude(p0.latitude.toString())
            mActivity.sendBroadcast(Intent("ACTION_CHANGE_CITY"))
        } else {
            shortToast("定位失败")
            tvCity.text = ""
            PreferenceUtil.saveString("city","")
            MyApplication.instances.curCity = ""
            mPresenter?.reportCity("")
        }
    }

    /**
     * Rebuilds one dot per banner from item_index, each starting at half opacity, then highlights
     * the dot at curBannerIndex. The dot row is shown only with two or more banners, because a
     * single slide needs no indicator.
     */
    private fun initIndexView() {
        llPoint.removeAllViews()
        points.clear()
        if (bannerList.size > 0) {
            for (i in 0 until bannerList.size) {
                val view: View =
                    LayoutInflater.from(mActivity).inflate(R.layout.item_index, null, false)
                points.add(view.ivPoint.apply { alpha = 0.5f })
                llPoint.addView(view)
            }
            doAnimation(points[curBannerIndex], true)
        }
        llPoint.visibility = if (bannerList.size > 1) View.VISIBLE else View.GONE

    }

    /**
     * Same as initIndexView, but for the car pager using item_index2; it runs on every car list
     * response, including empty ones, which leave the row empty and hidden.
     */
    private fun initCarIndexView() {
        llCarIndex.removeAllViews()
        pointsCar.clear()
        if (carList.size > 0) {
            for (i in 0 until carList.size) {
                val view: View =
                    LayoutInflater.from(mActivity).inflate(R.layout.item_index2, null, false)
                pointsCar.add(view.ivPoint.apply { alpha = 0.5f })
                llCarIndex.addView(view)
            }
            doAnimation2(pointsCar[curCarIndex], true)
        }
        llCarIndex.visibility = if (carList.size > 1) View.VISIBLE else View.GONE

    }

    /**
     * Animates the dot width over 200 ms: selecting grows it from 5 dp to 15 dp at full opacity,
     * deselecting shrinks it from 15 dp to 5 dp at half opacity. The width is written back through
     * layoutParams on every frame.
     */
    fun doAnimation(target: ImageView, isToogle: Boolean) {
        val valueAnimator = ValueAnimator.ofInt(
            if (isToogle) DisplayUtil.dip2px(mActivity, 5f) else DisplayUtil.dip2px(
                mActivity,
                15f
            ),
            if (isToogle) DisplayUtil.dip2px(mActivity, 15f) else DisplayUtil.dip2px(
                mActivity,
                5f
            )
        )
        valueAnimator.duration = 200
        valueAnimator.addUpdateListener { valueAnimator ->
            val params: ViewGroup.LayoutParams = target.layoutParams
            params.width = valueAnimator.animatedValue as Int
            target.layoutParams = params
            target.alpha = if (isToogle) 1f else 0.5f
            target.setBackgroundResource(R.mipmap.point_bg)
        }
        valueAnimator.start()
    }

    /**
     * Identical to doAnimation; it is used for the car pager dots.
     */
    fun doAnimation2(target: ImageView, isToogle: Boolean) {
        val valueAnimator = ValueAnimator.ofInt(
            if (isToogle) DisplayUtil.dip2px(mActivity, 5f) else DisplayUtil.dip2px(
                mActivity,
                15f
            ),
            if (isToogle) DisplayUtil.dip2px(mActivity, 15f) else DisplayUtil.dip2px(
                mActivity,
                5f
            )
        )
        valueAnimator.duration = 200
        valueAnimator.addUpdateListener { valueAnimator ->
            val params: ViewGroup.LayoutParams = target.layoutParams
            params.width = valueAnimator.animatedValue as Int
            target.layoutParams = params
            target.alpha = if (isToogle) 1f else 0.5f
            target.setBackgroundResource(R.mipmap.point_bg)
        }
        valueAnimator.start()
    }


    /**
     * Coming back into view resets the status bar to the fixed color used at setup, not to the
     * current banner color.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setImmersiveStatusBar(false, ColorUtil.getInstance().getColor(R.color.color_a81b1b))
        }
    }

    /**
     * Asks the presenter for the article detail by id and opens the article URL in the document
     * viewer at the same time.
     */
    override fun onItemClick(position: Int, type: Int, t: ArticleListBean?) {
        mPresenter.getArticalDetail(t?.id.toString())
        starNexActivty(
            ViewDocActivity::class.java,
            "title",
            "资讯详情",
            "url",
            t?.articleUrl
        )
    }

    /**
     * Article list, add-car and city choice require a login and otherwise open the login screen.
     * The web pages carry the current token in their query string, and search passes the saved
     * coordinates, parsed as doubles.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvMoreArticle -> if (FunUtils.isLogin()) starNexActivty(ArticalListActivity::class.java) else starNexActivty(
                LoginActivity::class.java
            )
            R.id.tvBindCar -> if (FunUtils.isLogin()) starNexActivty(AddCarActivity::class.java) else starNexActivty(
                LoginActivity::class.java
            )
            R.id.tvCity -> if (FunUtils.isLogin()) starNexActivty(ChooseCityActivity::class.java) else starNexActivty(
                LoginActivity::class.java
            )
            R.id.tvPay -> starNexActivty(ConditionalPayActivity::class.java)
            R.id.ivAdd -> permissionCheck2()
            R.id.tvSearch -> starNexActivty(MapPoiActivity::class.java,"lat",FunUtils.getLatitude().toDouble(),"lng",FunUtils.getLongitude().toDouble())
            R.id.goCarGroup -> starNexActivty(
                ViewDocActivity::class.java,
                "title",
                "车位拼团",
                "url",
                "https://app-test.portal.example/h5/#/Home?token=${FunUtils.getToken()}",
                "showShare", false
            )
            R.id.tvJoin -> starNexActivty(
                ViewDocActivity::class.java,
                "title",
                "会员",
                "url",
                "https://app-test.portal.example/h5/#/Member?token=${FunUtils.getToken()}",
                "showShare", false
            )
            R.id.tvMonth -> starNexActivty(OrderManagerActivity::class.java)
            R.id.tvCharge -> starNexActivty(
                ViewDocActivity::class.java,
                "title",
                "违章查询",
                "url",
                "https://service.portal.example/page/client/index.html#/Service/violationQuery?token=${FunUtils.getToken()}",
                "showShare", false
            )
            R.id.btn_joinMember -> starNexActivty(
                ViewDocActivity::class.java,
                "title",
                "会员",
                "url",
                "https://app-test.portal.example/h5/#/Member?token=${FunUtils.getToken()}",
                "showShare", false
            )
            R.id.btn_dailySign -> starNexActivty(
                ViewDocActivity::class.java,
                "title",
                "每日签到",
                "url",
                "https://service.portal.example/page/client/index.html#/Me/signIn?type=true&token=${FunUtils.getToken()}",
                "showShare", false
            )
            else -> {}
        }
    }

    /**
     * Handles the scan result. JSON contents of type 1 go to the bind-code request, type 2 opens
     * the content URL, and any other type is ignored. Non-JSON contents are opened only when they
     * contain http or end in .html. Results that are not from the scanner fall through to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result: IntentResult? =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) { //取出扫码内容
            if (result.contents != null) {
                LogUtils.e("Coupon", result.contents)

                val response = GsonUtils.fromJson<QrcodeContentBean>(result.contents, QrcodeContentBean::class.java)
                when (response?.type) {
                    1 -> requestQrCode(response)
                    2 -> response.let {
                        starNexActivty(
                            ViewDocActivity::class.java,
                            "title",
                            "",
                            "url",
                            if (isOwnPageUrl(response.content)) response.content.replace("{token}", FunUtils.getToken(), false).replace("{phone}", FunUtils.getPhoneNum()) else response.content,
                            "showShare", false
                        )
                    }
                }

                // 不是约定格式的内容时，按网页链接打开
                if (response == null) {
                    // Runs only when fromJson gave null; contents it could parse as JSON but of
                    // another type never reach this check.
                    if (result.contents!!.contains("http") || result.contents!!.endsWith(".html")) {
                        starNexActivty(
                            ViewDocActivity::class.java,
                            "title",
                            "",
                            "url",
                            result.contents,
                            "showShare", false
                        )
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Returns true only for an https URL with no backslash whose host matches one of three fixed
     * hosts, ignoring case. The token and phone placeholders are replaced only when it returns
     * true; any other type-2 URL is opened exactly as scanned.
     */
    private fun isOwnPageUrl(url: String): Boolean {
        if (url.contains('\\')) return false
        val uri = Uri.parse(url)
        return "https".equals(uri.scheme, true) &&
                listOf("app-test.portal.example", "service.portal.example", "app-api.gateway.example")
                    .any { it.equals(uri.host, true) }
    }

    /**
     * Splits the scanned content at the first question mark: the path part has a fixed prefix
     * removed and goes to setBindCode together with the query pairs. Pieces without an equals sign
     * are skipped and only the text up to a second one is kept, so a query of a=1&b&c=x=y gives
     * {a=1, c=x}.
     */
    private fun requestQrCode(content: QrcodeContentBean) {
        val urlParts = content.content.split("?")
        val qrcodeUrl = urlParts[0].replace("https://app-api.gateway.example/", "").replace("https://app-api.gateway.example/","")
        val map = HashMap<Any, Any>()
        urlParts.getOrElse(1) { "" }.split("&").forEach { s ->
            val pair = s.split("=")
            if (pair.size > 1) {
                map[pair[0]] = pair[1]
            }
        }
        mPresenter.setBindCode(qrcodeUrl, map)
    }

    /**
     * Drops every pending handler message (the null token matches all of them), so no paging step
     * touches views after destruction, and releases the location client.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        mLocationClient?.onDestroy()
    }

    /**
     * Check-coupon opens the coupon screen only for type 1, go-park always opens conditional
     * payment, and every button closes the dialog.
     */
    private fun showCouponDialog(bindQrCodeBean: BindQrCodeBean) {
        val dialog = ScanCouponDialog(context)
        dialog.setData(bindQrCodeBean).setOnClickBottomListener(object : ScanCouponDialog.OnClickBottomListener {
            override fun onCheckCouponClick() {
                if (bindQrCodeBean.type == 1) {
                    starNexActivty(CouponActivity::class.java)
                }
                dialog.dismiss()
            }

            override fun onGoParkClick() {
                starNexActivty(ConditionalPayActivity::class.java)
                dialog.dismiss()
            }

            override fun onDeleteClick() {
                dialog.dismiss()
            }
        }).show()
    }

    /**
     * Adding a car or logging in changes which part orders belong to the user, so both events
     * reload that list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventAddCar) {
        mPresenter.getHomePartOrderList(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventLogin) {
        mPresenter.getHomePartOrderList(false)
    }

    /**
     * The dialog is shown only when disNum is positive or exactly -1, so 0 or -2 shows nothing. A
     * tap opens disType 2 in the document viewer, otherwise redirects when clickUrl is set, then
     * reports the click by id and closes.
     */
    private fun showPushDialog(bean: HomeDialogBean) {
        if (bean.disNum > 0 || bean.disNum == -1) {
            val dialog = PushDialog(context)
            bean.imageUrl?.let { dialog.setImgBg(it) }
            dialog.setOnClickBottomListener(object : PushDialog.OnClickBottomListener {
                override fun onCheckCouponClick() {
                    when(bean.disType){
                        2 -> starNexActivty(
                                ViewDocActivity::class.java,
                                "title",
                                "活动",
                                "url",
                            bean.clickUrl,
                                )
                        else ->{
                            bean.clickUrl?.let {
                                context?.let {
                                    it.redirectClickPage(bean.clickUrl, null)
                                }
                            }
                        }
                    }

                    clickHomeDialog(bean.id)
                    dialog.dismiss()
                }

                override fun onDeleteClick() {
                    dialog.dismiss()
                }
            }).show()
        }
    }

    /**
     * Reports a pushed-dialog click by id; the success callback only defers to the base.
     */
    private fun clickHomeDialog(i: Int) {
        EasyHttp.post(this)
            .api(HomeDialogNumApi().setId(i))
            .request(object : BusinessCallback<HttpData<Boolean>>(mActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                }

            })
    }

    /**
     * Fetches the pushed dialog for the current city, sending an empty string when none is known,
     * and shows it only when the response carries a non-null bean.
     */
    private fun showPushData() {
        EasyHttp.get(this)
            .api(
                ShowHomeDialogApi().setCity(
                    if (MyApplication.instances.curCity.isNullOrEmpty()) "" else MyApplication.instances.curCity
                )
            )
            .request(object : BusinessCallback<HttpData<HomeDialogBean>>(mActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    (data.data as HomeDialogBean?)?.let {
                        showPushDialog(it)
                    }
                }
            })
    }

    /**
     * Only the notice pager is reloaded for this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventHomeRefresh) {
       mPresenter.getVerticalBanner(smartRefreshLayout)
    }

    /**
     * The handler has an empty body, so EventMessageNum changes nothing on this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefreshMessageNum(event: EventMessageNum) {
    }

    /**
     * Stops both banner timers while the screen is not visible; the car pager timer (code 3) is
     * left alone.
     */
    override fun onPause() {
        super.onPause()
        mHandler.removeMessages(0)
        mHandler.removeMessages(2)
        isPause = true
    }

    /**
     * Restarts the top banner timer after a pause regardless of banner count, and the notice timer
     * only when there are at least two notices, the same rule getVerticalBannerSucc uses.
     */
    override fun onResume() {
        super.onResume()
        if (isPause){
            mHandler.sendEmptyMessageDelayed(0,3000)
            if (verticalBannerList.size > 1) mHandler.sendEmptyMessageDelayed(2, 3000)
        }
    }


}
