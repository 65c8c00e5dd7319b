package com.norlenor.carservice.constants;

/**
 * Web pages and ids the app opens. The privacy and service pages take the city name appended.
 */
public class HttpConstants {

    public static final String H5_URL_SHOP = "https://app-h5.service.example/shop/";
    public static final String H5_URL_PROT = "https://app-h5.service.example/privacy?city=";
    public static final String H5_URL_SERVICE = "https://app-h5.service.example/service?city=";

    public static final String APP_WX_APPID = "YOUR_WECHAT_APP_ID";

    /** Customer service phone, shown and dialled without the dash. */
    public static final String phoneName = "400-000-0000";
}
