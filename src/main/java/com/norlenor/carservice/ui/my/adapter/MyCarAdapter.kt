/*
 * Binds each CarBean to a car list row and runs one network call from it. The row gets a shadow
 * background, the plate, a default-car checkbox, a verification label picked from isCa, and a
 * "more" button that opens an attached two-item list. Picking an item in that list calls openPay,
 * which posts OpenCarPayApi through EasyHttp. On success, openPay posts EventAddCar on the default
 * EventBus. Tapping the verification label passes isCa, reason, plate and id to the activity's
 * showMyCarCancelDialog extension.
 */
package com.norlenor.carservice.ui.my.adapter

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.ui.my.api.OpenCarPayApi
import com.norlenor.carservice.ui.my.car.showMyCarCancelDialog
import com.norlenor.carservice.ui.my.car.MyCarActivity
import com.norlenor.carservice.ui.my.event.EventAddCar
import com.norlenor.carservice.ui.my.model.CarBean
import com.norlenor.carservice.util.DisplayUtil
import com.hjq.http.EasyHttp
import com.hjq.toast.ToastUtils
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.lxj.xpopup.XPopup
import com.sxu.shadowdrawable.ShadowDrawable

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class MyCarAdapter(var list: ArrayList<CarBean>, var actvity: MyCarActivity) : BaseQuickAdapter<CarBean, BaseViewHolder>(R.layout.item_list_car) {

    override fun convert(holder: BaseViewHolder, item: CarBean) {
        holder.getView<View>(R.id.brand_tv).clicks().subscribe { }

        // The corner and shadow sizes are given in dp and converted to pixels with
        // DisplayUtil.dip2px, so the card looks the same at any screen density.
        ShadowDrawable.setShadowDrawable(holder.itemView, Color.parseColor("#ffffff"),
                DisplayUtil.dip2px(context, 6f), Color.parseColor("#1f777a8c"), DisplayUtil.dip2px(context, 1f), 0, 0)

        holder.getView<CheckBox>(com.hikvision.lc.yskh.R.id.checkTv).apply {
            // Only the exact string "1" checks the box; any other defaultCar value, including
            // null, leaves it unchecked.
            isChecked = item.defaultCar == "1"
            // RxBinding's checkedChanges emits the current state as soon as it is subscribed, so
            // the text colour matches the isChecked value just set, and it changes again on each
            // toggle.
            checkedChanges()
                    .subscribe { checked ->
                        if (checked) {
                            setTextColor(Color.parseColor("#218FF0"))
                        } else {
                            setTextColor(Color.parseColor("#777A8C"))
                        }
                    }


            clicks().subscribe { }
        }

        holder.getView<ImageView>(R.id.more_tv).run {
            var moreDialog : XPopup.Builder? = null
            // moreDialog is assigned below, before any click can arrive, so this lambda sees the
            // builder rather than null. The list turns the plate's balance deduction on or off.
            clicks().subscribe {
                // p is the index of the tapped entry: index 0 sends tag 1 and index 1 sends tag 0.
                // A null plate is sent as an empty string.
                moreDialog?.atView(this)?.asAttachList(arrayOf("开启余额抵扣", "关闭余额抵扣"), null) { p, _ -> openPay(item.plate ?: "", if (p == 0) 1 else 0) }?.show()
            }


            // The builder is created once per bind and reused on every click of this button;
            // watchView is given the same button the list attaches to.
            moreDialog = XPopup.Builder(context)
                    .hasShadowBg(true)
                    .watchView(this)
            }

        holder.getView<TextView>(R.id.plate).text = item.plate

        holder.getView<TextView>(R.id.check_tv).apply {
            // isCa picks the icon, label and text colour. Only "1" drops the right arrow and uses
            // the highlight colour. "0", and any unknown value or null, render the same unverified
            // look.
            when(item.isCa){
                "0" ->{
                    //未认证
                    setCompoundDrawablesWithIntrinsicBounds(R.mipmap.car_uncheck, 0, R.mipmap.right_gray, 0)
                    text = "未认证"
                    setTextColor(context.resources.getColor(R.color.color_777a8c))
                }
                "1" ->{
                    //已认证
                    setCompoundDrawablesWithIntrinsicBounds(R.mipmap.car_checked, 0, 0, 0)
                    text = "已认证"
                    setTextColor(context.resources.getColor(R.color.color_218ff0))
                }
                "2" ->{
                    //审核中
                    setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_au_loade, 0, R.mipmap.right_gray, 0)
                    text = "审核中"
                    setTextColor(context.resources.getColor(R.color.color_777a8c))
                }
                "3" ->{
                    //认证失败
                    setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_au_failed, 0, R.mipmap.right_gray, 0)
                    text = "认证未通过"
                    setTextColor(context.resources.getColor(R.color.color_777a8c))
                }
                else ->{
                    setCompoundDrawablesWithIntrinsicBounds(R.mipmap.car_uncheck, 0, R.mipmap.right_gray, 0)
                    text = "未认证"
                    setTextColor(context.resources.getColor(R.color.color_777a8c))
                }
            }
            setOnClickListener {
                // An isCa that is no integer string goes on as null (the dialog's unverified case);
                // a null reason is passed on as an empty string.
                actvity.showMyCarCancelDialog(item.isCa.toIntOrNull(), item.reason ?:"", item.plate, item.id)
            }
        }
    }

    /**
     * tag is sent as the balance deduction state for the plate (from the "more" list). On success this shows a toast,
     * hides the loading state and posts EventAddCar with an empty string.
     */
    fun openPay(plate: String, tag: Int) {
        EasyHttp.post(actvity)
                .api(OpenCarPayApi().setPlateNo(plate).setBalanceDeductionState(tag))
                .request(object : BusinessCallback<HttpData<Any>>(actvity) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        ToastUtils.show("设置成功")
                        actvity.dismissload()
                        EventBus.getDefault().post(EventAddCar(""))
                    }
                })
    }
}
