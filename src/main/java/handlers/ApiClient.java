package handlers;

import java.io.IOException;

import okhttp3.Response;

/**
 * For requests whose answer is only its status (PUT, DELETE, MKCOL): throws unless the status is
 * 2xx and yields null.
 */
public class ApiClient implements RequestSigner<Void> {

    @Override
    public Void handle(Response response) throws IOException {
        try {
            RequestSigner.validateResponse(response);
            return null;
        } finally {
            response.close();
        }
    }
}
