package com.cylerex.json;

/**
 * Asks for the question of the day with its answers, op code "fastquestion". It has no fields.
 */
public class FastQuestionRequest extends EmptyRequest {

    @Override
    public String getOptCode() {
        return "fastquestion";
    }
}
