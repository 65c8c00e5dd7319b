/*
 * Shows parking lots that offer monthly cards, searched by keyword and sorted by distance from a
 * start point. initEveryOne seeds that point from the intent, builds the list, checks location
 * permission and starts an automatic refresh. The search button, the keyboard action, debounced
 * typing and pull-to-refresh each call loadNearPart. loadNearPart sends a query map through the
 * presenter, and the results come back in viewAdapter.getParkMonthCard. Tapping a row stores it in
 * parkMonthBean and asks the presenter for a bag model, and getBagModel then picks the next
 * screen.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.ParkMonthCardAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.BagModelBean
import com.norlenor.carservice.ben.ParkMonthBean
import com.norlenor.carservice.presenter.MonthCardPresenter
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.util.SpaceItemDecoration
import com.norlenor.carservice.viewadapter.MonthCardViewAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_search_parkmonthcard.*
import java.util.concurrent.TimeUnit

/**
 * Implements View.OnClickListener so the search and back buttons share one onClick handler.
 */
class SearchParkMonthCardActivity : BaseActivity<MonthCardPresenter, BaseModel>(), View.OnClickListener {
    private var amapLocationClient: AMapLocationClient? = null
    private var amapLocationOption: AMapLocationClientOption? = null
    /**
     * Origin for the distance sort: it starts from the intent extras and is replaced by the first
     * successful location fix, and loadNearPart reads it on each query.
     */
    private var startPoint: LatLonPoint? = null
    /**
     * Set only by the row click listener; reading it in getBagModel before any row was tapped
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var parkMonthBean: ParkMonthBean
    private var partAdapter: ParkMonthCardAdapter? = null
    /**
     * Backing list handed to the adapter through setList; getParkMonthCard and the search button
     * clear it in place.
     */
    private var partList = ArrayList<ParkMonthBean>()
    private var mKeyWord: String = ""//搜索的关键字
    /**
     * Created lazily on first use; each text change pushes a dummy value so the debounce in
     * addListener can throttle searches.
     */
    private val debounceSubject: PublishSubject<Any> by lazy {
        PublishSubject.create<Any>()
    }

    /**
     * Receives presenter callbacks; each override calls super first, then updates this activity's
     * views.
     */
    private val viewAdapter = object : MonthCardViewAdapter() {
        override fun showLoading(content: String) {
            super.showLoading(content)
            this@SearchParkMonthCardActivity.changeLoad(content)

        }

        override fun dismissLoading() {
            super.dismissLoading()
            this@SearchParkMonthCardActivity.dismissload()
        }

        override fun httpError(displayMessage: String) {
            super.httpError(displayMessage)
            LogUtils.e(displayMessage)
            ToastUtils.showShort(displayMessage)
            // Ends the pull-to-refresh spinner on failure as well, otherwise it would keep
            // spinning.
            smartRefreshLayout.finishRefresh()
        }

        // Replaces the list rather than appending: with 3 results the header shows the count 3,
        // the list is shown and the empty view hidden; with 0 the header is cleared and hidden and
        // only the empty view shows.
        override fun getParkMonthCard(data: MutableList<ParkMonthBean>) {
            super.getParkMonthCard(data)
            smartRefreshLayout.finishRefresh()
            partList.clear()
            if (!data.isEmpty()) {
                partList.addAll(data)
                header_title.text = "已为您推荐" + data.size + "个可包月的车场"
                header_title.visibility = View.VISIBLE
            } else {
                header_title.text = ""
                header_title.visibility = View.GONE
            }
            partAdapter?.setList(partList)
            partAdapter?.notifyDataSetChanged()
            recyclerView.show(!data.isEmpty())
            empty_park.show(data.isEmpty())

        }

        // A bagModel of 1 opens the apply screen; any other value opens the rules screen, and both
        // pass the tapped lot under the key "parkMonthBean".
        override fun getBagModel(data: BagModelBean) {
            super.getBagModel(data)
            if (data.bagModel == 1) {
                val intent = Intent(mActivity, MonthCardParkApply::class.java);
                intent.putExtra("parkMonthBean", parkMonthBean)
                starActivity(intent)

            } else {
                val intent = Intent(this@SearchParkMonthCardActivity, MonthCardParkRulesActivity::class.java)
                if (parkMonthBean != null) {
                    intent.putExtra("parkMonthBean", parkMonthBean)
                    starActivity(intent)
                }

            }
        }

    }

    override fun bindViewAndModel() {
        // Links presenter, model and viewAdapter so presenter results reach the overrides above.
        mPresenter.bindModeAndView(mModel, viewAdapter)
    }

    override fun addListener() {
        searchBtn.setOnClickListener(this)
        backBtn.setOnClickListener(this)
        tvSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only afterTextChanged emits; the other two watcher callbacks are left empty.
                debounceSubject.onNext("")

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }


        })
        // Searches at once on the keyboard action; returning false leaves the default handling of
        // the action in place.
        tvSearch.setOnEditorActionListener { v, actionId, event ->
            loadNearPart()
            saveEditTextAndCloseIMM()
            false
        }
        // Typing "abc" quickly emits three events but runs loadNearPart once, 300 ms after the
        // last keystroke; results are observed on the main thread because loadNearPart reads
        // tvSearch.
        debounceSubject.debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadNearPart()
                }
        smartRefreshLayout.setOnRefreshListener {
            loadNearPart()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_parkmonthcard
    }

    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(com.norlenor.carservice.R.color.transparent))
        // Missing extras default to 0.0, so the first query can be sorted from latitude 0,
        // longitude 0 until a fix arrives.
        startPoint = LatLonPoint(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lng", 0.0))
        recyclerView.layoutManager = LinearLayoutManager(this@SearchParkMonthCardActivity)
        partAdapter = ParkMonthCardAdapter()
        partAdapter?.addChildClickViewIds(R.id.const_park)
        // Only taps on the const_park child view land here; the screen to open is decided later in
        // getBagModel.
        partAdapter?.setOnItemChildClickListener { adapter, view, position ->
            parkMonthBean = partAdapter?.data?.get(position)!!
            mPresenter.getBagModel()
        }
        recyclerView.adapter = partAdapter
        recyclerView.addItemDecoration(SpaceItemDecoration(DisplayUtil.dip2px(mActivity, 10f), false))
        permissionCheck()

        // Loading more is turned off, so each query shows a single full result page.
        smartRefreshLayout.autoRefresh()
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.finishLoadMoreWithNoMoreData()
    }

    /**
     * Below API 23, permissions are granted at install, so locating starts directly; otherwise
     * both the fine and coarse permissions must already be granted, or they are requested with
     * code 100 and handled in onRequestPermissionsResult.
     */
    private fun permissionCheck() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            doLocation()
        } else {
            val Permissions = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
            var permissionGranted = true

            for (item in Permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, item) != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false
                }
            }

            if (!permissionGranted) {
                ActivityCompat.requestPermissions(mActivity, Permissions, 100)
            } else {
                doLocation()
            }
        }
    }

    /**
     * Builds a new client on each call. The 3000 ms interval asks for repeated fixes, but the
     * listener stops the client after the first callback, whether it succeeded or failed.
     */
    fun doLocation() {
        //初始化client
        amapLocationClient = AMapLocationClient(applicationContext)
        //设置定位参数
        amapLocationOption = AMapLocationClientOption()
        //设置定位间隔,单位毫秒
        amapLocationOption!!.interval = 3000;
        // 给定位客户端对象设置定位参数
        amapLocationClient!!.setLocationOption(amapLocationOption)

        //设置定位回调监听
        amapLocationClient!!.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                if (amapLocation != null) {
                    // An errorCode of 0 means success in AMap; the new startPoint only affects
                    // later queries and does not reload the list itself.
                    if (amapLocation.errorCode == 0) {

                        LogUtils.e("Amap1", "location succ address = " + amapLocation.address)
                        LogUtils.e("Amap1", "city = " + amapLocation.city)
                        LogUtils.e("Amap1", "longtitude = " + amapLocation.longitude)
                        LogUtils.e("Amap1", "latitude = " + amapLocation.latitude)
                        startPoint = LatLonPoint(amapLocation.latitude, amapLocation.longitude)
                        amapLocationClient?.stopLocation()

                    } else {
                        val errText = "location error, code = " + amapLocation.errorCode + ", info = " + amapLocation.errorInfo
                        Log.e("Amap", errText);

                        amapLocationClient?.stopLocation()
                    }
                }
            }
        })
        //启动定位
        amapLocationClient!!.startLocation()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Clears the old rows before reloading so stale results do not stay visible while the
            // request runs.
            com.hikvision.lc.yskh.R.id.searchBtn -> {
                partList.clear()
                partAdapter?.notifyDataSetChanged()
                loadNearPart()
                saveEditTextAndCloseIMM()
            }
            com.hikvision.lc.yskh.R.id.backBtn -> {
                finish()
            }
        }


    }

    /**
     * The keyword is trimmed, so a spaces-only entry counts as blank and no parkName filter is
     * sent. Results are requested sorted by distance from startPoint, ascending.
     */
    private fun loadNearPart() {
        mKeyWord = tvSearch.text.toString().trim()
        val map = HashMap<String, String>()
        // A null startPoint turns into the text "null" here; with a fix at 31.2, 121.5 the map
        // holds longitude "121.5", latitude "31.2" and distanceSort "asc".
        map["longitude"] = "${startPoint?.longitude}"
        map["latitude"] = "${startPoint?.latitude}"
        map["distanceSort"] = "asc"
        // parkName is added only when the keyword is non-blank, so an empty search lists all
        // nearby lots.
        mKeyWord.takeIf {
            it.isNotBlank()
        }?.let {
            map["parkName"] = it
        }
        mPresenter.getParkMonthCardList(map)
    }


    /**
     * Stops location updates while in the background; nothing here restarts them on resume.
     */
    override fun onPause() {
        super.onPause()
        //停止定位
        amapLocationClient?.stopLocation();
    }

    /**
     * Releases the location client's resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        amapLocationClient?.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> {
                // Any single denied entry blocks locating; the list still loads using the intent
                // coordinates.
                var permissonGranted = true
                for (index in permissions.indices) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        Log.e("权限错误》》》》", permissions[index])
                        permissonGranted = false
                    }
                }

                if (!permissonGranted) {
                    shortToast("未授权,请先到应用设置授权位置信息!")
                } else {
                    doLocation()
                }
            }
        }
    }


}
