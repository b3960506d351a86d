/*
 * Callback pair that every LibraryApi request reports to; the path passed in is the exact string
 * the request was sent to.
 */
package mmm.slpck.cue.api;

import com.android.volley.VolleyError;

/**
 * LibraryApi 의 모든 요청 결과를 받는 리스너. path 로 자신의 요청인지 구분한다.
 */
public interface ResponseListener {

    void onResponse(String path, String response);

    void onError(String path, VolleyError error);
}
