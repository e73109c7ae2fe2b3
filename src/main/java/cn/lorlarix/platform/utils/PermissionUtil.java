/*
 * Probes the camera by opening it, reading its parameters and releasing it, and reports whether
 * both steps succeeded.
 */
package cn.lorlarix.platform.utils;

import android.hardware.Camera;

/**
 * 权限检查
 */
public class PermissionUtil {

    /**
     * 相机能否打开：没有相机、没有权限或被占用时为 false
     */
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            // Camera.open returns null on a device with no back-facing camera; the next line then
            // throws NullPointerException, which the catch turns into false.
            camera = Camera.open();
            // 被拒绝权限的机型上 open 可能成功，但读取参数会失败
            camera.getParameters();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Releasing here, on every path, keeps the probe from holding the camera.
            if (camera != null) {
                camera.release();
            }
        }
    }
}
