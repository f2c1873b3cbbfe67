/* Stand-in for sardine-android's com.thegrizzlylabs.sardineandroid.impl.SardineException: a failed WebDAV response. */
package com.thegrizzlylabs.sardineandroid.impl;

import java.io.IOException;

public class SardineException extends IOException {

    /**
     * Status code and phrase exist only inside the message, with no getters for them as
     * sardine-android's exception has.
     */
    public SardineException(String message, int statusCode, String responsePhrase) {
        super(message + " (" + statusCode + " " + responsePhrase + ")");
    }
}
