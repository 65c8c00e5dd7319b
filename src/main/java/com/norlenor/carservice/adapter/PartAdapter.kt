/*
 * Inflates item_part rows from the list and binds each park's name, address, spaces and distance.
 * The highlight key comes from strDate.getStrKey(name) for each row and is painted in colour
 * 218ff0 by keyColorSpan. Clicks go to click with the bound position and the park.
 */
package com.norlenor.carservice.adapter

import android.content.Context
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.inner.IOnItemStrDate
import com.norlenor.carservice.ui.ext.keyColorSpan

/**
 * The map's park list: name (the owner's keyword highlighted), address, free/total spaces and
 * distance. A row tap reports type 0, its "导航" button type 1.
 */
class PartAdapter(
    var context: Context,
    var list: ArrayList<PartListBean>,
    var click: IOnItemClick<PartListBean>,
    var strDate: IOnItemStrDate<String>
) : RecyclerView.Adapter<PartAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_part, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        // A null park name becomes an empty string, so both the span and the key lookup get a
        // string.
        val name = bean.parkName ?: ""
        holder.tvPartName.text = SpannableString(name)
            .keyColorSpan(strDate.getStrKey(name) ?: "", ContextCompat.getColor(context, R.color.color_218ff0))
        holder.tvPartAddress.text = bean.parkLocation
        // For example, spaceLeftNum 3 and spaceNum 20 show 余位: 3/20; a null count prints as null
        // through the string template.
        holder.tvLeftCount.text = "余位: ${bean.spaceLeftNum}/${bean.spaceNum}"
        // distance is already a string and km is appended as is, so "1.2" shows 1.2km.
        holder.tvDistance.text = "${bean.distance}km"
        holder.itemView.setOnClickListener { click.onItemClick(position, 0, bean) }
        holder.tvGo.setOnClickListener { click.onItemClick(position, 1, bean) }
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPartName: TextView = itemView.findViewById(R.id.tvRowName)
        val tvPartAddress: TextView = itemView.findViewById(R.id.tvRowAddress)
        val tvLeftCount: TextView = itemView.findViewById(R.id.tvRowLeft)
        val tvDistance: TextView = itemView.findViewById(R.id.tvRowDistance)
        val tvGo: TextView = itemView.findViewById(R.id.tvRowGo)
    }
}
