/*
 * When the advert request succeeds, gives the advert and a click action to the my-center menu
 * adapter and redraws it. The click first reports the advert id through clickHomeDialog, then
 * opens the advert page with an empty title, the advert's clickUrl and sharing turned off.
 */
package com.norlenor.carservice.ui.my

import com.hjq.http.listener.OnHttpListener
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.ui.common.AdviceWebActivity
import com.norlenor.carservice.ui.my.adapter.ListItemAdapter
import com.norlenor.carservice.ui.my.model.AdviceBean
import kotlinx.android.synthetic.main.fragment_my_center.*

/**
 * Puts the "user" advert into the my-center menu's advert row; a tap counts the click and opens the advert page.
 */
class AdviceCallback(private val fragment: MyCenterFragment, listener: OnHttpListener<*>?) :
    BusinessCallback<HttpData<AdviceBean>>(listener) {

    override fun onBusinessSucceed(data: HttpData<*>) {
        // Does nothing if the list is not there yet or holds a different adapter.
        val adapter = fragment.recyclerview?.adapter as? ListItemAdapter ?: return
        adapter.advice = data.data as AdviceBean?
        adapter.onAdviceClick = {
            fragment.clickHomeDialog(it.id)
            fragment.starNexActivty(AdviceWebActivity::class.java, "title", "", "url", it.clickUrl, "showShare", false)
        }
        adapter.notifyDataSetChanged()
    }
}
