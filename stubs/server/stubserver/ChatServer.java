/*
 * Stub server: a replacement of the product's chat server (chat sessions, messages, media, shout
 * comments, likes and hugs, draw-game keywords, ads list), for running and testing the app here.
 * Not the product's server. See StubServer and the README.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Store.*;

/**
 * The commands of the chat server (FcsChatApi), each worked out on the shared Store from the
 * request. Keys and result codes are those that the app's request and response classes write and
 * read.
 */
class ChatServer {

    /** Words to draw, by draw-game language. */
    private static final String[][] WORDS = {
            {"eng", "cat", "house", "tree", "car", "sun", "fish", "apple", "boat", "flower", "star"},
            {"mal", "kucing", "rumah", "pokok", "kereta", "matahari", "ikan", "epal", "bot", "bunga", "bintang"},
            {"ido", "kucing", "rumah", "pohon", "mobil", "matahari", "ikan", "apel", "perahu", "bunga", "bintang"}};
    /** Words offered in one draw-game choice. */
    private static final int WORD_CHOICE = 5;

    private final Store store;

    ChatServer(Store store) {
        this.store = store;
    }

    /** Answers one command, or null when the op is not a chat-server command. */
    JSONObject handle(String op, String atoken, JSONObject d) {
        switch (op) {
            case "advertlist":
                store.me(atoken);
                return adverts();
            case "createchatsession":
                return createSession(store.me(atoken), d);
            case "getchatsessionlist":
                return sessionList(store.me(atoken));
            case "getchatsessiondetail":
                User me = store.me(atoken);
                JSONObject detail = sessionItem(store.session(d.optInt("csid"), me, NOT_FOUND), me, "lastunreadmessage");
                detail.put("result", String.valueOf(OK));
                return detail;
            case "chatsend":
                return send(store.me(atoken), d);
            case "getmessage":
                return messages(store.me(atoken), d.optInt("csid"), d.optLong("mid"));
            case "getunreadmessage":
                return unread(store.me(atoken), d.optLong("mid"));
            case "updatelastmessagestatus":
                return setStatus(store.me(atoken), d.optInt("csid"), d.optLong("mid"), d.optInt("status"));
            case "deletechatsession":
                return hide(store.me(atoken), list(d, "csid"));
            case "deletechatsessions":
                return hide(store.me(atoken), list(d, "csidlist"));
            case "insertcomment":
                return comment(store.me(atoken), d);
            case "likeorhug":
                return likeOrHug(store.me(atoken), d.optLong("sid"), d.optInt("response_type"));
            case "getcomment":
                return comments(store.me(atoken), d.optLong("sid"));
            case "selectunreadmessagecount":
                return unreadCount(store.me(atoken), d.optInt("csid"));
            case "uploadmedia":
                store.session(d.optInt("csid"), store.me(atoken), NOT_FOUND);
                List<String> media = store.savePictures(d, "mediaid");
                if (media.isEmpty()) {
                    return result(ERROR);
                }
                JSONObject uploaded = ok();
                uploaded.put("media", media.get(0));
                return uploaded;
            case "selectkeyword":
                store.me(atoken);
                return keywords(str(d, "language"));
            default:
                return null;
        }
    }

    /**
     * The session of exactly the caller and the listed users, made when there is none; 104 for an
     * unknown user, 107 when one blocks the other.
     */
    private JSONObject createSession(User me, JSONObject d) {
        HashSet<String> members = new HashSet<String>(list(d, "userlist"));
        members.remove(me.qrcode);
        if (members.isEmpty()) {
            return result(NOT_FOUND);
        }
        for (String qr : members) {
            if (store.blocked(me, store.user(qr, NOT_FOUND))) {
                return result(BLOCKED);
            }
        }
        members.add(me.qrcode);
        Session found = null;
        for (Session session : store.sessions.values()) {
            if (new HashSet<String>(session.members).equals(members)) {
                found = session;
            }
        }
        if (found == null) {
            found = new Session();
            found.csid = (int) store.nextId();
            found.created = System.currentTimeMillis();
            found.subject = str(d, "subject");
            found.members.add(me.qrcode);
            members.remove(me.qrcode);
            found.members.addAll(members);
            store.sessions.put(found.csid, found);
        }
        found.hiddenFor.remove(me.qrcode);
        JSONObject answer = ok();
        answer.put("csid", found.csid);
        return answer;
    }

    /** The caller's sessions, latest activity first, and a trailing empty item that the app skips. */
    private JSONObject sessionList(User me) {
        List<Session> mine = new ArrayList<Session>();
        for (Session session : store.sessions.values()) {
            if (session.members.contains(me.qrcode) && !session.hiddenFor.contains(me.qrcode)) {
                mine.add(session);
            }
        }
        mine.sort((a, b) -> Long.compare(Math.max(b.lastMid, b.csid), Math.max(a.lastMid, a.csid)));
        JSONArray list = new JSONArray();
        for (Session session : mine) {
            list.put(sessionItem(session, me, "lastunreadmesssage"));
        }
        list.put(new JSONObject());
        JSONObject answer = ok();
        answer.put("chatsessionlist", list);
        return answer;
    }

    /** A session seen by the caller: name, id and photo are those of the other member. */
    private JSONObject sessionItem(Session session, User me, String previewKey) {
        User other = null;
        for (String qr : session.members) {
            if (other == null && !qr.equals(me.qrcode)) {
                other = store.users.get(qr);
            }
        }
        JSONObject item = new JSONObject();
        item.put("csid", String.valueOf(session.csid));
        item.put("lastmsgid", session.lastMid);
        item.put(previewKey, session.preview);
        item.put("datecreated", String.valueOf(session.created));
        item.put("name", other == null ? session.subject : other.nickname);
        item.put("friendid", other == null ? "" : other.qrcode);
        item.put("chatsessiontoken", other == null ? "" : other.photo);
        return item;
    }

    /**
     * Posts a message once per duplicate id, pushed to the other members (push 1); 2 when the sender
     * isn't a member or a member blocks it. The content comes escaped by MessageSubmitRequest and is
     * stored as the sender wrote it.
     */
    private JSONObject send(User me, JSONObject d) {
        String dupid = str(d, "dupid").equals("null") ? "" : str(d, "dupid");
        Message message = store.sentBefore(me, dupid);
        if (message == null) {
            Session session = store.session(d.optInt("csid"), me, STOP);
            for (String qr : session.members) {
                User member = store.users.get(qr);
                if (member != null && store.blocked(me, member)) {
                    return result(STOP);
                }
            }
            message = store.addMessage(session, me, d.optInt("content_type"), unescape(str(d, "content")),
                    str(d, "keyword"), str(d, "language"), dupid);
            for (String qr : session.members) {
                store.push(store.users.get(qr), me, new JSONObject().put("type", "1").put("nn", me.nickname)
                        .put("mid", String.valueOf(message.mid)).put("csid", String.valueOf(session.csid)).put("uids", me.qrcode));
            }
        }
        JSONObject answer = ok();
        answer.put("msgid", message.mid);
        answer.put("datetime", message.datetime);
        return answer;
    }

    /**
     * Undoes MessageSubmitRequest's escaping: in each run of backslashes every four stand for one,
     * three before a quote for the quote, two before n for a newline.
     */
    static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int run = 0;
            while (i < text.length() && text.charAt(i) == '\\') {
                run++;
                i++;
            }
            for (int k = 0; k < run / 4; k++) {
                out.append('\\');
            }
            char next = i < text.length() ? text.charAt(i) : 0;
            if (run % 4 == 3 && next == '"') {
                out.append('"');
                i++;
            } else if (run % 4 == 2 && next == 'n') {
                out.append('\n');
                i++;
            } else {
                for (int k = 0; k < run % 4; k++) {
                    out.append('\\');
                }
                if (i < text.length()) {
                    out.append(next);
                    i++;
                }
            }
        }
        return out.toString();
    }

    /** The session's messages from the given id on, oldest first. */
    private JSONObject messages(User me, int csid, long from) {
        store.session(csid, me, NOT_FOUND);
        JSONArray list = new JSONArray();
        for (Message message : store.messages) {
            if (message.csid == csid && message.mid >= from) {
                list.put(messageItem(message));
            }
        }
        JSONObject answer = ok();
        answer.put("chatslist", list);
        return answer;
    }

    /** Messages of others in all the caller's sessions after the given id, oldest first. */
    private JSONObject unread(User me, long after) {
        JSONArray list = new JSONArray();
        for (Message message : store.messages) {
            if (message.mid > after && message.status.containsKey(me.qrcode)) {
                list.put(messageItem(message));
            }
        }
        JSONObject answer = ok();
        answer.put("chatslist", list);
        return answer;
    }

    /** Sets the caller's status of the session's messages up to the given id. */
    private JSONObject setStatus(User me, int csid, long upTo, int status) {
        store.session(csid, me, NOT_FOUND);
        for (Message message : store.messages) {
            if (message.csid == csid && message.mid <= upTo && message.status.containsKey(me.qrcode)) {
                message.status.put(me.qrcode, status);
            }
        }
        return ok();
    }

    private JSONObject unreadCount(User me, int csid) {
        store.session(csid, me, NOT_FOUND);
        int count = 0;
        for (Message message : store.messages) {
            Integer status = message.csid == csid ? message.status.get(me.qrcode) : null;
            count += status != null && status == 0 ? 1 : 0;
        }
        JSONObject answer = ok();
        answer.put("count", count);
        return answer;
    }

    /** Takes sessions off the caller's list until a new message comes in. */
    private JSONObject hide(User me, List<String> csids) {
        for (String csid : csids) {
            Session session = store.sessions.get(Integer.valueOf(csid.trim()));
            if (session != null && session.members.contains(me.qrcode)) {
                session.hiddenFor.add(me.qrcode);
            }
        }
        return ok();
    }

    private JSONObject comment(User me, JSONObject d) {
        Shout shout = store.shouts.get(d.optLong("sid_rid"));
        if (shout == null) {
            return result(NO_RECORDS);
        }
        Comment comment = new Comment();
        comment.rid = store.nextId();
        comment.sid = shout.id;
        comment.created = System.currentTimeMillis();
        comment.type = d.optInt("resp_type", 1);
        comment.qrcode = me.qrcode;
        comment.text = str(d, "content");
        // The shout's owner is told (push 7), and so is each other user who commented on it (push 6).
        User owner = store.users.get(shout.qrcode);
        Set<String> commenters = new LinkedHashSet<String>();
        for (Comment earlier : store.comments.values()) {
            if (earlier.sid == shout.id && !earlier.qrcode.equals(shout.qrcode)) {
                commenters.add(earlier.qrcode);
            }
        }
        store.comments.put(comment.rid, comment);
        store.push(owner, me, new JSONObject().put("type", "7").put("nn", me.nickname).put("shoutid", String.valueOf(shout.id)));
        for (String qr : commenters) {
            store.push(store.users.get(qr), me, new JSONObject().put("type", "6").put("othernn", me.nickname)
                    .put("ownernn", owner == null ? "" : owner.nickname).put("shoutid", String.valueOf(shout.id)));
        }
        JSONObject answer = ok();
        answer.put("rid", String.valueOf(comment.rid));
        return answer;
    }

    /**
     * Types 2 and 3 like and hug a shout, 4 and 5 a comment; once per user. The owner is told of
     * the first one: push 4 and 5 for a shout, 8 and 9 for a comment.
     */
    private JSONObject likeOrHug(User me, long id, int type) {
        Shout shout = type == 2 || type == 3 ? store.shouts.get(id) : null;
        Comment comment = type == 4 || type == 5 ? store.comments.get(id) : null;
        boolean first;
        if (shout != null) {
            first = (type == 2 ? shout.likes : shout.hugs).add(me.qrcode);
        } else if (comment != null) {
            first = (type == 4 ? comment.likes : comment.hugs).add(me.qrcode);
        } else {
            return result(NO_RECORDS);
        }
        if (first) {
            store.push(store.users.get(shout != null ? shout.qrcode : comment.qrcode), me, new JSONObject()
                    .put("type", String.valueOf(shout != null ? type + 2 : type + 4)).put("nn", me.nickname)
                    .put("shoutid", String.valueOf(shout != null ? shout.id : comment.sid)));
        }
        return ok();
    }

    /**
     * The ad slots the app fills: banners (type 1) on the shout feed (1) and search (3),
     * interstitials (type 2) on a friend's profile (4) and the own (5) and public (6) album
     * pictures, with Google's published test ad units.
     */
    private static JSONObject adverts() {
        JSONArray list = new JSONArray();
        int[][] slots = {{1, 1}, {1, 3}, {2, 4}, {2, 5}, {2, 6}};
        for (int[] slot : slots) {
            JSONObject ad = new JSONObject();
            ad.put("type", slot[0]);
            ad.put("slot_id", slot[1]);
            ad.put("status", 1);
            ad.put("ads_id", slot[0] == 1 ? "ca-app-pub-3940256099942544/6300978111" : "ca-app-pub-3940256099942544/1033173712");
            list.put(ad);
        }
        JSONObject answer = ok();
        answer.put("adslist", list);
        return answer;
    }

    /** The shout's comments, newest first, with the caller's own likes and hugs. */
    private JSONObject comments(User me, long sid) {
        if (!store.shouts.containsKey(sid)) {
            return result(NO_RECORDS);
        }
        JSONArray list = new JSONArray();
        List<Comment> all = new ArrayList<Comment>(store.comments.values());
        Collections.reverse(all);
        for (Comment comment : all) {
            if (comment.sid == sid) {
                User writer = store.users.get(comment.qrcode);
                JSONObject item = new JSONObject();
                item.put("rid", String.valueOf(comment.rid));
                item.put("resp_text", comment.text);
                item.put("resp_type", comment.type);
                item.put("datecreated", comment.created);
                item.put("nickname", writer == null ? "" : writer.nickname);
                item.put("imagetoken", writer == null ? "" : writer.photo);
                item.put("qrcode", comment.qrcode);
                item.put("like_count", comment.likes.size());
                item.put("hug_count", comment.hugs.size());
                item.put("isLike", comment.likes.contains(me.qrcode) ? 1 : 0);
                item.put("isHug", comment.hugs.contains(me.qrcode) ? 1 : 0);
                list.put(item);
            }
        }
        JSONObject answer = ok();
        answer.put("commentlists", list);
        return answer;
    }

    /** A random choice of words of the language; 6 for a language without words. */
    private JSONObject keywords(String language) {
        for (String[] words : WORDS) {
            if (words[0].equals(language)) {
                List<String> choice = new ArrayList<String>(Arrays.asList(words).subList(1, words.length));
                Collections.shuffle(choice);
                JSONArray list = new JSONArray();
                for (String word : choice.subList(0, WORD_CHOICE)) {
                    list.put(new JSONObject().put("word", word));
                }
                JSONObject answer = ok();
                answer.put("keywordlist", list);
                return answer;
            }
        }
        return result(NO_RECORDS);
    }
}
