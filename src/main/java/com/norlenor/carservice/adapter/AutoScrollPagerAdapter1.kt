/*
 * Feeds a ViewPager one padded, vertically centred TextView per notice title, built in code. Page
 * indices run past the list and wrap by modulo, so page 2503 of a 5-notice list shows notice 3;
 * taps report that wrapped index.
 */
package com.norlenor.carservice.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.norlenor.carservice.ben.VerticalBannerListBean
import com.norlenor.carservice.inner.IOnItemClick

/**
 * Notice banner: one line per notice, repeated so the pager can keep moving on.
 */
class AutoScrollPagerAdapter1(
    var mContext: Context,
    var mList: ArrayList<VerticalBannerListBean>,
    var listener: IOnItemClick<VerticalBannerListBean>
) : PagerAdapter() {

    /**
     * With two or more notices the count is size × 1000, so 3 notices give 3000 pages; a single
     * notice gives one page.
     */
    override fun getCount() = if (mList.size > 1) mList.size * 1000 else mList.size

    override fun isViewFromObject(view: View, o: Any) = view == o

    /**
     * POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged.
     */
    override fun getItemPosition(o: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bean = mList[position % mList.size]
        val view = TextView(mContext)
        view.text = bean.title
        view.gravity = Gravity.CENTER_VERTICAL
        view.setPadding(30, 0, 30, 0)
        view.setOnClickListener { listener.onItemClick(position % mList.size, 0, bean) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        container.removeView(o as View)
    }
}
