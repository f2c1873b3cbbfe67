package handlers;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Hands out the body of a successful response as a stream; the caller reads and closes it.
 */
public class StreamHandler implements RequestSigner<InputStream> {

    @Override
    public InputStream handle(Response response) throws IOException {
        try {
            RequestSigner.validateResponse(response);
        } catch (IOException e) {
            // Closed only on failure; on success the open body belongs to the caller.
            response.close();
            throw e;
        }
        return response.body().byteStream();
    }
}
