package com.norlenor.carservice.util

import com.hjq.http.EasyConfig

/**
 * The user's saved state: login token, phone, privacy consent, first launch, the start-up advert,
 * the shop address and the last location. Several values are read both as a function and as a
 * property; the property getters carry another JVM name so the two do not clash.
 */
object FunUtils {

    private const val TOKEN = "token"
    private const val PHONE = "phoneNum"
    private const val DRIVER_ID = "driverId"
    private const val IS_AGREE = "isAgree"
    private const val IS_NEW = "isNew"
    private const val SHOP_URL = "shopUrl"
    private const val START_ADVICE = "startAdvice"
    private const val START_DIS_TYPE = "startDisType"
    private const val START_CLICK_URL = "startClickUrl"
    private const val START_CLICK_ID = "startClickId"
    private const val MAP_PARK_ID = "mapParkId"
    private const val LATITUDE = "latitude"
    private const val LONGITUDE = "longitude"

    /** Also the X-Token header that EasyHttp sends from now on. */
    fun saveToken(token: String?) {
        PreferenceUtil.saveString(TOKEN, token ?: "")
        EasyConfig.getInstance()?.addHeader("X-Token", token ?: "")
    }

    fun getToken(): String = PreferenceUtil.getString(TOKEN) ?: ""

    val token: String
        @JvmName("tokenProperty") get() = getToken()

    fun isLogin(): Boolean = getToken().isNotEmpty()

    val isLogin: Boolean
        @JvmName("isLoginProperty") get() = isLogin()

    fun savePhoneNum(phone: String?) = PreferenceUtil.saveString(PHONE, phone ?: "")

    fun getPhoneNum(): String = PreferenceUtil.getString(PHONE) ?: ""

    val phoneNum: String
        @JvmName("phoneNumProperty") get() = getPhoneNum()

    fun saveDriverId(driverId: String?) = PreferenceUtil.saveString(DRIVER_ID, driverId ?: "")

    fun getIsAgree(): Boolean = PreferenceUtil.getBoolean(IS_AGREE, false)

    fun saveIsAgree(agree: Boolean) = PreferenceUtil.saveBoolean(IS_AGREE, agree)

    /** True until the first launch has shown the guide. */
    fun getIsNew(): Boolean = PreferenceUtil.getBoolean(IS_NEW, true)

    fun saveIsNew(isNew: Boolean) = PreferenceUtil.saveBoolean(IS_NEW, isNew)

    fun saveShopUrl(url: String?) = PreferenceUtil.saveString(SHOP_URL, url ?: "")

    fun getShopUrl(): String? = PreferenceUtil.getString(SHOP_URL)

    fun saveStartAdvice(image: String?) = PreferenceUtil.saveString(START_ADVICE, image ?: "")

    fun getStartAdvice(): String? = PreferenceUtil.getString(START_ADVICE)

    fun saveStartDisType(disType: Int?) = PreferenceUtil.saveInt(START_DIS_TYPE, disType ?: 2)

    fun getStartDisType(): Int = PreferenceUtil.getInt(START_DIS_TYPE, 2)

    fun saveStartClickUrl(clickUrl: String?) = PreferenceUtil.saveString(START_CLICK_URL, clickUrl ?: "")

    fun getStartClickUrl(): String? = PreferenceUtil.getString(START_CLICK_URL)

    fun saveStartClickID(id: Int?) = PreferenceUtil.saveInt(START_CLICK_ID, id ?: 0)

    fun getStartClickId(): Int = PreferenceUtil.getInt(START_CLICK_ID, 0)

    fun saveMapParkId(parkId: String?) = PreferenceUtil.saveString(MAP_PARK_ID, parkId ?: "")

    fun saveLatitude(latitude: String) = PreferenceUtil.saveString(LATITUDE, latitude)

    /** "0" until a location was saved, so callers can convert it to a number. */
    fun getLatitude(): String = PreferenceUtil.getString(LATITUDE).let { if (it.isNullOrEmpty()) "0" else it }

    fun saveLongitude(longitude: String) = PreferenceUtil.saveString(LONGITUDE, longitude)

    fun getLongitude(): String = PreferenceUtil.getString(LONGITUDE).let { if (it.isNullOrEmpty()) "0" else it }
}
