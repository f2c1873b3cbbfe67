/*
 * Decides login and VIP status from a User and builds a membership label. A user counts as logged
 * in only with a positive uid. VIP requires login plus either role 1 or the static override flag.
 * vipType chooses the label: 3 gives permanent, 2 and 1 give the expiry date or fixed text, and
 * any other value gives the "尊贵会员" text.
 */
package app.api;

import com.ixriza.weatherwy.bean.User;

import app.util.TimeUtils;
import app.util.AppSettings;

public final class VipUtil {

    /**
     * A static field that is not persisted: it holds for the whole process until cleared and is
     * false again in a new process.
     */
    private static boolean vipOverride = false;

    public static boolean isLoggedIn() {
        User user = AppSettings.getInstance().getUser();
        return user != null && user.getUid() > 0;
    }

    public static boolean isLoggedInUser(User user) {
        return user != null && user.getUid() > 0;
    }

    public static boolean isVipUser(User user) {
        if (user == null) return false;
        if (!isLoggedInUser(user)) return false;

        // The override is checked only after the login test, so it never makes a null or
        // logged-out user a VIP.
        if (vipOverride) {
            return true;
        }

        return user.getRole() == 1;
    }

    public static void enableVipOverride() {
        vipOverride = true;
    }

    public static void clearVipOverride() {
        vipOverride = false;
    }

    /**
     * Looks only at vipType and ignores role and login, so it can return true for a user that
     * isVipUser rejects.
     */
    public static boolean isPermanentVip(User user) {
        if (user == null) return false;
        return user.getVipType() == 3;
    }

    public static String getVipLabel(User user) {
        StringBuilder builder = new StringBuilder();

        // Example: role 1, vipType 2, vipEndAt 0 gives "一年会员", while a nonzero vipEndAt gives the
        // formatted expiry date instead. A null or non-VIP user gives "".
        boolean vip = false, permanent = false, month = false, littleSeason = false, bigSeason = false;

        if (user != null) {
            if (isVipUser(user)) {
                vip = true;
                if (user.getVipType() == 3) {
                    permanent = true;
                } else if (user.getVipType() == 2) {
                    littleSeason = true;
                } else if (user.getVipType() == 1) {
                    bigSeason = true;
                } else {
                    month = true;
                }
            }
        }

        if (vip) {
            if (permanent) {
                builder.append("永久会员");
            } else if (month) {
                builder.append("尊贵会员");
            } else if (littleSeason) {
                // user is non-null here, because vip is set only inside the user != null branch.
                if (user.getVipEndAt() == 0) {
                    builder.append("一年会员");
                } else {
                    builder.append(String.format("过期时间：%s", TimeUtils.formatIsoDate(user.getVipEndAt())));
                }
            } else if (bigSeason) {
                if (user.getVipEndAt() == 0) {
                    builder.append("半年会员");
                } else {
                    builder.append(String.format("过期时间：%s", TimeUtils.formatIsoDate(user.getVipEndAt())));
                }
            }
        }

        return builder.toString();
    }
}
