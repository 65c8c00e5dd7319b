/*
 * Maps navigation codes to app screens. redirectPage takes a numeric tab code from in-app entries.
 * redirectClickPage takes a string key, an optional push message and an H5 address. Most branches
 * build an Intent for one activity, sometimes with extras, and start it; codes or keys that match
 * no branch do nothing. Both shop branches use the same lookup: FunUtils.getShopUrl(), with
 * HttpConstants.H5_URL_SHOP as the fallback when it is null or empty. Only redirectClickPage adds
 * CLEAR_TOP and NEW_TASK flags, which lets it start screens from a Context that is not an
 * Activity.
 */
package com.norlenor.carservice.ui.ext

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.home.AddCarActivity
import com.norlenor.carservice.ui.home.ConditionalPayActivity
import com.norlenor.carservice.ui.home.PartPayActivity1
import com.norlenor.carservice.ui.my.car.MyCarActivity
import com.norlenor.carservice.ui.my.coupon.CouponActivity
import com.norlenor.carservice.ui.my.integral.IntegralActivity
import com.norlenor.carservice.ui.my.monthly_card.MyMonthCardActivity
import com.norlenor.carservice.ui.my.order.OrderManagerActivity
import com.norlenor.carservice.ui.my.setting.MyInfoActivity
import com.norlenor.carservice.ui.my.wallet.WalletActivity
import com.norlenor.carservice.util.FunUtils
import com.hjq.http.EasyUtils
import com.umeng.message.entity.UMessage

/**
 * Starts the screen for a numeric tab code and adds no task flags. The receiver should therefore
 * be an Activity, since the platform can reject a start from another Context without
 * FLAG_ACTIVITY_NEW_TASK. Codes outside 9 to 14 fall through the when and nothing is started.
 */
fun Context.redirectPage(tab: Int) {
    when (tab) {
        9 -> {
            startActivity(Intent(this, OrderManagerActivity::class.java))
        }
        10 -> {
            // A null or empty configured shop address is replaced by HttpConstants.H5_URL_SHOP
            // before the web page is opened.
            var url = FunUtils.getShopUrl()
            if (url.isNullOrEmpty()) {
                url = HttpConstants.H5_URL_SHOP
            }
            Intent(this, ViewDocActivity::class.java).apply {
                putExtra("title", "在线商城")
                putExtra("url", url)
                putExtra("showShare", false)
                startActivity(this)
            }
        }
        11 -> {
            startActivity(Intent(this, WalletActivity::class.java))
        }
        12 -> {
            val intent = Intent(this, MyInfoActivity::class.java)
            val b = Bundle()
            // The user info bean from the application singleton is passed as a Serializable under
            // the key userInfo; a null bean gives a null extra.
            b.putSerializable("userInfo", MyApplication.getInstances().userInfoBean)
            intent.putExtras(b)
            startActivity(intent)
        }
        13 -> {
            startActivity(Intent(this, AddCarActivity::class.java))
        }
        14 -> {
            startActivity(Intent(this, MyCarActivity::class.java))
        }
    }
}

/**
 * Handles a string key, such as a push notification's click target; msg carries the push extras
 * and h5Url is the page for the url key. Every started activity gets CLEAR_TOP and NEW_TASK.
 * CLEAR_TOP finishes the activities above an existing instance in its task. NEW_TASK is needed
 * when this Context is not an Activity. Keys not listed here do nothing.
 */
fun Context.redirectClickPage(clickUrl: String, msg: UMessage?, h5Url: String? = "") {
    when (clickUrl) {
        "myParkingOrder" -> Intent(this, OrderManagerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(this)
        }
        "tabMine" -> {
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
            }
            // Sent right after startActivity, which returns before MainActivity is visible; the
            // broadcast carries no extras.
            sendBroadcast(Intent("ACTION_TO_MY"))
        }
        "homeMore" -> {
            // Only a broadcast with the LiveEventKey.SERVICE action is sent and no activity is
            // started, so nothing visible happens unless some receiver is active.
            sendBroadcast(Intent(LiveEventKey.SERVICE))
        }
        "store" -> {
            var url = FunUtils.getShopUrl()
            if (url.isNullOrEmpty()) {
                url = HttpConstants.H5_URL_SHOP
            }
            Intent(this, ViewDocActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("title", "在线商城")
                putExtra("url", url)
                putExtra("showShare", false)
                startActivity(this)
            }
        }
        "wallet" -> {
            Intent(this, WalletActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
            }
        }
        "temporaryPay" -> {
            Intent(this, ConditionalPayActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
            }
        }
        "myCoupon" -> {
            Intent(this, CouponActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
            }
        }
        "point" -> {
            Intent(this, IntegralActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
            }
        }
        "parkingPay" -> {
            // A null msg skips this key entirely. Otherwise the orderId and parkId values from the
            // push extras are forwarded under the keys in_unid and park_id.
            msg?.let {
                Intent(this, PartPayActivity1::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("in_unid", it.extra.get("orderId"))
                    putExtra("park_id", it.extra.get("parkId"))
                    startActivity(this)
                }
            }
        }
        "myBag" -> {
            Intent(this, MyMonthCardActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
            }
        }
        "service" -> {
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
            }
            // startActivity only queues the start, so the feature event is posted 150 ms later
            // through EasyUtils.postDelayed rather than at once. The delay is a fixed gap, not a
            // check that MainActivity is in front.
            EasyUtils.postDelayed({ postFeatureTypeEvent(LiveEventKey.SERVICE) }, 150L)
        }
        "plate" -> {
            Intent(this, AddCarActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
            }
        }
        "url" -> {
            // The title is empty and the url is h5Url as passed. It defaults to an empty string
            // and may be null, so callers must supply it for the page to have an address.
            Intent(this, ViewDocActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("title", "")
                putExtra("url", h5Url)
                putExtra("showShare", false)
                startActivity(this)
            }
        }
        "packingList" -> {
            // no page is opened for this entry
        }
    }
}
