package com.ralberix.android.webservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson helpers for the web service and cache JSON.
 */
public final class ParseJSON {
    private static final Gson gson = new Gson();

    private ParseJSON() {
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * The list is mutable.
     */
    public static <T> List<T> parseList(String json, Class<T> elementType) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, elementType).getType());
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
