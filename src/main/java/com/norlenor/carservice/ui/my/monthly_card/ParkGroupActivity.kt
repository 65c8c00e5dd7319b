/*
 * Shows the parks of one month-card group that the caller passes in as a Serializable extra. The
 * group's name becomes the title, and its parkInfos fill a vertical list through ParkGroupAdapter.
 * No presenter is bound.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.ParkGroupAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ParkGroupBean
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.ext.click

/**
 * The parks of a month-card group ("parkGroupBean").
 */
class ParkGroupActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId() = R.layout.activity_park_rules

    override fun bindViewAndModel() {
    }

    override fun addListener() {
        // On this layout the back control is left_img_view, bound through the click extension, and
        // not left_but_view.
        findViewById<ImageView>(R.id.left_img_view).click { finish() }
    }

    override fun initEveryOne() {
        setDefaultBar()
        // The non-null cast requires the caller to put a ParkGroupBean under "parkGroupBean". If
        // the extra is missing, opening the page throws.
        val group = intent.getSerializableExtra("parkGroupBean") as ParkGroupBean
        findViewById<TextView>(R.id.title_name_view).text = group.groupName
        val adapter = ParkGroupAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(mActivity)
            this.adapter = adapter
        }
        adapter.setList(group.parkInfos)
    }
}
