/*
 * Inflates item_betch for each berth and binds its number into tvBerth; the background colour
 * resource follows the free flag.
 */
package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.BerthListBean

/**
 * The berth strip of a park's detail: each berth's number, green when free, grey when taken.
 */
class BetchAdapter(var list: ArrayList<BerthListBean>) : RecyclerView.Adapter<BetchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_betch, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.tvBerth.text = bean.berthNo
        // Only free == true gives green; false and null both give grey.
        holder.tvBerth.setBackgroundResource(if (bean.free == true) R.color.color_0A8F19 else R.color.color_caccd3)
    }

    override fun getItemCount(): Int = list.size

    /**
     * Finds the berth view once per inflated row, so binding skips findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvBerth: TextView = itemView.findViewById(R.id.tvBerth)
    }
}
