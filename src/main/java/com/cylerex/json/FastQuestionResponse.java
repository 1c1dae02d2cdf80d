package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to "fastquestion": the question of the day, its icon link and interest name, and
 * answerlist, whose items hold an "answer" text and a search "filter". Callers read it through
 * getJSON.
 */
public class FastQuestionResponse implements FcsCommand {

    private int result = 0;
    private String question = "";
    private String icon = "";
    private String interestName = "";
    private JSONArray answerlist = new JSONArray();

    /**
     * Writes result as a string, so callers may read it with getString or getInt.
     */
    @Override
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("question", question);
        jsonObject.put("icon", icon);
        jsonObject.put("interestName", interestName);
        jsonObject.put("answerlist", answerlist);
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
            question = jsonObject.optString("question");
            icon = jsonObject.optString("icon");
            interestName = jsonObject.optString("interestName");
            JSONArray list = jsonObject.optJSONArray("answerlist");
            answerlist = list != null ? list : new JSONArray();
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:FastQuestionResponse,result:" + result + ",question:" + question + ",icon:"
                + icon + ",interestName:" + interestName + ",answerlist:" + answerlist.length();
    }

    @Override
    public String getOptCode() {
        return "fastquestion";
    }
}
