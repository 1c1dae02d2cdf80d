package com.cylerex.json;

/**
 * Deletes the account of the access token, op code "deleteaccount". It has no fields.
 */
public class DeleteRequest extends EmptyRequest {

    @Override
    public String getOptCode() {
        return "deleteaccount";
    }
}
