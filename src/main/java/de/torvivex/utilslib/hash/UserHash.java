package de.torvivex.utilslib.hash;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An anonymous id of this install: 32 hex digits, made once and kept in the app's preferences.
 */
public class UserHash {
    private static final String PREFS = "de.torvivex.utilslib.hash";
    private static final String KEY = "userHash";

    private final Context context;

    public UserHash(final Context context) {
        this.context = context;
    }

    public String get() {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String hash = prefs.getString(KEY, null);
        if (hash == null) {
            hash = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, hash).apply();
        }
        return hash;
    }
}
