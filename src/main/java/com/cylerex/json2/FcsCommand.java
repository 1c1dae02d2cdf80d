package com.cylerex.json2;

/**
 * One chat server command or answer: the app server's FcsCommand under the name that the chat
 * classes use. A request gives its op code and JSON text to FcsChatApi, which fills the matching
 * response through setJSON.
 */
public interface FcsCommand extends com.cylerex.json.FcsCommand {
}
