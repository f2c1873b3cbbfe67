package app.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks and masks the phone numbers and e-mail addresses typed on the account screens.
 */
public final class InputValidator {

    /** Mainland mobile numbers: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private InputValidator() {
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * Keeps the first three and last four digits: 13812345678 becomes 138****5678.
     */
    public static String maskPhone(String phone) {
        // Below seven characters, the three kept at the front and the four at the back would
        // overlap.
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * Keeps the first character of the name and the domain: abcdef@qq.com becomes a***@qq.com.
     */
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        return email.charAt(0) + "***" + email.substring(at);
    }
}
