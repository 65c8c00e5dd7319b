/*
 * Shows an advert screen with a short countdown, then routes to MainActivity if a token exists or
 * to LoginActivity otherwise. initEveryOne shows the image view or the video view according to
 * type, loads the media and starts a per-second countdown on the main thread. Each tick updates
 * the skip label, and completion calls shouldLogin. Tapping the skip label ends the wait early.
 * Tapping the image reports a click for the advert id and, for disType 2, opens the click URL in a
 * web page. The countdown subscription lives in the companion object, so instances share it and a
 * new countdown cancels the previous one.
 */
package com.norlenor.carservice.ui.home

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.common.AdviceWebActivity
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.ui.my.api.MyAdviceClickNumApi
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.GlideUtil
import com.hjq.http.EasyHttp
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_advert.*
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.util.HashMap
import java.util.concurrent.TimeUnit

class AdvertActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * Chooses which media view is shown; only "img" and "video" are checked, and nothing in this
     * class reassigns it.
     */
    private var type = "img"//img video

    /**
     * Number of countdown ticks. With the interval starting at 0, the label reads 2, then 1, then
     * the skip text alone, and completion follows about two seconds after start.
     */
    private var count = 3L

    companion object {
        var subscription: Subscription? = null
        private var countLeft: Long = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_advert
    }

    override fun bindViewAndModel() {
    }

    override fun addListener() {
        ad_downTimer.setOnClickListener {
            shouldLogin()
        }
        ad_img.setOnClickListener {
            // disType defaults to 2 when the extra is absent, so the web-page route is the
            // default. The click is reported in every case.
            val disType = intent.getIntExtra("disType",2)

            val clickUrl = intent.getStringExtra("clickUrl")

            if(disType==2){
                starActivity(AdviceWebActivity::class.java,"title","广告","url",clickUrl,"showShare",false)
                finish()
                // Cancelling stops the countdown so its onComplete cannot also route to main or
                // login after the web page has been opened.
                subscription?.cancel()
            }
            val adviceId = intent.getIntExtra("adviceId",0)
            clickHomeDialog(adviceId)
        }
    }

    /**
     * Posts the advert id to the click-count API; it is 0 when the extra is missing. The result
     * only goes to the base callback.
     */
    private fun clickHomeDialog(it: Int) {
        (EasyHttp.post(this).api(MyAdviceClickNumApi().setId(it))).request(object :BusinessCallback<HttpData<Boolean>>(this){
            override fun onBusinessSucceed(data: HttpData<*>) {
                super.onBusinessSucceed(data)
            }

        })
    }

    override fun initEveryOne() {

        setDefaultBar()

        ad_img.show(type == "img")
        ad_video.show(type == "video")

        if (type == "img") {
            val adviceUrl = intent.getStringExtra("adviceUrl")
            showADImg(adviceUrl)
        } else {
            val vedioUrl = "https://vd3.bdstatic.com/mda-me62sqabid5vssmp/sc/cae_h264_clips/1620432861312739565/mda-me62sqabid5vssmp.mp4?auth_key=1620468044-0-0-d6bfad538538603d85fcba6068fcbe5a&bcevod_channel=searchbox_feed&pd=1&pt=3&abtest="
            showAdVideo(vedioUrl)
        }

        countDownTimer()
    }

    /**
     * Token presence decides the destination, and this screen is finished either way.
     */
    private fun shouldLogin() {
        if (!TextUtils.isEmpty(FunUtils.token)) {
            starActivity(MainActivity::class.java)
            finish()
        } else {
            starActivity(LoginActivity::class.java)
            finish()
        }
    }

    /**
     * Takes a preview frame at 5000 microseconds from the remote source into the image view, then
     * starts playback and seeks to 5000 milliseconds. The retriever reads the source synchronously
     * on the calling thread.
     */
    private fun showAdVideo(url: String) {

        val retr = MediaMetadataRetriever()
        retr.setDataSource(url, HashMap())
        val frameAtTime = retr.getFrameAtTime(5000)
        ad_img.setImageBitmap(frameAtTime)

        ad_video.setVideoURI(Uri.parse(url))
        ad_video.start()
        ad_video.seekTo(5000)

        ad_video.setOnPreparedListener(VideoPreparedListener(this))
    }

    private fun showADImg(url: String) {
        GlideUtil.LoadImageFill(this, url, ad_img)
    }

    //倒计时
    private fun countDownTimer() {
        // Emits 0, 1, 2 one second apart, starting immediately on the main thread, so the view
        // updates need no thread switch.
        Flowable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()) //每秒一次，共count次
            .take(count)
            .subscribe(object :Subscriber<Long>{
                override fun onSubscribe(s: Subscription?) {
                    // Cancels any countdown still held in the shared field before storing this
                    // one.
                    subscription?.cancel()
                    subscription = s
                    s?.request(Long.MAX_VALUE)
                }

                override fun onNext(t: Long?) {
                    // Seconds remaining: with count 3, t values 0, 1, 2 give 2, 1, 0. The label is
                    // updated only while the screen is at least started.
                    countLeft = (count - 1 - t!!)
                    if( lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) ) {
                        if (countLeft != 0L) {
                            ad_downTimer?.text = "$countLeft" + "跳过"
                        } else {
                            ad_downTimer?.text = "跳过"
                        }
                    }
                }

                override fun onComplete() {
                    // Clears the shared countdown before routing onward.
                    subscription?.cancel()
                    shouldLogin()
                }

                override fun onError(t: Throwable?) {
                    t?.printStackTrace()
                }

            })
    }

    /**
     * Stops the shared countdown so it cannot call shouldLogin after this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscription?.let {
            if (it != null)
                it.cancel()
        }
    }

}
