package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.base.BaseViewAdapter

/**
 * Presenter of the screens that make no presenter request.
 */
class EmptyPresenter : BasePresenter<BaseViewAdapter>()
