package com.norlenor.carservice.ui.my.monthly_card

import android.view.View

/**
 * A row of MonthlyCardItemListAdapter1: the package and the row view bound to it.
 */
class MonthCardListBean(val bean: com.norlenor.carservice.ben.MonthCardListBean, var v: View? = null)
