/*
 * Lists nearby parking lots, and each row shows the name, address, cover image, distance and free
 * spaces out of total spaces. The ViewHolder fills its views from a PartListBean and sends row
 * taps to mIOnItemClick with the bound position and bean.
 */
package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.util.GlideUtil
import com.norlenor.carservice.util.SpannerableTextUtil

class NearPartAdapter(var mActivity: AppCompatActivity, var list: ArrayList<PartListBean>, var mIOnItemClick: IOnItemClick<PartListBean>) : RecyclerView.Adapter<NearPartAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_near_part, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.setView(position, item)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvPartName: TextView = itemView.findViewById(com.hikvision.lc.yskh.R.id.tvPartName)
        private val tvPartAddress: TextView = itemView.findViewById(R.id.tvPartAddress)
        private val tvLeftCount: TextView = itemView.findViewById(R.id.tvLeftCount)
        private val ivCover: ImageView = itemView.findViewById(com.hikvision.lc.yskh.R.id.ivCover)
        private val tvDistance: TextView = itemView.findViewById(com.hikvision.lc.yskh.R.id.tvDistance)
        fun setView(position: Int, bean: PartListBean) {
            // The prefix "余位: " is four characters long, which matches the 4 passed with the text,
            // and the colour is R.color.color_218ff0.
            tvLeftCount.text = SpannerableTextUtil.getInstance().getColorSpan(R.color.color_218ff0, "余位: ${bean.spaceLeftNum}/${bean.spaceNum}", 4)
            tvPartName.text = bean.parkName
            tvPartAddress.text = bean.parkLocation
            GlideUtil.LoadCornersImage(mActivity, bean.img, R.mipmap.ic_default_near_car, ivCover, 6)
            // distance is shown as stored, with "km" added and no rounding or unit change.
            tvDistance.text = "${bean.distance}km"
            // The listener keeps the position and bean from this bind, so a tap reports the item
            // the row showed when it was last bound.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }


}
