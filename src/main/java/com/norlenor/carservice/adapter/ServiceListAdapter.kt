/*
 * Each cell is a centred TextView with vertical padding, made in code without a layout file, that
 * shows the service name. A tap passes the bound position, type 0 and the service to the listener.
 */
package com.norlenor.carservice.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.ben.ServiceListBean
import com.norlenor.carservice.inner.IOnItemClick

/** Home service grid: one name per cell; a tap hands the service on. */
class ServiceListAdapter(
    var mActivity: AppCompatActivity,
    var list: ArrayList<ServiceListBean>,
    var listener: IOnItemClick<ServiceListBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(mActivity)
        view.gravity = Gravity.CENTER
        view.setPadding(0, 30, 0, 30)
        // Binding reads itemView as the TextView it was built as, so an anonymous holder is
        // enough.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        (holder.itemView as TextView).text = bean.name
        // A new listener is set on each bind, replacing the one left by the row's previous item.
        holder.itemView.setOnClickListener { listener.onItemClick(position, 0, bean) }
    }

    override fun getItemCount() = list.size
}
