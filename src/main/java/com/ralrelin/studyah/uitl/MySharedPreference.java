/*
 * Wraps the "config" SharedPreferences, opened from MyAppcation's context on every call. It offers
 * get, put and remove for strings and ints, and stores MenuChildEntity ListBean lists as one JSON
 * string through Gson. Writes use apply, so they return before the data reaches disk.
 */
package com.ralrelin.studyah.uitl;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.entity.MenuChildEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The "config" preferences. Channel lists are kept as JSON.
 */
public class MySharedPreference {
    private static MySharedPreference instance;
    private Gson gson = new Gson();

    public static MySharedPreference getInstance() {
        if (instance == null) {
            instance = new MySharedPreference();
        }
        return instance;
    }

    /**
     * Looked up on each call rather than cached, so MyAppcation's context must already exist.
     */
    private SharedPreferences getPreferences() {
        return MyAppcation.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void put(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void deletePreference(String key) {
        getPreferences().edit().remove(key).apply();
    }

    /**
     * An empty list when nothing is stored under the key.
     */
    public ArrayList<MenuChildEntity.DataBean.ListBean> getDataList(String key) {
        // A missing key gives an empty list. A stored string is parsed with a TypeToken so the
        // elements come back as ListBean rather than generic maps.
        String json = getPreferences().getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<MenuChildEntity.DataBean.ListBean>>() {
        }.getType());
    }

    /**
     * Replaces the whole list stored under key with its JSON form.
     */
    public void setDataList(String key, List<MenuChildEntity.DataBean.ListBean> list) {
        getPreferences().edit().putString(key, gson.toJson(list)).apply();
    }
}
