/*
 * Stub server: a replacement of the product's app server (accounts, profiles, search, shouts,
 * nearby posts, blocking, coins and gifts), for running and testing the app here. Not the
 * product's server. See StubServer and the README.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static stubserver.Store.*;

/**
 * The commands of the app server (FcsApi), each worked out on the shared Store from the request.
 * Keys and result codes are those that the app's request and response classes write and read.
 */
class AppServer {

    /** Page size of search results and shout lists. */
    private static final int PAGE = 20;
    private static final String[] INTROS = {"Hi, I'm %1%!", "Hello there, %1% here.", "Hey! My name is %1%."};
    private static final String[] TOPICS = {"What do you do for fun?", "Which film did you see last?",
            "Where would you like to travel?", "What music do you like?", "What is your favourite food?"};

    private final Store store;
    private final Random random = new Random();

    AppServer(Store store) {
        this.store = store;
    }

    /** Answers one command, or null when the op is not an app-server command. */
    JSONObject handle(String op, String atoken, int ver, JSONObject d) {
        switch (op) {
            case "reguser":
                return register(d, str(d, "userid"), "");
            case "regusergoogle":
                return registerGoogle(d);
            case "signin":
                return signIn(d);
            case "signingoogle":
                return signInGoogle(d);
            case "signoff":
                store.me(atoken);
                store.tokens.remove(atoken);
                return ok();
            case "resetuserpassword":
                return result(store.userByEmail(str(d, "userid")) == null ? NOT_FOUND : OK);
            case "deleteaccount":
                return deleteAccount(store.me(atoken));
            case "installapp":
                return installApp(str(d, "deviceid"));
            case "gcmupdate":
                return gcmUpdate(atoken, str(d, "gmcid"));
            case "lastsyncupdate":
                JSONObject sync = new JSONObject();
                sync.put("atoken", atoken);
                sync.put("ver", ver);
                sync.put("data", d);
                store.syncRecords.add(sync);
                return ok();
            case "getuserprofile":
                return ownProfile(store.me(atoken));
            case "upduserprofile":
                return updateProfile(store.me(atoken), d);
            case "uploadprofilepicture":
                store.me(atoken).photo = onePicture(d, "mediaid");
                return ok();
            case "uploadprofilebackground":
                store.me(atoken).cover = onePicture(d, "mediaid");
                return ok();
            case "findfriends":
                return findFriends(store.me(atoken), d);
            case "findnewusers":
                return findNewUsers(store.me(atoken), d.optLong("lastrequest"));
            case "getfrienduserprofile":
                return viewProfile(store.me(atoken), store.user(str(d, "friendid"), NOT_FOUND));
            case "getuserprofilebyqrcode":
                store.me(atoken);
                return friendProfile(store.user(str(d, "qrcode"), NOT_FOUND));
            case "frienddetails":
                return friendDetails(store.me(atoken), store.user(str(d, "friendid"), NOT_FOUND));
            case "getfriendinterest":
                return friendInterest(store.me(atoken), store.user(str(d, "friendid"), NOT_FOUND));
            case "getimage":
                return image(store.me(atoken), store.user(str(d, "qrc"), NOT_FOUND));
            case "fastquestion":
                store.me(atoken);
                return store.question == null ? result(NO_RECORDS) : new JSONObject(store.question.toString()).put("result", String.valueOf(OK));
            case "getallinterestdetail":
                store.me(atoken);
                JSONObject interests = ok();
                interests.put("interestlist", new JSONArray());
                return interests;
            case "getnearbylist":
                return nearbyList(store.me(atoken), d.optDouble("gpslat", 0), d.optDouble("gpslon", 0));
            case "addnearby":
                return addNearby(store.me(atoken), d);
            case "blockuser":
                store.me(atoken).blocks.add(store.user(str(d, "friendid"), NOT_FOUND).qrcode);
                return ok();
            case "getblockuserlist":
                return blockList(store.me(atoken));
            case "unblockuser":
                store.me(atoken).blocks.remove(str(d, "friendid"));
                return ok();
            case "unblockusers":
                store.me(atoken).blocks.removeAll(list(d, "friendidlist"));
                return ok();
            case "reportabuse":
                return report(store.me(atoken), store.user(str(d, "accused_qrc"), NOT_FOUND), str(d, "complaint"));
            case "feedback":
                store.feedback.add(store.me(atoken).qrcode + ": " + str(d, "feedback"));
                return ok();
            case "getshoutlist":
                return shoutList(store.me(atoken), d);
            case "getshoutdetails":
                User reader = store.me(atoken);
                JSONObject details = shoutItem(shout(d.optLong("shoutoutid")), reader);
                details.put("result", String.valueOf(OK));
                return details;
            case "addshout":
                return addShout(store.me(atoken), d);
            case "editshout":
                return editShout(store.me(atoken), d);
            case "deleteshout":
                return deleteShout(store.me(atoken), d.optLong("shoutedid"));
            case "intro":
                store.user(str(d, "qrc"), NOT_FOUND);
                JSONObject intro = ok();
                intro.put("message", INTROS[random.nextInt(INTROS.length)]);
                return intro;
            case "topic":
                store.user(str(d, "qrc"), NOT_FOUND);
                JSONObject topic = ok();
                topic.put("topic", TOPICS[random.nextInt(TOPICS.length)]);
                return topic;
            case "getgiftbalance":
                return balance(store.me(atoken));
            case "sendgift":
                return sendGift(store.me(atoken), d);
            case "purchasecoin":
                return purchaseCoin(atoken, d);
            case "adsswitching":
                store.me(atoken);
                JSONObject ads = ok();
                ads.put("adslist", new JSONArray());
                return ads;
            case "changemsisdn":
                store.me(atoken).msisdn = str(d, "msisdn").replaceAll("\\s", "");
                return ok();
            case "getpointredemption":
            case "getverifiedpointredemption":
                // Points are redeemed by an operator outside the app; nothing to record here.
                store.me(atoken);
                return ok();
            case "getpaymentid":
                return paymentId(store.me(atoken));
            case "setpaymentdone":
                return paymentDone(store.me(atoken), d);
            case "getbuypointslist":
                return buyPointsList(store.me(atoken));
            case "getallgiftdetails":
                return giftList(store.me(atoken));
            case "checkpointbalancededuct":
                return deduct(store.me(atoken), d.optInt("giftid"));
            default:
                return null;
        }
    }

    /** Creates an account; a used e-mail is refused with 102. */
    private JSONObject register(JSONObject d, String email, String googleId) {
        if (email.trim().isEmpty() || (googleId.isEmpty() && str(d, "pwd").isEmpty())) {
            return result(WRONG_LOGIN);
        }
        if (store.userByEmail(email) != null) {
            return result(EMAIL_TAKEN);
        }
        User user = store.newUser();
        user.email = email.trim();
        user.pwd = str(d, "pwd");
        user.googleId = googleId;
        user.nickname = str(d, "nn");
        user.gender = str(d, "gender");
        user.interestin = d.optInt("interestin");
        user.birthdate = d.optLong("birthdate");
        user.country = str(d, "country");
        user.lang = str(d, "lang");
        return signedIn(user);
    }

    /** Signs in the account of this Google id, or creates it. */
    private JSONObject registerGoogle(JSONObject d) {
        String googleId = str(d, "usergoogleid");
        User user = userByGoogleId(googleId);
        if (user != null) {
            return signedIn(user);
        }
        return googleId.isEmpty() ? result(WRONG_LOGIN) : register(d, str(d, "email"), googleId);
    }

    private JSONObject signIn(JSONObject d) {
        User user = store.userByEmail(str(d, "userid"));
        if (user == null || user.pwd.isEmpty() || !user.pwd.equalsIgnoreCase(str(d, "pwd"))) {
            return result(WRONG_LOGIN);
        }
        return signedIn(user);
    }

    private JSONObject signInGoogle(JSONObject d) {
        User user = userByGoogleId(str(d, "usergoogleid"));
        return user == null ? result(NOT_FOUND) : signedIn(user);
    }

    private User userByGoogleId(String googleId) {
        for (User user : store.users.values()) {
            if (!googleId.isEmpty() && user.googleId.equals(googleId)) {
                return user;
            }
        }
        return null;
    }

    /** A new session token for the user; userstatus 1 once the profile has a nickname. */
    private JSONObject signedIn(User user) {
        JSONObject answer = ok();
        answer.put("aToken", store.newToken(user));
        answer.put("qrcode", user.qrcode);
        answer.put("nickname", user.nickname);
        answer.put("userstatus", user.nickname.isEmpty() ? 0 : 1);
        return answer;
    }

    private JSONObject deleteAccount(User me) {
        store.users.remove(me.qrcode);
        store.tokens.values().removeIf(qr -> qr.equals(me.qrcode));
        List<Long> shoutIds = new ArrayList<Long>();
        for (Shout shout : store.shouts.values()) {
            if (shout.qrcode.equals(me.qrcode)) {
                shoutIds.add(shout.id);
            }
        }
        for (Long id : shoutIds) {
            removeShout(id);
        }
        store.posts.removeIf(post -> post.qrcode.equals(me.qrcode));
        return ok();
    }

    /** The same install id for the same device, a new one otherwise. */
    private JSONObject installApp(String deviceId) {
        Integer iaid = store.installs.get(deviceId);
        if (iaid == null || deviceId.isEmpty()) {
            iaid = store.installs.size() + 1;
            store.installs.put(deviceId, iaid);
        }
        JSONObject answer = ok();
        answer.put("iaid", iaid.intValue());
        return answer;
    }

    /** Stores the push id; the app sends either its token or its QR code. */
    private JSONObject gcmUpdate(String atoken, String gcmId) {
        User user = store.users.get(atoken);
        if (user == null) {
            user = store.me(atoken);
        }
        user.gcmid = gcmId;
        return ok();
    }

    private JSONObject ownProfile(User me) {
        JSONObject answer = ok();
        answer.put("qrcode", me.qrcode);
        answer.put("email", me.email);
        answer.put("nickname", me.nickname);
        answer.put("age", ageText(me));
        answer.put("gender", me.gender);
        answer.put("interestin", me.interestin);
        answer.put("aboutme", me.aboutme);
        answer.put("interestlist", me.interestlist);
        answer.put("photosection", me.photo);
        answer.put("photosection1", me.cover);
        answer.put("cc", me.country);
        answer.put("state", 0);
        answer.put("msisdn", me.msisdn);
        answer.put("ambassador_status", me.ambassadorStatus);
        return answer;
    }

    /** Changes the fields that the request holds; a photo becomes the new profile photo. */
    private JSONObject updateProfile(User me, JSONObject d) {
        if (d.has("nickname")) {
            me.nickname = str(d, "nickname");
        }
        if (d.has("gender")) {
            me.gender = str(d, "gender");
        }
        if (d.has("interestin")) {
            me.interestin = d.optInt("interestin");
        }
        if (d.has("aboutme")) {
            me.aboutme = str(d, "aboutme");
        }
        if (d.has("interestlist")) {
            me.interestlist = str(d, "interestlist");
        }
        if (d.optLong("birthdate") != 0) {
            me.birthdate = d.optLong("birthdate");
        }
        List<String> photos = store.savePictures(d, "photoid");
        if (!photos.isEmpty()) {
            me.photo = photos.get(0);
        }
        return ok();
    }

    /** The token of the one picture that the request carries; refused without one. */
    private String onePicture(JSONObject d, String key) {
        List<String> tokens = store.savePictures(d, key);
        if (tokens.isEmpty()) {
            throw new Refused(ERROR);
        }
        return tokens.get(0);
    }

    /**
     * Users of the filter's gender ("1" male, "2" female) and age range, newest first, one page
     * from record_index on; the filter comes as an object or as the text "gender,min,max,distance".
     */
    private JSONObject findFriends(User me, JSONObject d) {
        JSONObject filter = d.optJSONObject("filter");
        if (filter == null) {
            String[] parts = (str(d, "filter") + ",,,").split(",", -1);
            filter = new JSONObject();
            filter.put("gender", parts[0].trim());
            filter.put("agemin", parts[1].trim());
            filter.put("agemax", parts[2].trim());
        }
        String gender = str(filter, "gender").equals("1") ? "M" : str(filter, "gender").equals("2") ? "F" : "";
        int min = filter.optInt("agemin");
        int max = filter.optInt("agemax");
        List<User> found = new ArrayList<User>();
        for (User user : others(me)) {
            int age = age(user);
            boolean inRange = (min == 0 && max == 0) || (age >= min && (max == 0 || age <= max));
            if ((gender.isEmpty() || gender.equalsIgnoreCase(user.gender)) && inRange) {
                found.add(user);
            }
        }
        return userList(found, d.optInt("record_index"));
    }

    /** Users created after the given time (ms), of the gender opposite to the caller's. */
    private JSONObject findNewUsers(User me, long since) {
        List<User> found = new ArrayList<User>();
        for (User user : others(me)) {
            boolean opposite = me.gender.isEmpty() || !me.gender.equalsIgnoreCase(user.gender);
            if (user.created > since && opposite) {
                found.add(user);
            }
        }
        return userList(found, 0);
    }

    /** All other users, newest first, without those that block the caller or that it blocks. */
    private List<User> others(User me) {
        List<User> others = new ArrayList<User>();
        for (User user : store.users.values()) {
            if (user != me && !store.blocked(me, user)) {
                others.add(user);
            }
        }
        Collections.reverse(others);
        return others;
    }

    private JSONObject userList(List<User> users, int from) {
        JSONArray list = new JSONArray();
        for (int i = Math.max(from, 0); i < users.size() && list.length() < PAGE; i++) {
            list.put(userItem(users.get(i)));
        }
        if (list.length() == 0) {
            return result(NO_RECORDS);
        }
        JSONObject answer = ok();
        answer.put("friendlist", list);
        return answer;
    }

    /** Another user's public profile; "email" carries the QR code, never the account e-mail. */
    private JSONObject friendProfile(User friend) {
        JSONObject answer = ok();
        answer.put("friendid", friend.qrcode);
        answer.put("qrcode", friend.qrcode);
        answer.put("email", friend.qrcode);
        answer.put("nickname", friend.nickname);
        answer.put("age", ageText(friend));
        answer.put("gender", friend.gender);
        answer.put("photosection", friend.photo);
        answer.put("photosection1", friend.cover);
        answer.put("report_count", friend.reports.size());
        answer.put("country", friend.country);
        answer.put("state", 0);
        answer.put("aboutme", friend.aboutme);
        answer.put("interestlist", friend.interestlist);
        answer.put("msisdn", "");
        return answer;
    }

    /** Another user's profile, asked for by the viewer; the user is told who viewed it (push 17). */
    private JSONObject viewProfile(User viewer, User friend) {
        store.push(friend, viewer, new JSONObject().put("type", "17").put("nn", viewer.nickname)
                .put("qrc", viewer.qrcode).put("pToken", viewer.photo));
        return friendProfile(friend);
    }

    private JSONObject friendDetails(User me, User friend) {
        JSONObject answer = ok();
        answer.put("nickname", friend.nickname);
        answer.put("picture", friend.photo);
        answer.put("email", friend.qrcode);
        answer.put("age", ageText(friend));
        answer.put("gender", friend.gender);
        return answer;
    }

    /** The interest ids that both users list, comma-separated. */
    private JSONObject friendInterest(User me, User friend) {
        List<String> mine = list(new JSONObject().put("i", me.interestlist), "i");
        StringBuilder common = new StringBuilder();
        for (String id : list(new JSONObject().put("i", friend.interestlist), "i")) {
            if (mine.contains(id)) {
                common.append(common.length() == 0 ? "" : ",").append(id);
            }
        }
        JSONObject answer = ok();
        answer.put("interests", common.toString());
        return answer;
    }

    private JSONObject image(User me, User user) {
        JSONObject answer = ok();
        answer.put("iToken", user.photo);
        answer.put("nn", user.nickname);
        return answer;
    }

    /** Posts whose time window holds now, nearest first, with their distance in metres. */
    private JSONObject nearbyList(User me, double lat, double lon) {
        long now = System.currentTimeMillis();
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Post post : store.posts) {
            User poster = store.users.get(post.qrcode);
            if (post.start <= now && now <= post.end && poster != null && !store.blocked(me, poster)) {
                JSONObject item = new JSONObject();
                item.put("nid", post.nid);
                item.put("content", post.content);
                item.put("distance", distance(lat, lon, post.lat, post.lon));
                item.put("start_time", post.start);
                item.put("end_time", post.end);
                item.put("friendid", poster.qrcode);
                item.put("Nickname", poster.nickname);
                item.put("photosection", poster.photo);
                items.add(item);
            }
        }
        items.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
        if (items.isEmpty()) {
            return result(NO_RECORDS);
        }
        JSONArray list = new JSONArray();
        for (JSONObject item : items) {
            list.put(item);
        }
        JSONObject answer = ok();
        answer.put("nearbylist", list);
        return answer;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private JSONObject addNearby(User me, JSONObject d) {
        Post post = new Post();
        post.nid = (int) store.nextId();
        post.qrcode = me.qrcode;
        post.content = str(d, "content");
        post.start = d.optLong("start_time");
        post.end = d.optLong("end_time");
        post.lat = d.optDouble("lat", 0);
        post.lon = d.optDouble("lon", 0);
        store.posts.add(post);
        JSONObject answer = ok();
        answer.put("nid", post.nid);
        return answer;
    }

    private JSONObject blockList(User me) {
        if (me.blocks.isEmpty()) {
            return result(NO_RECORDS);
        }
        JSONArray list = new JSONArray();
        for (String qr : me.blocks) {
            list.put(new JSONObject().put("friendid", qr));
        }
        JSONObject answer = ok();
        answer.put("blocklist", list);
        return answer;
    }

    /** One report per reporter and accused; 7 when this reporter already reported the user. */
    private JSONObject report(User me, User accused, String complaint) {
        if (accused.reports.containsKey(me.qrcode)) {
            return result(ALREADY_REPORTED);
        }
        accused.reports.put(me.qrcode, complaint);
        return ok();
    }

    /**
     * Shouts of one poster (friendid) or of everyone, newest first: fetchtype 1 a page older than
     * the id, 2 the page just newer than it ("" or "0" = the newest page); genderpref 1 male and
     * 2 female posters, on the whole feed only (one poster's page shows all of that poster's).
     */
    private JSONObject shoutList(User me, JSONObject d) {
        String friendId = str(d, "friendid");
        boolean everyone = friendId.isEmpty() || friendId.equals("null");
        long lastId = d.optLong("lastshoutoutid");
        boolean older = d.optInt("fetchtype") == 1 && lastId > 0;
        String gender = !everyone ? "" : d.optInt("genderpref") == 1 ? "M" : d.optInt("genderpref") == 2 ? "F" : "";
        List<Shout> found = new ArrayList<Shout>();
        for (Shout shout : store.shouts.values()) {
            User poster = store.users.get(shout.qrcode);
            boolean inPage = older ? shout.id < lastId : shout.id > lastId;
            if (poster != null && !store.blocked(me, poster) && inPage
                    && (everyone || poster.qrcode.equals(friendId))
                    && (gender.isEmpty() || gender.equalsIgnoreCase(poster.gender))) {
                found.add(shout);
            }
        }
        // Ids grow: newest first, and for a newer page the ones just above the id.
        if (older || lastId == 0) {
            Collections.reverse(found);
        }
        found = new ArrayList<Shout>(found.subList(0, Math.min(PAGE, found.size())));
        if (!older && lastId != 0) {
            Collections.reverse(found);
        }
        if (found.isEmpty()) {
            return result(NO_RECORDS);
        }
        JSONArray list = new JSONArray();
        for (Shout shout : found) {
            list.put(shoutItem(shout, me));
        }
        JSONObject answer = ok();
        answer.put("shoutlist", list);
        return answer;
    }

    private Shout shout(long id) {
        Shout shout = store.shouts.get(id);
        if (shout == null) {
            throw new Refused(NO_RECORDS);
        }
        return shout;
    }

    /** A shout with its poster, counts and the reader's own like and hug. */
    private JSONObject shoutItem(Shout shout, User reader) {
        User poster = store.users.get(shout.qrcode);
        int comments = 0;
        for (Comment comment : store.comments.values()) {
            comments += comment.sid == shout.id ? 1 : 0;
        }
        JSONObject item = new JSONObject();
        item.put("shoutid", shout.id);
        item.put("shouttext", shout.text);
        item.put("photosection", shout.photos);
        item.put("datecreated", String.valueOf(shout.created));
        item.put("qrcode", shout.qrcode);
        item.put("nickname", poster == null ? "" : poster.nickname);
        item.put("pptoken", poster == null ? "" : poster.photo);
        item.put("like_count", shout.likes.size());
        item.put("hug_count", shout.hugs.size());
        item.put("comment_count", comments);
        item.put("isLike", shout.likes.contains(reader.qrcode) ? 1 : 0);
        item.put("isHug", shout.hugs.contains(reader.qrcode) ? 1 : 0);
        item.put("approved", 1);
        String gender = poster == null ? "" : poster.gender;
        item.put("gender_filter", gender.equalsIgnoreCase("M") ? 1 : gender.equalsIgnoreCase("F") ? 2 : 0);
        item.put("shout_type", 0);
        return item;
    }

    private JSONObject addShout(User me, JSONObject d) {
        Shout shout = new Shout();
        shout.id = store.nextId();
        shout.created = System.currentTimeMillis();
        shout.qrcode = me.qrcode;
        shout.text = str(d, "shouttext");
        shout.photos = String.join(",", store.savePictures(d, "photoid"));
        store.shouts.put(shout.id, shout);
        JSONObject answer = ok();
        answer.put("shoutedid", shout.id);
        return answer;
    }

    /** Changes the caller's own shout; a photo list, even an empty one, replaces the old photos. */
    private JSONObject editShout(User me, JSONObject d) {
        Shout shout = shout(d.optLong("shoutid"));
        if (!shout.qrcode.equals(me.qrcode)) {
            return result(NO_RECORDS);
        }
        shout.text = str(d, "shouttext");
        if (d.has("photoid")) {
            shout.photos = String.join(",", store.savePictures(d, "photoid"));
        }
        return ok();
    }

    private JSONObject deleteShout(User me, long id) {
        if (!shout(id).qrcode.equals(me.qrcode)) {
            return result(NO_RECORDS);
        }
        removeShout(id);
        return ok();
    }

    private void removeShout(long id) {
        store.shouts.remove(id);
        store.comments.values().removeIf(comment -> comment.sid == id);
    }

    private JSONObject balance(User me) {
        JSONObject answer = ok();
        answer.put("total_points", me.points);
        return answer;
    }

    /**
     * Takes the gift's price from the sender and posts the gift as a chat message (type 4, the gift
     * id as text, the recipient as keyword), pushed to the recipient (push 2); 2 stops the sender
     * when it can't be sent.
     */
    private JSONObject sendGift(User me, JSONObject d) {
        int gid = d.optInt("gid");
        String dupid = str(d, "dupid");
        Message message = store.sentBefore(me, dupid);
        if (message == null) {
            Session session = store.session(d.optInt("csid"), me, STOP);
            User recipient = store.user(str(d, "qrcode"), STOP);
            if (gid < 1 || gid >= GIFT_PRICES.length || me.points < GIFT_PRICES[gid]
                    || !session.members.contains(recipient.qrcode) || store.blocked(me, recipient)) {
                return result(STOP);
            }
            me.points -= GIFT_PRICES[gid];
            message = store.addMessage(session, me, 4, String.valueOf(gid), recipient.qrcode, "", dupid);
            store.push(recipient, me, new JSONObject().put("type", "2").put("nn", me.nickname)
                    .put("mid", String.valueOf(message.mid)).put("csid", session.csid).put("qrc", me.qrcode)
                    .put("datetime", String.valueOf(message.datetime)).put("gid", gid));
        }
        JSONObject answer = ok();
        answer.put("msgid", message.mid);
        answer.put("datetime", message.datetime);
        return answer;
    }

    /** Credits the package's coins once per order id; the answer is 1 in any case. */
    private JSONObject purchaseCoin(String atoken, JSONObject d) {
        String qr = store.tokens.get(atoken);
        User user = qr == null ? null : store.users.get(qr);
        int packageId = d.optInt("packageid");
        String order = str(d, "googleorderid");
        if (user != null && packageId > 0 && packageId < PACKAGE_POINTS.length && store.orders.add(order)) {
            user.points += PACKAGE_POINTS[packageId];
        }
        return ok();
    }

    private JSONObject paymentId(User me) {
        int id = (int) store.nextId();
        store.payments.put(id, "");
        JSONObject answer = ok();
        answer.put("paymentid", id);
        return answer;
    }

    private JSONObject paymentDone(User me, JSONObject d) {
        int id = d.optInt("paymentid");
        if (!store.payments.containsKey(id)) {
            return result(NOT_FOUND);
        }
        store.payments.put(id, str(d, "order_id"));
        return ok();
    }

    private JSONObject buyPointsList(User me) {
        JSONArray list = new JSONArray();
        for (int id = 1; id < PACKAGE_POINTS.length; id++) {
            list.put(new JSONObject().put("packageid", id).put("points", PACKAGE_POINTS[id]));
        }
        JSONObject answer = ok();
        answer.put("pointslist", list);
        return answer;
    }

    private JSONObject giftList(User me) {
        JSONArray list = new JSONArray();
        for (int gid = 1; gid < GIFT_PRICES.length; gid++) {
            list.put(new JSONObject().put("gid", gid).put("price", GIFT_PRICES[gid]));
        }
        JSONObject answer = ok();
        answer.put("giftlist", list);
        return answer;
    }

    /** Takes a gift's price from the caller's coins when they cover it; 2 when they don't. */
    private JSONObject deduct(User me, int giftId) {
        if (giftId < 1 || giftId >= GIFT_PRICES.length || me.points < GIFT_PRICES[giftId]) {
            return result(STOP);
        }
        me.points -= GIFT_PRICES[giftId];
        return balance(me);
    }
}
