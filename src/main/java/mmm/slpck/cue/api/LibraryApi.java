/*
 * Single client for the library server. Each public request method names a server path and its
 * form fields and passes them to send, which queues a POST on one shared Volley queue. Replies
 * come back as text and are broadcast to every registered ResponseListener together with the path
 * they were sent to, so each listener must pick out its own replies by path. The private
 * constructor sets up the queue and a process-wide cookie manager once, so the session cookie set
 * at login goes with every later request.
 */
package mmm.slpck.cue.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 도서관 서버 API. 모든 요청은 POST(form) 로 보내고, 결과(XML 문자열) 또는 오류를 등록된 모든
 * 리스너에 path 와 함께 전달한다(메인 스레드). 로그인 사용자는 서버 세션(쿠키)으로 구분된다.
 */
public class LibraryApi {

    /**
     * Created lazily by getInstance; a single instance means a single queue and a single cookie
     * store for the whole process.
     */
    private static LibraryApi instance;

    /**
     * A queue with no cache, started in the constructor and never stopped in this class.
     */
    private final RequestQueue queue;
    /**
     * Every request's result goes to all of these listeners, not only to the caller.
     */
    private final List<ResponseListener> listeners = new ArrayList<>();

    private LibraryApi() {
        // /mLoginNew.do 가 준 세션 쿠키를 이후 요청에 보낸다
        CookieHandler.setDefault(new CookieManager());
        // With NoCache every request goes to the network, and nothing is ever served from a stored
        // response.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // Without start the queue would accept requests but never dispatch them.
        queue.start();
    }

    /**
     * Synchronized so that two threads arriving first at the same moment cannot build two queues
     * and replace the cookie handler twice.
     */
    public static synchronized LibraryApi getInstance() {
        if (instance == null) {
            instance = new LibraryApi();
        }
        return instance;
    }

    public void addListener(ResponseListener listener) {
        // Duplicates are allowed, and a listener added twice receives every result twice.
        listeners.add(listener);
    }

    public void removeListener(ResponseListener listener) {
        // Removes one occurrence, matched by equals; removing a listener that was never added does
        // nothing.
        listeners.remove(listener);
    }

    /**
     * 요청을 큐에 넣는다. 결과는 path 로 리스너에 전달된다.
     *
     * @param path   서버 경로 (memoType 등 구분값이 붙을 수 있음)
     * @param params 이름, 값 순서의 form 파라미터
     */
    private void send(final String path, String... params) {
        // Pairs params as name and value: ("a","1","b","2") gives {a=1, b=2}. An odd count throws
        // ArrayIndexOutOfBoundsException when the missing value is read, and a repeated name keeps
        // its last value because HashMap.put overwrites.
        final Map<String, String> form = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            form.put(params[i], params[i + 1]);
        }
        // The callbacks capture path exactly as given, query suffix included, while the URL is
        // built from ApiUrls when the request is created.
        queue.add(new StringRequest(Request.Method.POST, ApiUrls.mobileUrl(path),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Iterates over a copy, so a listener can add or remove listeners, itself
                        // included, during delivery without a ConcurrentModificationException.
                        for (ResponseListener l : new ArrayList<>(listeners)) {
                            l.onResponse(path, response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors go out the same way and under the same path, so a listener
                        // waiting on a path must also handle onError or it never learns that the
                        // request failed.
                        for (ResponseListener l : new ArrayList<>(listeners)) {
                            l.onError(path, error);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map into the POST body.
                return form;
            }

            // Overridden so that the body is decoded as UTF-8 unless the Content-Type header names
            // another charset; the stock StringRequest falls back to ISO-8859-1 instead.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // 서버 응답은 UTF-8
                String body = new String(response.data,
                        Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                // parseCacheHeaders still builds a cache entry, but NoCache discards it.
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        });
    }

    /* 앱 시작, 로그인 */

    public void checkVersion(String versionName) {
        send("/versionCheck.do", "versionName", versionName);
    }

    /** 로그인 키(secKey) 요청 */
    public void requestUserKey(String userId) {
        // Comes before requestLogin: the secKey in this reply is the key Crypto.encrypt takes.
        send("/userKey.do", "userId", userId);
    }

    public void requestLogin(String userId, String password) {
        // password is sent exactly as passed; this method does no conversion.
        send("/mLoginNew.do", "userId", userId, "password", password);
    }

    /** pushToken 이 "" 이면 로그아웃 */
    public void insertPushKey(String userId, String pushToken) {
        send("/pushKeyInsert.do", "userId", userId, "pushToken", pushToken);
    }

    /* 홈, 신분증, 직원 상태 */

    public void requestIdCard() {
        send("/idCard.do");
    }

    public void requestSmartIdCard() {
        send("/smartIdCard.do");
    }

    public void requestTodayActivity() {
        send("/todayAct.do");
    }

    public void requestMemberStatusList() {
        send("/memberStatusList.do");
    }

    public void updateMemberStatus(String statusId) {
        send("/updateMemberStatus.do", "statusId", statusId);
    }

    public void sendPadPush() {
        send("/padPushSend.do");
    }

    /* 설정, 공지, 도움말 */

    public void requestPushSettingList() {
        send("/pushSettingList.do");
    }

    /** @param pushValue 켜진 알림 코드를 "|" 로 연결한 값 */
    public void requestPushSetting(String pushValue) {
        send("/pushSetting.do", "pushValue", pushValue);
    }

    public void requestNoticeList(int page) {
        // page goes out as its decimal string, so 2 becomes "2".
        send("/noticeList.do", "page", String.valueOf(page));
    }

    public void requestHelp(int helpGB) {
        send("/help.do", "helpGB", String.valueOf(helpGB));
    }

    /* 열람실 좌석 */

    public void requestSeatStatusList() {
        send("/seatStatusList.do");
    }

    public void requestMySelSeat() {
        send("/mySelSeat.do");
    }

    public void insertMySeat(String roomNo, String seatNo) {
        send("/insertMySelSeat.do", "roomNo", roomNo, "seatNo", seatNo);
    }

    /** 선호 좌석 삭제. 결과는 /insertMySelSeat.do 로 전달된다. */
    public void deleteMySeat(String roomNo, String seatNo) {
        // Differs from insertMySeat only by mode=D. Both report under the same path, so a listener
        // cannot tell an insert reply from a delete reply by path alone.
        send("/insertMySelSeat.do", "roomNo", roomNo, "seatNo", seatNo, "mode", "D");
    }

    public void assignSeat(String roomNo, String seatNo) {
        send("/assignSeat.do", "roomNo", roomNo, "seatNo", seatNo);
    }

    public void requestMySeatStatus() {
        send("/mySeatStatus.do");
    }

    public void returnSeat(String roomNo, String seatNo) {
        send("/returnSeat.do", "roomNo", roomNo, "seatNo", seatNo);
    }

    /** 좌석 연장 */
    public void continueSeat(String roomNo, String seatNo) {
        send("/contSeat.do", "roomNo", roomNo, "seatNo", seatNo);
    }

    public void cancelStudyRoom(String reserveNo) {
        send("/cancelSroom.do", "reserveNo", reserveNo);
    }

    /** @param historyType R(열람실), G(그룹스터디룸), M(회의실): path 끝에 붙는다 */
    public void requestMySeatHistory(int page, String historyType) {
        // historyType goes both into the path and into the form. For example, (1, "G") posts
        // page=1 and historyType=G to /mySeatHist.do?historyType=G, and listeners receive that
        // whole string as the path, which keeps the R, G and M replies apart.
        send("/mySeatHist.do?historyType=" + historyType, "page", String.valueOf(page),
                "historyType", historyType);
    }

    /* 그룹스터디룸, 회의실 */

    public void requestStudyRoomList() {
        send("/studyRoomList.do");
    }

    public void requestStudyRoomMap(String groupId, String reserveDate) {
        send("/studyRoomMap.do", "groupId", groupId, "reserveDate", reserveDate);
    }

    /** @param userIds 이용자 아이디를 "|" 로 연결한 값, useTime 분 */
    public void reserveStudyRoom(String userIds, String reserveDate, String roomNo, String startTime,
                                 String useTime) {
        // userIds is a single field: several users are joined into one "|" string, because the
        // form map holds only one value per name.
        send("/reserveSroom.do", "userIds", userIds, "reserveDate", reserveDate, "roomNo", roomNo,
                "startTime", startTime, "useTime", useTime);
    }

    public void requestMeetRoomList() {
        send("/meetRoomList.do");
    }

    public void requestMeetRoomMap(String groupId, String reserveDate) {
        send("/meetRoomMap.do", "groupId", groupId, "reserveDate", reserveDate);
    }

    public void requestMeetReserveUserInfo(String roomNo, String reserveDate, String status,
                                           String startTime) {
        send("/meetReserveUserInfo.do", "roomNo", roomNo, "reserveDate", reserveDate,
                "status", status, "startTime", startTime);
    }

    public void reserveMeetRoom(String reserveDate, String roomNo, String startTime, String useTime) {
        send("/reserveMeetRoom.do", "reserveDate", reserveDate, "roomNo", roomNo,
                "startTime", startTime, "useTime", useTime);
    }

    public void requestMyMeetRoomSeatStatus() {
        send("/myMeetRoomSeatStatus.do");
    }

    public void cancelMeetRoom(String reserveNo) {
        send("/cancelMeetRoom.do", "reserveNo", reserveNo);
    }

    /* 마이페이지, 도서 */

    public void requestMyPageStudy() {
        send("/myPageStudy.do");
    }

    public void requestLendList() {
        // These paths are reported under their full .cls names, and listeners must match those
        // strings exactly.
        send("/SLIMA.openapi.LendList.cls");
    }

    public void requestLendHistory() {
        send("/SLIMA.openapi.LendHistoryList.cls");
    }

    public void searchBooks(String keyword, int page) {
        // Shares its path with searchStaff, which differs only by the searchGB field, so the two
        // replies cannot be told apart by path.
        send("/SLIMA.openapi.Search.cls", "keyword", keyword, "page", String.valueOf(page));
    }

    public void requestBookInfo(String bookId) {
        send("/getBookInfo.do", "bookId", bookId);
    }

    /** 도서 서평 목록 */
    public void requestBookReviewList(String bookId, int page) {
        send("/bookReviewList.do", "bookId", bookId, "page", String.valueOf(page));
    }

    /** 도서 서평 삭제 */
    public void deleteBookReview(String reviewId) {
        send("/delBookReview.do", "reviewId", reviewId);
    }

    public void writeBookReview(String bookId, String contents) {
        send("/writeBookReview.do", "bookId", bookId, "contents", contents);
    }

    public void requestMyBookList(int page) {
        send("/myBookList.do", "page", String.valueOf(page));
    }

    /** 내 서재 등록(이미 있으면 삭제) */
    public void registerBook(String bookId) {
        send("/myBookReg.do", "bookId", bookId);
    }

    public void requestCheckLend(String bookId) {
        send("/SLIMA.openapi.CheckLend.cls", "bookId", bookId);
    }

    public void requestLend(String bookId) {
        send("/SLIMA.openapi.Lend.cls", "bookId", bookId);
    }

    public void setTagInfo(String tagId) {
        send("/tagInfo.do", "tagId", tagId);
    }

    /* 메모 게시판 */

    public void requestMemoMain() {
        send("/memoMain.do");
    }

    /** 직원 검색. 결과는 /SLIMA.openapi.Search.cls 로 전달된다(searchGB=STAFF 로 도서 검색과 구분). */
    public void searchStaff(String keyword, int page) {
        send("/SLIMA.openapi.Search.cls", "keyword", keyword, "page", String.valueOf(page), "searchGB", "STAFF");
    }

    /** path 끝에 memoType 이 붙는다 */
    public void requestMemoList(String memoType, String groupId, String keyword, int page) {
        // Each memoType gives a different path; memoType N gives /memoList.do?memoType=N, so lists
        // for two boards loading at once reach their own listeners.
        send("/memoList.do?memoType=" + memoType, "memoType", memoType, "groupId", groupId,
                "keyword", keyword, "page", String.valueOf(page));
    }

    public void writeMemo(String memoType, String groupId, String writeIdx, String contents) {
        // Unlike the list, delete and message calls, this keeps a plain path, so its reply does
        // not carry the memoType.
        send("/writeMemo.do", "memoType", memoType, "groupId", groupId, "writeIdx", writeIdx,
                "contents", contents);
    }

    /** path 끝에 memoType 이 붙는다 */
    public void deleteMemo(String memoType, String groupId, String writeIdx) {
        send("/delMemo.do?memoType=" + memoType, "memoType", memoType, "groupId", groupId,
                "writeIdx", writeIdx);
    }

    /** path 끝에 memoType 이 붙는다 */
    public void sendMessage(String memoType, String groupId, String writeIdx, String message) {
        send("/sendMsg.do?memoType=" + memoType, "memoType", memoType, "groupId", groupId,
                "writeIdx", writeIdx, "message", message);
    }

    public void requestGroupList(int page) {
        send("/groupList.do", "page", String.valueOf(page));
    }

    public void makeGroup(String groupName) {
        send("/makeGroup.do", "groupName", groupName);
    }

    /* 메시지 */

    /** @param pushGB A(전체), S, G, L */
    public void requestPushList(String pushGB, int page) {
        send("/pushList.do", "pushGB", pushGB, "page", String.valueOf(page));
    }

    public void requestMeetPushList(int page) {
        send("/meetPushList.do", "page", String.valueOf(page));
    }
}
