/*
 * Shows each article's title in a padded plain TextView made in code, with no layout file; a tap
 * passes the bound position, type 0 and the article to the listener.
 */
package com.norlenor.carservice.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.ben.ArticleListBean
import com.norlenor.carservice.inner.IOnItemClick

/** Article titles; a tap hands the article on. */
class ArticleAdapter(
    var mActivity: AppCompatActivity,
    var list: ArrayList<ArticleListBean>,
    var listener: IOnItemClick<ArticleListBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(mActivity)
        view.setPadding(36, 30, 36, 30)
        // An anonymous holder is enough because binding reads itemView directly.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        (holder.itemView as TextView).text = bean.title
        // The captured position is the one at bind time and stays fixed until the row is rebound.
        holder.itemView.setOnClickListener { listener.onItemClick(position, 0, bean) }
    }

    override fun getItemCount() = list.size
}
