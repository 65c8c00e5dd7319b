/*
 * Lists the monthly rules that can be bought and forwards the tapped rule. Which extra is present
 * picks the mode: with "parkMonthBean", rules are loaded by park code and a tap opens
 * MonthCardParkApply; otherwise "monthCardBean" loads rules by certificate code and a tap opens
 * MonthlyCardRechargeActivity. Results come back through monthCardViewAdapter.getParkRuleByCode,
 * which fills parkRulesAdapter. The click listener reads its rule from that same adapter.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.ParkRulesAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.MonthCardBean
import com.norlenor.carservice.ben.ParkBagRulesBean
import com.norlenor.carservice.ben.ParkMonthBean
import com.norlenor.carservice.presenter.MonthCardPresenter
import com.norlenor.carservice.ui.ext.click
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.util.SpaceItemDecoration
import com.norlenor.carservice.viewadapter.MonthCardViewAdapter

/**
 * 包月规则
 */
class MonthCardParkRulesActivity : BaseActivity<MonthCardPresenter, BaseModel>() {
    private var parkMonthBean: ParkMonthBean? = null
    private var monthCardBean: MonthCardBean? = null


    /**
     * Rules from the presenter replace the whole list. With ?., a result that arrives while
     * parkRulesAdapter is still null is dropped.
     */
    private val monthCardViewAdapter: MonthCardViewAdapter = object : MonthCardViewAdapter() {
        override fun getParkRuleByCode(data: List<ParkBagRulesBean>) {
            super.getParkRuleByCode(data)
            parkRulesAdapter?.setList(data);
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_park_rules
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, monthCardViewAdapter)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.left_img_view).click {
            finish()
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "选择包月规则";

        parkMonthBean = intent.getSerializableExtra("parkMonthBean") as ParkMonthBean?
        monthCardBean = intent.getSerializableExtra("monthCardBean") as MonthCardBean?
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            object : LinearLayoutManager(mActivity) {
                // An IndexOutOfBoundsException thrown during layout is swallowed, so that layout
                // pass ends early instead of crashing the screen.
                override fun onLayoutChildren(
                    recycler: RecyclerView.Recycler?,
                    state: RecyclerView.State?
                ) {
                    try {
                        super.onLayoutChildren(recycler, state)
                    } catch (e: IndexOutOfBoundsException) {
                    }
                }
            }
        parkRulesAdapter = ParkRulesAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = parkRulesAdapter
        // Only taps on a row's const_rule view reach the child click listener below.
        parkRulesAdapter?.addChildClickViewIds(R.id.const_rule)

        parkRulesAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val it = Intent()
            // parkMonthBean wins when both extras are present, matching the request choice further
            // down.
            if (parkMonthBean != null) {
                it.setClass(mActivity, MonthCardParkApply::class.java)
                it.putExtra("parkMonthBean", parkMonthBean)
            } else {
                it.putExtra("bean", monthCardBean)
                it.setClass(mActivity, MonthlyCardRechargeActivity::class.java)
            }
            // Sends the rule at the tapped position from the adapter's current list, so the target
            // screen receives exactly the row the user saw.
            it.putExtra("rule", parkRulesAdapter?.data?.get(position));
            starActivity(it)
        }

        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpaceItemDecoration(
                space = DisplayUtil.dip2px(
                    mActivity,
                    10f
                )
            )
        )
        // A park bean with a null parkCode still sends a request, with "" as the code.
        if (parkMonthBean != null) {
            mPresenter.parkCode(
                parkCode = if (parkMonthBean?.parkCode == null) {
                    ""
                } else {
                    parkMonthBean?.parkCode!!
                }
            )
        } else {
            // If the card bean or its certCode is null, no request is made and the list stays
            // empty.
            monthCardBean?.certCode?.let { mPresenter.certBagRules(certCode = it) }
        }
    }

    /**
     * Created in initEveryOne and also read by monthCardViewAdapter's callback, so both work on
     * the same list.
     */
    var parkRulesAdapter: ParkRulesAdapter? = null

}
