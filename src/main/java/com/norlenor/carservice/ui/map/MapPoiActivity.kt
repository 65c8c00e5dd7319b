/*
 * Searches car parks near a position passed in. search() builds the request from the intent's
 * coordinates and the text box, PartPresenter runs it, and the anonymous view adapter takes the
 * answer, refills the shared list and redraws. The search runs once when the page opens and again
 * on each keyboard search action. Tapping a result opens MapActivity with the picked park.
 */
package com.norlenor.carservice.ui.map

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.NearPartAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.PartPresenter
import com.norlenor.carservice.ui.ext.empty.DefLoadingView
import com.norlenor.carservice.viewadapter.PartViewAdapter

/**
 * Search for a car park around the extras "lat"/"lng": the parks matching the search box, nearest
 * first; a pick opens the map on that park ("bean").
 */
class MapPoiActivity : BaseActivity<PartPresenter, BaseModel>() {

    /**
     * Owned here and shared with the adapter by reference, so it is changed in place and never
     * replaced.
     */
    private val list = ArrayList<PartListBean>()
    private var adapter: NearPartAdapter? = null

    private val viewadapter = object : PartViewAdapter() {
        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getNearByPartSucc(parts: List<PartListBean>?) {
            // A null answer leaves the list empty instead of keeping the previous results.
            list.clear()
            parts?.let { list.addAll(it) }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_map_poi

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "搜索停车场"
        val recycler = findViewById<RecyclerView>(R.id.recyclerview)
        recycler.layoutManager = LinearLayoutManager(this)
        adapter = NearPartAdapter(this, list, IOnItemClick { _, _, bean ->
            starActivity(MapActivity::class.java, "bean", bean)
        })
        recycler.adapter = adapter
        search()
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
        // Consumes every editor action by returning true, but only the search action starts a
        // request.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            true
        }
    }

    private fun search() {
        val map = HashMap<String, String>()
        // Without the extras, both coordinates default to 0.0 and are sent as "0.0".
        map["lat"] = intent.getDoubleExtra("lat", 0.0).toString()
        map["lng"] = intent.getDoubleExtra("lng", 0.0).toString()
        // An empty box sends an empty keyword.
        map["keyword"] = findViewById<EditText>(R.id.etSearch).text.toString()
        val load = findViewById<DefLoadingView>(R.id.container_load)
        load.onLoad()
        mPresenter.getNearByPart(map, load)
    }
}
