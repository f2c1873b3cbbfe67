package handlers;

import com.thegrizzlylabs.sardineandroid.impl.SardineException;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns the response of one WebDAV request into the caller's result.
 */
public interface RequestSigner<T> {

    T handle(Response response) throws IOException;

    /**
     * Throws SardineException with the status code and message unless the status is 2xx.
     */
    static void validateResponse(Response response) throws SardineException {
        if (response.isSuccessful()) {
            return;
        }
        // The request URL goes into the message to tell the failing resource apart; the response
        // is not closed here.
        throw new SardineException("Error contacting " + response.request().url(), response.code(), response.message());
    }
}
