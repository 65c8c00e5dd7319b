/*
 * Shows parking lots on an AMap map around the device, with a sliding list of lots and a detail
 * panel for one selected lot. Startup runs through permissionCheck, then initMap. The first
 * location fix starts a reverse geocode, which calls loadNearPart. The presenter answers through
 * viewadapter, which fills mList, redraws the markers and may open a lot. Selecting a lot (by
 * marker, list row, nearby row or the intent extra "bean") sets curPart, redraws the markers and
 * requests details; the detail callback replaces curPart and switches to the detail layout. Panel
 * sizes are driven by ValueAnimators coordinated through the isToggle, isToggleDetail,
 * isBackToSimple and isAnimator flags.
 */
package com.norlenor.carservice.ui.map

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.BetchAdapter
import com.norlenor.carservice.adapter.NearPartAdapter
import com.norlenor.carservice.adapter.PartAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.BerthListBean
import com.norlenor.carservice.ben.PartDetailBean
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.inner.IOnItemStrDate
import com.norlenor.carservice.presenter.PartPresenter
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.util.AndroidWokrBackground
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.util.GlideUtil
import com.norlenor.carservice.util.SpannerableTextUtil
import com.norlenor.carservice.viewadapter.PartViewAdapter
import com.norlenor.carservice.widget.MapPopView
import com.norlenor.carservice.widget.MapSideslipDialog
import com.norlenor.carservice.widget.MyNestOverScrollView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnSelectListener
import kotlinx.android.synthetic.main.activity_map.*

import java.util.HashMap

/**
 * Receives row clicks from PartAdapter (onItemClick), keyboard visibility changes from
 * AndroidWokrBackground (onHidden) and over-scroll from the detail scroll view (onOverScroll),
 * besides view clicks.
 */
class MapActivity : BaseActivity<PartPresenter, BaseModel>(), View.OnClickListener,
    IOnItemClick<PartListBean>, AndroidWokrBackground.KeyBoradHiddenListener,
    MyNestOverScrollView.OnOverScrollListener, IOnItemStrDate<String> {

    /**
     * Stays null until initMap runs after permissions are granted; every use goes through ?., so
     * map actions before that do nothing.
     */
    private var aMap: AMap? = null

    private var adapter: PartAdapter? = null
    private var betchAdapter: BetchAdapter? = null
    private var nearAdapter: NearPartAdapter? = null


    //列表
    private var mList: ArrayList<PartListBean> = ArrayList()

    //定位信息
    private var locLat = 0.0
    /**
     * locLat and locLng hold the latest fix from the my-location listener; 0.0 means no fix yet,
     * and loadNearPart then leaves the coordinates out of the request.
     */
    private var locLng = 0.0
    /**
     * curLat and curLng are the home camera point, set once by the first getNearByPartSucc;
     * ivClose flies back here.
     */
    private var curLat = 0.0
    private var curLng = 0.0


    //车位集合
    private var betchList: ArrayList<BerthListBean> = ArrayList()

    /**
     * Lots near the selected lot, shown in recyclerviewNear; getPartNearByPartSucc clears and
     * refills it.
     */
    private var nearList: ArrayList<PartListBean> = ArrayList()

    /**
     * Set by the reverse geocode; when false, the first nearby load centres on the first result
     * instead of the device.
     */
    private var isSameCity = true
    /**
     * True until the first getNearByPartSucc. While true, every location update starts another
     * reverse geocode.
     */
    private var firstLoc = true

    /**
     * The selected lot; null means list mode. getPartDetailSucc replaces it with the park object
     * from the detail response, so it is not always an element of mList.
     */
    private var curPart: PartListBean? = null


    /**
     * Set true when a height animation starts and false when an alpha animation ends; the detail
     * scroll listener ignores scrolls while it is true.
     */
    private var isAnimator = false

    /**
     * Wires the presenter to viewadapter so that network results come back to the callbacks at the
     * end of this class.
     */
    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }


    var mDialogView: MapSideslipDialog? = null

    /**
     * Every view click below is handled by onClick; the scroll and editor listeners are attached
     * inline.
     */
    override fun addListener() {
        ivLeft.setOnClickListener(this)
        clList.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        clPartDetail.setOnClickListener(this)
        clDetailSimple.setOnClickListener(this)
        tvDistanceSimple.setOnClickListener(this)
        tvAddress1.setOnClickListener(this)
        tvPartStateSimple.setOnClickListener(this)
        layoutB.setOnClickListener(this)
        ivDown.setOnClickListener(this)
        ivLayer.setOnClickListener(this)
        ivRoad.setOnClickListener(this)
        ivMyLoc.setOnClickListener(this)
        tvGo.setOnClickListener(this)
        tvCollect.setOnClickListener(this)
        tvShare.setOnClickListener(this)
        tvRefresh.setOnClickListener(this)

        scrollView.setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The offset is negative when the content scrolls down. For example, oldScrollY
                // 100 and scrollY 120 give -20, which is below -10, so the panel may expand.
                var offset = oldScrollY - scrollY
                if (offset < -10) {
                    // Expands only once the content is past 60px and no toggle, collapse or
                    // animation is already in progress, so one fling cannot start the animations
                    // twice.
                    if (scrollView.scrollY > 60 && !isToggleDetail && !isBackToSimple && !isAnimator) {
                        Log.e("wt", "${oldScrollY}  ------ ${scrollY}")
                        Log.e("wt", "${scrollView.scrollY}")
                        isToggleDetail = true
                        doAlphaAnimation()
                        doHeightAnimaton()
                    }
                } else if (offset > 0) {
                    // Scrolling back up to within 5px of the top collapses the detail panel again;
                    // this does not check isToggleDetail, only isAnimator.
                    if (scrollView.scrollY < 5 && !isAnimator) {
                        isToggleDetail = false
                        doAlphaAnimation()
                        doHeightAnimaton()
                    }
                }
            }

        })
        // Only the search action with non-empty text starts a nearby search. The listener returns
        // true for every action, so all editor actions are consumed.
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, actionId: Int, p2: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(etSearch.text.toString())) {
                        changeLoad("加载中...")
                        loadNearPart()
                    }
                }
                return true
            }
        })
    }

    /**
     * The detail scrollView starts disabled. The three lists share the activity's mList, betchList
     * and nearList, which the callbacks mutate in place before they call notifyDataSetChanged.
     */
    override fun initEveryOne() {
        // Registers this activity for keyboard show and hide reports, which arrive in onHidden.
        AndroidWokrBackground.assistActivity(this, this); //被顶的布局
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.transparent))
        scrollView.setEnabled(false)

        //初始化adapter
        recyclerview.layoutManager = LinearLayoutManager(this)
        adapter = PartAdapter(applicationContext, mList, this, this)
        recyclerview.adapter = adapter



        // A downward finger scroll of more than 6px with the list lowered raises the list panel;
        // smaller movements are ignored to avoid jitter.
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (Math.abs(dy) > 6) {
                    if (dy > 0 && !isToggle) {
                        isToggle = true
                        doAnimation()
                    }
                }
            }

            // Once scrolling stops with the list back at its top, a raised panel is lowered again.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1) && isToggle) {
                    isToggle = false
                    doAnimation()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        //车位
        recyclerviewBetch.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        betchAdapter = BetchAdapter(betchList)
        recyclerviewBetch.adapter = betchAdapter

        //附近车位
        recyclerviewNear.layoutManager = LinearLayoutManager(mActivity)
        // Tapping a nearby lot selects it the same way a marker tap does: set curPart, redraw the
        // markers, then fetch details.
        nearAdapter = NearPartAdapter(this@MapActivity, nearList, object : IOnItemClick<PartListBean> {
            override fun onItemClick(position: Int, t: Int, bean: PartListBean?) {
                curPart = bean
                addPartMarker()
                getParkDetail()
            }
        })
        recyclerviewNear.adapter = nearAdapter

        // The loading container's retry action runs the permission check again, so a user who
        // first denied can try again from the same screen.
        permissionCheck()
        container_load.registerRequest {
            permissionCheck()
        }
    }

    /**
     * Fine and coarse location must both be granted. If either is missing, both are requested with
     * code 100 and onRequestPermissionsResult continues the flow. Below API 23 they are granted at
     * install, so the map starts directly.
     */
    private fun permissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
            var isGet = true
            for (index in permissions.indices) {
                val result = ContextCompat.checkSelfPermission(
                    mActivity,
                    permissions[index]
                )
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isGet = false
                }
            }
            if (isGet) {
                initMap()
            } else {
                ActivityCompat.requestPermissions(mActivity, permissions, 100)
            }
        } else {
            //初始化
            initMap()
        }
    }

    /**
     * True when the detail panel is expanded (500dp tall, scroll content visible); false for the
     * simple 220dp view.
     */
    private var isToggleDetail = false
    /**
     * True while a lot's detail panel is shown; onHidden checks it so the keyboard does not move
     * the list behind the detail panel.
     */
    private var showPart = false
    /**
     * Configures the location dot, hides AMap's built-in zoom and location buttons, and attaches
     * the location and marker listeners before the initial zoom.
     */
    private fun initMap() {
        container_load.onLoad()
        aMap = mapView.map

        val myLocationStyle = MyLocationStyle()
            .myLocationIcon(
                BitmapDescriptorFactory.fromResource(R.mipmap.ic_car)
            )// 设置小蓝点的图标
            .strokeWidth(2.0f)// 设置圆形的边框粗细
            .strokeColor(ColorUtil.getInstance().getColor(R.color.color_594477ee))// 设置圆形的边框颜色
            .radiusFillColor(ColorUtil.getInstance().getColor(R.color.color_594477ee));
        myLocationStyle.myLocationType(5)// 定位蓝点展示模式
        // A new fix arrives about every 5000 ms, and each one overwrites locLat and locLng.
        myLocationStyle.interval(5000L)
        aMap?.setMyLocationStyle(myLocationStyle)

        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.uiSettings?.isMyLocationButtonEnabled = false

        aMap?.isMyLocationEnabled = true
        // Several geocode requests can start before the first nearby result clears firstLoc,
        // because each update while firstLoc is true calls getLocationCity.
        aMap?.setOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener {
            override fun onMyLocationChange(location: Location) {
                locLat = location.latitude
                locLng = location.longitude

                if (firstLoc) {
                    getLocationCity()
                }
            }
        })

        // doAddMarker stores each lot's id in the marker snippet, so a tapped marker is matched
        // back to its mList entry. A marker drawn only for a curPart outside mList matches
        // nothing. Returning true consumes the click.
        aMap?.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(m: Marker): Boolean {
                //展示简单信息
                clList.visibility = View.GONE
                clPartDetail.visibility = View.VISIBLE
                for (i in mList.indices) {
                    if (m.snippet != mList[i].id) {
                        continue;
                    }
                    curPart = mList[i]
                    addPartMarker()
                    getParkDetail()
                    break
                }
                return true
            }
        })

        // Initial zoom level 15, the same level ivClose returns to.
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(15f))
    }

    /**
     * Reverse geocodes the current fix within a 200m radius. Only result code 1000 is handled. The
     * city name loses "市" before it is compared with the application's curCity (for example, "X市"
     * becomes "X"), and then the nearby search runs.
     */
    private fun getLocationCity() {
        val geocodeSearch = GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

            }

            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
                if (p1 == 1000) {
                    var cityName = p0?.regeocodeAddress?.city
                    Log.e("wt", "$cityName")

                    Log.e("wt", MyApplication.getInstances().curCity)

                    isSameCity = MyApplication.getInstances().curCity == p0?.regeocodeAddress?.city!!.replace("市", "", false)
                    loadNearPart()
                }
            }

        })
        val query = RegeocodeQuery(LatLonPoint(locLat, locLng), 200f, GeocodeSearch.AMAP)
        geocodeSearch.getFromLocationAsyn(query)
    }

    /**
     * Sends lng and lat only when they are non-zero, and always sends the search text as keyword,
     * even when it is empty. Results arrive in getNearByPartSucc.
     */
    private fun loadNearPart() {
        var map = HashMap<String, String>()
        if (locLng != 0.0) {
            map.put("lng", locLng.toString())
        }
        if (locLat != 0.0) {
            map.put("lat", locLat.toString())
        }
        map.put("keyword", etSearch.text.toString())

        mPresenter.getNearByPart(map, container_load)
    }

    /**
     * Requires a non-null curPart with a parkId and sends the device position so that distances
     * can be computed; the answer arrives in getPartDetailSucc.
     */
    private fun getParkDetail() {
        var map = HashMap<String, String>()
        map.put("parkId", curPart?.parkId!!)
        map.put("lat", locLat.toString())
        map.put("lng", locLng.toString())
        mPresenter.getPartDetail(map)
    }

    /**
     * Same parameters as getParkDetail, but sent through the presenter's refresh call (triggered
     * by tvRefresh).
     */
    private fun getParkDetailRefresh() {
        var map = HashMap<String, String>()
        map.put("parkId", curPart?.parkId!!)
        map.put("lat", locLat.toString())
        map.put("lng", locLng.toString())
        mPresenter.getPartDetailRefresh(map)
    }

    /**
     * Switches to detail mode: hides the list, shows the detail panel, centres the camera on the
     * lot, shrinks the map's bottom margin to 100dp and anchors llState above the detail panel.
     * dissPartSimpleData undoes each of these steps.
     */
    private fun setPartSimpleData() {
        clList.visibility = View.GONE
        clPartDetail.visibility = View.VISIBLE
        showPart = true

        aMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(curPart!!.lat, curPart!!.lng)))

        //车场详情和地图 底部间距调整
        var mapLp = mapView.layoutParams as ConstraintLayout.LayoutParams
        mapLp.bottomMargin = DisplayUtil.dip2px(mActivity, 100f)
        mapView.layoutParams = mapLp
        var lpState = llState.layoutParams as ConstraintLayout.LayoutParams
        lpState.bottomToTop = R.id.clPartDetail
        llState.layoutParams = lpState

        // A null favorite is shown the same as not collected.
        if (curPart?.favorite != null) {
            if (curPart?.favorite!!) {
                tvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this@MapActivity, R.mipmap.ic_collected), null, null)
            } else {
                tvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this@MapActivity, R.mipmap.ic_part_collect), null, null)
            }
        } else {
            tvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this@MapActivity, R.mipmap.ic_part_collect), null, null)
        }
        tvPartName.text = curPart?.parkName
        if (curPart?.distance != null) {
            // Distance is shown only when the server provides it; otherwise the previous lot's
            // text stays.
            tvDistanceSimple.text = "距你${curPart?.distance!!}公里"
        }
        tvAddress1.text = curPart?.parkLocation
        tvPartStateSimple.text = getPartStateStr()

        tv_roadB1?.text = curPart?.roadType
        if(curPart?.isHindBerth!=null) {
            tv_roadB2.show(curPart?.isHindBerth!!)
        }
    }

    /**
     * Restores list mode with a 200dp map margin and llState anchored to clList again; it does not
     * clear curPart or showPart, which ivClose does.
     */
    private fun dissPartSimpleData() {
        clList.visibility = View.VISIBLE
        clPartDetail.visibility = View.GONE

        //车场详情和地图 底部间距调整
        var mapLp = mapView.layoutParams as ConstraintLayout.LayoutParams
        mapLp.bottomMargin = DisplayUtil.dip2px(mActivity, 200f)
        mapView.layoutParams = mapLp
        var lpState = llState.layoutParams as ConstraintLayout.LayoutParams
        lpState.bottomToTop = R.id.clList
        llState.layoutParams = lpState
    }

    /**
     * Builds "车位<status> (left/total)". An empty status is shown as "已满" in red. The colour span
     * covers characters 0–4, e.g. "车位正常 " in "车位正常 (3/10)", which assumes a two-character status.
     * Statuses map to blue, green and amber; anything else is red.
     */
    private fun getPartStateStr(): SpannableStringBuilder {
        val spanSb = SpannableStringBuilder("车位${if (TextUtils.isEmpty(curPart?.status)) "已满" else curPart?.status} (${curPart?.spaceLeftNum}/${curPart?.spaceNum})")
        var colorTv = ColorUtil.getInstance()
            .getColor(
                if (TextUtils.isEmpty(curPart?.status)) {
                    R.color.color_e03131
                } else (
                        if (curPart?.status.equals("正常")) {
                            R.color.color_218ff0
                        } else if (curPart?.status.equals("充足")) {
                            R.color.color_0A8F19
                        } else if (curPart?.status.equals("紧张")) {
                            R.color.color_eba821
                        } else {
                            R.color.color_e03131
                        })
            )
        spanSb.setSpan(ForegroundColorSpan(colorTv), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return spanSb;
    }

    /**
     * Handles only request code 100. A single denied permission closes the activity; if all are
     * granted, the map starts.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            var arePermissionsEnabled = true
            for (index in permissions.indices) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("权限错误》》》》", "${permissions[index]}")
                    arePermissionsEnabled = false
                }
            }
            if (arePermissionsEnabled) {
                initMap()
            } else {
                finish()
            }
        }
    }

    /**
     * The AMap MapView has to receive the activity lifecycle calls forwarded here, with
     * savedInstanceState in onCreate, or it does not render or release correctly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapView.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_map
    }


    override fun getStrKey(t: String): String? {
        return ""
    }

    /**
     * Every registered view routes here; ids without a branch, such as tvDistanceSimple,
     * tvAddress1 and tvShare, do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivLeft -> {
                starActivity(MainActivity::class.java)
            }
            R.id.ivRoad -> {
                // The selected state holds the current traffic-layer setting and chooses the
                // matching icon.
                ivRoad.isSelected = !ivRoad.isSelected
                ivRoad.setImageResource(if (ivRoad.isSelected) R.mipmap.ic_lukuang_open else R.mipmap.ic_road)
                aMap?.isTrafficEnabled = ivRoad.isSelected
            }
            R.id.ivLayer -> {
                openDialog()
            }
            // The only control that both expands and collapses the detail panel; both animations
            // read the flipped flag.
            R.id.ivDown -> {
                isToggleDetail = !isToggleDetail;
                doAlphaAnimation()
                doHeightAnimaton()
            }
            // Tapping these areas only expands the panel; a tap while it is expanded is ignored.
            R.id.clPartDetail,
            R.id.clDetailSimple,
            R.id.layoutB -> {
                if (!isToggleDetail) {
                    isToggleDetail = true;
                    doAlphaAnimation()
                    doHeightAnimaton()
                }
            }
            // Tapping the list header toggles between raised (80dp top margin) and lowered
            // (350dp).
            R.id.clList -> {
                isToggle = !isToggle
                doAnimation()
            }
            R.id.ivMyLoc -> {
                // Centres on the device fix at zoom 16, then redraws the markers; curPart is left
                // as it is.
                aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(locLat, locLng), 16f))
                addPartMarker()
            }
            R.id.ivClose -> {
                // Clears the selection, returns to the home point at zoom 15, restores the list
                // layout and redraws the markers so that no lot is highlighted.
                showPart = false
                curPart = null
                aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(curLat, curLng), 15f))
                dissPartSimpleData()
                addPartMarker()
            }


            // Opens AMap's navigation page in driving mode with the current lot as the
            // destination; curPart must be non-null.
            R.id.tvGo -> {
                //导航
                var poi = Poi(
                    curPart?.parkName,
                    LatLng(curPart!!.lat, curPart!!.lng),
                    ""
                )
                val params =
                    AmapNaviParams(
                        null,
                        null,
                        poi,
                        AmapNaviType.DRIVER,
                        AmapPageType.NAVI
                    )

                AmapNaviPage.getInstance().showRouteActivity(this.applicationContext, params, null)
            }
            // A favorite of true removes the collection and returns; false or null collects. The
            // icon changes only in collectSucc or removeSucc.
            R.id.tvCollect -> {
                if (curPart?.favorite != null) {
                    if (curPart?.favorite!!) {
                        mPresenter.removeCollect(curPart?.parkId)
                        return
                    }
                }
                mPresenter.collectPart(curPart?.parkId!!)
            }
            R.id.tvRefresh -> {
                getParkDetailRefresh()
            }
        }
    }

    /**
     * True when the list panel is raised (topMargin 80dp), false when it is lowered (350dp).
     */
    private var isToggle = false
    /**
     * True while an alpha animation that collapses the detail panel is running; it keeps the
     * scroll listener from expanding the panel again mid-collapse.
     */
    private var isBackToSimple = false;
    /**
     * Opens the layer popup from the right. Its selection listener has an empty body, so choosing
     * an item changes nothing here.
     */
    private fun openDialog() {
        XPopup.Builder(this)
            .popupAnimation(PopupAnimation.TranslateFromRight) //设置弹窗动画
            .dismissOnTouchOutside(true) // 点击外部是否可关闭
            .enableDrag(false) // 是否可以拖拽
            .asCustom(MapPopView(this@MapActivity, "1", OnSelectListener { position, text -> }))
            .show();
    }

    /**
     * The direction follows isToggleDetail. Expanding fades the simple-view widgets from 1 to 0
     * and scrollView from 0 to 1. It starts after a 400ms delay, the length of the height
     * animation, so the fade begins once the panel has grown. Collapsing starts at once. The
     * controls are disabled until the fade ends, which also clears isAnimator.
     */
    private fun doAlphaAnimation() {
        var valAnima = ValueAnimator.ofFloat(if (isToggleDetail) 1f else 0f, if (isToggleDetail) 0f else 1f);
        valAnima.addUpdateListener {
            val alpha = it.animatedValue as Float
            ivClose.alpha = alpha
            clDetailSimple.alpha = alpha
            llState.alpha = alpha

            ivMyLoc.alpha = alpha
            scrollView.alpha = 1 - alpha
        }

        valAnima.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)

                isBackToSimple = false
                ivDown.isEnabled = true
                clPartDetail.isEnabled = true
                clDetailSimple.isEnabled = true

                isAnimator = false

            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                isBackToSimple = !isToggleDetail
                ivDown.isEnabled = false
                clPartDetail.isEnabled = false
                clDetailSimple.isEnabled = false
            }
        })
        valAnima.duration = 400
        valAnima.startDelay = if (isToggleDetail) 400L else 0L
        valAnima.start()
    }

    /**
     * Animates clPartDetail's height between 220dp and 500dp over 400ms. The map's bottom margin
     * jumps to 400dp or 100dp at the start. At the end the arrow icon is swapped and the content
     * is scrolled to y=10, which stays above the 5px collapse threshold in the scroll listener.
     */
    private fun doHeightAnimaton() {
        var valAnima = ValueAnimator.ofInt(
            if (isToggleDetail) DisplayUtil.dip2px(mActivity, 220f) else
                DisplayUtil.dip2px(mActivity, 500f),

            if (isToggleDetail) DisplayUtil.dip2px(mActivity, 500f) else
                DisplayUtil.dip2px(mActivity, 220f)
        )

        valAnima.addUpdateListener {
            var valheight = it.animatedValue as Int
            var lp = clPartDetail.layoutParams
            lp.height = valheight
            clPartDetail.layoutParams = lp

        }
        valAnima.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                ivDown.setImageResource(if (isToggleDetail) R.mipmap.ic_up_down else R.mipmap.ic_map_up)
                //后把rcv滚动到顶部
                scrollView.smoothScrollTo(0, 10)
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                //地图位置变动
                var lp = mapView.layoutParams as ConstraintLayout.LayoutParams
                lp.bottomMargin = DisplayUtil.dip2px(mActivity, if (isToggleDetail) 400f else 100f)
                mapView.layoutParams = lp

                isAnimator = true
            }
        })
        valAnima.duration = 400
        valAnima.start()

    }

    /**
     * Moves the list panel's top margin between 350dp and 80dp over 500ms. clList is disabled
     * while moving so repeated taps cannot start overlapping animations, and its arrow icon is
     * updated at the end.
     */
    fun doAnimation() {
        var valAnima = ValueAnimator.ofInt(
            if (isToggle) DisplayUtil.dip2px(this@MapActivity, 350f) else
                DisplayUtil.dip2px(this@MapActivity, 80f),
            if (isToggle) DisplayUtil.dip2px(this@MapActivity, 80f) else
                DisplayUtil.dip2px(this@MapActivity, 350f)
        )
        valAnima.duration = 500
        valAnima.addUpdateListener {
            val value = it.animatedValue as Int
            var lp = clList.layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = value
            clList.layoutParams = lp
        }

        valAnima?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                clList.isEnabled = true
                ivToggle.setImageResource(if (isToggle) R.mipmap.ic_up_down else R.mipmap.ic_scroll_top)
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                clList.isEnabled = false
            }
        })
        valAnima?.start()
    }


    /**
     * Row callback from PartAdapter: type 0 selects the lot like a marker tap; type 1 opens
     * driving navigation to it and needs a non-null t; other types are ignored.
     */
    override fun onItemClick(position: Int, type: Int, t: PartListBean?) {
        when (type) {
            0 -> {
                //更换车场
                curPart = t
                addPartMarker()
                getParkDetail()
            }
            1 -> {
                //导航
                var poi = Poi(
                    t?.parkName,
                    LatLng(t!!.lat, t.lng),
                    ""
                )
                val params =
                    AmapNaviParams(
                        null,
                        null,
                        poi,
                        AmapNaviType.DRIVER,
                        AmapPageType.NAVI
                    )

                AmapNaviPage.getInstance().showRouteActivity(this.applicationContext, params, null)
            }
        }
    }




    //==================================================== 添加车场Marker ==================================================
    private var marks: ArrayList<Marker> = ArrayList()
    /**
     * Rebuilds every marker. If curPart is set but missing from mList, only curPart is drawn and
     * the list's lots disappear from the map. Otherwise every lot is drawn, with the selected one
     * at zIndex 100 so it sits on top. An empty mList with no selection draws nothing.
     */
    private fun addPartMarker() {
        for (i in marks.indices) {
            marks[i].remove()
        }
        marks.clear()
        var contain = false;
        for (i in mList.indices) {
            if (curPart != null && mList[i].id == curPart!!.id) {
                contain = true
            }
        }
        if (!contain && curPart != null) {
            doAddMarker(curPart!!, getMarkerIconView(curPart!!), 0f)
            return
        }

        for (bean in mList) {
            doAddMarker(
                bean,
                getMarkerIconView(bean),
                if (curPart != null && bean.id == curPart!!.id) 100f else 0f
            )
        }
    }

    /**
     * The snippet carries the lot id that the marker click listener uses to find the lot; a null
     * marker from addMarker would throw here.
     */
    private fun doAddMarker(part: PartListBean, v: View, zIndex: Float) {
        var marker = aMap?.addMarker(
            MarkerOptions().icon(
                BitmapDescriptorFactory.fromView(v)
            ).title(part.parkName).snippet(part.id).draggable(false)
                .zIndex(zIndex).position(LatLng(part.lat, part.lng))
        )
        marks.add(marker!!)
    }

    /**
     * Builds the marker from item_map_marker. Status picks the background and text colour, and the
     * selected lot gets the _big drawable and 16sp text. spaceLeftNum must be non-null; it is
     * capped at 99, so 150 shows "99".
     */
    private fun getMarkerIconView(part: PartListBean): View {
        val view = View.inflate(this@MapActivity, R.layout.item_map_marker, null);
        var drawable: Drawable?
        var textColor: Int
        when (part.status) {
            "充足" -> {
                drawable =
                    resources.getDrawable(if (curPart != null && part.id == curPart!!.id) R.mipmap.ic_part_enough1_big else R.mipmap.ic_part_enough1)
                textColor = Color.parseColor("#0ABF19")
            }
            "正常" -> {
                drawable =
                    resources.getDrawable(if (curPart != null && part.id == curPart!!.id) R.mipmap.ic_part_normal1_big else R.mipmap.ic_part_normal1)
                textColor = Color.parseColor("#218ff0")
            }
            "紧张" -> {
                drawable =
                    resources.getDrawable(if (curPart != null && part.id == curPart!!.id) R.mipmap.ic_part_not_enough1_big else R.mipmap.ic_part_not_enough1)
                textColor = Color.parseColor("#eba821")
            }
            else -> {
                drawable =
                    resources.getDrawable(if (curPart != null && part.id == curPart!!.id) R.mipmap.ic_part_full1_big else R.mipmap.ic_part_full1)
                textColor = Color.parseColor("#e03131")
            }
        }

        var spaceLeftNum = part.spaceLeftNum!!
        if (spaceLeftNum >= 99) {
            spaceLeftNum = 99
        }

        view.findViewById<FrameLayout>(R.id.spaceNumLayout).background = drawable
        view.findViewById<TextView>(R.id.spaceNumTv).text = spaceLeftNum.toString()
        view.findViewById<TextView>(R.id.spaceNumTv).setTextColor(textColor)
        if (curPart != null && part.id == curPart!!.id) {
            view.findViewById<TextView>(R.id.spaceNumTv).setTextSize(16f)
        }
        return view
    }

    /**
     * Keyboard shown while no lot is open raises the list if it is lowered, so search results stay
     * visible. Hiding the keyboard changes nothing.
     */
    override fun onHidden(isHidden: Boolean, height: Int) {
        //软键盘未隐藏时上移列表
        if (!isHidden && !showPart) {
            if (!isToggle) {
                isToggle = true
                doAnimation()
            }
        }
    }

    /**
     * Over-scroll at the top of the detail content always collapses the panel.
     */
    override fun onOverScroll() {
        isToggleDetail = false;
        doAlphaAnimation()
        doHeightAnimaton()
    }

    //======================================================== 加载车场 =======================================================

    private val viewadapter = object : PartViewAdapter() {

        // The presenter's callbacks land in this object. Loading and dismissal use the activity's
        // loading helpers, and errors show a toast.
        override fun showLoading(content: String) {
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

        // An empty or null result leaves the previous list and markers untouched.
        override fun searchSucc(includeNull: MutableList<PartListBean>?) {
            super.searchSucc(includeNull)
            if (!includeNull.isNullOrEmpty()) {
                mList.clear()
                mList.addAll(includeNull)
                addPartMarker()
                adapter?.notifyDataSetChanged()
            }
        }

        // Any non-null result, even an empty one, replaces mList. On the first load it sets the
        // home point: the first lot when the device is in another city and results exist,
        // otherwise the device fix. It then either opens the lot passed in the intent or moves the
        // camera home.
        override fun getNearByPartSucc(includeNull: MutableList<PartListBean>?) {
            if (includeNull != null) {
                mList.clear()
                mList.addAll(includeNull)
                addPartMarker()
                if (firstLoc) {
                    firstLoc = false
                    if (!isSameCity && mList.isNotEmpty()) {
                        curLat = mList[0].lat
                        curLng = mList[0].lng
                    } else {
                        curLat = locLat
                        curLng = locLng
                    }
                    //如果从其他页面带车场跳转过来
                    var coming =
                        intent.hasExtra("bean")
                    if (coming) {
                        curPart = intent.getSerializableExtra("bean") as PartListBean
                        addPartMarker()
                        getParkDetail()
                    } else {
                        aMap?.animateCamera(
                            CameraUpdateFactory.newLatLng(
                                LatLng(
                                    curLat,
                                    curLng
                                )
                            )
                        )
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }

        // Marks the current lot as collected and swaps in the filled icon.
        override fun collectSucc() {
            super.collectSucc()
            if (curPart != null) {
                curPart?.favorite = true
            }
            tvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, ContextCompat.getDrawable(mActivity, R.mipmap.ic_collected), null, null
            )
            shortToast("收藏成功")
        }

        // Sets favorite to false only when it was already non-null; the icon is reset in every
        // case.
        override fun removeSucc() {
            super.removeSucc()
            if (curPart?.favorite != null) {
                curPart?.favorite = false
            }
            tvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, ContextCompat.getDrawable(
                    mActivity,
                    R.mipmap.ic_part_collect
                ), null, null
            )
            shortToast("取消收藏")
        }

        // Fills the detail panel. In "余位: N/M", the span runs from index 3 to 3 plus the length of
        // " N": for N=12 that is 3 to 6, covering " 12". The fresh counts, status and favorite are
        // written onto the old curPart, which updates the list entry it was taken from, before
        // curPart is replaced with the response's park. Then the simple view is shown and lots
        // near this one are requested.
        override fun getPartDetailSucc(includeNull: PartDetailBean?) {
            super.getPartDetailSucc(includeNull)
            if (includeNull != null) {
                GlideUtil.LoadCornersImage(
                    mActivity,
                    includeNull.park!!.img,
                    R.mipmap.ic_default_car,
                    ivCover,
                    6
                )
                tvDes.text = includeNull.feeRule
                tvLeftNum.text =
                    SpannerableTextUtil.getInstance()
                        .getColorSpan(
                            R.color.color_218ff0,
                            "余位: ${includeNull.park.spaceLeftNum}/${includeNull.park.spaceNum}",
                            3,
                            (" ${includeNull.park.spaceLeftNum}").length + 3
                        )
                tvAddressDetail.text = includeNull.park.parkLocation
                // Cleared on every response, so a lot without berths does not keep the previous
                // lot's berths.
                betchList.clear()
                if (!includeNull.berthList.isNullOrEmpty()) {
                    betchList.addAll(includeNull.berthList)
                }
                betchAdapter?.notifyDataSetChanged()
                curPart?.spaceNum = includeNull.park.spaceNum
                curPart?.spaceLeftNum = includeNull.park.spaceLeftNum
                curPart?.status = includeNull.park.status
                curPart?.favorite = includeNull.park.favorite
                curPart = includeNull.park
                setPartSimpleData()
                mPresenter.getPartNearPart(includeNull.park.lat, includeNull.park.lng)
            }
        }

        // Cleared even when the result is null, so the nearby list never shows another lot's
        // neighbours.
        override fun getPartNearByPartSucc(includeNull: MutableList<PartListBean>?) {
            super.getPartNearByPartSucc(includeNull)
            nearList.clear()
            if (!includeNull.isNullOrEmpty()) {
                nearList.addAll(includeNull)
            }
            nearAdapter?.notifyDataSetChanged()
        }
    }
}
