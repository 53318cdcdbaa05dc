package kpp057.PMA4Apps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

@SuppressLint("CommitPrefEdits")
public class SessionManager {
    public static final String KEY_NAME = "nama";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_ROLE = "role";
    public static final String KEY_PASSS = "passs";
    public static final String KEY_AR = "ar";
    public static final String KEY_SEKSIAR = "seksi";
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Sharedpref file name
    private static final String PREF_NAME = "Sesi";
    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";


    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    /**
     * Create login session
     */
    public void createLoginSession(String nama, String email,String role,String passs,String ar,String seksi){
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        // Storing nama in pref
        editor.putString(KEY_NAME, nama);
        // Storing email in pref
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_ROLE,role);
        // The password is not kept on the device.
        editor.remove(KEY_PASSS);
        editor.putString(KEY_AR,ar);
        editor.putString(KEY_SEKSIAR,seksi);
        // commit changes
        editor.commit();
    }
    /**
     * Sends a user who is not logged in to the login screen; returns whether the user is logged in.
     */
    public boolean checkLogin(){
        // Check login status
        boolean loggedIn = this.isLoggedIn();
        if(!loggedIn){
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
        }
        return loggedIn;
    }
    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<>();
        // user nama
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        // user email id
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        // user role
        user.put(KEY_ROLE, pref.getString(KEY_ROLE, null));
        user.put(KEY_PASSS, pref.getString(KEY_PASSS, null));
        user.put(KEY_AR, pref.getString(KEY_AR, null));
        user.put(KEY_SEKSIAR, pref.getString(KEY_SEKSIAR, null));
        return user;
    }
    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
        // After logout redirect user to Loing Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);

    }
    /**
     * Quick check for login
     * */
    // Get Login State
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }
}
