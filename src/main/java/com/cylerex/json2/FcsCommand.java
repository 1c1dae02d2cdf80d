package com.cylerex.json2;

/**
 * One chat server command or answer. A request gives its op code and JSON text to FcsChatApi,
 * which fills the matching response through setJSON.
 */
public interface FcsCommand {

    String getJSON();

    /**
     * Fills the fields from JSON text. Returns false on success and true on failure.
     */
    boolean setJSON(String json);

    /**
     * One line of text for logs.
     */
    String getString();

    /**
     * The lower-case op code that names the command on the server.
     */
    String getOptCode();
}
