/*
 * Lists the user's cars. loadCars requests GetCarListApi through EasyHttp and passes the answer to
 * the MyCarAdapter built with the activity. It runs once when the page opens and again on each
 * EventAddCar, which is delivered on the main thread. After the activity, a Context extension
 * shows a car's certification state in a dialog, and a plain function form wraps it for Java
 * callers.
 */
package com.norlenor.carservice.ui.my.car

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.MyCarAdapter
import com.norlenor.carservice.ui.my.api.GetCarListApi
import com.norlenor.carservice.ui.my.event.EventAddCar
import com.norlenor.carservice.ui.my.model.CarBean
import com.norlenor.carservice.widget.MyCarCancelDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The user's cars (MyCarAdapter); reloaded when a car changes (EventAddCar).
 */
class MyCarActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * Created with an empty list before the view exists; every load replaces its content through
     * setList.
     */
    private val adapter = MyCarAdapter(ArrayList(), this)

    override fun getLayoutId() = R.layout.activity_titled_list

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "我的车辆"
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        loadCars()
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }

    private fun loadCars() {
        EasyHttp.get(this).api(GetCarListApi()).request(object : BusinessCallback<HttpData<List<CarBean>>>(this) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                // The list type is erased at run time, so the cast is unchecked; a null list goes
                // to setList as it is.
                @Suppress("UNCHECKED_CAST")
                adapter.setList(data.data as List<CarBean>?)
            }
        })
    }

    /**
     * Delivered on the main thread, as the adapter update inside loadCars needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun event(obj: EventAddCar) {
        loadCars()
    }
}

/**
 * The certification state of a car in a dialog: isCa 0 unverified, 1 verified, 2 in review, 3 rejected (with its reason).
 */
fun Context.showMyCarCancelDialog(isCa: Int?, reason: String, plate: String?, id: String?) {
    val dialog = MyCarCancelDialog(this)
    // Example: isCa 3, plate null, reason "x" gives " 认证未通过：x"; null or any code outside 1 to 3
    // reads as unverified.
    val message = when (isCa) {
        1 -> "${plate ?: ""} 已认证"
        2 -> "${plate ?: ""} 认证审核中"
        3 -> "${plate ?: ""} 认证未通过：$reason"
        else -> "${plate ?: ""} 未认证"
    }
    // Only 1 and 3 have their own image; 2 and every other value share the unchecked one.
    dialog.setImg(if (isCa == 1) R.mipmap.car_checked else if (isCa == 3) R.mipmap.icon_au_failed else R.mipmap.car_uncheck)
        .setMessage(message)
        .setOnClickBottomListener(object : MyCarCancelDialog.OnClickBottomListener {
            // Both buttons only close the dialog.
            override fun onPositiveClick() {
                dialog.dismiss()
            }

            override fun onNegtiveClick() {
                dialog.dismiss()
            }
        })
        .show()
}

/**
 * On the JVM both top-level forms would share one static signature with Context first, so this
 * form needs its own JVM name.
 */
@JvmName("showMyCarCancelDialogOf")
fun showMyCarCancelDialog(context: Context, isCa: Int?, reason: String, plate: String?, id: String?) =
    context.showMyCarCancelDialog(isCa, reason, plate, id)
