/*
 * Shows the park bag options as selectable cards and keeps a single selection in selPosition,
 * which every ViewHolder reads and writes. Binding picks the first selectable card it meets when
 * nothing is selected, and it reports the selected item through mIOnItemClick each time that card
 * is bound. A tap on a selectable card moves selPosition and rebinds the whole list, so the new
 * selection is reported during that rebind. A tap on an unselectable card shows its explain text
 * in a toast instead.
 */
package com.norlenor.carservice.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.ParkBagNewBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.util.ToastUtil
import java.text.DecimalFormat

class MonthCardItemAdapter(var list: ArrayList<ParkBagNewBean>, var mIOnItemClick: IOnItemClick<ParkBagNewBean>) : RecyclerView.Adapter<MonthCardItemAdapter.ViewHolder>() {
    /**
     * -1 means nothing is selected yet; binding fills it in with the first selectable position it
     * sees.
     */
    var selPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_monthcard, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.setView(position, item)
    }

    override fun getItemCount() = list.size

    fun setList(l: List<ParkBagNewBean>) {
        // Copies the given list into a new ArrayList and sends no change notice, so the caller has
        // to refresh the view.
        list = ArrayList(l)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvMoney: TextView = itemView.findViewById(com.hikvision.lc.yskh.R.id.tvMoney)
        private val itemViewCard: View = itemView.findViewById(R.id.mLayout)
        private val tvTag: TextView = itemView.findViewById(R.id.tv_tag)

        @SuppressLint("NotifyDataSetChanged")
        fun setView(position: Int, item: ParkBagNewBean) {
            tvTitle.text = "${item.duration}${if (item.bagType == 1) "天" else "个月"}"
            // price is divided by 100 and always shown with two decimals, so 1500 is shown as
            // 15.00.
            tvMoney.text = DecimalFormat("0.00").format(item.price / 100f)
            tvTag.text = item.tagName
            tvTag.visibility = if (item.tagName.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The first selectable item is selected by default
            if (selPosition == -1 && item.selectable == 1) {
                selPosition = position
            }
            if (position == selPosition) {
                itemViewCard.setBackgroundResource(R.drawable.shape_str_ff218ff0_cor_8)
                // This runs on every bind of the selected card, including rebinds after scrolling,
                // so the listener can get the same item more than once.
                mIOnItemClick.onItemClick(position, 0, item)
            } else {
                itemViewCard.setBackgroundResource(R.drawable.shape_str_1f777a8c_cor_8)
            }
            itemView.setOnClickListener {
                if (item.selectable == 1) {
                    selPosition = position
                    notifyDataSetChanged()
                } else {
                    ToastUtil.getInstance().showToast(item.explain)
                }
            }
            // This check comes after the selection styling, so an unselectable card always gets
            // the disabled background.
            if (item.selectable == 0) {
                itemViewCard.setBackgroundResource(R.drawable.shape_so_14777a8c_border_cor6)
            }
        }
    }
}
