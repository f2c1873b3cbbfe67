package app.permission;

/**
 * Receives the outcome of a permission request, keyed by the request code passed when asking.
 */
public interface PermissionCallback {
    /**
     * 权限请求结果回调。
     * @param requestCode 请求码，用于标识不同的权限请求
     */
    void onGranted(int requestCode);

    /**
     * 权限被拒绝回调。
     * @param requestCode 请求码，用于标识不同的权限请求
     */
    void onDenied(int requestCode);
}
