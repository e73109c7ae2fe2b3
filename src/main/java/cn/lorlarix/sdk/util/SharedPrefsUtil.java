package cn.lorlarix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lorlarix.sdk.Sdk;

/**
 * Opens the application's preferences file of the given name in private mode; every caller using
 * the same name shares one file.
 */
public class SharedPrefsUtil {

    public static SharedPreferences getSharedPreferences(String name) {
        return Sdk.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
