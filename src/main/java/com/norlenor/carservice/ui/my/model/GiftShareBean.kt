package com.norlenor.carservice.ui.my.model

/**
 * No field of it is read in the app yet.
 */
class GiftShareBean
