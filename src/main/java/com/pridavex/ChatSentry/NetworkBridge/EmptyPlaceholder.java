/*
 * Declares a public class with no members and no behaviour.
 */
package com.pridavex.ChatSentry.NetworkBridge;

public class EmptyPlaceholder {
}
