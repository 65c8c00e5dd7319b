package com.norlenor.carservice.util;

import com.google.gson.Gson;

/** Gson parse that gives null for text that is not JSON of that type. */
public class GsonUtils {
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
