/*
 * Wraps one private SharedPreferences file for subclasses. Every write helper opens its own editor
 * and calls commit, which writes synchronously on the calling thread, so each change is saved
 * before the call returns.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePrefs {

    protected SharedPreferences prefs;

    protected BasePrefs(Context context) {
        prefs = context.getSharedPreferences("PREF_CHINJU", Context.MODE_PRIVATE);
    }

    /**
     * 특정 키값을 삭제한다.
     *
     * @param key 삭제할 키값
     */
    protected void removeValue(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // Removing a key that does not exist still commits and leaves the stored values unchanged.
        editor.commit();
    }

    /**
     * 특정 Key값으로 문자열을 저장한다.
     *
     * @param key   Key값
     * @param value 저장할 문자열
     */
    protected void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 특정 Key값으로 boolean값을 저장한다.
     *
     * @param key   Key값
     * @param value 저장할 boolean값
     */
    protected void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
