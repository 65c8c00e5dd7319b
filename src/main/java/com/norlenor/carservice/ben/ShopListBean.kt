package com.norlenor.carservice.ben

/**
 * No field of it is read in the app yet.
 */
class ShopListBean
