/*
 * Stores the user's login and profile details in a private SharedPreferences file and reads them
 * back. The constructor opens the file and keeps one editor that every write method reuses,
 * committing after each batch of puts. createLoginSession sets the logged-in and checkbox flags
 * with email and password. The detail methods store address and contact fields, and getUserDetails
 * returns them all in a map. isFirstTime uses the separate default preferences file, reached
 * through App.context.
 */
package com.rensadex.amanaDs.sharedper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rensadex.amanaDs.app.App;

import java.util.HashMap;

public class SessionManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * MODE_PRIVATE limits the file to this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "WellevoDemo";

    public static final String KEY_CODE = "code";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASSWORD = "pwd";
    public static final String KEY_PROVIDER = "provider";
    public static final String KEY_ADDR1 = "addr1";
    public static final String KEY_ADDR2 = "addr2";
    public static final String KEY_CITY = "city";
    public static final String KEY_STATE = "state";
    public static final String KEY_ZIP = "zip";
    public static final String KEY_PHON = "phon";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_CHECK = "CheckBox_Value";

    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is created here and shared by all write methods; edits stay pending until the
        // next commit.
        editor = pref.edit();

    }

    public void createLoginSession(String email, String pwd) {

        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_PASSWORD, pwd);
        editor.putString(KEY_EMAIL, email);
        editor.putBoolean(KEY_CHECK, true);
        // commit writes the batch synchronously on the calling thread, so isLoggedIn and isClicked
        // see the new flags straight after.
        editor.commit();
    }

    public void createrDetailSession(String name, String addr1, String addr2, String city, String state, String zip, String phon, String provider) {
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_ADDR1, addr1);
        editor.putString(KEY_ADDR2, addr2);
        editor.putString(KEY_CITY, city);
        editor.putString(KEY_STATE, state);
        editor.putString(KEY_ZIP, zip);
        editor.putString(KEY_PHON, phon);
        editor.putString(KEY_PROVIDER, provider);
        editor.commit();
    }

    /**
     * Overwrites only email and password, leaving the login and checkbox flags as they are.
     */
    public void createrDetailSession1(String email, String pwd) {
        editor.putString(KEY_PASSWORD, pwd);
        editor.putString(KEY_EMAIL, email);
        editor.commit();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // No method in this class writes KEY_CODE, so this entry is null unless another writer
        // stores it; any key never written also maps to null.
        user.put(KEY_CODE, pref.getString(KEY_CODE, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_ADDR1, pref.getString(KEY_ADDR1, null));
        user.put(KEY_ADDR2, pref.getString(KEY_ADDR2, null));
        user.put(KEY_CITY, pref.getString(KEY_CITY, null));
        user.put(KEY_STATE, pref.getString(KEY_STATE, null));
        user.put(KEY_ZIP, pref.getString(KEY_ZIP, null));
        user.put(KEY_PHON, pref.getString(KEY_PHON, null));
        user.put(KEY_PROVIDER, pref.getString(KEY_PROVIDER, null));
        return user;
    }

    public void logoutUser() {
        // clear removes every key in this file, including the login flag and profile fields.
        editor.clear();
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    } // Check for login

    public boolean isClicked() {
        // Returns false when the checkbox flag was never written or was cleared by logoutUser.
        return pref.getBoolean(KEY_CHECK, false);
    }

    // True only on the first call ever; marks the app as run afterwards
    public boolean isFirstTime(){
        // This flag lives in the default preferences file, not PREF_NAME, so logoutUser does not
        // reset it.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.context);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }

}
