/*
 * Keeps user, chip, avatar, daily reward and ad settings in one private SharedPreferences file,
 * each under its own string key, with a getter default used when nothing is stored. init must run
 * before any other call, since every method reads the static prefs or context it sets and would
 * throw a NullPointerException otherwise. Setters use apply(), which updates the in-memory values
 * at once and writes to disk in the background, so a getter right after a setter already sees the
 * new value.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's stored settings and user data, over one SharedPreferences file. The home screen gives
 * it its context at start.
 */
public class PreferenceManager {
    private static Context context;
    private static SharedPreferences prefs;

    public static void init(Context appContext) {
        // The application context is kept instead of the caller's, so an activity passed to init
        // is not held for the life of the process.
        context = appContext.getApplicationContext();
        prefs = context.getSharedPreferences("ginrummy", Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no connectivity service or no active network; the active network is
        // looked up twice, once for the null check and once for isConnected.
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public static String getUserId() {
        return prefs.getString("user_id", "");
    }

    public static void setUserId(String userId) {
        prefs.edit().putString("user_id", userId).apply();
    }

    public static String getUserName() {
        return prefs.getString("user_name", "");
    }

    public static void setUserName(String name) {
        prefs.edit().putString("user_name", name).apply();
    }

    public static long getChips() {
        return prefs.getLong("chips", 0);
    }

    public static void setChips(long chips) {
        prefs.edit().putLong("chips", chips).apply();
    }

    public static long getBootValue() {
        return prefs.getLong("boot_value", 500);
    }

    public static void setBootValue(long bootValue) {
        prefs.edit().putLong("boot_value", bootValue).apply();
    }

    public static String getAvatarPath() {
        return prefs.getString("avatar_path", "");
    }

    public static void setAvatarPath(String path) {
        prefs.edit().putString("avatar_path", path).apply();
    }

    public static int getAvatarResId() {
        return prefs.getInt("avatar_res_id", 0);
    }

    public static void setAvatarResId(int resId) {
        prefs.edit().putInt("avatar_res_id", resId).apply();
    }

    public static JSONArray getPurchasedAvatars() throws JSONException {
        // Stored as JSON text with "[]" as default, so a fresh install gives an empty array;
        // stored text that does not parse throws JSONException.
        return new JSONArray(prefs.getString("purchased_avatars", "[]"));
    }

    public static void setPurchasedAvatars(JSONArray avatars) {
        prefs.edit().putString("purchased_avatars", avatars.toString()).apply();
    }

    public static int getRewardDay() {
        return prefs.getInt("reward_day", 0);
    }

    public static void setRewardDay(int day) {
        prefs.edit().putInt("reward_day", day).apply();
    }

    /**
     * Holds a Calendar day of year, which starts at 1, so the default 0 never equals today's day.
     */
    public static int getLastCollectedDay() {
        return prefs.getInt("last_collected_day", 0);
    }

    public static void setLastCollectedDay(int dayOfYear) {
        prefs.edit().putInt("last_collected_day", dayOfYear).apply();
    }

    public static void setRewardCollected(boolean collected) {
        prefs.edit().putBoolean("reward_collected", collected).apply();
    }

    public static void setCollectedDayOfMonth(int day) {
        prefs.edit().putInt("collected_day_of_month", day).apply();
    }

    public static void setBigCoinStatus(int status) {
        prefs.edit().putInt("big_coin_status", status).apply();
    }

    public static boolean isAdFree() {
        return prefs.getBoolean("ad_free", false);
    }

    public static void setAdFree(boolean adFree) {
        prefs.edit().putBoolean("ad_free", adFree).apply();
    }

    public static boolean isAdsEnabled() {
        return prefs.getBoolean("ads_enabled", true);
    }

    public static boolean shouldRefreshAds() {
        return prefs.getBoolean("refresh_ads", true);
    }
}
