/*
 * Shows parking lots near the device on an AMap map and lists them in a bottom sheet. Once
 * location permissions are granted, initMap sets up the location layer, and the first location fix
 * centers the camera and asks the presenter for nearby parks through loadNearPart. The presenter
 * answers through viewadapter, which refills mList in place, redraws the markers with
 * addPartMarker and refreshes the PartAdapter that shares the same list. Tapping a marker or a
 * list row sets curPart, which both the marker icons and the detail and navigation screens read.
 * MapView lifecycle calls are forwarded from the activity callbacks, and location tracking is
 * switched off in onPause and back on in onResume.
 */
package com.norlenor.carservice.ui.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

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
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.PartAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.MapPioBean
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.inner.IOnItemStrDate
import com.norlenor.carservice.presenter.PartPresenter
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.my.api.ParkAmapPoiListApi
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.viewadapter.PartViewAdapter
import com.norlenor.carservice.widget.MapPopView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnSelectListener

import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.activity_map1.*

class MapActivity1 : BaseActivity<PartPresenter, BaseModel>(), View.OnClickListener, IOnItemClick<PartListBean>, IOnItemStrDate<String> {

    private var isSameCity: Boolean = true                              //定位地点和当前选择城市是否是同一个城市
    // Cleared after the first location fix, so the camera jump, the nearby-park request and the
    // saving of coordinates happen once; later fixes only update the stored coordinates.
    private var firstLoc: Boolean = true

    // Markers currently on the map. addPartMarker removes every entry before drawing new ones, so
    // each marker it adds must be recorded here or it would stay on the map.
    private var marks = ArrayList<Marker>()

    private var mKeyWord = ""

    private val debounceSubject by lazy {
        PublishSubject.create<Any>()
    }
    
    // Receives the presenter's callbacks once bindViewAndModel has bound it. Loading state goes to
    // the activity's loading view, and errors go to a toast.
    private var viewadapter = object : PartViewAdapter() {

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

        override fun searchSucc(partExist: MutableList<PartListBean>?) {
            super.searchSucc(partExist)


            // A null or empty result leaves the current list and markers untouched rather than
            // clearing them.
            if (!partExist.isNullOrEmpty()) {
                mList.clear()
                mList.addAll(partExist!!)
                addPartMarker()
                adapter?.notifyDataSetChanged()
            }
        }

        // Same in-place replacement as searchSucc, but the new parks are also handed to
        // initRoadData together with the map.
        override fun getNearByPartSucc(nearPart: MutableList<PartListBean>?) {
            if (!nearPart.isNullOrEmpty()) {
                mList.clear()
                mList.addAll(nearPart!!)

                addPartMarker()

                adapter?.notifyDataSetChanged()

                initRoadData(aMap ,nearPart)
            }
        }


    }

    override fun bindViewAndModel() {
        // The !! throws if mPresenter has not been set by the time this runs.
        mPresenter!!.bindModeAndView(mModel, viewadapter)
    }

    // Park type filter, sent as the type parameter of every nearby-park request.
    private var mType = "0"

    // Camera target, overwritten together with locLat and locLng on every location change.
    private var curLat: Double = 0.0

    private var curLng: Double = 0.0

    private var mList = arrayListOf<PartListBean>()

    override fun addListener() {
        ivLeft.setOnClickListener(this)
        clList.setOnClickListener(this)
        ivLayer.setOnClickListener(this)
        ivRoad.setOnClickListener(this)
        ivMyLoc.setOnClickListener(this)

        val etSearch = findViewById<EditText>(R.id.etSearch)

        etSearch.clicks().subscribe {
            val lng = FunUtils.getLongitude().toDouble()

            val lat = FunUtils.getLatitude().toDouble()

            starActivity(
                MapPoiActivity::class.java,
                "lat",
                lat,
                "lng",
                lng
            )
        }
    }

    private var behavior: BottomSheetBehavior<View>? = null

    private var adapter: PartAdapter? = null
    private var aMap: AMap? = null

    override fun initEveryOne() {
        setImmersiveStatusBar(
            true,
            ColorUtil.getInstance().getColor(R.color.transparent)
        )

        this.recyclerview.layoutManager = LinearLayoutManager(this)

        // mList is passed by reference and later refilled in place, so the adapter and the markers
        // always read the same park list.
        this.adapter = PartAdapter(applicationContext, mList, this, this)

        this.recyclerview.adapter = this.adapter
        permissionCheck()

        // The loading container's retry reruns the permission check, which calls initMap again if
        // permissions are now granted.
        container_load.registerRequest {
            permissionCheck()
        }
        behavior = BottomSheetBehavior.from<View>(findViewById(R.id.behavior_sheet))

        // Both callbacks are empty, so the sheet's state changes and slides trigger nothing here.
        behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    // Below Android 6.0 permissions are granted at install time, so the map starts directly. From
    // 6.0 on, both location permissions are checked, and if either is missing, both are requested
    // with code 100 and onRequestPermissionsResult continues the flow.
    private fun permissionCheck() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var haveAllPermission = true

            val permissionArr = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )

            for (permission in permissionArr) {
                if (ContextCompat.checkSelfPermission(
                        mActivity,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    haveAllPermission = false
                }
            }


            if (!haveAllPermission)
                ActivityCompat.requestPermissions(
                    mActivity!!,
                    permissionArr,
                    100
                )
            else {
                initMap()
            }
        } else {
            initMap()
        }
    }

    @SuppressLint("MissingPermission")
    private fun initMap() {
        aMap = mapView.map

        var myLocationStyle = MyLocationStyle()
            .myLocationIcon(
                BitmapDescriptorFactory.fromResource(
                    R.mipmap.ic_car
                )
            )
            .strokeWidth(2f)
            .strokeColor(
                ColorUtil.getInstance().getColor(
                    R.color.color_594477ee
                )
            ) //设置圆形的边框颜色
            .radiusFillColor(
                ColorUtil.getInstance().getColor(
                    R.color.color_594477ee
                )
            )
        myLocationStyle.myLocationType(5)

        // Location updates arrive every 5000 ms, and each one fires the change listener below.
        myLocationStyle.interval(
            5000L
        )

        aMap?.myLocationStyle = myLocationStyle

        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.uiSettings?.isMyLocationButtonEnabled = false

        // onResume and onPause toggle this flag afterwards, so location updates stop while the
        // activity is not in the foreground.
        aMap?.isMyLocationEnabled = true


        /*定位改变回调*/
        aMap?.setOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener {
            override fun onMyLocationChange(location: Location?) {
                // location is forced non-null, so a null callback argument throws here.
                locLat = location!!.latitude
                locLng = location.longitude
                curLat = locLat
                curLng = locLng

                // Only the first fix pans to the device, zooms to 17, requests nearby parks and
                // saves the coordinates that the search click reads later.
                if (firstLoc) {
                    aMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(curLat, curLng)))
                    aMap?.moveCamera(CameraUpdateFactory.zoomTo(17f))
                    loadNearPart(mType)
                    firstLoc = false

                    FunUtils.saveLongitude(location.longitude.toString())
                    FunUtils.saveLatitude(location.latitude.toString())

                }

            }
        })

        /*marker点击事件*/
        aMap?.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            // The marker snippet holds the park id set by doAddMarker, and it is matched against
            // mList. If no park matches, curPart keeps its previous value and that park opens.
            // Returning true consumes the click, so the map's default marker handling does not
            // run.
            override fun onMarkerClick(marker: Marker?): Boolean {

                for (index in 0 until mList.size) {
                    if (mList[index].id == marker!!.snippet) {
                        curPart = mList[index]
                        break
                    }
                }
                goDetailsActivity()
                return true
            }
        })

        aMap?.setMaxZoomLevel(18F)
        if (!ivRoad.isSelected) ivRoadChange()

    }

    // Last reported device position. 0.0 means there has been no fix yet, and loadNearPart leaves
    // such a coordinate out of the request.
    private var locLat: Double = 0.0
    private var locLng: Double = 0.0

    /*逆地理编码得到定位信息*/
    @Throws(AMapException::class)
    private fun getLocationCity() {
        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, responseCode: Int) {
                if (responseCode == 1000) {

                    LogUtils.e(
                        "wt",
                        result?.regeocodeAddress?.city + ""
                    )

                    LogUtils.e("wt", MyApplication.getInstances().curCity)

                    isSameCity = MyApplication.getInstances().curCity ==
                            result?.regeocodeAddress?.city!!.replace("市", "")

                    loadNearPart(mType)
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, responseCode: Int) {

            }
        })
        val latLonPoint = LatLonPoint(locLat, locLng)
        val regeocodeQuery = RegeocodeQuery(latLonPoint, 200.0f, GeocodeSearch.AMAP)
        geocoderSearch.getFromLocationAsyn(regeocodeQuery)
    }

    private fun loadNearPart(type: String) {

        // Each coordinate is added only when it is nonzero. For example, locLng 116.4 with locLat
        // 0.0 sends lng but no lat; before any fix, only keyword and type are sent.
        val loc = HashMap<String, String>()

        //定位成功后
        if (locLng != 0.0) {
            loc["lng"] = locLng.toString()
        }


        if (locLat != 0.0) {
            loc["lat"] = locLat.toString()
        }
        val etSearch = findViewById<EditText>(R.id.etSearch)

        // The keyword is whatever the search field currently holds, so typed text narrows every
        // nearby-park reload.
        loc["keyword"] = etSearch.text.toString()
        loc["type"] = type
        mPresenter?.getNearByPart(loc, container_load)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only code 100 is handled, matching the request in permissionCheck.
        if (requestCode == 100) {

            var haveAll = true
            // Any denied entry is logged and sets haveAll false, so the map starts only when every
            // requested permission was granted. With empty arrays the loop does nothing, haveAll
            // stays true, and initMap runs.
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e(
                        "权限错误》》》》",
                        permissions[i]
                    )
                    haveAll = false
                }
            }
            if (!haveAll)
                shortToast("未授权,请先到应用设置授权位置信息!")
            else {
                initMap()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapView needs each lifecycle event forwarded, and here and in the overrides below this
        // happens right after the matching super call.
        mapView.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        aMap?.isMyLocationEnabled = true

    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        // Stops location updates while paused; onResume turns them back on.
        aMap?.isMyLocationEnabled = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.hikvision.lc.yskh.R.id.ivLayer -> {
                openDialog()
            }
            com.hikvision.lc.yskh.R.id.ivLeft -> {
                starActivity(MainActivity::class.java)

            }
            // Pans back to the last fix at zoom 16 and redraws the markers from mList.
            com.hikvision.lc.yskh.R.id.ivMyLoc -> {
                aMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            locLat,
                            locLng
                        ), 16F
                    )
                )

                addPartMarker()
            }
            com.hikvision.lc.yskh.R.id.ivRoad -> {
                //路况
                ivRoadChange()
            }
        }
    }

    private fun ivRoadChange() {
        // Each call flips the state. initMap calls this while the view is unselected, so traffic
        // starts enabled and stays so when a retry runs initMap again.
        ivRoad.isSelected = !ivRoad.isSelected
        ivRoad.setImageResource(if (ivRoad.isSelected) R.mipmap.ic_lukuang_open else R.mipmap.ic_road)

        aMap?.isTrafficEnabled = ivRoad.isSelected
    }

    // Park last chosen from a marker or a list row. Its marker is drawn larger and above the
    // others, and it is what the detail and navigation screens receive. It stays set when the list
    // reloads.
    private var curPart: PartListBean? = null

    private fun goDetailsActivity() {
        starActivity(MapDetailsActivity1::class.java, "curPart", curPart)
    }

    private fun openDialog() {
        XPopup.Builder(this)
            .popupAnimation(PopupAnimation.TranslateFromRight)
            .dismissOnTouchOutside(true)
            .enableDrag(false)
            .asCustom(
                MapPopView(
                    this,
                    "1",
                    OnSelectListener { _, _ -> }
                )
            ).show()
    }

    override fun onItemClick(position: Int, type: Int, t: PartListBean?) {
        curPart = t
        // Type 0 opens details and types 1 and 2 start navigation; any other value only updates
        // curPart.
        when (type) {
            0 -> {
                goDetailsActivity()
            }
            1, 2 -> {
                //前往此处

                goRouteActivity()
            }
        }
    }

    private fun goRouteActivity() {
        // Stores the park id through FunUtils before navigation starts. The !! on curPart and its
        // coordinates below throws if any of them is null.
        FunUtils.saveMapParkId(curPart?.parkId)
        val poi = Poi(curPart?.parkName, LatLng(curPart!!.lat!!, curPart!!.lng!!), "")

        //驾车起终点算路参数（起终点均为Poi类型
        val params =
            AmapNaviParams(null, null, poi, AmapNaviType.DRIVER, AmapPageType.NAVI);

        // The route page is shown with NaviCustomActivity as its activity class.
        AmapNaviPage.getInstance()
            .showRouteActivity(
                getApplicationContext(),
                params,
                null,
                NaviCustomActivity::class.java
            );
    }

    /*添加marker*/
    private fun addPartMarker() {
        // Redraws from scratch, removing every earlier marker first. If curPart is set but missing
        // from mList, only curPart's marker is drawn and the listed parks get none. Otherwise
        // every park is drawn, with curPart raised to zIndex 100 over the rest at 0. For example,
        // with ids A, B and C and curPart B, B sits at 100 and A and C at 0; with curPart D, only
        // D appears.
        for (i in 0 until marks.size) {
            marks[i].remove()
        }
        marks.clear()
        var isHave: Boolean = false
        for (i in 0 until mList.size) {
            if (curPart != null) {
                if (mList[i].id == curPart!!.id) {
                    isHave = true
                }
            }
        }
        if (!isHave && curPart != null) {
            doAddMarker(curPart!!, getMarkerIconView(curPart!!), 0F)

            return
        }
        for (par in mList) {
            doAddMarker(
                par, getMarkerIconView(par), if (curPart != null) {
                    if (par.id == curPart!!.id) 100f else 0f
                } else {
                    0f
                }

            )

        }

    }

    private fun doAddMarker(part: PartListBean, v: View, zIndex: Float) {
        // The park id goes into the snippet so onMarkerClick can find the park again. lat and lng
        // must be non-null or the !! throws.
        var m = aMap?.addMarker(
            MarkerOptions()
                .icon(
                    BitmapDescriptorFactory.fromView(
                        v
                    )
                )
                .title(
                    part.parkName
                )
                .snippet(
                    part.id
                ).draggable(false)
                .zIndex(zIndex)

                .position(
                    LatLng(
                        part.lat!!,
                        part.lng!!
                    )
                )
        )
        // If aMap is still null, addMarker is skipped and m!! throws, so this must run after
        // initMap.
        marks.add(m!!)
    }


    // Renders the marker as a view. The status selects a background drawable and a text color, and
    // the selected park gets the _big drawable and 16sp text. Any status outside the four listed
    // gets the same look as 已满.
    private fun getMarkerIconView(part: PartListBean): View {
        val layout = View.inflate(this, R.layout.item_map_marker, null)

        val dra: Drawable
        val color: Int
        when (part.status) {
            "已满" -> {
                color = Color.parseColor("#e03131")
                dra = resources.getDrawable(
                    if (curPart != null && part.id == curPart!!.id) R.mipmap.ic_part_full1_big else R.mipmap.ic_part_full1
                )
            }
            "充足" -> {
                color = Color.parseColor("#0ABF19")
                dra = resources.getDrawable(
                    if (curPart != null && part.id == curPart!!.id) R.mipmap.ic_part_enough1_big else R.mipmap.ic_part_enough1
                )
            }
            "紧张" -> {
                color = Color.parseColor("#eba821")
                dra = resources.getDrawable(
                    if (curPart != null && part.id == curPart!!.id) R.mipmap.ic_part_not_enough1_big else R.mipmap.ic_part_not_enough1
                )
            }
            "正常" -> {
                color = Color.parseColor("#218ff0")
                dra = resources.getDrawable(
                    if (curPart != null && part.id == curPart!!.id) R.mipmap.ic_part_normal1_big else R.mipmap.ic_part_normal1
                )
            }
            else -> {
                color = Color.parseColor("#e03131")
                dra = resources.getDrawable(
                    if (curPart != null && part.id == curPart!!.id) R.mipmap.ic_part_full1_big else R.mipmap.ic_part_full1
                )
            }
        }

        // The displayed count is capped at 99: 150 free spaces shows 99, and 12 shows 12. A null
        // spaceLeftNum throws.
        val space = if(part.spaceLeftNum!! >= 99) 99 else part.spaceLeftNum!!

        val spaceNumLayout = layout.findViewById<FrameLayout>(R.id.spaceNumLayout)
        spaceNumLayout.background = dra
        layout.findViewById<TextView>(R.id.spaceNumTv).text = space.toString()
        layout.findViewById<TextView>(R.id.spaceNumTv).setTextColor(color)

        if (curPart != null) {

            if (part.id == curPart!!.id) {
                layout.findViewById<TextView>(R.id.spaceNumTv).textSize = 16f
            }
        }

        return layout
    }

    private fun getMapPoiData() {

        val url =
            "https://restapi.amap.com/v3/place/text?key=YOUR_AMAP_KEY&types=停车&children=1&extensions=all"

        EasyHttp.get(this)
            .server(url)
            .api(
                ParkAmapPoiListApi()
                    .setKeywords("停车场")
                    .setCity(MyApplication.instances.curCity)
                    .setOffset("20")
                    .setPage("1")
            )
            .request(object : HttpCallback<MapPioBean>(this) {
                override fun onSucceed(result: MapPioBean?) {
                    super.onSucceed(result)
                    if (result?.info == "OK") {
                        var poisText = (result.pois as ArrayList<com.norlenor.carservice.ben.Poi>).toString()
                        Log.d("地图数据：", poisText)
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    shortToast(e.toString())
                }
            })

    }

    // Returns mKeyWord whatever t is.
    override fun getStrKey(t: String?): String {
        return mKeyWord
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_map1
    }

}
