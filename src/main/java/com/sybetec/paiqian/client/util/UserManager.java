/*
 * One shared instance reads and writes a single "token" entry in the private "user" preferences,
 * fetching the preferences afresh on each call, so it works from any screen once the application
 * exists.
 */
package com.sybetec.paiqian.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybetec.paiqian.client.ClientApplication;

/**
 * Keeps the login token in the application's SharedPreferences, so that it outlives the process.
 */
public class UserManager {

    private static final String KEY_TOKEN = "token";

    private static UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return ClientApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public String getToken() {
        // Null when no login has been stored, or after logout.
        return preferences().getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        // apply() writes to disk in the background, but getToken sees the new value at once.
        preferences().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * Removes only the token key, so getToken returns null afterwards.
     */
    public void logout() {
        preferences().edit().remove(KEY_TOKEN).apply();
    }
}
