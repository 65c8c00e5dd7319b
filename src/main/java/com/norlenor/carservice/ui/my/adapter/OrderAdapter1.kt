/*
 * Binds parking order rows: park name, plate, entry time, an amount converted from cents, and a
 * select button. The order state decides which amount is shown, how it is styled, and whether the
 * select area is visible. Taps on the select area go to the ISelect passed in, along with the
 * row's position and bean. Each bind also stores the select button view on the bean's payView, so
 * code holding the bean can reach the view that currently shows it.
 */
package com.norlenor.carservice.ui.my.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.HomePartOrderViewBean
import com.norlenor.carservice.ui.ext.show

import java.text.DecimalFormat
import java.util.ArrayList

class OrderAdapter1(var list: ArrayList<HomePartOrderViewBean>, var mIOnItemClick: ISelect) : BaseQuickAdapter<HomePartOrderViewBean, BaseViewHolder>(R.layout.item_list_order) {
    /**
     * Receives taps on a row's select area; it is implemented by whoever owns the adapter.
     */
    interface ISelect {
        fun select(position: Int, item: HomePartOrderViewBean)
    }


    override fun convert(holder: BaseViewHolder, bean: HomePartOrderViewBean) {
        val beanData = bean.bean
        holder.setText(R.id.plate_tv, bean.bean.parkName)
        holder.setText(R.id.address_tv, bean.bean.plate)
        holder.setText(R.id.date_tv, bean.bean.enterTime)

        var money: String

        // Amounts are in cents. They are divided by 100 and formatted with two decimals, so
        // leftMoney 1234 gives "12.34" and 5 gives "0.05". This value is the default text for
        // states the when below does not name.
        val data : Float = beanData?.leftMoney!!/100.0f
        val df = DecimalFormat("0.00")
        money = df.format(data).toString()

        // The money text depends on state: "停车中" shows the label itself, "已完成" and "已缴费" use
        // parkingFee, and "待缴费" uses leftMoney. Any other state keeps the leftMoney text computed
        // above. Only "停车中" hides the money tag.
        holder.getView<View>(R.id.tvMoneyTag).show(true)
        when(bean.bean.state){
            "停车中"->{
                val tvMoney = holder.getView<TextView>(com.hikvision.lc.yskh.R.id.tvMoney)
                tvMoney.setTextColor(tvMoney.context.getColor(R.color.color_218ff0))
                // Each of the three named branches sets the colour, size and typeface, so a reused
                // row takes on the style of its current state.
                tvMoney.textSize = 14.0f
                tvMoney.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

                holder.getView<View>(R.id.selectLayout).show(false)
                holder.getView<View>(R.id.tvMoneyTag).show(false)
                money = "停车中"
            }
            "已完成","已缴费" ->{
                val tvMoney = holder.getView<TextView>(com.hikvision.lc.yskh.R.id.tvMoney)
                tvMoney.setTextColor(tvMoney.context.getColor(R.color.color_e03131))
                tvMoney.textSize = 20.0f
                tvMoney.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                holder.getView<View>(R.id.selectLayout).show(false)

                // parkingFee goes through toFloat before the division, so a fee of 800 is shown as
                // "8.00".
                val data : Float = beanData.parkingFee?.toFloat()!!/100.0f
                val df = DecimalFormat("0.00")
                money = df.format(data).toString()
            }
            "待缴费" ->{
                val tvMoney = holder.getView<TextView>(com.hikvision.lc.yskh.R.id.tvMoney)
                tvMoney.setTextColor(tvMoney.context.getColor(R.color.color_e03131))
                tvMoney.textSize = 20.0f
                tvMoney.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // This is the only branch that makes selectLayout visible, so only unpaid orders
                // offer the select control.
                holder.getView<View>(R.id.selectLayout).show(true)

                val data : Float = beanData?.leftMoney!!/100.0f
                val df = DecimalFormat("0.00")
                money = df.format(data).toString()
            }
        }

        holder.setText(com.hikvision.lc.yskh.R.id.tvMoney, money)
        val selectBtn = holder.getView<ImageView>(R.id.selectBtn)
        // isSelect on the bean picks the selected or unselected icon, so the selection state is
        // kept in the data, not in the view.
        selectBtn.setBackgroundResource(if (beanData.isSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_conpos)

        holder.getView<View>(R.id.selectLayout).setOnClickListener {
            // adapterPosition is read when the tap happens, not when the row is bound, so the
            // position reported matches where the row is now.
            mIOnItemClick.select(holder.adapterPosition, bean)
        }

        bean.payView =  holder.getView<View>(R.id.selectBtn)
    }
}
