package webdav;

import charset.Encodings;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a 401 challenge once with Basic credentials; if the server refuses them as well, it
 * gives up.
 */
class BasicAuthHandler implements Authenticator {

    private final String username;
    private final String password;

    BasicAuthHandler(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        // Without this check, each 401 would resend the same refused credentials until OkHttp's
        // follow-up limit.
        if (response.request().header("Authorization") != null) {
            // These credentials were already sent and refused.
            return null;
        }
        // Uses the charset from Encodings.utf8() instead of OkHttp's ISO-8859-1 default for the
        // user name and password.
        String credential = Credentials.basic(username, password, Encodings.utf8());
        return response.request().newBuilder().header("Authorization", credential).build();
    }
}
