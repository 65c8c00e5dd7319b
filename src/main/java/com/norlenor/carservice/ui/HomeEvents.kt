package com.norlenor.carservice.ui

import android.content.Intent
import com.norlenor.carservice.ui.ext.LiveEventKey

/** Unread-message count changed. */
class EventMessageNum(val num: Int = 0)

/** Asks MainActivity to refresh the unread-message badge. */
class EventRefreshMessageNum(val num: Int)

/** A push arrived; tag REFRESH_MSG (10) reloads the message list. */
class EventGetNotification(val tag: Int)

/** Switches the main screen to the home services. */
class EventChangeFloatService {
    fun createIntent() = Intent(LiveEventKey.SERVICE)
}
