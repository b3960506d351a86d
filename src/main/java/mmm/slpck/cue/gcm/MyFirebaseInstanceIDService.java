/*
 * Keeps the server's copy of this device's push token current: onTokenRefresh reads the new token
 * and registerToken sends it for the stored user. The last token the server accepted is saved in
 * AppPrefs and used to skip repeat sends.
 */
package mmm.slpck.cue.gcm;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import prefs.AppPrefs;
import debug.Logger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * 서버에 토큰을 등록한다.
     *
     * @param token 등록할 토큰
     */
    private void registerToken(final String token) {
        final AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
        final String userId = prefs.getUserId();

        // An empty user id, which is the getUserId default, stops registration before anything is
        // sent.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // 기존에 보유하고 있는 토큰 ID 값 확인
        String oldToken = prefs.getPushToken();

        if (!TextUtils.isEmpty(token)) {
            // A token matching the one saved after an earlier successful send is not sent again.
            if (TextUtils.equals(oldToken, token)) {
                return;
            }

            // 리스너 설정
            LibraryApi.getInstance().addListener(new ResponseListener() {
                @Override
                public void onError(String requestTag, VolleyError error) {
                    // 등록 실패 시 호출
                    Logger.debug("Failed to register token: " + token);
                }

                // The token is saved only on success, so a failed send keeps the old value and the
                // next refresh tries again.
                @Override
                public void onResponse(String requestTag, String response) {
                    Logger.debug("Success to register token: " + token);

                    // 성공 시 등록된 토큰 값을 저장한다.
                    prefs.setPushToken(token);
                }
            });

            // 서버에 토큰 전송
            LibraryApi.getInstance().insertPushKey(userId, token);
        }
    }

    /**
     * 토큰 갱신 시 호출되며, 새 토큰을 서버에 등록한다.
     */
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Logger.debug("onTokenRefresh() token : " + token);
        registerToken(token);
    }
}
