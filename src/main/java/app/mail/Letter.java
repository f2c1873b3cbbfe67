/*
 * Holds a message as two strings, an envelope and a body, which LetterCodec packs and unpacks; the
 * body can also be read as JSON.
 */
package app.mail;

import android.text.TextUtils;

import org.json.JSONObject;

import app.json.ErrorLogger;

public final class Letter {

    public final String envelope;
    public final String body;

    public Letter(final String envelope, final String body) {
        this.envelope = envelope;
        this.body = body;
    }

    public String getEnvelope() {
        return envelope;
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns null for a null or empty body, and also, after logging the parse error, for a body
     * that is not a JSON object.
     */
    public JSONObject getBodyJson() {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        JSONObject portfolios = null;
        try {
            portfolios = new JSONObject(body);
        } catch (final Exception e) {
            ErrorLogger.log(e);
        }
        return portfolios;
    }

    @Override
    public String toString() {
        return String.format("<Letter envelop=%s body=%s>", envelope, body);
    }
}
