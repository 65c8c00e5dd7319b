/*
 * Small view and input helpers that share no state: visibility toggles, regex checks for phone
 * numbers, emails and passwords, keyword coloring in spannable text, and an http prefix test. Each
 * regex is compiled anew on every call. The notification helper creates its channel on Android O
 * and above before posting, using the package name as the channel id.
 */
package com.norlenor.carservice.ui.ext

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText

import androidx.core.app.NotificationCompat

import com.norlenor.carservice.R

import java.util.regex.Pattern

/**
 * 设置view的显示隐藏
 *
 * @receiver View
 * @param show Boolean true显示 false不显示
 */
fun View.show(show: Boolean) {
    // GONE removes the view from layout, while showInvisible below keeps its space.
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.showInvisible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.INVISIBLE
}

/**
 * 是否是手机号码
 *
 * @param num String
 * @return Boolean
 */
fun checkPhoneNum(num: String): Boolean {
    // Accepts only one of the listed prefixes followed by exactly eight digits. The anchors at
    // both ends reject surrounding spaces or a country code.
    val p = Pattern.compile("^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[5-9])|(166)|(19[8,9]))\\d{8}$")
    val m = p.matcher(num)
    return m.matches()
}

/**
 * 是否是合法的邮箱
 *
 * @param email String
 * @return Boolean
 */
fun isEmail(email: String): Boolean {

    // Requires a local part, an @, then either bracketed numeric groups or dotted labels. It must
    // end in 2 to 4 letters or 1 to 3 digits, with an optional closing bracket.
    val emailStr = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"
    val p = Pattern.compile(emailStr)
    val m = p.matcher(email)
    return m.matches()
}

fun isOkPas(s: String): Boolean {
    // The two lookaheads reject strings with no letter and strings with no digit. So 6 to 18
    // letters and digits with at least one of each pass: abc123 passes, while abcdef and 123456
    // fail.
    return Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$)[a-zA-Z0-9]{6,18}$").matcher(s).matches()
}

/**
 * 关键字用对应颜色展示
 *
 * @receiver Spannable
 * @param key String
 * @param color Int
 * @return Spannable
 */
fun <T : Spannable> T.keyColorSpan(key: String, color: Int): T {
    // An empty key must return early, because indexOf would find it at 0 and the loop would then
    // advance by zero forever.
    if (key.isEmpty()) {
        return this
    }
    val keyLen = key.length
    var firstPos = indexOf(key, 0)
    while (firstPos != -1) {
        // INCLUSIVE_EXCLUSIVE means text typed at the start of a match takes the color, but text
        // typed at its end does not.
        setSpan(
            ForegroundColorSpan(color),
            firstPos, firstPos + keyLen,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The search resumes after the whole match, so overlapping hits are skipped: key aa in aaa
        // colors only positions 0 to 2.
        firstPos = indexOf(key, firstPos + keyLen)
    }
    return this
}

/**
 * 密码是否合法的判断
 * @param minLen Int
 * @param maxLen Int
 * @return Boolean
 */
fun EditText.isValid(minLen: Int = 6, maxLen: Int = 20) : Boolean {
    val pas = this.text.toString().trim()
    val pattern = "^(?![^a-zA-Z]+$)(?!\\D+$)[a-zA-Z0-9]{6,18}$"
    val p = Pattern.compile(pattern)
    val m = p.matcher(pas)
    val pasLen = pas.length
    // The text is trimmed first. The pattern itself still limits length to 6 to 18, so with the
    // defaults a 19 or 20 character entry passes the length check but fails the pattern; minLen
    // and maxLen can only narrow that range.
    return pasLen in minLen..maxLen && m.find()
}

/**
* 判断是否是以http开头的地址
*/
fun String?.isHttpUrl() : Boolean {
    // Null yields false. This is a plain prefix test, so both http and https addresses pass.
    return this?.startsWith("http") ?: false
}

fun Context.getPushNotification() {
    val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round)

    // The package name is the channel id both here and where the channel is created, so the two
    // must stay equal for the notification to show on Android O and above.
    val builder = NotificationCompat.Builder(this, packageName)
    builder.setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle("消息")
        .setContentText("新消息")
        .setLargeIcon(bitmap)
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setDefaults(NotificationCompat.DEFAULT_ALL)

    val notificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // the channel has to exist before posting on Android O and above
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notificationManager.createNotificationChannel(
            NotificationChannel(
                packageName,
                "通知栏",
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }
    // The fixed id 1 makes each call replace the previous notification instead of adding another.
    notificationManager.notify(1, builder.build())
}
