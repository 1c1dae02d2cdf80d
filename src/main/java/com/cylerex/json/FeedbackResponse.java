package com.cylerex.json;

/**
 * Answer to "feedback": result 1 when the feedback was stored.
 */
public class FeedbackResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "feedback";
    }
}
