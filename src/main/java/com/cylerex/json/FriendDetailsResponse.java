package com.cylerex.json;

import org.json.JSONObject;

/**
 * Answer to "frienddetails": the short profile of a user. email holds the user's QR code and
 * picture the photo token. The JSON is also stored in the user table and read back.
 */
public class FriendDetailsResponse implements FcsCommand {

    private int result = 0;
    private String nickname = "";
    private String picture = "";
    private String email = "";
    private String age = "";
    private String gender = "";

    public int getResult() {
        return result;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicture() {
        return picture;
    }

    public String getEmail() {
        return email;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("nickname", nickname);
        jsonObject.put("picture", picture);
        jsonObject.put("email", email);
        jsonObject.put("age", age);
        jsonObject.put("gender", gender);
        return jsonObject.toString();
    }

    /**
     * Returns false when the text holds a result. Anything else, null included, leaves the fields
     * as they were and returns true. A missing key reads as empty or 0.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getInt("result");
            nickname = jsonObject.optString("nickname");
            picture = jsonObject.optString("picture");
            email = jsonObject.optString("email");
            age = jsonObject.optString("age");
            gender = jsonObject.optString("gender");
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:FriendDetailsResponse,result:" + result + ",nickname:" + nickname + ",picture:"
                + picture + ",email:" + email + ",age:" + age + ",gender:" + gender;
    }

    @Override
    public String getOptCode() {
        return "frienddetails";
    }
}
