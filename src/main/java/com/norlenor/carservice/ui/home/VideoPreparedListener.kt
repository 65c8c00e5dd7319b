package com.norlenor.carservice.ui.home

import android.media.MediaPlayer

/**
 * Starts the advert video once it is ready.
 */
class VideoPreparedListener(private val activity: AdvertActivity) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer?) {
        if (!activity.isFinishing) {
            mp?.start()
        }
    }
}
