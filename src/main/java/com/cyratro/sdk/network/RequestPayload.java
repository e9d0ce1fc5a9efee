/*
 * Subclasses provide the plaintext body string that ApiClient encrypts and posts.
 */
package com.cyratro.sdk.network;

public abstract class RequestPayload {
    public abstract String getPayload();
    protected final String toPayload() {
        return getPayload();
    }

}
