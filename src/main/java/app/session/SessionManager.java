package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsaren.business.app.AppController;

/**
 * The app's one session store: string values in the application's SharedPreferences. It is
 * created in field initialisers, so it reaches the preferences through AppController on each call.
 */
public class SessionManager {

    private static final String PREFS = "session";

    private SharedPreferences prefs() {
        return AppController.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs().getString(key, null);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getToken() {
        return get("token");
    }

    public boolean isLoggedIn() {
        return getToken() != null;
    }

    /** Ends the session; the username and password that LoginActivity remembers stay. */
    public void clear() {
        String username = get("username"), password = get("password");
        prefs().edit().clear().putString("username", username).putString("password", password).apply();
    }
}
