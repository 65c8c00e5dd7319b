/*
 * RecyclerView adapter that inflates item_message rows and lets ViewHolder.setView fill each one
 * from list[position]. Each row shows title, text, remark, a date and a time derived from
 * createTime, a white rounded card with a shadow, and an unread marker; tapping reports the row to
 * mIOnItemClick with action code 0.
 */
package com.norlenor.carservice.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.ben.MessageListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.util.DateUtils
import com.norlenor.carservice.util.DisplayUtil
import com.sxu.shadowdrawable.ShadowDrawable

import java.util.ArrayList

class MessageAdapter(
    var mActivity: AppCompatActivity,
    var list: ArrayList<MessageListBean>,
    var mIOnItemClick: IOnItemClick<MessageListBean>
) :
    RecyclerView.Adapter<MessageAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up its views once when created, so each bind only sets values on them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
        private val tvRemark = itemView.findViewById<TextView>(R.id.tvRemark)
        private val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
        private val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        private val isReadTv = itemView.findViewById<TextView>(com.hikvision.lc.yskh.R.id.isReadTv)
        private val clRoot = itemView.findViewById<ConstraintLayout>(R.id.clRoot)

        fun setView(position: Int, bean: MessageListBean) {
            tvTitle.text = bean.title
            tvContent.text = bean.text
            // A remark holding the literal text "null" is shown as empty.
            tvRemark.text = if (bean.remark == "null") "" else bean.remark

            // Both fields parse the same createTime in yyyy-MM-dd HH:mm:ss form, one keeping month
            // and day, the other hours and minutes.
            tvDate.text = DateUtils.formatDateStr(
                bean.createTime,
                "yyyy-MM-dd HH:mm:ss",
                "MM月dd日",
            )
            tvTime.text = DateUtils.formatDateStr(
                bean.createTime,
                "yyyy-MM-dd HH:mm:ss",
                "HH:mm",
            )
            // showDate comes from the bean, so whoever fills list decides which rows show a date.
            tvDate.visibility = if (bean.showDate)View.VISIBLE else View.GONE

            // Reapplied on every bind with 8dp corners, an 8dp shadow and zero offsets.
            ShadowDrawable.setShadowDrawable(
                clRoot,
                Color.parseColor("#FFFFFF"),
                DisplayUtil.dip2px(mActivity, 8f),  //圆角
                Color.parseColor("#14070D38"),  //阴影颜色
                DisplayUtil.dip2px(mActivity, 8f),  //阴影大小
                0,
                0
            )

            // The unread marker shows only when read equals 0.
            isReadTv.show(bean.read == 0)

            // The position passed is the one captured at bind time, unlike layoutPosition, which
            // is read at click time.
            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }

}
