package com.norlenor.carservice.ui.home

import com.norlenor.carservice.base.BaseViewAdapter
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.my.event.EventAddCar
import org.greenrobot.eventbus.EventBus

/**
 * Answers of CarPresenter for AddCarActivity. After a car is bound the page closes; a newly
 * registered user then goes on to MainActivity (AddCarActivity.finish already opens it when the page
 * is the task root).
 */
class AddCarViewAdapter(private val activity: AddCarActivity) : BaseViewAdapter() {

    override fun showLoading(content: String?) {
        activity.changeLoad(content)
    }

    override fun dismissLoading() {
        activity.dismissload()
    }

    override fun httpError(displayMessage: String?) {
        activity.shortToast(displayMessage)
    }

    fun bindCarSucc() {
        activity.shortToast("添加成功")
        EventBus.getDefault().post(EventAddCar(""))
        if (activity.newUserReg && !activity.isTaskRoot) {
            activity.starActivity(MainActivity::class.java)
        }
        activity.finish()
    }
}
