package com.norlenor.carservice.diff

import androidx.recyclerview.widget.DiffUtil
import com.norlenor.carservice.ui.my.model.WalletItemBean

/**
 * Tiles are the same item at the same position; their contents differ when amount, tag or selection differ.
 */
class MoneyTypeDiff(private val old: ArrayList<WalletItemBean>, private val new: ArrayList<WalletItemBean>) :
    DiffUtil.Callback() {

    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldItemPosition == newItemPosition

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
}
