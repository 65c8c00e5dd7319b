/*
 * Shows recharge amount tiles from a list that can be replaced or be null, and forwards a tap to
 * ISelect with the position and the item. The highlight comes only from each item's beSelectted
 * flag at bind time.
 */
package com.norlenor.carservice.ui.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.model.WalletItemBean

/**
 * Recharge amount tiles: amount in yuan ("" is the free-amount tile, shown as "其他") and its tag; a tap selects.
 */
class WalletAdapter(var data: ArrayList<WalletItemBean>?, private val select: ISelect) :
    RecyclerView.Adapter<WalletAdapter.Holder>() {

    interface ISelect {
        fun select(position: Int, item: WalletItemBean)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_wallet_money, parent, false))

    /**
     * A null list counts as empty, so no row is bound from it.
     */
    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data!![position]
        val amount = holder.itemView.findViewById<TextView>(R.id.amount_tv)
        // A blank amount, even one of only spaces, shows "其他"; " 50 " shows "50元".
        amount.text = if (item.amount.isBlank()) "其他" else "${item.amount.trim()}元"
        holder.itemView.findViewById<TextView>(R.id.tag_tv).text = item.tag
        // Both the tile and its text carry the flag, so each can style itself from the selected
        // state.
        holder.itemView.isSelected = item.beSelectted
        amount.isSelected = item.beSelectted
        // Reads the item at the position current when the tap happens, not the one bound.
        holder.itemView.setOnClickListener { select.select(holder.adapterPosition, data!![holder.adapterPosition]) }
    }
}
