package com.cylerex.json;

/**
 * One app server command or answer. A request gives its op code and JSON text to FcsApi, which
 * fills the matching response through setJSON.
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
