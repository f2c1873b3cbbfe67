package qq;

import com.tencent.tauth.UiError;

/**
 * An error the QQ SDK reported for a login or share request.
 */
public class QqShareError extends UiError {

    public QqShareError(UiError error) {
        // Copies code, message and detail; the wrapped UiError itself is not kept.
        super(error.errorCode, error.errorMessage, error.errorDetail);
    }
}
