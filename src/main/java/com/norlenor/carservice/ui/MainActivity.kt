/*
 * Hosts three tab fragments in R.id.flContent. All three are added once and then switched by show
 * and hide, so each keeps its state between tabs. Tab indexes 0, 1 and 2 match entries in both
 * fragments and tabs, so the two lists must keep the same length and order. Broadcast actions and
 * EventRefreshMessageNum drive tab changes and the badge refresh. Location permission results are
 * forwarded to homeFragment.
 */
package com.norlenor.carservice.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.base.Optional
import com.norlenor.carservice.ben.MessageListBean
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.ext.LiveEventKey
import com.norlenor.carservice.ui.home.HomeFragment
import com.norlenor.carservice.ui.home.MessageFragment
import com.norlenor.carservice.ui.my.MyCenterFragment
import com.norlenor.carservice.util.FunUtils
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Main screen: the home, message and my tabs (added once, then shown or hidden), the unread
 * badge on the message tab, and the location request that the home tab answers.
 */
class MainActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    /**
     * Kept in its own field so permission results and the service broadcast can reach the home
     * tab.
     */
    private val homeFragment = HomeFragment()
    private val fragments = listOf<Fragment>(homeFragment, MessageFragment(), MyCenterFragment())
    private val tabs = listOf(R.id.tabHome, R.id.tabMessage, R.id.tabMy)

    override fun getLayoutId() = R.layout.activity_main

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        val transaction = supportFragmentManager.beginTransaction()
        // Every fragment is added hidden in one transaction, and then home is shown. commitNow
        // applies this at once, so showTab below finds them all added.
        fragments.forEach { transaction.add(R.id.flContent, it).hide(it) }
        transaction.show(homeFragment).commitNow()
        showTab(0)
        // Request code 100; the result is passed straight on to homeFragment.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION), 100)
        refreshMessageNum()
    }

    override fun addListener() {
        // Index i ties each tab view to the fragment at the same position.
        tabs.forEachIndexed { i, id -> findViewById<View>(id).setOnClickListener { showTab(i) } }
    }

    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Only the chosen fragment stays visible; for example, index 2 shows MyCenterFragment and
        // hides the other two.
        fragments.forEachIndexed { i, f -> if (i == index) transaction.show(f) else transaction.hide(f) }
        transaction.commitNow()
        tabs.forEachIndexed { i, id ->
            findViewById<TextView>(id).setTextColor(getColor(if (i == index) R.color.color_218ff0 else R.color.color_070d38))
        }
    }

    /**
     * The actions this screen handles in onReceive; postFeatureTypeEvent(LiveEventKey.SERVICE)
     * sends the second one.
     */
    override fun filterActions() = arrayOf("ACTION_TO_MY", LiveEventKey.SERVICE)

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "ACTION_TO_MY" -> showTab(2)
            LiveEventKey.SERVICE -> {
                showTab(0)
                // Focus moves to the service list. If the home fragment has no view yet, the safe
                // calls skip this step.
                homeFragment.view?.findViewById<View>(R.id.recyclerviewService)?.requestFocus()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The spread copies permissions into an Array<String> to fit the fragment's method
        // signature.
        homeFragment.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    /** The badge counts the unread messages of the first page of the list. */
    private fun refreshMessageNum() {
        // Logged-out users get no request, so the badge keeps whatever it showed before.
        if (!FunUtils.isLogin()) return
        mModel.getMessageList(hashMapOf("pageNum" to "1", "pageSize" to "100"))
            .compose(ResponseTransformer.handleResult())
            .compose(mPresenter.schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<List<MessageListBean>>> {
                // A message counts as unread when read is 0, and a null list counts as 0. For
                // example, 3 unread out of 100 shows "3", while 0 hides the badge.
                val unread = it.includeNull?.count { m -> m.read == 0 } ?: 0
                val badge = findViewById<TextView>(R.id.tvMsgNum)
                badge.text = unread.toString()
                badge.visibility = if (unread > 0) View.VISIBLE else View.GONE
            }, Consumer { })
            .let { mPresenter.mDisposable.add(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshMessageNum(event: EventRefreshMessageNum) {
        // The event's num is not used; the count is always fetched again.
        refreshMessageNum()
    }
}
