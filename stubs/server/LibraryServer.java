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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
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

    /** A handler answers one path for the user of the request (null when nobody is signed in). */
    interface Handler {
        String handle(Map<String, String> params, User user, HttpExchange exchange) throws Exception;
    }

    /** A group study room; its group id is the room's capacity, as the schedule screens parse it. */
    public static class StudyRoom {
        public String roomNo, groupId, location;
    }

    /** A group-study-room reservation; the first member is the one who booked it. */
    public static class StudyReservation {
        public String reserveNo, roomNo, date, startTime;
        public int minutes;
        public final List<String> members = new ArrayList<>();
        public boolean cancelled;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> statuses = new LinkedHashMap<>();
    public String minVersion = "1.0";
    /** Requests served, by path. */
    public final Map<String, Integer> hits = new HashMap<>();
    // Conference rooms (rooms issue): the study rooms' shapes, a group id being the floor and the booker the only member
    public final Map<String, StudyRoom> meetRooms = new LinkedHashMap<>();
    public final List<StudyReservation> meetReservations = new ArrayList<>();
    /** E-mail and rank of staff by id, shown as who booked a conference room. */
    public final Map<String, String[]> staffInfo = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;
    // Group study rooms and their reservations (seats and rooms issues)
    public final Map<String, StudyRoom> studyRooms = new LinkedHashMap<>();
    public final List<StudyReservation> studyReservations = new ArrayList<>();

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
        roomHandlers();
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

    /** The date (yyyyMMdd) that many days from today on the server's clock. */
    static String day(int offset) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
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

    /** Group study rooms and conference rooms: their groups, a day's 30-minute slots, reservations and cancels. */
    private void roomHandlers() {
        handlers.put("/studyRoomList.do", (p, u, x) -> envelope("0", "", groups(studyRooms)));
        handlers.put("/studyRoomMap.do", (p, u, x) -> roomMap(studyRooms, studyReservations, p));
        handlers.put("/reserveSroom.do", (p, u, x) ->
                reserve(studyRooms, studyReservations, "R", p, Arrays.asList(p.getOrDefault("userIds", "").split("\\|"))));
        handlers.put("/meetRoomList.do", (p, u, x) -> envelope("0", "", groups(meetRooms)));
        handlers.put("/meetRoomMap.do", (p, u, x) -> roomMap(meetRooms, meetReservations, p));
        handlers.put("/reserveMeetRoom.do", (p, u, x) -> reserve(meetRooms, meetReservations, "M", p, Arrays.asList(u.id)));
        handlers.put("/meetReserveUserInfo.do", (p, u, x) -> {
            StudyReservation r = reservationAt(meetReservations, p.get("roomNo"), p.get("reserveDate"), minuteOf(p.get("startTime")));
            if (r == null) {
                return reply("1", "예약 정보가 없습니다.");
            }
            User booker = users.get(r.members.get(0));
            String[] info = staffInfo.getOrDefault(booker.id, new String[]{"", ""});
            return reply("0", "", "memberID", booker.id, "memberName", booker.name, "email", info[0], "positionName", info[1],
                    "orgName", booker.dept, "statusCode", booker.status, "statusName", statuses.get(booker.status));
        });
        handlers.put("/myMeetRoomSeatStatus.do", (p, u, x) -> {
            StringBuilder cards = new StringBuilder();
            for (StudyReservation r : booked(meetReservations, u)) {
                String[] state = state(r);
                if (state[0].equals("5") || state[0].equals("7")) {
                    int start = minuteOf(r.startTime);
                    cards.append(element("meetRoom", "sRoomDataEmpty", "N", "sRoomReserveNo", r.reserveNo, "sRoomMainChkj", "Y",
                            "sRoomNm", r.roomNo, "sRoomLoc", meetRooms.get(r.roomNo).location, "sRoomUseDt", dashed(r.date),
                            "sRoomUseStm", clock(start), "sRoomUseEtm", clock(start + r.minutes), "sRoomStat", state[0],
                            "sRoomStatNm", state[1]));
                }
            }
            return envelope("0", "", cards.toString());
        });
        handlers.put("/cancelMeetRoom.do", (p, u, x) -> {
            for (StudyReservation r : booked(meetReservations, u)) {
                if (r.reserveNo.equals(p.get("reserveNo")) && state(r)[0].equals("5")) {
                    r.cancelled = true;
                    return reply("0", "예약이 취소되었습니다.");
                }
            }
            return reply("1", "취소할 수 있는 예약이 없습니다.");
        });
        // Temporary, on this branch alone: the seats issue's /mySeatHist.do pages these M rows with its R and G rows.
        handlers.put("/mySeatHist.do", (p, u, x) -> {
            List<String> items = "M".equals(p.get("historyType")) ? meetHistoryItems(u) : new ArrayList<>();
            int page = Math.max(1, parse(p.get("page")));
            return envelope("0", "", leaves("totCnt", String.valueOf(items.size()), "page", String.valueOf(page))
                    + String.join("", items.subList(Math.min(items.size(), page * 10 - 10), Math.min(items.size(), page * 10))));
        });
    }

    /** The M rows of /mySeatHist.do: the user's conference-room reservations, newest first. */
    List<String> meetHistoryItems(User u) {
        List<String> items = new ArrayList<>();
        for (StudyReservation r : booked(meetReservations, u)) {
            String[] state = state(r);
            int start = minuteOf(r.startTime);
            items.add(0, element("item", "useDt", dashed(r.date), "roomNo", r.roomNo, "roomNm", r.roomNo, "roomGb", "M",
                    "seatNo", "", "startTm", clock(start), "endTm", clock(start + r.minutes), "sRoomStat", state[0],
                    "sRoomStatNm", state[1], "sRoomMainChkj", "Y", "sRoomRerveNoj", r.reserveNo));
        }
        return items;
    }

    /** Rooms take reservations in 30-minute slots from 09:00 until 21:00. */
    static final int OPENS = 9 * 60, CLOSES = 21 * 60;

    /** One item per group of rooms: its id and how many rooms it has. */
    static String groups(Map<String, StudyRoom> rooms) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (StudyRoom room : rooms.values()) {
            counts.merge(room.groupId, 1, Integer::sum);
        }
        StringBuilder items = new StringBuilder();
        for (Map.Entry<String, Integer> group : counts.entrySet()) {
            items.append(element("item", "roomName", group.getKey(), "seatCnt", group.getValue() + "실"));
        }
        return items.toString();
    }

    /** A day of the group's rooms: a row per slot, in it a cell per room in the order of the room list. */
    static String roomMap(Map<String, StudyRoom> rooms, List<StudyReservation> reservations, Map<String, String> p) {
        String date = p.get("reserveDate");
        List<String> roomNos = new ArrayList<>();
        for (StudyRoom room : rooms.values()) {
            if (room.groupId.equals(p.get("groupId"))) {
                roomNos.add(room.roomNo);
            }
        }
        if (roomNos.isEmpty()) {
            return reply("1", "없는 그룹입니다.");
        }
        StringBuilder rows = new StringBuilder();
        for (int minute = OPENS; minute < CLOSES; minute += 30) {
            rows.append("<time_list>").append(leaves("timePeriod", String.format("%02d%02d", minute / 60, minute % 60)));
            for (String roomNo : roomNos) {
                rows.append(element("time_info", "time_room_no", roomNo, "time_status", slotStatus(reservations, roomNo, date, minute)));
            }
            rows.append("</time_list>");
        }
        return envelope("0", "", leaves("selectDay", date, "roomName", String.join(",", roomNos)) + rows);
    }

    /** Books the room from the start for the minutes when every member is known and every slot is free. */
    private String reserve(Map<String, StudyRoom> rooms, List<StudyReservation> reservations, String prefix,
                           Map<String, String> p, List<String> members) {
        for (String id : members) {
            if (!users.containsKey(id)) {
                return reply("1", "등록되지 않은 이용자입니다: " + id);
            }
        }
        String roomNo = p.get("roomNo"), date = p.get("reserveDate");
        int start = minuteOf(p.get("startTime")), minutes = parse(p.get("useTime"));
        if (!rooms.containsKey(roomNo) || minutes <= 0) {
            return reply("1", "예약할 수 없는 방입니다.");
        }
        for (int minute = start; minute < start + minutes; minute += 30) {
            if (!slotStatus(reservations, roomNo, date, minute).equals("0")) {
                return reply("1", "이미 예약되었거나 예약할 수 없는 시간입니다.");
            }
        }
        int last = 0;
        for (StudyReservation other : reservations) {
            last = Math.max(last, parse(other.reserveNo.substring(1)));
        }
        StudyReservation r = new StudyReservation();
        r.reserveNo = prefix + String.format("%04d", last + 1);
        r.roomNo = roomNo;
        r.date = date;
        r.startTime = p.get("startTime").substring(0, 4);
        r.minutes = minutes;
        r.members.addAll(members);
        reservations.add(r);
        return reply("0", "예약되었습니다.");
    }

    /** A slot's status: 5 reserved, 7 in use, 10 past or outside the hours, else 0 (free). */
    static String slotStatus(List<StudyReservation> reservations, String roomNo, String date, int minute) {
        StudyReservation r = reservationAt(reservations, roomNo, date, minute);
        String code = r == null ? "" : state(r)[0];
        if (code.equals("5") || code.equals("7")) {
            return code;
        }
        return minute < OPENS || minute >= CLOSES || at(date, minute).isBefore(LocalDateTime.now()) ? "10" : "0";
    }

    /** The reservation, not cancelled, of the room that holds that minute of the date; null if none. */
    static StudyReservation reservationAt(List<StudyReservation> reservations, String roomNo, String date, int minute) {
        for (StudyReservation r : reservations) {
            int start = minuteOf(r.startTime);
            if (!r.cancelled && r.roomNo.equals(roomNo) && r.date.equals(date) && start <= minute && minute < start + r.minutes) {
                return r;
            }
        }
        return null;
    }

    /** Code and name of a reservation's status: 5 예약중 until it starts, 7 사용중 during it, then 사용완료; or 취소. */
    static String[] state(StudyReservation r) {
        int start = minuteOf(r.startTime);
        LocalDateTime now = LocalDateTime.now();
        if (r.cancelled) {
            return new String[]{"9", "취소"};
        } else if (now.isBefore(at(r.date, start))) {
            return new String[]{"5", "예약중"};
        }
        return now.isBefore(at(r.date, start + r.minutes)) ? new String[]{"7", "사용중"} : new String[]{"8", "사용완료"};
    }

    /** The reservations the user booked, earliest first. */
    static List<StudyReservation> booked(List<StudyReservation> reservations, User u) {
        List<StudyReservation> mine = new ArrayList<>();
        for (StudyReservation r : reservations) {
            if (r.members.get(0).equals(u.id)) {
                mine.add(r);
            }
        }
        mine.sort(Comparator.comparing(r -> r.date + r.startTime));
        return mine;
    }

    static LocalDateTime at(String date, int minute) {
        return LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay().plusMinutes(minute);
    }

    /** Minute of the day of an HHmm time. */
    static int minuteOf(String time) {
        return parse(time.substring(0, 2)) * 60 + parse(time.substring(2, 4));
    }

    static String clock(int minute) {
        return String.format("%02d:%02d", minute / 60, minute % 60);
    }

    static String dashed(String date) {
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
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
                    case "meetroom":
                        StudyRoom meetRoom = new StudyRoom();
                        meetRoom.roomNo = f[1];
                        meetRoom.groupId = f[2];
                        meetRoom.location = f[3];
                        meetRooms.put(meetRoom.roomNo, meetRoom);
                        break;
                    case "meetreserve":
                        StudyReservation meeting = new StudyReservation();
                        meeting.reserveNo = f[1];
                        meeting.roomNo = f[2];
                        meeting.date = day(parse(f[3]));
                        meeting.startTime = f[4];
                        meeting.minutes = parse(f[5]);
                        meeting.members.add(f[6]);
                        meetReservations.add(meeting);
                        break;
                    case "staffinfo":
                        staffInfo.put(f[1], new String[]{f[2], f[3]});
                        break;
                    case "status":
                        statuses.put(f[1], f[2]);
                        break;
                    case "studyroom":
                        StudyRoom room = new StudyRoom();
                        room.roomNo = f[1];
                        room.groupId = f[2];
                        room.location = f[3];
                        studyRooms.put(room.roomNo, room);
                        break;
                    case "studyreserve":
                        StudyReservation r = new StudyReservation();
                        r.reserveNo = f[1];
                        r.roomNo = f[2];
                        r.date = day(parse(f[3]));
                        r.startTime = f[4];
                        r.minutes = parse(f[5]);
                        r.members.addAll(Arrays.asList(f[6].split(",")));
                        studyReservations.add(r);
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
