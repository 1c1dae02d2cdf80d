package com.cylerex.json2;

import com.cylerex.json.ResultResponse;

/**
 * Answer to "likeorhug": result 1 when the like or hug was recorded.
 */
public class LikeOrHugResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "likeorhug";
    }
}
