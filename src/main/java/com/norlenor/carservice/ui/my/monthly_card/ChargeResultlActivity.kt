/*
 * Shows a result screen whose validity line comes from the "bean" string extra. Either of two
 * clicks finishes the screen, and 300 ms later a Timer thread posts EventMyMonthCardInfo(1)
 * through EventBus. The second click starts MyMonthCardActivity before doing the same.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.view.View
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.monthly_card.MyMonthCardActivity.EventMyMonthCardInfo
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_monthly_card_charge_reaultl.*
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

class ChargeResultlActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_monthly_card_charge_reaultl
    }

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        // The cast throws if the "bean" extra is absent, because getStringExtra then returns null.
        val endTime = intent.getStringExtra("bean") as String

        validate_tv.visibility = if (endTime.isBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The text is set even when the view is hidden, so a blank extra leaves only the prefix in
        // a GONE view.
        validate_tv.text = "有效期至：${endTime}"
    }


    override fun addListener() {
        //点击返回
        back_iv.clicks().subscribe {
            //延迟 300ms 发送事件
            val timer = Timer()
            // Each click creates its own Timer, so three quick clicks schedule three separate
            // posts.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    //通知 我的月卡
                    var event = EventMyMonthCardInfo(1)
                    // This posts from the Timer's thread, not the main thread, after this screen
                    // has finished; then the Timer's thread ends.
                    EventBus.getDefault().post(event)
                    timer.cancel()
                }
            }, 300)
            finish()
        }

        //点击跳转我的月卡
        back_home_tv.clicks().subscribe() {
            // The month-card screen is launched first; the event follows about 300 ms later from a
            // non-main thread.
            starActivity(MyMonthCardActivity::class.java)
            //延迟 300ms 发送事件
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    //通知 我的月卡
                    var event = EventMyMonthCardInfo(1)
                    EventBus.getDefault().post(event)
                    timer.cancel()
                }
            }, 300)
            finish()
        }
    }



}
