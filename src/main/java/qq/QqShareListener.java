package qq;

/**
 * Result of a QQ login or share request.
 */
public interface QqShareListener {

    void onComplete(Object response);

    void onError(QqShareError error);

    void onCancel();

    /**
     * code is passed straight on from the SDK's onWarning.
     */
    void onWarning(int code);
}
