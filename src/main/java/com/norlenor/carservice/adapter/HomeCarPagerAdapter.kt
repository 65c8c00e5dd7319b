/*
 * Builds one ViewPager page per HomePartOrderBean in mList, each showing a car's plate, a parking
 * summary or a no-entry notice, plate-colour styling and a status icon. ViewPager calls
 * instantiateItem to inflate and fill a fresh page and destroyItem to detach it; the page View
 * itself serves as the page key, and viewList mirrors the pages currently attached. Because
 * getItemPosition always answers POSITION_NONE, a data-set change rebuilds every page from mList.
 * Taps on the price, part and code areas are reported to listenner with action codes 0, 1 and 2
 * plus that page's bean.
 */
package com.norlenor.carservice.adapter

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.norlenor.carservice.R
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.ui.ext.getResColor
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.SpannerableTextUtil

import java.text.DecimalFormat
import java.util.ArrayList

class HomeCarPagerAdapter(
    var mContext: AppCompatActivity,
    var mList: ArrayList<HomePartOrderBean>,
    var listenner: IOnItemClick<HomePartOrderBean>
) :
    PagerAdapter() {
    /**
     * Filled in instantiateItem and emptied in destroyItem, so it holds only the pages the pager
     * currently has attached.
     */
    private val viewList = ArrayList<View>()
    override fun isViewFromObject(view: View, o: Any): Boolean {
        // Matches because instantiateItem returns the inflated View itself as the page key.
        return view == o
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
        viewList.remove(`object`)
    }

    override fun getItemPosition(`object`: Any): Int {
        // Telling ViewPager that no page keeps its position makes notifyDataSetChanged destroy and
        // rebuild every page, so changed beans in mList are redrawn rather than left on old views.
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return mList.size
    }

    /**
     * Inflates a new page on each call without reusing viewList entries, fills it from
     * mList[position], then attaches it to the container and returns it as the key.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var mInflater = LayoutInflater.from(mContext)
        var itemView = mInflater.inflate(R.layout.item_home_car, container, false)
        var tvPlate = itemView.findViewById<TextView>(com.hikvision.lc.yskh.R.id.tvPlate)
        var clPrice = itemView.findViewById<ConstraintLayout>(R.id.clPrice)
        var clPart = itemView.findViewById<ConstraintLayout>(R.id.clPart)
        var tvLeftDate = itemView.findViewById<TextView>(R.id.tvLeftDate)
        var tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
        var ivCheck = itemView.findViewById<ImageView>(R.id.ivCheck)
        var clCode = itemView.findViewById<ConstraintLayout>(R.id.clCode)
        var viewBg = itemView.findViewById<View>(com.hikvision.lc.yskh.R.id.viewBg)


        //没数据不展示
        if (!TextUtils.isEmpty(mList[position].plate)) {
            // Inserts a middle dot after the first two characters; a plate shorter than two
            // characters makes insert throw StringIndexOutOfBoundsException, and an empty plate
            // keeps the layout's own text.
            var sb = StringBuffer(mList[position].plate)
            sb.insert(2, "·")
            tvPlate.text = sb.toString()
        }

        // A non-empty enterEventId switches the page to the price block, and parkingTime and
        // parkingFee must then be non-null or the !! throws NullPointerException.
        if (!TextUtils.isEmpty(mList[position].enterEventId)) {
            clPart.visibility = View.GONE
            clPrice.visibility = View.VISIBLE

            // parkingTime is split as minutes: 1565 gives d = 1565 / 1440 = 1, h = 125 / 60 = 2
            // and m = 1565 % 60 = 5, shown as 已停 01天 02时 05分.
            val d =
                mList[position].parkingTime!! / (60 * 24)//总时间转换成天数是整天数
            val h =
                (mList[position].parkingTime!! % (60 * 24)) / 60//总时间分钟数转换小时之后的余数就是剩余的小时数
            val m = mList[position].parkingTime!! % 60//求余得到分钟
            tvLeftDate.text = getLeftTimeStr(d, h, m)
            // parkingFee is divided by 100 and formatted with two decimals, so 1250 becomes
            // ¥12.50; the range 0 to 1 handed to getSizeSpan with 0.64f covers only the ¥ sign.
            tvPrice.text = SpannerableTextUtil.getInstance()
                .getSizeSpan(0.64f, "¥${DecimalFormat("0.00").format(
                mList[position].parkingFee!! /100f)}", 0, 1)
        } else {
            // Without enterEventId the part block shows instead and the price text is left unset.
            tvLeftDate.text = "暂无入场信息"
            clPart.visibility = View.VISIBLE
            clPrice.visibility = View.GONE
        }

        // An empty plateColor keeps the layout's default backgrounds; "黄色" and "绿色" each get dark
        // plate text on their own tint, and any other value gets white text on the 218ff0 tint.
        if (!mList[position].plateColor.isNullOrEmpty()) {
            when (mList[position].plateColor) {
                "黄色" -> {
                    viewBg.setBackgroundResource(R.drawable.shape_so_feba02_cor_6)
                    tvPlate.setBackgroundResource(R.drawable.shape_str_070d38_cor_4)

                    tvPlate.setTextColor(
                        mContext.getResColor(R.color.color_070d38)
                    )
                }

                "绿色" -> {
                    viewBg.setBackgroundResource(R.drawable.shape_so_42ea5e_cor_6)
                    tvPlate.setBackgroundResource(R.drawable.shape_str_070d38_cor_4)
                    tvPlate.setTextColor(
                        mContext.getResColor(R.color.color_070d38)
                    )
                }

                else -> {
                    viewBg.setBackgroundResource(R.drawable.shape_so_218ff0_cor_6)
                    tvPlate.setBackgroundResource(R.drawable.shape_str_ffffff_cor_4)

                    tvPlate.setTextColor(
                        mContext.getResColor(R.color.color_ffffff)
                    )
                }
            }
        }

        // isCa values 1, 2 and 3 pick their own icons; null or any other value falls back to
        // ic_no_check.
        ivCheck.setImageResource(
            when (mList[position].isCa) {
                1 -> {
                    R.mipmap.ic_defence
                }

                2 -> {
                    R.mipmap.icon_au_loade
                }

                3 -> {
                    R.mipmap.icon_au_failed
                }

                else -> {
                    R.mipmap.ic_no_check
                }
            }
        )

        // Each area reports its own action code, and the bean is read from mList at tap time, not
        // when the page was built.
        clPrice.setOnClickListener {
            listenner.onItemClick(position, 0, mList[position])
        }
        clPart.setOnClickListener {
            listenner.onItemClick(position, 1, mList[position])
        }
        clCode.setOnClickListener {
            listenner.onItemClick(position, 2, mList[position])
        }

        viewList.add(itemView)
        container.addView(itemView)
        return itemView

    }


    /**
     * Builds 已停 DD天 HH时 MM分, padding values below 10 to two digits, and colours and bolds just the
     * three numbers. Offsets follow the fixed text: 已停 plus a space is 3 characters and each unit
     * plus its trailing space is 2, so with day, hour and minute lengths a, b and c the numbers
     * start at 3, a + 5 and a + b + 7.
     */
    private fun getLeftTimeStr(
        day: Int,
        hour: Int,
        minute: Int
    ): SpannableStringBuilder {
        val total =
            "已停 ${if (day < 10) "0$day" else day}天 ${if (hour < 10) "0$hour" else hour}时 ${if (minute < 10) "0$minute" else minute}分"
        val stringBuilder = SpannableStringBuilder(total)
        val colorSpan1 = ForegroundColorSpan(
            ColorUtil.getInstance().getColor(R.color.color_218ff0)
        )
        val colorSpan2 = ForegroundColorSpan(
            ColorUtil.getInstance().getColor(R.color.color_218ff0)
        )
        val colorSpan3 = ForegroundColorSpan(
            ColorUtil.getInstance().getColor(R.color.color_218ff0)
        )
        // A span object can be attached to a Spannable only once, since setting it again moves it,
        // so each of the three ranges needs its own colour span and its own bold span.
        val boldSpan = StyleSpan(Typeface.BOLD)
        val boldSpan2 = StyleSpan(Typeface.BOLD)
        val boldSpan3 = StyleSpan(Typeface.BOLD)
        // For 01天 02时 05分 the ranges are 3..5, 7..9 and 11..13; a day count of 100 or more just
        // widens its range, because the lengths are measured rather than assumed.
        stringBuilder.setSpan(
            colorSpan1,
            3,
            (if (day < 10) "0$day" else "$day").length + 3,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        stringBuilder.setSpan(
            boldSpan,
            3,
            (if (day < 10) "0$day" else "$day").length + 3,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        stringBuilder.setSpan(
            colorSpan2,
            (if (day < 10) "0$day" else "$day").length + 5,
            (if (day < 10) "0$day" else "$day").length +
                    5 +
                    (if (hour < 10) "0$hour" else "$hour").length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        stringBuilder.setSpan(
            boldSpan2,
            (if (day < 10) "0$day" else "$day").length + 5,
            (if (day < 10) "0$day" else "$day").length +
                    5 +
                    (if (hour < 10) "0$hour" else "$hour").length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        stringBuilder.setSpan(
            colorSpan3,
            (if (day < 10) "0$day" else "$day").length + 7 + (if (hour < 10) "0$hour" else "$hour").length,
            (if (day < 10) "0$day" else "$day").length +
                    7 +
                    (if (hour < 10) "0$hour" else "$hour").length +
                    (if (minute < 10) "0$minute" else "$minute").length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        stringBuilder.setSpan(
            boldSpan3,
            (if (day < 10) "0$day" else "$day").length + 7 + (if (hour < 10) "0$hour" else "$hour").length,
            (if (day < 10) "0$day" else "$day").length +
                    7 +
                    (if (hour < 10) "0$hour" else "$hour").length +
                    (if (minute < 10) "0$minute" else "$minute").length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return stringBuilder
    }

}
