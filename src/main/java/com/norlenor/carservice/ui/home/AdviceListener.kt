package com.norlenor.carservice.ui.home

import com.hjq.http.listener.OnHttpListener
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData

/**
 * The pay page's advert answer; failures go to the listener.
 */
class AdviceListener(val activity: PartPayActivity1, listener: OnHttpListener<*>) :
    BusinessCallback<HttpData<Any>>(listener)
