package handlers;

import java.io.IOException;

import okhttp3.Response;

/**
 * Answer of an existence check: false for 404, true for 2xx; any other status throws.
 */
public class BooleanHandler implements RequestSigner<Boolean> {

    @Override
    public Boolean handle(Response response) throws IOException {
        try {
            // A 404 means the resource is absent, not an error; any other non-2xx status throws
            // below.
            if (!response.isSuccessful() && response.code() == 404) {
                return false;
            }
            RequestSigner.validateResponse(response);
            return true;
        } finally {
            // Only the status is wanted, so the body (e.g. a PROPFIND multistatus) is dropped.
            response.close();
        }
    }
}
