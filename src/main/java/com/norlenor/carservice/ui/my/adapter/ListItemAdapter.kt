/*
 * Renders the my-center menu from a list of RecycleItemBean, where each item's type picks the
 * layout: type 1 inflates the advert row and any other type a menu row. The advert and its click
 * action are set from outside, as AdviceCallback does, and a redraw follows. Menu taps go to the
 * IOnItemClick listener.
 */
package com.norlenor.carservice.ui.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norlenor.carservice.R
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.ui.my.model.AdviceBean
import com.norlenor.carservice.ui.my.model.RecycleItemBean

/**
 * The my-center menu: type 0 rows (icon, text, badge when isShowMes); the type 1 row shows the advert, if any.
 */
class ListItemAdapter(val list: ArrayList<RecycleItemBean>, val listener: IOnItemClick<RecycleItemBean>) :
    RecyclerView.Adapter<ListItemAdapter.Holder>() {

    /**
     * Null hides the advert row.
     */
    var advice: AdviceBean? = null
    var onAdviceClick: ((AdviceBean) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Returning the item's type makes onCreateViewHolder receive it as viewType.
     */
    override fun getItemViewType(position: Int) = list[position].type

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 1) R.layout.item_my_advert else R.layout.item_my_menu
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        if (item.type == 1) {
            val image = holder.itemView.findViewById<ImageView>(R.id.advert_iv)
            // The item stays in the list; only its view is hidden while there is no advert.
            holder.itemView.show(advice != null)
            advice?.let { a ->
                Glide.with(image).load(a.image).into(image)
                // The click handler is set only while an advert exists, and it passes the advert
                // captured at bind time.
                holder.itemView.setOnClickListener { onAdviceClick?.invoke(a) }
            }
            return
        }
        holder.itemView.findViewById<ImageView>(R.id.icon_iv).setImageResource(item.icon)
        holder.itemView.findViewById<TextView>(R.id.description_tv).text = item.description
        holder.itemView.findViewById<View>(R.id.badge_view).show(item.isShowMes)
        // Passes the item's own type, which is never 1 on this path.
        holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition, item.type, item) }
    }
}
