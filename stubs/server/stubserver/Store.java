/*
 * Stub server: a replacement of the product's app server and chat server, for running and testing
 * the app here. Not the product's server. See StubServer and the README.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The in-memory data of the stub server, shared by its app-server and chat-server commands:
 * accounts, session tokens, pictures, chat sessions and messages, shouts and comments, nearby posts.
 * Callers hold the lock of this object while they read or change it.
 */
class Store {

    static final int OK = 1;
    static final int STOP = 2;
    static final int NO_RECORDS = 6;
    static final int ALREADY_REPORTED = 7;
    static final int EMAIL_TAKEN = 102;
    static final int WRONG_LOGIN = 103;
    static final int NOT_FOUND = 104;
    static final int BAD_TOKEN = 105;
    static final int BLOCKED = 107;
    static final int ERROR = 199;

    /** Coins a new account starts with, so that gifts can be tried. */
    static final int START_POINTS = 500;
    /** Coins of each purchase package id (1..5). */
    static final int[] PACKAGE_POINTS = {0, 148, 289, 1447, 14459, 28919};
    /** Price in coins of each gift id (1..11). */
    static final int[] GIFT_PRICES = {0, 38, 106, 157, 206, 209, 647, 969, 1179, 1728, 5407, 288};

    /** A command that the store refuses, answered with its result code. */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code) {
            super("result " + code);
            this.code = code;
        }
    }

    static class User {
        String qrcode, email = "", pwd = "", googleId = "", nickname = "", gender = "", country = "";
        String aboutme = "", interestlist = "", photo = "", cover = "", msisdn = "", gcmid = "", lang = "";
        int interestin, ambassadorStatus;
        long birthdate, created, points = START_POINTS;
        final Set<String> blocks = new HashSet<String>();
        /** Reporter QR code to complaint, one report per reporter. */
        final Map<String, String> reports = new HashMap<String, String>();
    }

    static class Session {
        int csid;
        String subject = "", preview = "";
        long created, lastMid;
        final List<String> members = new ArrayList<String>();
        final Set<String> hiddenFor = new HashSet<String>();
    }

    static class Message {
        long mid, datetime;
        int csid, type;
        String sender, content, keyword, language, dupid;
        /** Recipient QR code to status (0 unread, 2 seen). */
        final Map<String, Integer> status = new LinkedHashMap<String, Integer>();
    }

    static class Shout {
        long id, created;
        String qrcode, text = "", photos = "";
        final Set<String> likes = new HashSet<String>(), hugs = new HashSet<String>();
    }

    static class Comment {
        long rid, sid, created;
        int type;
        String qrcode, text;
        final Set<String> likes = new HashSet<String>(), hugs = new HashSet<String>();
    }

    static class Post {
        int nid;
        String qrcode, content;
        long start, end;
        double lat, lon;
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    /** aToken to QR code. */
    final Map<String, String> tokens = new HashMap<String, String>();
    final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    final Map<String, Integer> installs = new HashMap<String, Integer>();
    final Map<Integer, Session> sessions = new LinkedHashMap<Integer, Session>();
    final List<Message> messages = new ArrayList<Message>();
    final Map<Long, Shout> shouts = new LinkedHashMap<Long, Shout>();
    final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    final List<Post> posts = new ArrayList<Post>();
    final List<String> feedback = new ArrayList<String>();
    final List<JSONObject> syncRecords = new ArrayList<JSONObject>();
    final Set<String> orders = new HashSet<String>();
    /** Payment id to order id ("" until setpaymentdone). */
    final Map<Integer, String> payments = new HashMap<Integer, String>();
    /** Registration token to the push messages queued for it, oldest first. */
    final Map<String, List<String>> pushes = new HashMap<String, List<String>>();
    /** Caller address to the country code that the IP-to-country lookups answer. */
    final Map<String, String> countries = new HashMap<String, String>();
    /** The question of the day as the app reads it (question, icon, interestName, answerlist), or null. */
    JSONObject question;
    private final SecureRandom random = new SecureRandom();
    long lastId;

    /** A new number for any kind of record; ids only grow. */
    long nextId() {
        return ++lastId;
    }

    /** The user of a session token; refused with 105 when the token is unknown or signed off. */
    User me(String atoken) {
        String qr = tokens.get(atoken);
        User user = qr == null ? null : users.get(qr);
        if (user == null) {
            throw new Refused(BAD_TOKEN);
        }
        return user;
    }

    /** The user with this QR code; refused with the given code when there is none. */
    User user(String qrcode, int code) {
        User user = users.get(qrcode);
        if (user == null) {
            throw new Refused(code);
        }
        return user;
    }

    User userByEmail(String email) {
        for (User user : users.values()) {
            if (!email.isEmpty() && user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    User newUser() {
        User user = new User();
        user.qrcode = "QR" + nextId();
        user.created = System.currentTimeMillis();
        users.put(user.qrcode, user);
        return user;
    }

    String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.qrcode);
        return token;
    }

    /** True when either user blocks the other. */
    boolean blocked(User a, User b) {
        return a.blocks.contains(b.qrcode) || b.blocks.contains(a.qrcode);
    }

    /**
     * Stores the Base64 images of an array (or single string) in the request and returns their new
     * picture tokens; empty and "null" entries are skipped, text that isn't Base64 is refused.
     */
    List<String> savePictures(JSONObject data, String key) {
        List<String> saved = new ArrayList<String>();
        for (String base64 : list(data, key)) {
            byte[] bytes = Base64.getDecoder().decode(base64);
            String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + nextId();
            pictures.put(token, bytes);
            saved.add(token);
        }
        return saved;
    }

    /** Years since the birth date (ms); -1 when it is not set. */
    static int age(User user) {
        if (user.birthdate == 0) {
            return -1;
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate born = Instant.ofEpochMilli(user.birthdate).atZone(zone).toLocalDate();
        return Period.between(born, LocalDate.now(zone)).getYears();
    }

    static String ageText(User user) {
        int age = age(user);
        return age < 0 ? "" : String.valueOf(age);
    }

    /** A user as an item of the search, match and new-user lists. */
    static JSONObject userItem(User user) {
        JSONObject item = new JSONObject();
        item.put("qrC", user.qrcode);
        item.put("friendid", user.qrcode);
        item.put("nn", user.nickname);
        item.put("age", ageText(user));
        item.put("aboutme", user.aboutme);
        item.put("iToken", user.photo);
        item.put("sex", user.gender);
        item.put("report_count", user.reports.size());
        item.put("state", 0);
        item.put("Create_Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date(user.created)));
        return item;
    }

    /**
     * Queues a push message for the user's registration token, in the form that FCM hands to the
     * app ({"content": "<the content as JSON text>"}); nothing for a user without a registration
     * token, nor for the sender.
     */
    void push(User to, User sender, JSONObject content) {
        if (to != null && to != sender && !to.gcmid.isEmpty()) {
            pushes.computeIfAbsent(to.gcmid, token -> new ArrayList<String>())
                    .add(new JSONObject().put("content", content.toString()).toString());
        }
    }

    /** Adds a message to a session: status 0 for the other members, the session shown to all again. */
    Message addMessage(Session session, User sender, int type, String content, String keyword,
                       String language, String dupid) {
        Message message = new Message();
        message.mid = nextId();
        message.datetime = System.currentTimeMillis();
        message.csid = session.csid;
        message.sender = sender.qrcode;
        message.type = type;
        message.content = content;
        message.keyword = keyword;
        message.language = language;
        message.dupid = dupid;
        for (String member : session.members) {
            if (!member.equals(sender.qrcode)) {
                message.status.put(member, 0);
            }
        }
        messages.add(message);
        session.lastMid = message.mid;
        session.preview = content;
        session.hiddenFor.clear();
        return message;
    }

    /** The message that this sender already sent with this duplicate id, or null. */
    Message sentBefore(User sender, String dupid) {
        for (Message message : messages) {
            if (!dupid.isEmpty() && message.sender.equals(sender.qrcode) && message.dupid.equals(dupid)) {
                return message;
            }
        }
        return null;
    }

    /** A session that the user belongs to; refused with the given code otherwise. */
    Session session(int csid, User member, int code) {
        Session session = sessions.get(csid);
        if (session == null || !session.members.contains(member.qrcode)) {
            throw new Refused(code);
        }
        return session;
    }

    static JSONObject messageItem(Message message) {
        JSONObject item = new JSONObject();
        item.put("csid", message.csid);
        item.put("mid", message.mid);
        item.put("message", message.content);
        item.put("keyword", message.keyword);
        item.put("language", message.language);
        item.put("userid", message.sender);
        item.put("content_type", message.type);
        item.put("datetime", String.valueOf(message.datetime));
        item.put("dupid", message.dupid);
        JSONArray statuslist = new JSONArray();
        for (Map.Entry<String, Integer> entry : message.status.entrySet()) {
            JSONObject status = new JSONObject();
            status.put("userid", entry.getKey());
            status.put("status", entry.getValue().intValue());
            statuslist.put(status);
        }
        item.put("statuslist", statuslist);
        return item;
    }

    static JSONObject result(int code) {
        JSONObject answer = new JSONObject();
        answer.put("result", String.valueOf(code));
        return answer;
    }

    static JSONObject ok() {
        return result(OK);
    }

    /** A string of the request; "" when it is missing or JSON null. */
    static String str(JSONObject data, String key) {
        Object value = data.opt(key);
        return value == null || JSONObject.NULL.equals(value) ? "" : value.toString();
    }

    /** The strings of an array, or of a comma-separated string, without empty and "null" ones. */
    static List<String> list(JSONObject data, String key) {
        List<String> values = new ArrayList<String>();
        JSONArray array = data.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            for (String part : str(data, key).split(",")) {
                array.put(part);
            }
        }
        for (int i = 0; i < array.length(); i++) {
            String value = array.isNull(i) ? "" : String.valueOf(array.opt(i)).trim();
            if (!value.isEmpty() && !value.equals("null")) {
                values.add(value);
            }
        }
        return values;
    }
}
