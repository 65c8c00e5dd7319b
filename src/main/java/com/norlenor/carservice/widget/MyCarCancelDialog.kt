/*
 * Shows a fixed layout with an image, a message and two buttons, filled in through chained setters
 * that each return the dialog. The content view is set in init, so every setter can look its view
 * up by id as soon as the dialog is built.
 */
package com.norlenor.carservice.widget

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.norlenor.carservice.R

/**
 * A message dialog with an image and confirm / cancel buttons.
 */
class MyCarCancelDialog(context: Context) : Dialog(context) {

    interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegtiveClick()
    }

    init {
        setContentView(R.layout.dialog_my_car_cancel)
    }

    fun setImg(res: Int): MyCarCancelDialog {
        findViewById<ImageView>(R.id.dialog_img).setImageResource(res)
        return this
    }

    fun setMessage(message: String): MyCarCancelDialog {
        findViewById<TextView>(R.id.dialog_message).text = message
        return this
    }

    /**
     * Neither click dismisses the dialog in this code; that is left to the listener's callbacks.
     */
    fun setOnClickBottomListener(listener: OnClickBottomListener): MyCarCancelDialog {
        findViewById<TextView>(R.id.dialog_positive).setOnClickListener { listener.onPositiveClick() }
        findViewById<TextView>(R.id.dialog_negtive).setOnClickListener { listener.onNegtiveClick() }
        return this
    }
}
