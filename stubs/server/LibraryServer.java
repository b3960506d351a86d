// Stand-in for the library's server (which can't be had here): a small HTTP server on this machine that keeps its
// own state in memory, loaded from library-data.txt beside it, and answers the app's paths with XML in the shape
// that parser/ResponseParser reads. Start: java -cp target/classes server.LibraryServer [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LibraryServer {

    /** One signed-up member of the library. */
    public static class User {
        public String id, password, name, dept, level, staff, photoUrl, secKey, pushToken = "", status = "";
        public int visits, studyMinutes, padPushes;
    }

    /** A memo on a board. */
    public static class Memo {
        public String id, writerId, date, contents;
    }

    /** A message in a user's inbox; category S seat, G study room, L notice, M meeting, N memo. */
    public static class Message {
        public String id, category, date, text;
    }

    /** A handler answers one path for the user of the request (null when nobody is signed in). */
    interface Handler {
        String handle(Map<String, String> params, User user, HttpExchange exchange) throws Exception;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> statuses = new LinkedHashMap<>();
    public String minVersion = "1.0";
    /** Requests served, by path. */
    public final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;

    // Memo boards, memo groups and messages: memos by board (N, L, F, or G + group id), newest first; each user's
    // messages, newest first.
    public final Map<String, List<Memo>> memos = new HashMap<>();
    public final Map<String, String> memoGroups = new LinkedHashMap<>();
    public final Map<String, List<Message>> messages = new HashMap<>();
    private int memoSeq = 1000, messageSeq = 1000;

    public LibraryServer() throws IOException {
        load();
        handlers.put("/versionCheck.do", (p, u, x) ->
                reply(compareVersions(p.get("versionName"), minVersion) < 0 ? "1" : "0", ""));
        handlers.put("/userKey.do", (p, u, x) -> {
            User user = users.get(p.get("userId"));
            // An unknown id gets a key too: the login itself refuses it.
            return reply("0", "", "secKey", user != null ? user.secKey : keyFor(String.valueOf(p.get("userId"))));
        });
        handlers.put("/mLoginNew.do", this::login);
        handlers.put("/pushKeyInsert.do", (p, u, x) -> {
            User user = users.get(p.get("userId"));
            if (user == null) {
                return reply("1", "사용자 정보가 없습니다.");
            }
            user.pushToken = p.getOrDefault("pushToken", "");
            if (user.pushToken.isEmpty()) {
                // An empty token is a logout: the session ends.
                sessions.values().removeIf(s -> s == user);
            }
            return reply("0", "");
        });
        handlers.put("/todayAct.do", (p, u, x) -> reply("0", "", "visitCnt", String.valueOf(u.visits),
                "loanCnt", String.valueOf(loanCount(u)), "studyTm", u.studyMinutes / 60 + "시간" + u.studyMinutes % 60 + "분"));
        handlers.put("/idCard.do", (p, u, x) -> idCard(u));
        handlers.put("/smartIdCard.do", (p, u, x) -> idCard(u));
        handlers.put("/memberStatusList.do", (p, u, x) -> {
            StringBuilder items = new StringBuilder();
            for (Map.Entry<String, String> s : statuses.entrySet()) {
                items.append(element("item", "statusCode", s.getKey(), "statusName", s.getValue()));
            }
            return envelope("0", "", items.toString());
        });
        handlers.put("/updateMemberStatus.do", (p, u, x) -> {
            String name = statuses.get(p.get("statusId"));
            if (name == null) {
                return reply("1", "없는 근무 상태입니다.");
            }
            u.status = p.get("statusId");
            return reply("0", "근무 상태가 '" + name + "'(으)로 변경되었습니다.");
        });
        handlers.put("/padPushSend.do", (p, u, x) -> {
            u.padPushes++;
            return reply("0", "");
        });
        memoHandlers();
    }

    /** Memo boards, memo groups and the users' messages. */
    private void memoHandlers() {
        handlers.put("/memoMain.do", (p, u, x) -> envelope("0", "",
                element("item", "groupId", "N", "groupNm", "자유게시판", "newCnt", String.valueOf(newMemos("N")))
                        + element("item", "groupId", "F", "groupNm", "분실물센터",
                        "newCnt", String.valueOf(newMemos("L") + newMemos("F")))));
        handlers.put("/memoList.do", (p, u, x) -> {
            List<Memo> found = new ArrayList<>();
            for (Memo m : memos.getOrDefault(board(p), new ArrayList<>())) {
                if (m.contents.contains(p.getOrDefault("keyword", ""))) {
                    found.add(m);
                }
            }
            StringBuilder items = new StringBuilder();
            for (Memo m : memoPage(found, p)) {
                User writer = users.get(m.writerId);
                items.append(element("item", "seqID", m.id, "groupId", p.getOrDefault("groupId", ""), "contents", m.contents,
                        "userID", m.writerId, "userName", writer != null ? writer.name : "", "memoDt", m.date));
            }
            return envelope("0", "", leaves("totCnt", String.valueOf(found.size()), "page", p.get("page")) + items);
        });
        handlers.put("/writeMemo.do", (p, u, x) -> {
            Memo m = new Memo();
            m.id = String.valueOf(++memoSeq);
            m.writerId = u.id;
            m.date = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
            m.contents = p.get("contents");
            memos.computeIfAbsent(board(p), k -> new ArrayList<>()).add(0, m);
            return reply("0", "");
        });
        handlers.put("/delMemo.do", (p, u, x) -> {
            Memo m = memo(p);
            if (m == null || !m.writerId.equals(u.id)) {
                return reply("1", "본인이 쓴 메모만 삭제할 수 있습니다.");
            }
            memos.get(board(p)).remove(m);
            return reply("0", "");
        });
        handlers.put("/sendMsg.do", (p, u, x) -> {
            Memo m = memo(p);
            if (m == null) {
                return reply("1", "없는 메모입니다.");
            }
            addMessage(m.writerId, "N", u.name + ": " + p.get("message"));
            return reply("0", "");
        });
        handlers.put("/groupList.do", (p, u, x) -> {
            List<String> ids = new ArrayList<>(memoGroups.keySet());
            StringBuilder items = new StringBuilder();
            for (String id : memoPage(ids, p)) {
                items.append(element("item", "groupId", id, "groupNm", memoGroups.get(id),
                        "newYn", newMemos("G" + id) > 0 ? "Y" : "N"));
            }
            return envelope("0", "", leaves("totCnt", String.valueOf(ids.size()), "page", p.get("page")) + items);
        });
        handlers.put("/makeGroup.do", (p, u, x) -> {
            if (memoGroups.containsValue(p.get("groupName"))) {
                return reply("1", "이미 있는 그룹 이름입니다.");
            }
            memoGroups.put(String.valueOf(memoGroups.size() + 1), p.get("groupName"));
            return reply("0", "");
        });
        handlers.put("/pushList.do", (p, u, x) -> messageList(u, p, p.getOrDefault("pushGB", "A")));
        handlers.put("/meetPushList.do", (p, u, x) -> messageList(u, p, "M"));
    }

    /** The board a memo request names: its memo type, with the group id for a group board. */
    private static String board(Map<String, String> p) {
        return "G".equals(p.get("memoType")) ? "G" + p.get("groupId") : p.get("memoType");
    }

    private Memo memo(Map<String, String> p) {
        for (Memo m : memos.getOrDefault(board(p), new ArrayList<>())) {
            if (m.id.equals(p.get("writeIdx"))) {
                return m;
            }
        }
        return null;
    }

    /** Memos posted today on a board. */
    private int newMemos(String board) {
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        int n = 0;
        for (Memo m : memos.getOrDefault(board, new ArrayList<>())) {
            n += today.equals(m.date) ? 1 : 0;
        }
        return n;
    }

    /** The requested page (5 a page) of a list. */
    private static <T> List<T> memoPage(List<T> all, Map<String, String> p) {
        int from = Math.max(0, (parse(p.getOrDefault("page", "1")) - 1) * 5);
        return all.subList(Math.min(from, all.size()), Math.min(from + 5, all.size()));
    }

    /** Puts a message in the user's inbox. */
    public void addMessage(String userId, String category, String text) {
        Message m = new Message();
        m.id = String.valueOf(++messageSeq);
        m.category = category;
        m.date = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date());
        m.text = text;
        messages.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, m);
    }

    /** A page of the user's messages of a category; "A" is all but the meeting ones of the staff inbox. */
    private String messageList(User u, Map<String, String> p, String category) {
        List<Message> found = new ArrayList<>();
        for (Message m : messages.getOrDefault(u.id, new ArrayList<>())) {
            if (m.category.equals(category) || "A".equals(category) && !"M".equals(m.category)) {
                found.add(m);
            }
        }
        StringBuilder items = new StringBuilder();
        for (Message m : memoPage(found, p)) {
            items.append(element("item", "pushGB", m.category, "pushId", m.id, "pushDt", m.date, "pushMsg", m.text));
        }
        return envelope("0", "", leaves("totCnt", String.valueOf(found.size()), "page", p.get("page")) + items);
    }

    /** Number of books the user has on loan (the loans of later issues). */
    int loanCount(User user) {
        return 0;
    }

    private String login(Map<String, String> p, User u, HttpExchange x) throws Exception {
        User user = users.get(p.get("userId"));
        if (user == null || !user.password.equals(decryptPassword(p.get("password"), user.secKey))) {
            return reply("1", "아이디 또는 비밀번호가 일치하지 않습니다.");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, user);
        x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        return reply("0", "", "userID", user.id, "smartUserCheck", user.staff);
    }

    private String idCard(User u) {
        String qr = "LIB|" + u.id + "|" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        return reply("0", "", "userName", u.name, "userID", u.id, "patName", u.level, "deptName", u.dept,
                "qrCode", qr, "photoUrl", u.photoUrl);
    }

    /** Reverses debug.Crypto: AES with the SHA-256 of the user's key, Base64 text. */
    static String decryptPassword(String sent, String secKey) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(secKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The key stays the same per user, so a stored auto-login password still signs in. */
    static String keyFor(String userId) {
        return UUID.nameUUIDFromBytes(("key:" + userId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Reads library-data.txt: one record a line, fields split by '|', the first naming its kind. */
    private void load() throws IOException {
        try (InputStream in = LibraryServer.class.getResourceAsStream("library-data.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                switch (f[0]) {
                    case "version":
                        minVersion = f[1];
                        break;
                    case "user":
                        User u = new User();
                        u.id = f[1];
                        u.password = f[2];
                        u.name = f[3];
                        u.dept = f[4];
                        u.level = f[5];
                        u.staff = f[6];
                        u.photoUrl = f[7];
                        u.visits = parse(f[8]);
                        u.studyMinutes = parse(f[9]);
                        u.secKey = keyFor(u.id);
                        users.put(u.id, u);
                        break;
                    case "status":
                        statuses.put(f[1], f[2]);
                        break;
                    case "memo":
                        Memo memo = new Memo();
                        memo.id = f[1];
                        memo.writerId = f[3];
                        memo.date = f[4];
                        memo.contents = f[5];
                        memos.computeIfAbsent(f[2], k -> new ArrayList<>()).add(memo);
                        break;
                    case "memogroup":
                        memoGroups.put(f[1], f[2]);
                        break;
                    case "message":
                        Message message = new Message();
                        message.id = f[1];
                        message.category = f[3];
                        message.date = f[4];
                        message.text = f[5];
                        messages.computeIfAbsent(f[2], k -> new ArrayList<>()).add(message);
                        break;
                }
            }
        }
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void serve(HttpExchange x) throws IOException {
        String body;
        int status = 200;
        try {
            Map<String, String> params = params(x);
            Handler handler = handlers.get(x.getRequestURI().getPath());
            hits.merge(x.getRequestURI().getPath(), 1, Integer::sum);
            User user = user(x, params);
            if (handler == null) {
                status = 404;
                body = reply("404", "없는 요청입니다.");
            } else if (user == null && !x.getRequestURI().getPath().matches("/(versionCheck|userKey|mLoginNew|pushKeyInsert)\\.do")) {
                body = reply("9", "로그인이 필요합니다.");
            } else {
                body = handler.handle(params, user, x);
            }
        } catch (Exception e) {
            status = 500;
            body = reply("500", String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The signed-in user: by the session cookie, else by a userId parameter. */
    private User user(HttpExchange x, Map<String, String> params) {
        for (String cookie : x.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return users.get(params.get("userId"));
    }

    private static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> params = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = x.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String query = x.getRequestURI().getRawQuery();
        for (String s : new String[]{query, body.toString("UTF-8")}) {
            if (s == null || s.isEmpty()) {
                continue;
            }
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    /** A reply whose fields are leaves beside resultCode and resultMsg. */
    static String reply(String code, String msg, String... fields) {
        return envelope(code, msg, leaves(fields));
    }

    static String envelope(String code, String msg, String inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + leaves("resultCode", code, "resultMsg", msg)
                + inner + "</response>";
    }

    /** A record container (item, library, ...) holding its fields as leaves. */
    static String element(String tag, String... fields) {
        return "<" + tag + ">" + leaves(fields) + "</" + tag + ">";
    }

    static String leaves(String... fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            sb.append('<').append(fields[i]).append('>').append(escape(fields[i + 1]))
                    .append("</").append(fields[i]).append('>');
        }
        return sb.toString();
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        int port = new LibraryServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Library server stand-in on http://localhost:" + port);
    }
}
