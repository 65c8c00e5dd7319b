/*
 * Each page is a text-less TextView built in code and filled with its banner's colour; a tap
 * reports the wrapped index, type 0 and the banner. Because of POSITION_NONE, a changed list shows
 * after notifyDataSetChanged.
 */
package com.norlenor.carservice.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import com.norlenor.carservice.ben.BannerListBean
import com.norlenor.carservice.inner.IOnItemClick

/**
 * Top banner: one page per banner in its colour, repeated so the pager can keep moving on;
 * page i shows banner i % size.
 */
class BannerPagerAdapter(
    var mContext: AppCompatActivity,
    var mList: ArrayList<BannerListBean>,
    var listener: IOnItemClick<BannerListBean>
) : PagerAdapter() {

    /**
     * With 4 banners the pager has 4000 pages; a single banner, or none, is not multiplied.
     */
    override fun getCount() = if (mList.size > 1) mList.size * 1000 else mList.size

    override fun isViewFromObject(view: View, o: Any) = view == o

    override fun getItemPosition(o: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bean = mList[position % mList.size]
        val view = TextView(mContext)
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as an
        // empty one.
        view.setBackgroundColor(Color.parseColor(bean.color))
        view.setOnClickListener { listener.onItemClick(position % mList.size, 0, bean) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        container.removeView(o as View)
    }
}
