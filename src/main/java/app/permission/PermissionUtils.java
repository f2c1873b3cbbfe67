/*
 * Static helpers around platform permissions: the has methods ask ContextCompat whether
 * permissions are already granted, the request methods start a system request from an Activity or
 * Fragment, and dispatchResult turns the later result arrays into one granted or denied callback.
 * The requestCode given to a request comes back with its result and reaches PermissionCallback
 * unchanged.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public final class PermissionUtils {

    //判断是否拥有某个权限
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }


    //判断是否有所有权限
    public static boolean hasAllPermissions(Context context, String... permissions) {
        // An empty permissions array returns true; the loop stops at the first permission not
        // granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //请求Activity中的单个权限
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // The request is asynchronous: the outcome arrives later through the Activity's
        // onRequestPermissionsResult, whose arrays can be passed to dispatchResult.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    //请求Activity中的多个权限
    public static void requestPermissionsWithCode(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    //请求Fragment中的多个权限
    public static void requestFragmentPermissions(Fragment fragment, int requestCode, String... permissions) {
        // Results come back to this Fragment's own onRequestPermissionsResult rather than the
        // Activity's.
        fragment.requestPermissions(permissions, requestCode);
    }

    //请求权限
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    //权限请求结果处理
    public static void dispatchResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        boolean allGranted = grantResults.length > 0;
        // An empty grantResults, as when a request is interrupted, leaves allGranted false and
        // reports denied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        // One denied entry is enough to report denied, even when the others were granted.
        if (allGranted) {
            callback.onGranted(requestCode);
        } else {
            callback.onDenied(requestCode);
        }
    }
}
