/*
 * Collects a vehicle plate number through a popup plate keyboard, plus one of three plate colors,
 * and passes both to CarPresenter.bindCar as a map. The base-class hooks supply the layout, wire
 * the presenter to an AddCarViewAdapter, route clicks to onClick and set up the screen in
 * initEveryOne. The commit button's selected state works as the "plate complete" flag: the
 * keyboard listener sets and clears it, and onClick refuses to submit while it is false. The color
 * buttons act as a single-choice group, and each one also switches the eighth input cell on or
 * off.
 */
package com.norlenor.carservice.ui.home

import android.view.View
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.CarPresenter
import com.norlenor.carservice.ui.MainActivity
import com.jakewharton.rxbinding4.view.clicks
import com.parkingwang.keyboard.OnInputChangedListener
import com.parkingwang.keyboard.PopupKeyboard
import kotlinx.android.synthetic.main.activity_add_car.*
import java.util.HashMap

class AddCarActivity : BaseActivity<CarPresenter, BaseModel>(), View.OnClickListener {

    private var mPopupKeyboard: PopupKeyboard? = null

    /**
     * True when the screen was opened with the boolean extra "mDriverId"; it decides whether the
     * right-hand skip text is shown.
     */
    var newUserReg = false

    /**
     * Sent as plateColor. It starts as the blue label to match tvBlue being preselected in
     * initEveryOne, and only the color branches of onClick change it.
     */
    private var carCodeType = "蓝色"

    /**
     * Created when the field is set up and handed to the presenter in bindViewAndModel.
     */
    private var viewadapter = AddCarViewAdapter(this);

    override fun getLayoutId(): Int {
        return R.layout.activity_add_car
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener(this)
        tvCommit.setOnClickListener(this)
        tvBlue.setOnClickListener(this)
        tvGreen.setOnClickListener(this)
        tvYellow.setOnClickListener(this)
    }

    override fun initEveryOne() {
        setDefaultBar()
        newUserReg = intent.getBooleanExtra("mDriverId", false)
        title_name_view.text = "添加车辆"

        if (newUserReg) {
            tv_right_text.text = "先跳过"
        } else {
            tv_right_text.visibility = View.GONE
        }

        mPopupKeyboard = PopupKeyboard(this)
        mPopupKeyboard?.attach(inputView, this)
        // Mirrors plate completion into tvCommit.isSelected: onCompleted sets it, and any edit
        // that leaves the plate incomplete clears it.
        mPopupKeyboard?.controller!!.setDebugEnabled(true)
            .addOnInputChangedListener(object : OnInputChangedListener {
                override fun onChanged(number: String?, isCompleted: Boolean) {
                    if (!isCompleted) {
                        tvCommit.isSelected = false
                    }
                }

                override fun onCompleted(number: String?, isAutoCompleted: Boolean) {
                    tvCommit.isSelected = true
                }

            })


        // Starts with the eighth cell disabled, which matches the blue default selected below.
        mPopupKeyboard?.controller!!.updateNumberLockType("", false)

        tvBlue.isSelected = true

        // Skip path for new users. It opens MainActivity here only when other activities sit below
        // this one; otherwise the overridden finish opens it, so the launch comes from one place
        // or the other, never both.
        tv_right_text.clicks().subscribe {
            if (!isTaskRoot) starActivity(MainActivity::class.java)
            newUserReg = false
            finish()
        }

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            com.hikvision.lc.yskh.R.id.left_but_view -> {
                finish()
            }

            com.hikvision.lc.yskh.R.id.tvBlue -> {
                // Each color branch does nothing if that color is already selected. Otherwise it
                // selects itself, clears the other two, records the color and sets the eighth-cell
                // mode: only green passes true, blue and yellow pass false.
                if (!tvBlue.isSelected) {
                    tvBlue.isSelected = true
                    tvGreen.isSelected = false;
                    tvYellow.isSelected = false;
                    carCodeType = "蓝色"
                    mPopupKeyboard?.controller!!.updateNumberLockType("", false)
                    inputView.set8thVisibility(false)
                }
            }

            com.hikvision.lc.yskh.R.id.tvGreen -> {
                if (!tvGreen.isSelected) {
                    tvGreen.isSelected = true;
                    tvBlue.isSelected = false;
                    tvYellow.isSelected = false;
                    carCodeType = "绿色"
                    mPopupKeyboard?.controller!!.updateNumberLockType("", true)
                    inputView.set8thVisibility(true)
                }
            }
            com.hikvision.lc.yskh.R.id.tvYellow -> {
                if (!tvYellow.isSelected) {
                    tvYellow.isSelected = true;
                    tvGreen.isSelected = false;
                    tvBlue.isSelected = false;
                    carCodeType = "黄色"
                    mPopupKeyboard?.controller!!.updateNumberLockType("", false)
                    inputView.set8thVisibility(false)
                }
            }

            com.hikvision.lc.yskh.R.id.tvCommit -> {
                // Ignores taps until the keyboard has reported a complete plate.
                if (!tvCommit.isSelected) {
                    return
                }
                // Example: choosing green and completing the plate sends plate = the typed number
                // and plateColor = the green label.
                val map = HashMap<String, String>()
                val number = inputView.number
                map["plate"] = number
                map["plateColor"] = carCodeType
                mPresenter.bindCar(map)
            }
            else -> {

            }
        }
    }


    /**
     * When this is the only activity in its task, MainActivity is opened first so finishing does
     * not empty the task; both the back button and the skip text go through here.
     */
    override fun finish() {
        if (isTaskRoot) {
            starActivity(MainActivity::class.java)
        }
        super.finish()
    }

}
