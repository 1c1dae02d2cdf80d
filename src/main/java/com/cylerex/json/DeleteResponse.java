package com.cylerex.json;

/**
 * Answer to "deleteaccount": result 1 when the account was deleted.
 */
public class DeleteResponse extends ResultResponse {

    @Override
    public String getOptCode() {
        return "deleteaccount";
    }
}
