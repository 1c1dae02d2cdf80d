/*
 * Carries one session id and a list of ids, always writing both so that one shape serves the
 * single and list op codes. setJSON needs both keys, and getString prints the list through
 * Arrays.toString.
 */
package com.cylerex.json2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Hides chat sessions from the token's user: one by csid (op code "deletechatsession") or a
 * list by csidlist, which FcsChatApi.performMultipleDeleteChatSession sends as
 * "deletechatsessions".
 */
public class DeleteChatSessionRequest implements FcsCommand {

    private int csid = 0;
    /**
     * The list starts as an empty array, so getJSON and getString work before setCsidlist is
     * called. setCsidlist must not get null, since getJSON loops over the list.
     */
    private int[] csidlist = new int[0];

    public void setCsid(int csid) {
        this.csid = csid;
    }

    public void setCsidlist(int[] csidlist) {
        this.csidlist = csidlist;
    }

    @Override
    public String getJSON() {
        JSONArray list = new JSONArray();
        for (int id : csidlist) {
            list.put(id);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("csid", csid);
        // The list goes out as a JSON array: {3,7} becomes [3,7], and an unset list becomes [].
        jsonObject.put("csidlist", list);
        return jsonObject.toString();
    }

    /**
     * Returns false when both keys were read.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            setCsid(jsonObject.getInt("csid"));
            // A text without csidlist has already set csid here, keeps the old list and returns
            // true.
            JSONArray list = jsonObject.getJSONArray("csidlist");
            int[] ids = new int[list.length()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = list.getInt(i);
            }
            setCsidlist(ids);
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:DeleteChatSessionRequest,csid:" + csid + ",csidlist:" + Arrays.toString(csidlist);
    }

    @Override
    public String getOptCode() {
        return "deletechatsession";
    }
}
