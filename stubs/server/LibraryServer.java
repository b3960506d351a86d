// Stand-in for the library's server (which can't be had here): a small HTTP server on this machine that keeps its
// own state in memory, loaded from library-data.txt beside it, and answers the app's paths with XML in the shape
// that parser/ResponseParser reads. Start: java -cp target/classes server.LibraryServer [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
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
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class LibraryServer {

    /** One signed-up member of the library. */
    public static class User {
        public String id, password, name, dept, level, staff, photoUrl, secKey, pushToken = "", status = "";
        public int visits, studyMinutes, padPushes;
    }

    /** A catalogue record with its copies; its id is recn, a copy's is its registration number. */
    public static class Book {
        public String recn, title, author, publisher, pubYear, library;
        public final List<Copy> copies = new ArrayList<>();
    }

    /** One copy of a book; a copy that is not lendable (a reference copy) is only read in the library. */
    public static class Copy {
        public String regno, callNo, position;
        public boolean lendable;
        public Book book;
    }

    /** A loan of one copy; returnDate stays "" while the copy is out. Dates are yyyy/MM/dd. */
    public static class Loan {
        public String userId, regno, lendDate, dueDate, returnDate = "";
    }

    /** A one-line review of a book. */
    public static class Review {
        public String seq, recn, userId, text, date;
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

    /** A reading room; its seats are numbered 1 to seats. */
    public static class ReadingRoom {
        public String roomNo, name, location, opens, closes;
        public int seats;
    }

    /** A seat taken by a user from start to end (server clock, ms). */
    public static class SeatUse {
        public String userId, roomNo, seatNo;
        public long start, end;
        public int extensions;
        public boolean returned;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> statuses = new LinkedHashMap<>();
    public String minVersion = "1.0";
    // Catalogue, loans, reviews, saved books and study time per month
    public final Map<String, Book> books = new LinkedHashMap<>();
    public final Map<String, Copy> copies = new HashMap<>();
    public final List<Loan> loans = new ArrayList<>();
    public final List<Review> reviews = new ArrayList<>();
    /** Saved books (recn) by user id, newest first. */
    public final Map<String, List<String>> savedBooks = new HashMap<>();
    /** Minutes studied in each of the last 12 months by user id, oldest first; this month's leaves out today. */
    public final Map<String, int[]> studyMonths = new HashMap<>();
    static final int PAGE_SIZE = 10, LOAN_LIMIT = 5, LOAN_DAYS = 14;

    // Push settings, help pages and notices
    /** Push alert kinds, code to name. */
    public final Map<String, String> pushKinds = new LinkedHashMap<>();
    /** The push alert codes each user has switched on, by user id. */
    public final Map<String, List<String>> pushOn = new HashMap<>();
    /** Each help topic's page images (served under /help/), by topic number. */
    public final Map<String, List<String>> helpPages = new HashMap<>();
    /** Notices, newest first. */
    public final List<Notice> notices = new ArrayList<>();

    /** Requests served, by path. */
    public final Map<String, Integer> hits = new HashMap<>();
    // Conference rooms: the study rooms' shapes, a group id being the floor and the booker the only member
    public final Map<String, StudyRoom> meetRooms = new LinkedHashMap<>();
    public final List<StudyReservation> meetReservations = new ArrayList<>();
    /** E-mail and rank of staff by id, shown as who booked a conference room. */
    public final Map<String, String[]> staffInfo = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;
    // Group study rooms and their reservations
    public final Map<String, StudyRoom> studyRooms = new LinkedHashMap<>();
    public final List<StudyReservation> studyReservations = new ArrayList<>();

    // Reading rooms, seat use and preferred seats
    public final Map<String, ReadingRoom> readingRooms = new LinkedHashMap<>();
    /** Every seat taken, oldest first: a seat is held while not returned and its end is still ahead. */
    public final List<SeatUse> seatUses = new ArrayList<>();
    /** Each user's preferred seats as "room no|seat no", at most three. */
    public final Map<String, List<String>> preferredSeats = new HashMap<>();
    public int seatMinutes = 240, extensionLimit = 2;

    // Memo boards, memo groups and messages: memos by board (N, L, F, or G + group id), newest first; each user's
    // messages, newest first.
    public final Map<String, List<Memo>> memos = new HashMap<>();
    public final Map<String, String> memoGroups = new LinkedHashMap<>();
    public final Map<String, List<Message>> messages = new HashMap<>();
    private int memoSeq = 1000, messageSeq = 1000;
    static final int MEMO_PAGE_SIZE = 5;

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
        bookHandlers();
        settingHandlers();
        seatHandlers();
        roomHandlers();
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
            List<String> items = new ArrayList<>();
            for (Memo m : found) {
                User writer = users.get(m.writerId);
                items.add(element("item", "seqID", m.id, "groupId", p.getOrDefault("groupId", ""), "contents", m.contents,
                        "userID", m.writerId, "userName", writer != null ? writer.name : "", "memoDt", m.date));
            }
            return pageReply(items, p, MEMO_PAGE_SIZE);
        });
        handlers.put("/writeMemo.do", (p, u, x) -> {
            Memo m = new Memo();
            m.id = String.valueOf(++memoSeq);
            m.writerId = u.id;
            m.date = date(0, "yyyy.MM.dd");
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
            List<String> items = new ArrayList<>();
            for (String id : memoGroups.keySet()) {
                items.add(element("item", "groupId", id, "groupNm", memoGroups.get(id),
                        "newYn", newMemos("G" + id) > 0 ? "Y" : "N"));
            }
            return pageReply(items, p, MEMO_PAGE_SIZE);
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
        String today = date(0, "yyyy.MM.dd");
        int n = 0;
        for (Memo m : memos.getOrDefault(board, new ArrayList<>())) {
            n += today.equals(m.date) ? 1 : 0;
        }
        return n;
    }

    /** Puts a message in the user's inbox. */
    public void addMessage(String userId, String category, String text) {
        Message m = new Message();
        m.id = String.valueOf(++messageSeq);
        m.category = category;
        m.date = date(0, "yyyy.MM.dd HH:mm");
        m.text = text;
        messages.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, m);
    }

    /** A page of the user's messages of a category; "A" is all but the meeting ones of the staff inbox. */
    private String messageList(User u, Map<String, String> p, String category) {
        List<String> items = new ArrayList<>();
        for (Message m : messages.getOrDefault(u.id, new ArrayList<>())) {
            if (m.category.equals(category) || "A".equals(category) && !"M".equals(m.category)) {
                items.add(element("item", "pushGB", m.category, "pushId", m.id, "pushDt", m.date, "pushMsg", m.text));
            }
        }
        return pageReply(items, p, MEMO_PAGE_SIZE);
    }

    /** Number of books the user has on loan. */
    int loanCount(User user) {
        return currentLoans(user).size();
    }

    private void bookHandlers() {
        handlers.put("/SLIMA.openapi.Search.cls", (p, u, x) -> {
            String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
            List<String> items = new ArrayList<>();
            if ("STAFF".equals(p.get("searchGB"))) {
                // the staff search finds staff members by name or department
                for (User s : users.values()) {
                    String[] info = staffInfo.getOrDefault(s.id, new String[]{"", "", ""});
                    if ("Y".equals(s.staff) && (s.name + " " + s.dept).toLowerCase().contains(keyword)) {
                        items.add(element("item", "name", s.name, "department", s.dept, "phone", info[2], "email", info[0]));
                    }
                }
            } else {
                for (Book b : books.values()) {
                    if ((b.title + " " + b.author + " " + b.publisher).toLowerCase().contains(keyword)) {
                        Copy c = b.copies.get(0);
                        int out = 0;
                        for (Copy copy : b.copies) {
                            out += loanOf(copy) != null ? 1 : 0;
                        }
                        items.add(element("item", "recn", b.recn, "regno", c.regno, "stitle", b.title, "author", b.author,
                                "publisher", b.publisher, "pubyear", b.pubYear, "hloc", b.library, "position", c.position,
                                "callnumber", c.callNo, "lendcount", String.valueOf(out), "resvcount", "0"));
                    }
                }
            }
            return envelope("OK", "", leaves("resultCount", String.valueOf(items.size())) + page(items, p, PAGE_SIZE));
        });
        handlers.put("/getBookInfo.do", (p, u, x) -> {
            Book b = book(p.get("bookId"));
            if (b == null) {
                return reply("1", "자료 정보가 없습니다.");
            }
            StringBuilder items = new StringBuilder();
            for (Copy c : b.copies) {
                Loan l = loanOf(c);
                items.append(element("item", "bookTitle", b.title, "callNo", c.callNo, "position", c.position,
                        "lendCheck", l != null ? "Y" : c.lendable ? "N" : "X",
                        "lendCheckMsg", l != null ? "대출중" : c.lendable ? "대출가능" : "대출불가(열람용)",
                        "returnDt", l != null ? l.dueDate : ""));
            }
            return envelope("OK", "", leaves("bookId", p.get("bookId")) + items);
        });
        handlers.put("/bookReviewList.do", (p, u, x) -> {
            Book b = book(p.get("bookId"));
            List<String> items = new ArrayList<>();
            for (int i = reviews.size() - 1; i >= 0; i--) {
                Review r = reviews.get(i);
                if (b != null && r.recn.equals(b.recn)) {
                    items.add(element("item", "seqID", r.seq, "review", r.text, "userName", users.get(r.userId).name,
                            "userID", r.userId, "reviewDt", r.date));
                }
            }
            return pageReply(items, p, PAGE_SIZE);
        });
        handlers.put("/writeBookReview.do", (p, u, x) -> {
            Book b = book(p.get("bookId"));
            if (b == null) {
                return reply("1", "자료 정보가 없습니다.");
            }
            reviews.add(review(b.recn, u.id, date(0, "yyyy.MM.dd"), p.get("contents")));
            return reply("0", "");
        });
        handlers.put("/delBookReview.do", (p, u, x) -> reviews.removeIf(r -> r.seq.equals(p.get("reviewId"))
                && r.userId.equals(u.id)) ? reply("0", "") : reply("1", "삭제할 수 없는 리뷰입니다."));
        handlers.put("/myBookList.do", (p, u, x) -> {
            List<String> items = new ArrayList<>();
            for (String recn : savedBooks.getOrDefault(u.id, new ArrayList<>())) {
                Book b = books.get(recn);
                items.add(element("item", "bookId", b.copies.get(0).regno, "bookTitle", b.title, "author", b.author,
                        "publisher", b.publisher, "pubYear", b.pubYear, "markNo", b.copies.get(0).callNo));
            }
            return pageReply(items, p, PAGE_SIZE);
        });
        handlers.put("/myBookReg.do", (p, u, x) -> {
            Book b = book(p.get("bookId"));
            if (b == null) {
                return reply("1", "자료 정보가 없습니다.");
            }
            // One call saves a book, or removes it when it is saved already.
            List<String> saved = savedBooks.computeIfAbsent(u.id, k -> new ArrayList<>());
            if (!saved.remove(b.recn)) {
                saved.add(0, b.recn);
            }
            return reply("0", "");
        });
        handlers.put("/SLIMA.openapi.LendList.cls", (p, u, x) -> loanReply(currentLoans(u)));
        handlers.put("/SLIMA.openapi.LendHistoryList.cls", (p, u, x) -> {
            List<Loan> mine = new ArrayList<>();
            for (Loan l : loans) {
                if (l.userId.equals(u.id)) {
                    mine.add(0, l);
                }
            }
            return loanReply(mine);
        });
        handlers.put("/myPageStudy.do", (p, u, x) -> {
            int[] minutes = studyMonths.getOrDefault(u.id, new int[12]);
            Calendar month = Calendar.getInstance();
            month.add(Calendar.MONTH, -11);
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < 12; i++, month.add(Calendar.MONTH, 1)) {
                int m = minutes[i] + (i == 11 ? u.studyMinutes : 0);
                items.append(element("useMonthList", "useYear", String.valueOf(month.get(Calendar.YEAR)),
                        "useMonth", String.valueOf(month.get(Calendar.MONTH) + 1),
                        "useTime", String.format("%02d:%02d:00", m / 60, m % 60)));
            }
            return envelope("0", "", leaves("totalUseMonth", "12") + items);
        });
        handlers.put("/SLIMA.openapi.CheckLend.cls", (p, u, x) -> lendReply(lendRefusal(u, copies.get(p.get("bookId")))));
        handlers.put("/SLIMA.openapi.Lend.cls", (p, u, x) -> {
            Copy c = copies.get(p.get("bookId"));
            String refusal = lendRefusal(u, c);
            if (refusal.isEmpty()) {
                loans.add(loan(u.id, c.regno, 0, ""));
            }
            return lendReply(refusal);
        });
        // The lent copy's tag gets its security off: tagSecure is the ISO 15693 Write AFI command,
        // addressed to the tag's UID (hex, leading zeros dropped), that sets the AFI to C2 (lent).
        handlers.put("/tagInfo.do", (p, u, x) -> {
            String uid = p.getOrDefault("tagId", "");
            if (!uid.matches("[0-9a-f]{1,16}")) {
                return reply("1", "태그 정보가 올바르지 않습니다.");
            }
            return envelope("0", "", leaves("tagSecure", "2027" + String.format("%16s", uid).replace(' ', '0') + "c2"));
        });
    }

    /** Why the user may not borrow the copy, "" when they may. */
    private String lendRefusal(User u, Copy c) {
        if (c == null) {
            return "등록되지 않은 자료입니다.";
        } else if (loanOf(c) != null) {
            return "이미 대출중인 자료입니다.";
        } else if (!c.lendable) {
            return "대출할 수 없는 자료입니다.";
        }
        return currentLoans(u).size() >= LOAN_LIMIT ? "대출 한도(" + LOAN_LIMIT + "권)를 초과했습니다." : "";
    }

    private static String lendReply(String refusal) {
        return reply("OK", refusal, "message", refusal);
    }

    private String loanReply(List<Loan> list) {
        StringBuilder items = new StringBuilder();
        for (Loan l : list) {
            Book b = copies.get(l.regno).book;
            items.append(element("item", "lendloc", "01", "lendlocname", b.library, "lendtype", "일반", "regno", l.regno,
                    "recn", b.recn, "stitle", b.title, "author", b.author, "publisher", b.publisher, "pubYear", b.pubYear,
                    "lenddate", l.lendDate, "duedate", l.dueDate,
                    "returndate", l.returnDate.isEmpty() ? l.dueDate : l.returnDate));
        }
        return envelope("OK", "", leaves("resultCount", String.valueOf(list.size())) + items);
    }

    /** One page of the items with totCnt and page. */
    private static String pageReply(List<String> items, Map<String, String> p, int size) {
        return envelope("0", "", leaves("totCnt", String.valueOf(items.size()), "page", p.get("page")) + page(items, p, size));
    }

    /** The requested page (1 when none is named) of the items, that many a page. */
    private static String page(List<String> items, Map<String, String> p, int size) {
        int from = Math.max(0, (parse(p.getOrDefault("page", "1")) - 1) * size);
        return String.join("", items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())));
    }

    /** The book with this recn, or the book of the copy with this registration number. */
    private Book book(String id) {
        Copy c = copies.get(id);
        return c != null ? c.book : books.get(id);
    }

    private Loan loanOf(Copy c) {
        for (Loan l : loans) {
            if (l.regno.equals(c.regno) && l.returnDate.isEmpty()) {
                return l;
            }
        }
        return null;
    }

    private List<Loan> currentLoans(User user) {
        List<Loan> list = new ArrayList<>();
        for (Loan l : loans) {
            if (l.userId.equals(user.id) && l.returnDate.isEmpty()) {
                list.add(l);
            }
        }
        return list;
    }

    private static Loan loan(String userId, String regno, int lent, String returned) {
        Loan l = new Loan();
        l.userId = userId;
        l.regno = regno;
        l.lendDate = date(lent, "yyyy/MM/dd");
        l.dueDate = date(lent + LOAN_DAYS, "yyyy/MM/dd");
        l.returnDate = returned.isEmpty() ? "" : date(parse(returned), "yyyy/MM/dd");
        return l;
    }

    private Review review(String recn, String userId, String date, String text) {
        Review r = new Review();
        r.seq = String.valueOf(reviews.stream().mapToInt(v -> parse(v.seq)).max().orElse(0) + 1);
        r.recn = recn;
        r.userId = userId;
        r.date = date;
        r.text = text;
        return r;
    }

    /** The date that many days from today on the server's clock, in the pattern. */
    static String date(int offset, String pattern) {
        return at(pattern, System.currentTimeMillis() + offset * 86400000L);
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

    private void seatHandlers() {
        handlers.put("/seatStatusList.do", (p, u, x) -> {
            StringBuilder items = new StringBuilder();
            for (ReadingRoom room : readingRooms.values()) {
                int used = (int) seatUses.stream().filter(s -> held(s) && s.roomNo.equals(room.roomNo)).count();
                items.append(element("item", "roomNo", room.roomNo, "roomName", room.name, "useYN", "Y",
                        "timeStart", room.opens, "timeEnd", room.closes, "totalSeat", String.valueOf(room.seats),
                        "useSeat", String.valueOf(used), "remainSeat", String.valueOf(room.seats - used),
                        "useRate", String.valueOf(used * 100 / room.seats)));
            }
            return envelope("0", "", items.toString());
        });
        handlers.put("/seatMap.do", (p, u, x) -> seatMap(readingRooms.get(p.get("roomNo")), "W".equals(p.get("searchGB"))));
        handlers.put("/assignSeat.do", (p, u, x) -> assignSeat(u, p.get("roomNo"), p.get("seatNo")));
        handlers.put("/mySeatStatus.do", (p, u, x) -> {
            StringBuilder records = new StringBuilder();
            SeatUse use = heldBy(u);
            if (use != null) {
                ReadingRoom room = readingRooms.get(use.roomNo);
                long left = (use.end - System.currentTimeMillis() + 59999) / 60000;
                records.append(element("library", "libDataEmpty", "N", "roomNo", use.roomNo, "roomNm", room.name,
                        "seatNo", use.seatNo, "startTm", at("HH:mm", use.start), "endTm", at("HH:mm", use.end),
                        "remTm", left / 60 + "시간" + left % 60 + "분", "contCnt", use.extensions + "/" + extensionLimit,
                        "location", room.location));
            }
            return envelope("0", "", records + reservationCards("studyRoom", studyReservations, studyRooms, u));
        });
        handlers.put("/returnSeat.do", (p, u, x) -> {
            SeatUse use = heldSeat(u, p);
            if (use == null) {
                return reply("1", "반납할 좌석이 없습니다.");
            }
            use.returned = true;
            use.end = System.currentTimeMillis();
            return reply("0", "좌석이 반납되었습니다.");
        });
        handlers.put("/contSeat.do", (p, u, x) -> {
            SeatUse use = heldSeat(u, p);
            if (use == null) {
                return reply("1", "연장할 좌석이 없습니다.");
            } else if (use.extensions >= extensionLimit) {
                return reply("1", "연장은 " + extensionLimit + "회까지만 할 수 있습니다.");
            }
            use.extensions++;
            use.end += seatMinutes * 60000L;
            return reply("0", "좌석이 " + at("HH:mm", use.end) + "까지 연장되었습니다.");
        });
        handlers.put("/mySeatHist.do", (p, u, x) -> pageReply(historyItems(u, p.get("historyType")), p, PAGE_SIZE));
        handlers.put("/cancelSroom.do", (p, u, x) -> {
            for (StudyReservation r : studyReservations) {
                if (r.reserveNo.equals(p.get("reserveNo")) && r.members.contains(u.id)) {
                    if (!studyStatus(r)[0].equals("5")) {
                        return reply("1", "시작 전의 예약만 취소할 수 있습니다.");
                    } else if (r.members.get(0).equals(u.id)) {
                        r.cancelled = true;
                    } else {
                        r.members.remove(u.id);
                    }
                    return reply("0", "예약이 취소되었습니다.");
                }
            }
            return reply("1", "예약 정보가 없습니다.");
        });
        handlers.put("/mySelSeat.do", (p, u, x) -> {
            StringBuilder items = new StringBuilder();
            for (String seat : preferredSeats.getOrDefault(u.id, new ArrayList<>())) {
                String[] f = seat.split("\\|");
                items.append(element("item", "roomNo", f[0], "roomName", readingRooms.get(f[0]).name, "seatNo", f[1],
                        "useYN", holder(f[0], f[1]) == null ? "Y" : "N"));
            }
            return envelope("0", "", items.toString());
        });
        // Adds a preferred seat; with mode D it deletes one (the app hears both under this path).
        handlers.put("/insertMySelSeat.do", (p, u, x) -> {
            List<String> seats = preferredSeats.computeIfAbsent(u.id, k -> new ArrayList<>());
            String seat = p.get("roomNo") + "|" + p.get("seatNo");
            if ("D".equals(p.get("mode"))) {
                return seats.remove(seat) ? reply("0", "선호좌석이 삭제되었습니다.")
                        : reply("1", "등록된 선호좌석이 아닙니다.");
            } else if (seats.contains(seat)) {
                return reply("1", "이미 선호좌석으로 등록된 좌석입니다.");
            } else if (seats.size() >= 3) {
                return reply("1", "선호좌석은 3개까지 등록할 수 있습니다.");
            } else if (!seatExists(p.get("roomNo"), p.get("seatNo"))) {
                return reply("1", "없는 좌석입니다.");
            }
            seats.add(seat);
            return reply("0", "선호좌석이 등록되었습니다.");
        });
    }

    /** Gives the user the seat, or refuses with the reason. */
    public String assignSeat(User u, String roomNo, String seatNo) {
        if (!seatExists(roomNo, seatNo)) {
            return reply("1", "없는 좌석입니다.");
        } else if (heldBy(u) != null) {
            return reply("1", "이미 배정받은 좌석이 있습니다. 반납 후 다시 배정받으세요.");
        } else if (holder(roomNo, seatNo) != null) {
            return reply("1", "이미 사용중인 좌석입니다.");
        }
        SeatUse use = new SeatUse();
        use.userId = u.id;
        use.roomNo = roomNo;
        use.seatNo = seatNo;
        use.start = System.currentTimeMillis();
        use.end = use.start + seatMinutes * 60000L;
        seatUses.add(use);
        return reply("0", readingRooms.get(roomNo).name + " " + seatNo + "번 좌석이 배정되었습니다.");
    }

    boolean seatExists(String roomNo, String seatNo) {
        ReadingRoom room = readingRooms.get(roomNo);
        return room != null && parse(seatNo) >= 1 && parse(seatNo) <= room.seats;
    }

    static boolean held(SeatUse s) {
        return !s.returned && s.end > System.currentTimeMillis();
    }

    SeatUse heldBy(User u) {
        return seatUses.stream().filter(s -> held(s) && s.userId.equals(u.id)).findFirst().orElse(null);
    }

    /** The seat the user holds, if it is the one the request names. */
    SeatUse heldSeat(User u, Map<String, String> p) {
        SeatUse use = heldBy(u);
        return use != null && use.roomNo.equals(p.get("roomNo")) && use.seatNo.equals(p.get("seatNo")) ? use : null;
    }

    SeatUse holder(String roomNo, String seatNo) {
        return seatUses.stream().filter(s -> held(s) && s.roomNo.equals(roomNo) && s.seatNo.equals(seatNo))
                .findFirst().orElse(null);
    }

    /** The seat map page: its seats call the app's "mobile" bridge; a preferred seat (W) may be any seat. */
    private String seatMap(ReadingRoom room, boolean preferring) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
                .append(room.name).append("</title></head><body><h3>").append(room.name).append("</h3>");
        for (int seat = 1; seat <= room.seats; seat++) {
            boolean free = preferring || holder(room.roomNo, String.valueOf(seat)) == null;
            page.append("<button id=\"seat").append(seat).append("\" onclick=\"mobile.")
                    .append(free ? "setSeat('" + room.name + "','" + room.roomNo + "','" + seat + "')" : "setSeatFail()")
                    .append(free ? "\">" : "\" style=\"background:#ccc\">").append(seat).append("</button>");
        }
        return page.append("</body></html>").toString();
    }

    /** The user's history rows of a type (R reading-room seats, G study rooms, M conference rooms), newest first. */
    List<String> historyItems(User u, String type) {
        List<String> items = new ArrayList<>();
        if ("R".equals(type)) {
            List<SeatUse> uses = new ArrayList<>(seatUses);
            uses.sort((a, b) -> Long.compare(b.start, a.start));
            for (SeatUse s : uses) {
                if (s.userId.equals(u.id)) {
                    items.add(element("item", "useDt", at("yyyy-MM-dd", s.start), "roomNo", s.roomNo,
                            "roomNm", readingRooms.get(s.roomNo).name, "roomGb", "R", "seatNo", s.seatNo,
                            "startTm", at("HH:mm", s.start), "endTm", at("HH:mm", s.end)));
                }
            }
        } else if ("G".equals(type) || "M".equals(type)) {
            List<StudyReservation> reservations = new ArrayList<>("G".equals(type) ? studyReservations : meetReservations);
            reservations.sort((a, b) -> Long.compare(studyStart(b), studyStart(a)));
            for (StudyReservation r : reservations) {
                if (r.members.contains(u.id)) {
                    long start = studyStart(r);
                    String[] status = studyStatus(r);
                    items.add(element("item", "useDt", at("yyyy-MM-dd", start), "roomNo", r.roomNo, "roomNm", r.roomNo,
                            "roomGb", type, "startTm", at("HH:mm", start), "endTm", at("HH:mm", start + r.minutes * 60000L),
                            "sRoomStat", status[0], "sRoomStatNm", status[1],
                            "sRoomMainChkj", r.members.get(0).equals(u.id) ? "Y" : "N", "sRoomRerveNoj", r.reserveNo));
                }
            }
        }
        return items;
    }

    /** The user's reservations that are ahead or in use, as cards under the tag. */
    String reservationCards(String tag, List<StudyReservation> reservations, Map<String, StudyRoom> rooms, User u) {
        StringBuilder cards = new StringBuilder();
        for (StudyReservation r : reservations) {
            String[] status = studyStatus(r);
            if (r.members.contains(u.id) && !status[0].equals("9")) {
                long start = studyStart(r);
                cards.append(element(tag, "sRoomDataEmpty", "N", "sRoomReserveNo", r.reserveNo,
                        "sRoomMainChkj", r.members.get(0).equals(u.id) ? "Y" : "N", "sRoomNm", r.roomNo,
                        "sRoomLoc", rooms.get(r.roomNo).location, "sRoomUseDt", at("yyyy-MM-dd", start),
                        "sRoomUseStm", at("HH:mm", start), "sRoomUseEtm", at("HH:mm", start + r.minutes * 60000L),
                        "sRoomStat", status[0], "sRoomStatNm", status[1]));
            }
        }
        return cards.toString();
    }

    static long studyStart(StudyReservation r) {
        return time(r.date, minuteOf(r.startTime));
    }

    /** The time (ms) of that minute of the date (yyyyMMdd) on the server's clock. */
    static long time(String date, int minute) {
        return new SimpleDateFormat("yyyyMMdd").parse(date, new ParsePosition(0)).getTime() + minute * 60000L;
    }

    /** A study reservation's status code and name on the server's clock. */
    static String[] studyStatus(StudyReservation r) {
        long now = System.currentTimeMillis(), start = studyStart(r);
        if (r.cancelled) {
            return new String[]{"9", "취소"};
        } else if (now < start) {
            return new String[]{"5", "예약중"};
        } else if (now < start + r.minutes * 60000L) {
            return new String[]{"7", "사용중"};
        }
        return new String[]{"9", "사용완료"};
    }

    static String at(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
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

    /** A notice of the library; its contents may hold HTML. */
    public static class Notice {
        public String id, date, userId, userName, title, contents;
    }

    /** Push settings, help pages and notices. */
    private void settingHandlers() {
        handlers.put("/pushSettingList.do", (p, u, x) -> {
            StringBuilder items = new StringBuilder();
            for (Map.Entry<String, String> kind : pushKinds.entrySet()) {
                boolean on = pushOn.getOrDefault(u.id, new ArrayList<>()).contains(kind.getKey());
                items.append(element("item", "pushID", kind.getKey(), "pushName", kind.getValue(), "pushUse", on ? "Y" : "N"));
            }
            return envelope("0", "", items.toString());
        });
        handlers.put("/pushSetting.do", (p, u, x) -> {
            // The codes switched on, joined by '|'; the others go off.
            List<String> on = new ArrayList<>();
            for (String code : p.getOrDefault("pushValue", "").split("\\|")) {
                if (pushKinds.containsKey(code)) {
                    on.add(code);
                }
            }
            pushOn.put(u.id, on);
            return reply("0", "");
        });
        handlers.put("/help.do", (p, u, x) -> {
            StringBuilder items = new StringBuilder();
            for (String page : helpPages.getOrDefault(p.get("helpGB"), new ArrayList<>())) {
                items.append(element("item", "imgURL", "http://" + x.getRequestHeaders().getFirst("Host") + "/help/" + page));
            }
            return envelope("0", "", items.toString());
        });
        handlers.put("/noticeList.do", (p, u, x) -> {
            List<String> items = new ArrayList<>();
            for (Notice n : notices) {
                items.add(element("item", "noticeId", n.id, "title", n.title, "contents", n.contents,
                        "userId", n.userId, "userNm", n.userName, "noticeDt", n.date));
            }
            return pageReply(items, p, PAGE_SIZE);
        });
    }

    /** A help page's image: a plain placeholder, one solid PNG; an unknown page is not found. */
    private void helpImage(HttpExchange x) throws IOException {
        String page = x.getRequestURI().getPath().substring("/help/".length());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        if (helpPages.values().stream().anyMatch(pages -> pages.contains(page))) {
            ImageIO.write(new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB), "png", png);
        }
        x.getResponseHeaders().add("Content-Type", "image/png");
        x.sendResponseHeaders(png.size() > 0 ? 200 : 404, png.size() > 0 ? png.size() : -1);
        try (OutputStream out = x.getResponseBody()) {
            png.writeTo(out);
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
        handlers.put("/myMeetRoomSeatStatus.do", (p, u, x) ->
                envelope("0", "", reservationCards("meetRoom", booked(meetReservations, u), meetRooms, u)));
        handlers.put("/cancelMeetRoom.do", (p, u, x) -> {
            for (StudyReservation r : booked(meetReservations, u)) {
                if (r.reserveNo.equals(p.get("reserveNo")) && studyStatus(r)[0].equals("5")) {
                    r.cancelled = true;
                    return reply("0", "예약이 취소되었습니다.");
                }
            }
            return reply("1", "취소할 수 있는 예약이 없습니다.");
        });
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
        String code = r == null ? "" : studyStatus(r)[0];
        if (code.equals("5") || code.equals("7")) {
            return code;
        }
        return minute < OPENS || minute >= CLOSES || time(date, minute) < System.currentTimeMillis() ? "10" : "0";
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

    /** Minute of the day of an HHmm time. */
    static int minuteOf(String time) {
        return parse(time.substring(0, 2)) * 60 + parse(time.substring(2, 4));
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
                    case "book":
                        Book b = new Book();
                        b.recn = f[1];
                        b.title = f[2];
                        b.author = f[3];
                        b.publisher = f[4];
                        b.pubYear = f[5];
                        b.library = f[6];
                        books.put(b.recn, b);
                        break;
                    case "copy":
                        Copy c = new Copy();
                        c.regno = f[1];
                        c.book = books.get(f[2]);
                        c.callNo = f[3];
                        c.position = f[4];
                        c.lendable = "Y".equals(f[5]);
                        c.book.copies.add(c);
                        copies.put(c.regno, c);
                        break;
                    case "loan":
                        loans.add(loan(f[1], f[2], parse(f[3]), f[4]));
                        break;
                    case "review":
                        reviews.add(review(f[1], f[2], date(parse(f[3]), "yyyy.MM.dd"), f[4]));
                        break;
                    case "saved":
                        savedBooks.put(f[1], new ArrayList<>(Arrays.asList(f[2].split(","))));
                        break;
                    case "study":
                        studyMonths.put(f[1], Arrays.stream(f[2].split(",")).mapToInt(LibraryServer::parse).toArray());
                        break;
                    case "version":
                        minVersion = f[1];
                        break;
                    case "pushkind":
                        pushKinds.put(f[1], f[2]);
                        break;
                    case "pushon":
                        pushOn.put(f[1], Arrays.asList(f[2].split(",")));
                        break;
                    case "help":
                        helpPages.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
                        break;
                    case "notice":
                        Notice n = new Notice();
                        n.id = f[1];
                        n.date = f[2];
                        n.userId = f[3];
                        n.userName = f[4];
                        n.title = f[5];
                        n.contents = f[6];
                        notices.add(n);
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
                    case "staffinfo":
                        staffInfo.put(f[1], new String[]{f[2], f[3], f[4]});
                        break;
                    case "status":
                        statuses.put(f[1], f[2]);
                        break;
                    case "studyroom":
                    case "meetroom":
                        StudyRoom room = new StudyRoom();
                        room.roomNo = f[1];
                        room.groupId = f[2];
                        room.location = f[3];
                        (f[0].equals("studyroom") ? studyRooms : meetRooms).put(room.roomNo, room);
                        break;
                    case "studyreserve":
                    case "meetreserve":
                        StudyReservation r = new StudyReservation();
                        r.reserveNo = f[1];
                        r.roomNo = f[2];
                        r.date = date(parse(f[3]), "yyyyMMdd");
                        r.startTime = f[4];
                        r.minutes = parse(f[5]);
                        r.members.addAll(Arrays.asList(f[6].split(",")));
                        (f[0].equals("studyreserve") ? studyReservations : meetReservations).add(r);
                        break;
                    case "readingroom":
                        ReadingRoom readingRoom = new ReadingRoom();
                        readingRoom.roomNo = f[1];
                        readingRoom.name = f[2];
                        readingRoom.location = f[3];
                        readingRoom.seats = parse(f[4]);
                        readingRoom.opens = f[5];
                        readingRoom.closes = f[6];
                        readingRooms.put(readingRoom.roomNo, readingRoom);
                        break;
                    case "seatuse":
                        SeatUse use = new SeatUse();
                        use.userId = f[1];
                        use.roomNo = f[2];
                        use.seatNo = f[3];
                        use.start = System.currentTimeMillis() + parse(f[4]) * 60000L;
                        use.end = use.start + parse(f[5]) * 60000L;
                        use.returned = "Y".equals(f[6]);
                        seatUses.add(use);
                        break;
                    case "preferseat":
                        preferredSeats.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2] + "|" + f[3]);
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
        http.createContext("/help/", this::helpImage);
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
            } else if (user == null && !x.getRequestURI().getPath().matches("/(versionCheck|userKey|mLoginNew|pushKeyInsert|seatMap)\\.do")) {
                body = reply("9", "로그인이 필요합니다.");
            } else {
                body = handler.handle(params, user, x);
            }
        } catch (Exception e) {
            status = 500;
            body = reply("500", String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().add("Content-Type",
                body.startsWith("<!DOCTYPE html>") ? "text/html; charset=UTF-8" : "text/xml; charset=UTF-8");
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
