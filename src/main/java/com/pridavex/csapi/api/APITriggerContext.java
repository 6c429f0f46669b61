/*
 * Lists the input sources a ModuleTriggerEvent can report as its context.
 */
package com.pridavex.csapi.api;

public enum APITriggerContext {
    CHAT,
    COMMAND,
    ANVIL,
    BOOK,
    SIGN,
    JOIN,
    OTHER,
}
