/*
 * Process-wide store for login, push and study settings, built on BasePrefs. Each setter commits
 * one key at once, and each getter returns a fixed default when its key is missing: an empty
 * string for most text, "Y" for the login type, and false for the flags.
 */
package prefs;

import android.content.Context;

import debug.AppUtils;

public class AppPrefs extends BasePrefs {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object; the first
     * caller's context opens the preferences, and later contexts are ignored.
     */
    private static volatile AppPrefs instance = null;

    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs(context);
                }
            }
        }

        return instance;
    }

    private AppPrefs(Context context) {
        super(context);
    }

    /**
     * 푸시 토큰을 저장한다.
     */
    public void setPushToken(String pushToken) {
        putString("pref_push_token", pushToken);
    }

    /**
     * 자동 로그인 여부 설정
     */
    public void setAutoLogin(boolean isAutoLogin) {
        // Turning auto-login off also deletes the saved password, so getUserPassword then returns
        // an empty string.
        putBoolean("pref_auto_login", isAutoLogin);

        if (!isAutoLogin) {
            removeValue("pref_user_pwd");
        }
    }

    /**
     * 자동 로그인 여부 가져오기
     */
    public boolean isAutoLogin() {
        return prefs.getBoolean("pref_auto_login", false);
    }

    /**
     * 푸시 토큰 가져오기
     *
     * @return 저장된 푸시 토큰 값이 없는 경우에는 빈 문자열
     */
    public String getPushToken() {
        return prefs.getString("pref_push_token", "");
    }

    /**
     * 사용자명을 저장한다.
     */
    public void setUserName(String userNm) {
        putString("pref_user_nm", userNm);
    }

    /**
     * 사용자명 값을 디코딩하여 가져온다.
     */
    public String getUserNameDecoded() {
        // Base64-decodes the stored name and returns an empty stored value unchanged, so the name
        // must be stored encoded for this to give readable text.
        return AppUtils.decodeBase64(getUserName());
    }

    /**
     * 사용자명 값을 가져온다.
     */
    public String getUserName() {
        return prefs.getString("pref_user_nm", "");
    }

    /**
     * 사용자 ID값을 저장한다.
     */
    public void setUserId(String userId) {
        // The empty default of getUserId is what push-token registration checks to skip sending.
        putString("pref_user_id", userId);
    }

    /**
     * 사용자 ID값을 가져온다.
     */
    public String getUserId() {
        return prefs.getString("pref_user_id", "");
    }

    /**
     * Smart User 여부 저장
     */
    public void setSmartUserYn(String smartUserYN) {
        putString("pref_smartUserYN", smartUserYN);
    }

    /**
     * Smart User 여부 값을 가져온다.
     */
    public String getSmartUserYn() {
        return prefs.getString("pref_smartUserYN", "");
    }


    /**
     * 로그인 구분 값 저장
     */
    public void setLoginGb(String loginGb) {
        putString("pref_loginGB", loginGb);
    }

    /**
     * 로그인 구분 값을 가져온다.
     */
    public String getLoginGb() {
        // Unlike the other strings, a missing login type reads as "Y".
        return prefs.getString("pref_loginGB", "Y");
    }

    /**
     * 사용자 비밀번호를 저장한다.
     */
    public void setUserPassword(String userPwd) {
        putString("pref_user_pwd", userPwd);
    }

    /**
     * 사용자 비밀번호 값을 가져온다.
     */
    public String getUserPassword() {
        // Returns exactly what setUserPassword stored; no decoding is done here.
        return prefs.getString("pref_user_pwd", "");
    }

    /**
     * 오늘 학습시간 저장
     */
    public void setTodayStudyTime(String time) {
        putString("pref_today_study_time", time);
    }

    /**
     * 선호좌석 앱 푸시 설정 여부 저장
     */
    public void setPreferSeatPushSetting(boolean isSeatPush) {
        putBoolean("pref_prefer_seat_push_setting", isSeatPush);
    }

    /**
     * 선호좌석 앱 푸시 설정 여부 값을 가져온다.
     */
    public boolean isPreferSeatPushSetting() {
        // Both seat push flags read as false until they are set.
        return prefs.getBoolean("pref_prefer_seat_push_setting", false);
    }

    /**
     * 반환좌석 앱 푸시 설정 여부 저장
     */
    public void setReturnSeatPushSetting(boolean isSeatPush) {
        putBoolean("pref_return_seat_push_setting", isSeatPush);
    }

    /**
     * 반환좌석 앱 푸시 설정 여부 값을 가져온다.
     */
    public boolean isReturnSeatPushSetting() {
        return prefs.getBoolean("pref_return_seat_push_setting", false);
    }

    /**
     * 오늘 학습시간 값을 가져온다.
     */
    public String getTodayStudyTime() {
        return prefs.getString("pref_today_study_time", "");
    }
}
