package com.norlenor.carservice.ben

import android.view.View

/**
 * A row of an order list: the order and the select view bound to it (null until bound).
 */
class HomePartOrderViewBean(var payView: View? = null, val bean: HomePartOrderBean)
