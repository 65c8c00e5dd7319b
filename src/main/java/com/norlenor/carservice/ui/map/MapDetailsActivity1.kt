/*
 * Shows one parking park on an AMap map with a bottom sheet of its details, berths and nearby
 * parks, and lets the user collect it, refresh it, sort the nearby list and start navigation.
 * Control starts in initEveryOne, which wires the two adapters and runs permissionCheck. initMap
 * runs once location is granted, and each location fix while firstLoc is true asks for the park
 * detail. The presenter answers through viewadapter: getPartDetailSucc replaces curPart, fills the
 * sheet, calls setPartSimpleData and then loadNearPart. The nearby result refills mList, nearList
 * and the markers. curPart is the shared selection that marker redraws, detail requests, collect
 * calls and navigation read, and marker taps and list taps set it before calling addPartMarker and
 * getParkDetail.
 */
package com.norlenor.carservice.ui.map

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.BetchAdapter
import com.norlenor.carservice.adapter.NearPartAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.BerthListBean
import com.norlenor.carservice.ben.PartDetailBean
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.PartPresenter
import com.norlenor.carservice.ui.ext.empty.DefLoadingView
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.GlideUtil
import com.norlenor.carservice.util.SpannerableTextUtil
import com.norlenor.carservice.viewadapter.PartViewAdapter
import com.norlenor.carservice.widget.MapPopView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * 停车场详情页
 */
class MapDetailsActivity1 : BaseActivity<PartPresenter, BaseModel>(), View.OnClickListener, IOnItemClick<PartListBean> {
    /**
     * Null until initMap runs, which only happens after location permission is granted.
     */
    private var aMap: AMap? = null
    private var behavior: BottomSheetBehavior<View>? = null
    private var betchAdapter: BetchAdapter? = null
    private var nearAdapter: NearPartAdapter? = null

    /**
     * The single 200 m cover circle around curPart; addCustomCoverLayer removes the previous one
     * before adding a new one, so at most one is on the map.
     */
    private var circle: Circle? = null
    /**
     * Camera centre used by the initMap fallback and the ivMyLoc branch. It stays 0.0 until the
     * first non-empty nearby result, which sets it to the first park when the location city
     * differs and to the device location otherwise.
     */
    private var curLat = 0.0
    private var curLng = 0.0
    /**
     * The selected park. Marker icons, the cover circle, the detail request, collect calls and
     * navigation all read it.
     */
    private var curPart: PartListBean? = null
    /**
     * Latest device position from the my-location listener. It is sent as lat/lng in detail
     * requests and used by the ivMyLoc1 button.
     */
    private var locLat = 0.0
    private var locLng = 0.0
    /**
     * Parks drawn as markers. A marker tap is matched back to its park by comparing marker.snippet
     * with each id.
     */
    private var mList = ArrayList<PartListBean>()
    /**
     * Berths of the current park backing betchAdapter; cleared and refilled on every detail
     * result.
     */
    private var betchList = ArrayList<BerthListBean>()
    private var nearList = ArrayList<PartListBean>()
    /**
     * Written by the reverse-geocode answer in getLocationCity and read only when the first
     * non-empty nearby result arrives.
     */
    private var isSameCity = true
    /**
     * Stays true until the first non-empty nearby result, so every location fix before then
     * repeats getLocationCity and getParkDetail.
     */
    private var firstLoc = true
    /**
     * Markers added by doAddMarker, kept so addPartMarker can remove them all before redrawing.
     */
    private var marks = ArrayList<Marker>()
    /**
     * Sort-arrow state: true means the next tvSort tap turns img_trange to 180 degrees, false
     * turns it back to 0.
     */
    private var isRoation = true

    /**
     * Receives the presenter's callbacks once bindViewAndModel has bound it. Each override updates
     * this activity's lists, views or curPart.
     */
    private val viewadapter = object : PartViewAdapter() {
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

        // An empty result keeps the previous mList and markers.
        override fun searchSucc(includeNull: List<PartListBean>?) {
            super.searchSucc(includeNull)
            if (!includeNull.isNullOrEmpty()) {
                mList.clear()
                mList.addAll(includeNull)
                addPartMarker()
            }
        }

        // mList (markers) and nearList (sheet list) both take the same result. A null or empty
        // result changes nothing, and firstLoc then stays true.
        override fun getNearByPartSucc(includeNull: List<PartListBean>?) {
            if (!includeNull.isNullOrEmpty()) {
                mList.clear()
                mList.addAll(includeNull)
                addPartMarker()
                // Only the first non-empty result fixes curLat/curLng; later results leave the
                // camera centre alone.
                if (firstLoc) {
                    firstLoc = false
                    // 定位城市与当前城市不一致时，以第一个停车场为中心
                    if (!isSameCity) {
                        curLat = mList[0].lat
                        curLng = mList[0].lng
                    } else {
                        curLat = locLat
                        curLng = locLng
                    }
                }
                nearList.clear()
                if (!includeNull.isNullOrEmpty()) {
                    nearList.addAll(includeNull)
                }
                nearAdapter?.notifyDataSetChanged()
                initRoadData(aMap, includeNull)
            }
        }

        override fun collectSucc() {
            super.collectSucc()
            // The park is collected now, also when its favorite was null ("not collected"), so
            // the next tap removes it.
            if (curPart != null) {
                curPart?.favorite = true
            }
            findViewById<TextView>(R.id.tvCollect).setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(mActivity, R.mipmap.ic_collected), null, null)
            shortToast("收藏成功")
        }

        override fun removeSucc() {
            super.removeSucc()
            // A null favorite stays null; setPartSimpleData and the tvCollect branch treat null
            // like false.
            if (curPart?.favorite != null) {
                curPart?.favorite = false
            }
            findViewById<TextView>(R.id.tvCollect).setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(mActivity, R.mipmap.ic_part_collect), null, null)
            shortToast("取消收藏")
        }

        // The order matters: counts, status and favorite are first copied onto the old curPart,
        // then curPart is replaced by it.park. If the old object is one of mList's entries, it
        // also carries fresh numbers, while setPartSimpleData and loadNearPart work on the new
        // object.
        override fun getPartDetailSucc(includeNull: PartDetailBean?) {
            super.getPartDetailSucc(includeNull)
            includeNull?.let {
                GlideUtil.LoadCornersImage(mActivity, includeNull?.park!!.img, R.mipmap.ic_default_car, findViewById(R.id.ivCover),6)

                findViewById<TextView>(R.id.tvDes).text = it?.feeRule
                // The colour span runs from index 3 to 3 plus the length of a space plus the left
                // count. With 12 left of 50, the text is "余位: 12/50" and the end index is 3 + 3 =
                // 6, which is just after "12".
                findViewById<TextView>(R.id.tvLeftNum).text = SpannerableTextUtil.getInstance().getColorSpan(R.color.color_218ff0, "余位: " + (it?.park?.spaceLeftNum) + "/" + (it?.park?.spaceNum), 3, 3 + (" " + it?.park?.spaceLeftNum).length)
                findViewById<TextView>(R.id.tvAddress1).text = it?.park?.parkLocation
                betchList.clear()
                // A null or empty berthList leaves the berth row empty, not showing the previous
                // park's berths, because betchList was cleared above.
                if (!it?.berthList.isNullOrEmpty()) {
                    betchList.addAll(it!!.berthList)
                }
                betchAdapter?.notifyDataSetChanged()

                curPart?.spaceNum = it?.park?.spaceNum
                curPart?.spaceLeftNum = it?.park?.spaceLeftNum
                curPart?.status = it?.park?.status
                curPart?.favorite = it?.park?.favorite
                curPart = it.park
                setPartSimpleData()

                // Refreshes the nearby list around the newly loaded park, using the same sort code
                // that the tv_dis tab sends.
                loadNearPart("0")

            }
        }

        // Unlike getNearByPartSucc, this refills only the sheet list and leaves mList and the
        // markers untouched; null or empty input clears the list.
        override fun getPartNearByPartSucc(includeNull: List<PartListBean>?) {
            super.getPartNearByPartSucc(includeNull)
            nearList.clear()
            if (!includeNull.isNullOrEmpty()) {
                nearList.addAll(includeNull)
            }
            nearAdapter?.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_details_map1
    }

    override fun bindViewAndModel() {
        // Connects the presenter to the model and to viewadapter, which is where every request
        // result in this activity arrives.
        mPresenter!!.bindModeAndView(mModel, viewadapter)
    }

    /**
     * Every view registered here is handled by onClick through its id.
     */
    override fun addListener() {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<TextView>(R.id.tvDistanceSimple).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddress1).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPartStateSimple).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivLayer).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRoad).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMyLoc1).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGo).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCollect).setOnClickListener(this)
        findViewById<TextView>(R.id.tvShare).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRefresh).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSort).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_count_most).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_price).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_dis).setOnClickListener(this)

    }

    /**
     * Order: the berth and nearby lists get adapters before permissionCheck can start map loading,
     * and the bottom-sheet callback is attached last.
     */
    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.transparent))
        findViewById<RecyclerView>(R.id.recyclerviewBetch).layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        betchAdapter = BetchAdapter(betchList)
        findViewById<RecyclerView>(R.id.recyclerviewBetch).adapter = betchAdapter

        findViewById<RecyclerView>(R.id.recyclerviewNear).layoutManager = LinearLayoutManager(mActivity)
        // List taps set curPart, redraw the markers so this park gets the large icon and top
        // z-index, then fetch its detail. The type argument is ignored here.
        nearAdapter = NearPartAdapter(this!!, nearList, object : IOnItemClick<PartListBean> {
            override fun onItemClick(position: Int, type: Int, bean: PartListBean) {
                curPart = bean
                addPartMarker()
                getParkDetail()
            }
        })
        findViewById<RecyclerView>(R.id.recyclerviewNear).adapter = nearAdapter

        permissionCheck()
        // The loading view's retry runs permissionCheck again, so initMap can run more than once
        // in one activity.
        findViewById<DefLoadingView>(R.id.container_load).registerRequest {
            permissionCheck()
        }

        behavior = BottomSheetBehavior.from<View>(findViewById<ConstraintLayout>(R.id.behavior_sheet))
        behavior?.let {
            it.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Shows ic_up_down only when the sheet is fully expanded; every other state,
                    // including dragging, shows ic_map_up.
                    val expaned = newState == BottomSheetBehavior.STATE_EXPANDED
                    findViewById<ImageView>(R.id.ivDown).setImageResource(if (expaned) R.mipmap.ic_up_down else R.mipmap.ic_map_up)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
        }
    }

    /**
     * Both fine and coarse location must be granted. If either is missing, both are requested with
     * code 100, which onRequestPermissionsResult checks. Below Android M, permissions are granted
     * at install, so initMap runs directly.
     */
    private fun permissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val per = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            var havePerMission = true
            per.forEachIndexed { index, s ->
                if (ContextCompat.checkSelfPermission(mActivity, s) != PackageManager.PERMISSION_GRANTED) {
                    havePerMission = false
                }
            }
            if (havePerMission) {
                initMap()
            } else {
                ActivityCompat.requestPermissions(mActivity, per, 100)
            }
        } else {
            initMap()
        }
    }

    /**
     * Sets up the map, the location layer and the listeners, then shows the park passed in the
     * intent. Location fixes then drive the first detail request.
     */
    private fun initMap() {
        findViewById<DefLoadingView>(R.id.container_load).onLoad()
        aMap = findViewById<MapView>(R.id.mapView).map
        val myLocationStyle = MyLocationStyle().myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_car)).strokeWidth(2f).strokeColor(ColorUtil.getInstance().getColor(R.color.color_594477ee)).radiusFillColor(ColorUtil.getInstance().getColor(R.color.color_594477ee))
        myLocationStyle.myLocationType(5)
        // Location updates every 5000 ms, so the listener below fires about every five seconds
        // while location is enabled.
        myLocationStyle.interval(5000)
        aMap?.myLocationStyle = myLocationStyle

        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        aMap?.isMyLocationEnabled = true
        // Updates locLat/locLng on every fix. The city check and detail request repeat only while
        // firstLoc is still true.
        aMap?.setOnMyLocationChangeListener {
            locLat = it.latitude
            locLng = it.longitude
            if (firstLoc) {
                getLocationCity()
                // getParkDetail asks for curPart's detail. curPart is only set from the "curPart"
                // extra at the end of initMap; without it there is no park to ask for.
                getParkDetail()
            }
        }

        // Marker snippets hold park ids (see doAddMarker), so a tap selects the matching mList
        // entry. The listener returns true for every marker, so the map's default click handling
        // is skipped even when no park matches.
        aMap?.setOnMarkerClickListener { marker ->
            for (i in mList.indices) {
                if (mList[i].id == marker.snippet) {
                    curPart = mList[i]
                    addPartMarker()
                    getParkDetail()
                    break
                }
            }
            true
        }
        // Starts at zoom 17 and caps zoom at 18.
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(17f))
        aMap?.maxZoomLevel = 18f
        // ivRoadChange toggles the current selection. From an unselected icon, the map opens with
        // traffic shown, and a second initMap (retry) keeps it shown.
        if (!findViewById<ImageView>(R.id.ivRoad).isSelected) ivRoadChange()

        // With the extra, the park's marker and circle are drawn at once, before any detail
        // arrives. Without it, the camera goes to curLat/curLng, which are still 0.0 unless a
        // nearby result has already set them.
        if (intent.hasExtra("curPart")) {
            curPart = intent.getSerializableExtra("curPart") as PartListBean
            addPartMarker()
        } else {
            aMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(curLat, curLng)))
        }
    }

    // sdk 定位获取定位城市,判断和当前城市是否一致
    private fun getLocationCity() {
        // Reverse-geocodes locLat/locLng within 200 m and compares the result's city with the
        // app's current city.
        val mGeocodeSearch = GeocodeSearch(this)
        mGeocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, resultCode: Int) {
                // Only resultCode 1000 updates isSameCity; any other code leaves it at its
                // previous value, which starts as true.
                if (resultCode == 1000) {

                    val s = regeocodeResult?.regeocodeAddress?.city
                    Log.e("wt", "$s")
                    Log.e("wt", MyApplication.getInstances().curCity)
                    // The trailing "市" is stripped before comparing, so "杭州市" matches a curCity of
                    // "杭州". The answer arrives asynchronously, after the query is sent below.
                    isSameCity = if (MyApplication.getInstances().curCity == regeocodeResult?.regeocodeAddress?.city!!.replace("市", "")) true else false
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, resultCode: Int) {

            }
        })
        val query = RegeocodeQuery(LatLonPoint(locLat, locLng), 200f, GeocodeSearch.AMAP)
        mGeocodeSearch.getFromLocationAsyn(query)
    }

    /**
     * Searches around curPart with an empty keyword. type is the sort code chosen by the caller:
     * tv_dis and getPartDetailSucc send "0", tv_count_most "1" and tv_price "2".
     */
    private fun loadNearPart(type: String) {
        val params = java.util.HashMap<String, String>()
        params["lng"] = curPart?.lng.toString() + ""
        params["lat"] = curPart?.lat.toString() + ""
        params["keyword"] = ""
        params["type"] = type
        mPresenter!!.getNearByPart(params, findViewById<DefLoadingView>(R.id.container_load))
    }


    /**
     * Returns without a request when there is no curPart or its parkId is null. The device
     * position, not the park's, is sent as lat/lng.
     */
    private fun getParkDetail() {
        val params = HashMap<String, String>()
        params["parkId"] = curPart?.parkId ?: return
        params["lat"] = locLat.toString() + ""
        params["lng"] = locLng.toString() + ""
        mPresenter!!.getPartDetail(params)

    }

    /**
     * Same parameters as getParkDetail, sent through the presenter's refresh call for the
     * tvRefresh button.
     */
    private fun getParkDetailRefresh() {
        val params = HashMap<String, String>()
        params["parkId"] = curPart?.parkId ?: return
        params["lat"] = locLat.toString() + ""
        params["lng"] = locLng.toString() + ""
        mPresenter!!.getPartDetailRefresh(params)

    }

    /**
     * Needs a non-null curPart because of the !! in the first line. It centres the camera on the
     * park, raises the map's bottom margin by 100 dp and anchors llState1 above clPartDetail.
     */
    private fun setPartSimpleData() {
        aMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(curPart!!.lat, curPart!!.lng)))

        val mapViewParams = findViewById<MapView>(R.id.mapView).layoutParams as ConstraintLayout.LayoutParams
        mapViewParams.bottomMargin = DisplayUtil.dip2px(mActivity, 100f)
        findViewById<MapView>(R.id.mapView).layoutParams = mapViewParams

        var layoutParams = findViewById<LinearLayout>(R.id.llState1).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomToTop = R.id.clPartDetail
        findViewById<LinearLayout>(R.id.llState1).layoutParams = layoutParams

        // A null favorite shows the uncollected icon, the same as false.
        if (curPart?.favorite != null) {
            if (curPart?.favorite!!) findViewById<TextView>(R.id.tvCollect).setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.ic_collected), null, null)
            else findViewById<TextView>(R.id.tvCollect).setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.ic_part_collect), null, null)
        } else {
            findViewById<TextView>(R.id.tvCollect).setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.ic_part_collect), null, null)
        }

        findViewById<TextView>(R.id.tvPartName).text = curPart?.parkName
        // With a null distance the previous text stays in place.
        if (curPart?.distance != null) {
            findViewById<TextView>(R.id.tvDistanceSimple).text = "距你" + curPart?.distance + "公里"
        }
        findViewById<TextView>(R.id.tvAddress1).text = curPart?.parkLocation
        findViewById<TextView>(R.id.tvPartStateSimple).text = getPartStateStr()
        findViewById<TextView>(R.id.tv_roadB1).text = curPart?.roadType
        // tv_roadB2's visibility follows isHindBerth; when that is null the view is left as it
        // was.
        if (curPart?.isHindBerth != null) {
            val canDriveCome = curPart!!.isHindBerth
            findViewById<TextView>(R.id.tv_roadB2).show(canDriveCome!!)
        }

    }

    /**
     * Builds "车位" + status + " (left/total)". For example, status "紧张" with 3 of 20 left gives
     * "车位紧张 (3/20)". The span 0..5 colours "车位" plus a two-character status and the space. An
     * empty status prints "已满" in red, and an unknown status is also red.
     */
    private fun getPartStateStr(): SpannableStringBuilder {
        val string = "车位" + (if (TextUtils.isEmpty(curPart?.status)) "已满" else curPart?.status) + " (" + curPart?.spaceLeftNum + "/" + curPart?.spaceNum + ")"
        val spanstr = SpannableStringBuilder(string)
        spanstr.setSpan(ForegroundColorSpan(if (TextUtils.isEmpty(curPart?.status))
            ColorUtil.getInstance().getColor(R.color.color_e03131)
        else ColorUtil.getInstance().getColor(when (curPart?.status) {
            "正常" -> R.color.color_218ff0
            "紧张" -> R.color.color_eba821
            "已满" -> R.color.color_e03131
            "充足" -> R.color.color_0A8F19
            else -> R.color.color_e03131
        })),
            0,
            5,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return spanstr
    }

    // 重写权限回调方法
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            var havePerMission = true
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    havePerMission = false
                    Log.e("权限错误》》》》", permissions[i])
                }
            }
            if (havePerMission) {
                initMap()
            } else {
                shortToast("未授权,请先到应用设置授权位置信息!")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView needs each activity lifecycle call forwarded to it, here and in the
        // overrides below.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    /**
     * Location is switched on when the activity resumes and off in onPause, so fixes and listener
     * calls stop while the activity is hidden.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
        aMap?.isMyLocationEnabled = true
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
        aMap?.isMyLocationEnabled = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivLeft -> finish()
            R.id.ivRoad -> ivRoadChange()
            R.id.ivLayer -> {
                openDialog()
            }
            R.id.ivMyLoc1 -> {
                aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(locLat, locLng), 16f))
                addPartMarker()
            }
            R.id.ivMyLoc -> {
                aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(curLat, curLng), 16f))
                addPartMarker()
            }
            R.id.ivClose -> finish()
            R.id.tvGo -> {
                goRouteActivity()
            }
            // favorite true removes the collection; false and null both collect it. Without a
            // curPart or parkId the null branch returns without a request. Icon and favorite flag
            // change only in viewadapter's collectSucc/removeSucc.
            R.id.tvCollect -> if (curPart?.favorite != null) {
                if (curPart?.favorite!!) {
                    mPresenter.removeCollect(curPart?.parkId)
                    return
                } else {
                    mPresenter.collectPart(curPart?.parkId!!)
                    return
                }
            } else {
                mPresenter.collectPart(curPart?.parkId ?: return)
                return
            }
            R.id.tvRefresh -> getParkDetailRefresh()
            // Toggles the sort panel and flips the arrow each tap; isRoation keeps the two in
            // step.
            R.id.tvSort -> {
                showOrHind()
                if (isRoation){
                    findViewById<ImageView>(R.id.img_trange).rotation = 180F
                    isRoation =false
                }else{
                    findViewById<ImageView>(R.id.img_trange).rotation = 0F
                    isRoation =true
                }
            }
            // Each sort tab highlights itself in blue with white text, resets the other two,
            // copies its label to tvSort, reloads the nearby list with its sort code and closes
            // the panel.
            R.id.tv_count_most -> {
                findViewById<TextView>(R.id.tv_count_most).setBackgroundColor(mActivity.getResources().getColor(R.color.color_218ff0))
                findViewById<TextView>(R.id.tv_price).setBackgroundColor(mActivity.getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.tv_dis).setBackgroundColor(mActivity.getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.tv_count_most).setTextColor(mActivity.getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.tv_price).setTextColor(mActivity.getResources().getColor(R.color.color_070d38))
                findViewById<TextView>(R.id.tv_dis).setTextColor(mActivity.getResources().getColor(R.color.color_070d38))
                findViewById<TextView>(R.id.tvSort).text = findViewById<TextView>(R.id.tv_count_most).text
                loadNearPart("1")
                showOrHind()
            }
            R.id.tv_price -> {
                findViewById<TextView>(R.id.tv_price).setBackgroundColor(mActivity.getResources().getColor(R.color.color_218ff0))
                findViewById<TextView>(R.id.tv_dis).setBackgroundColor(mActivity.getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.tv_count_most).setBackgroundColor(mActivity.getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.tv_price).setTextColor(mActivity.getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.tv_count_most).setTextColor(mActivity.getResources().getColor(R.color.color_070d38))
                findViewById<TextView>(R.id.tv_dis).setTextColor(mActivity.getResources().getColor(R.color.color_070d38))
                findViewById<TextView>(R.id.tvSort).text = findViewById<TextView>(R.id.tv_price).text
                loadNearPart("2")
                showOrHind()
            }
            R.id.tv_dis -> {
                findViewById<TextView>(R.id.tv_dis).setBackgroundColor(mActivity.getResources().getColor(R.color.color_218ff0))
                findViewById<TextView>(R.id.tv_price).setBackgroundColor(mActivity.getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.tv_count_most).setBackgroundColor(mActivity.getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.tv_dis).setTextColor(mActivity.getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.tv_count_most).setTextColor(mActivity.getResources().getColor(R.color.color_070d38))
                findViewById<TextView>(R.id.tv_price).setTextColor(mActivity.getResources().getColor(R.color.color_070d38))
                findViewById<TextView>(R.id.tvSort).text = findViewById<TextView>(R.id.tv_dis).text
                loadNearPart("0")
                showOrHind()
            }
        }
    }

    /**
     * Switches cons_sort between VISIBLE and GONE; any other state, such as INVISIBLE, becomes
     * VISIBLE.
     */
    private fun showOrHind() {
        val visibility = findViewById<ConstraintLayout>(R.id.cons_sort).visibility
        findViewById<ConstraintLayout>(R.id.cons_sort).visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Returns when no park is selected. Otherwise it saves the park id, then opens the AMap route
     * page in driving mode with only the end point set to the park, using NaviCustomActivity as
     * the navigation screen.
     */
    private fun goRouteActivity() {
        FunUtils.saveMapParkId((curPart ?: return).parkId)
        var amapParams = AmapNaviParams(null, null, Poi(curPart?.parkName, LatLng(curPart!!.lat,
            curPart!!.lng), ""), AmapNaviType.DRIVER, AmapPageType.NAVI)
        // 自定义导航页面，使用自己写的 NaviCustomActivity
        AmapNaviPage.getInstance().showRouteActivity(applicationContext,
            amapParams,
            null,
            NaviCustomActivity::class.java)
    }

    /**
     * Flips the selection, icon and traffic layer together, so the layer always matches the icon.
     */
    private fun ivRoadChange() {
        findViewById<ImageView>(R.id.ivRoad).isSelected = !findViewById<ImageView>(R.id.ivRoad).isSelected
        findViewById<ImageView>(R.id.ivRoad).setImageResource(if (findViewById<ImageView>(R.id.ivRoad).isSelected) R.mipmap.ic_lukuang_open else R.mipmap.ic_road)
        aMap?.isTrafficEnabled = findViewById<ImageView>(R.id.ivRoad).isSelected
    }

    /**
     * Slides MapPopView in from the right. Touching outside closes it, dragging is disabled and
     * its select callback does nothing.
     */
    private fun openDialog() {
        XPopup.Builder(this).popupAnimation(PopupAnimation.TranslateFromRight).dismissOnTouchOutside(true).enableDrag(false)
            .asCustom(MapPopView(this, "1", OnSelectListener { _, _ -> }))
            .show()
    }

    /**
     * Type 0 selects the park as a marker tap does, type 1 starts navigation to the current
     * curPart, and other types are ignored.
     */
    override fun onItemClick(position: Int, type: Int, t: PartListBean) {
        when (type) {
            0 -> {
                curPart = t
                addPartMarker()
                getParkDetail()
            }
            1 -> {
                goRouteActivity()
            }
        }
    }


    /**
     * If curPart is not in mList, only curPart's marker is drawn. Otherwise every mList park is
     * drawn, and curPart's marker gets z-index 100. For example, with five parks where the third
     * is curPart, there are five markers and the third sits on top with the large icon.
     */
    private fun addPartMarker() {
        for (i in marks.indices) {
            marks[i].remove()
        }
        marks.clear()
        var hasCurPart = false
        for (i in mList.indices) {
            if (null != curPart) {
                if (mList[i].id == curPart!!.id) {
                    hasCurPart = true
                    break
                }
            }
        }
        if (!hasCurPart && null != curPart) {
            val markerView = getMarkerIconView(curPart!!)
            doAddMarker(curPart!!, markerView, 0f)
        } else {
            for (i in mList.indices) {
                val part: PartListBean? = mList.get(i)
                val markerView = getMarkerIconView(part!!)
                var zIndex = 0f
                if (null != curPart) {
                    if (part.id == curPart!!.id) {
                        zIndex = 100f
                    }
                }
                doAddMarker(part, markerView, zIndex)
            }
        }

        // The cover circle is redrawn on every marker pass, so it follows curPart.
        addCustomCoverLayer()
    }


    private fun addCustomCoverLayer() {
        if (circle != null) {
            circle!!.remove()
        }
        // 200 m radius. Stroke and fill are 33,143,240 (the same blue as #218ff0) at alpha 36 of
        // 255, about 14% opaque. With no curPart the circle is centred at 0,0.
        val radius = 200
        val strokeColor = Color.argb(36, 33, 143, 240)
        val fillColor = Color.argb(36, 33, 143, 240)
        circle = aMap?.addCircle(CircleOptions()
            .center(LatLng(curPart?.lat ?: 0.0, curPart?.lng ?: 0.0))
            .radius(radius.toDouble())
            .fillColor(fillColor)
            .strokeColor(strokeColor)
            .strokeWidth(0.5f))

    }

    /**
     * The snippet carries the park id that the marker-click listener matches against mList. The
     * title is the park name.
     */
    private fun doAddMarker(part: PartListBean, v: View, zIndex: Float) {
        val marker = aMap?.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromView(v)).title(part.parkName)
            .snippet(part.id)
            .draggable(false)
            .zIndex(zIndex)
            .position(LatLng(part.lat, part.lng)))

        marks.add(marker!!)
    }

    /**
     * The status picks the background drawable and text colour; the selected park uses the _big
     * variant and 16 sp text. A status outside the four known values looks like "已满".
     */
    private fun getMarkerIconView(part: PartListBean): View {
        val markerView: View = View.inflate(this, R.layout.item_map_marker, null)
        val drawable: Drawable
        val color: Int
        when (part.status) {
            "正常" -> {
                drawable = if (curPart != null && part.id == curPart!!.id) {
                    resources.getDrawable(R.mipmap.ic_part_normal1_big)
                } else {
                    resources.getDrawable(R.mipmap.ic_part_normal1)
                }
                color = Color.parseColor("#218ff0")
            }
            "充足" -> {
                drawable = if (curPart != null && part.id == curPart!!.id) {
                    resources.getDrawable(R.mipmap.ic_part_enough1_big)
                } else {
                    resources.getDrawable(R.mipmap.ic_part_enough1)
                }
                color = Color.parseColor("#0ABF19")
            }
            "紧张" -> {
                drawable = if (curPart != null && part.id == curPart!!.id) {
                    resources.getDrawable(R.mipmap.ic_part_not_enough1_big)
                } else {
                    resources.getDrawable(R.mipmap.ic_part_not_enough1)
                }
                color = Color.parseColor("#eba821")
            }
            "已满" -> {
                drawable = if (curPart != null && part.id == curPart!!.id) {
                    resources.getDrawable(R.mipmap.ic_part_full1_big)
                } else {
                    resources.getDrawable(R.mipmap.ic_part_full1)
                }
                color = Color.parseColor("#e03131")
            }
            else -> {
                drawable = if (curPart != null && part.id == curPart!!.id) {
                    resources.getDrawable(R.mipmap.ic_part_full1_big)
                } else {
                    resources.getDrawable(R.mipmap.ic_part_full1)
                }
                color = Color.parseColor("#e03131")
            }
        }

        // Counts above two digits are capped, so 150 left shows "99"; 99 itself is unchanged.
        var spaceLeftNum: Int = part.spaceLeftNum!!
        if (spaceLeftNum >= 99) {
            spaceLeftNum = 99
        }
        markerView.findViewById<FrameLayout>(R.id.spaceNumLayout).setBackground(drawable)
        markerView.findViewById<TextView>(R.id.spaceNumTv).setText("" + spaceLeftNum)
        markerView.findViewById<TextView>(R.id.spaceNumTv).setTextColor(color)
        if (null != curPart) {
            if (part.id == curPart!!.id) {
                markerView.findViewById<TextView>(R.id.spaceNumTv).setTextSize(16f)
            }
        }
        return markerView
    }


}
