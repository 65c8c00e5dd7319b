package com.norlenor.carservice.ben

/**
 * A park the user collected (我的收藏): its name and address.
 */
data class CollectListBean(val parkName: String?, val parkLocation: String?)
