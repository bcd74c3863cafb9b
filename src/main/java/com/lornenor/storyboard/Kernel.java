package com.lornenor.storyboard;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

/**
 * The application: holds the one open Project and the Settings, and logs for the whole app.
 */
public class Kernel extends Application {
    /**
     * The theme that every Sherlock activity sets before super.onCreate.
     */
    public static int themeResId = R.style.Theme_Sherlock;
    private static final String TAG = "Storyboard";
    private Project project;
    private Settings settings;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new Settings(this);
        project = new Project();
    }

    public Project getProject() {
        return project;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * The counter is kept in the preferences, so the ids of saved files never repeat across runs.
     */
    public synchronized long nextFileId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long id = prefs.getLong("file_id", 0) + 1;
        prefs.edit().putLong("file_id", id).commit();
        return id;
    }

    /**
     * The app's folder on external storage, made when missing.
     */
    public static File getStorageDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Storyboard");
        dir.mkdirs();
        return dir;
    }

    // The method that called the logging method
    private static String caller() {
        StackTraceElement e = new Throwable().getStackTrace()[2];
        return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
    }

    public static void trace() {
        Log.v(TAG, caller());
    }

    public static void logTrace() {
        Log.v(TAG, caller());
    }

    public static void logDebug() {
        Log.d(TAG, caller());
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void log(String name, Object value) {
        Log.d(TAG, name + ": " + value);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logError(Exception e) {
        logException(e, 0);
    }

    public static void logException(Exception e) {
        logException(e, 0);
    }

    public static void logException(Exception e, int code) {
        Log.e(TAG, "error " + code, e);
    }

    /**
     * No crash-report service is used: reported exceptions are logged.
     */
    public static void reportException(Exception e) {
        logException(e, 0);
    }

    public static void reportException(Exception e, int code) {
        logException(e, code);
    }
}
