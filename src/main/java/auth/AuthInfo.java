package auth;

/**
 * Sign-in details a third-party SDK may hand to the login screen (LoginActivity.onAuthInfo, which
 * ignores them).
 */
public class AuthInfo {
}
