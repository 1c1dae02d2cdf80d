package com.cylerex.json;

import org.json.JSONObject;

/**
 * A command that carries no fields: its JSON is an empty object. Each such request extends it and
 * names its op code.
 */
public abstract class EmptyRequest implements FcsCommand {

    @Override
    public String getJSON() {
        return new JSONObject().toString();
    }

    /**
     * Returns false when the text is a JSON object and true otherwise.
     */
    @Override
    public boolean setJSON(String json) {
        boolean st = true;
        try {
            new JSONObject(json);
            st = false;
        } catch (Exception e) {
        }
        return st;
    }

    @Override
    public String getString() {
        return "Cmd:" + getClass().getSimpleName();
    }
}
