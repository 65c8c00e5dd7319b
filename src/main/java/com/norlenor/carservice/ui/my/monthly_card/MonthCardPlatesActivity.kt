/*
 * Lets the user pick a vehicle and returns it to the calling screen as an activity result. Scope,
 * rule, group and park code from the intent go to the presenter's getBagPlates. The answer arrives
 * in viewAdapter.getBagPlates, which fills bagPlateAdapter and toggles the empty layout. A tap on
 * a plate sets RESULT_OK with the plate under "plate" and closes the screen. The layout is the one
 * used by the rule list screen.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.BagPlateAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.BagPlatesBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.MonthCardPresenter
import com.norlenor.carservice.ui.ext.click
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.util.SpaceItemDecoration
import com.norlenor.carservice.viewadapter.MonthCardViewAdapter

/**
 * 选择车辆
 */
class MonthCardPlatesActivity : BaseActivity<MonthCardPresenter, BaseModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_park_rules
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewAdapter)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.left_img_view).click {
            finish()
        }
    }

    override fun initEveryOne() {
        findViewById<TextView>(R.id.title_name_view).text = "选择车辆"
        setDefaultBar()

        // A missing "scope" becomes 0. The string extras may be null and are passed on unchanged.
        var scope: Int = intent.getIntExtra("scope", 0)
        var ruleId: String? = intent.getStringExtra("ruleId")
        var groupId = intent.getStringExtra("groupId")
        var parkCode = intent.getStringExtra("parkCode")
        var selectPlate = intent.getStringExtra("formatPlateNo")
        // The list starts empty and is filled only by the presenter callback. The "formatPlateNo"
        // extra goes to the adapter and is not sent to the presenter.
        bagPlateAdapter = BagPlateAdapter(
            arrayListOf<BagPlatesBean>(),
            object : IOnItemClick<BagPlatesBean> {
                // The caller reads the chosen BagPlatesBean from the "plate" extra of the result
                // intent.
                override fun onItemClick(postion: Int, type: Int, data: BagPlatesBean) {
                    val it = Intent();
                    it.putExtra("plate", data)
                    setResult(RESULT_OK, it);
                    finish()
                }
            },
            selectPlate
        )
        val layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.layoutManager = layoutManager
            this.adapter = bagPlateAdapter
            this.addItemDecoration(
                SpaceItemDecoration(
                    space = DisplayUtil.dip2px(
                        mActivity,
                        10f
                    )
                )
            )
        }

        mPresenter.getBagPlates(
            scope,
            ruleId,
            groupId,
            parkCode
        )
    }

    private var bagPlateAdapter: BagPlateAdapter? = null
    private val viewAdapter: MonthCardViewAdapter = object : MonthCardViewAdapter() {
        // On an HTTP error only the empty layout is shown; any rows already listed stay.
        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE;
        }

        override fun getBagPlates(data: List<BagPlatesBean>) {
            super.getBagPlates(data)
            bagPlateAdapter?.setList(data)
            bagPlateAdapter?.notifyDataSetChanged()
            // An empty answer shows the empty layout and a non-empty one hides it, which also
            // clears the empty layout left by an earlier error.
            findViewById<View>(R.id.layout_empty).visibility = if (data.isEmpty()) {
                View.VISIBLE;
            } else {
                View.GONE;
            }
        }

        // Loading start and end are passed to the activity's own indicator through changeLoad and
        // dismissload.
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }
    }
}
