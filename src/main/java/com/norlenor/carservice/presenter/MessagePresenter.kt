/*
 * Loads one page of messages described by map and ends the SmartRefreshLayout gesture that asked
 * for it. clean marks a pull-to-refresh, otherwise the call is a load-more. Success and failure
 * both close the matching gesture, so neither path leaves it running, then pass the list or the
 * error text to the view.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.base.Optional
import com.norlenor.carservice.ben.MessageListBean
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.MessageViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.functions.Consumer

/**
 * One page of the user's messages.
 */
class MessagePresenter : BasePresenter<MessageViewAdapter>() {

    fun getMessageList(map: HashMap<String, String>, clean: Boolean, srl: SmartRefreshLayout) {
        model.getMessageList(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<List<MessageListBean>>> {
                // With clean true the refresh header is ended; with false the load-more footer is
                // ended.
                if (clean) srl.finishRefresh() else srl.finishLoadMore()
                view.getMessageListSucc(it.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    // Passing false marks the gesture as failed, and the view still gets the error
                    // text.
                    if (clean) srl.finishRefresh(false) else srl.finishLoadMore(false)
                    view.httpError(displayMessage)
                }
            })
            .let { mDisposable.add(it) }
    }
}
