package com.mirevik.protocal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Children mode is on while the password it was turned on with is kept in the library's
 * preferences; closing it takes that same password.
 */
public class ChildrenModeUtils {
    private static ChildrenModeUtils instance;

    public static synchronized ChildrenModeUtils getInstance() {
        if (instance == null) {
            instance = new ChildrenModeUtils();
        }
        return instance;
    }

    public boolean closeChildrenMode(Context context, String pwd) {
        SharedPreferences preferences = context.getSharedPreferences("protocal", Context.MODE_PRIVATE);
        String kept = preferences.getString("children_mode_password", null);
        if (kept == null || !kept.equals(pwd)) {
            return false;
        }
        preferences.edit().remove("children_mode_password").apply();
        return true;
    }
}
