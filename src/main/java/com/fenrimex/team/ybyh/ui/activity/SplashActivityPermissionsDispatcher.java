/*
 * Wraps SplashActivity.doACacheNeedsPermission in a runtime check for read and write external
 * storage. If both are held, it calls the method directly. Otherwise it keeps a pending request in
 * a static field and either hands it to the activity's rationale method or asks the system, using
 * request code 0. The system result must be passed to onRequestPermissionsResult, which runs the
 * pending request's grant only when every permission was granted, and clears it either way. The
 * pending request holds the activity weakly, so the static field does not keep it alive.
 */
package com.fenrimex.team.ybyh.ui.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {

    /**
     * Must match the case in onRequestPermissionsResult; results with any other code are ignored.
     */
    private static final int REQUEST_DOACACHENEEDSPERMISSION = 0;

    private static final String[] PERMISSION_DOACACHENEEDSPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Only one request is held at a time; a new check that lacks permission overwrites it.
     */
    private static GrantableRequest PENDING_DOACACHENEEDSPERMISSION;

    private SplashActivityPermissionsDispatcher() {
    }

    static void doACacheNeedsPermissionWithCheck(SplashActivity target, int noPermissionPosition) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOACACHENEEDSPERMISSION)) {
            target.doACacheNeedsPermission(noPermissionPosition);
        } else {
            PENDING_DOACACHENEEDSPERMISSION = new DoACacheNeedsPermissionPermissionRequest(target, noPermissionPosition);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOACACHENEEDSPERMISSION)) {
                // The pending request is passed along so the rationale handler can call proceed to
                // fire the system request.
                target.ACacheShowRationale(PENDING_DOACACHENEEDSPERMISSION);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_DOACACHENEEDSPERMISSION, REQUEST_DOACACHENEEDSPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOACACHENEEDSPERMISSION:
                // Goes on only when the grant results show every requested permission granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_DOACACHENEEDSPERMISSION != null) {
                        PENDING_DOACACHENEEDSPERMISSION.grant();
                    }
                }
                // Cleared even on denial, so a stale request can never grant later.
                PENDING_DOACACHENEEDSPERMISSION = null;
                break;
            default:
                break;
        }
    }

    /**
     * Remembers noPermissionPosition so the eventual call to doACacheNeedsPermission receives the
     * same argument as the original check.
     */
    private static final class DoACacheNeedsPermissionPermissionRequest implements GrantableRequest {
        private final WeakReference<SplashActivity> weakTarget;


        private final int noPermissionPosition;

        private DoACacheNeedsPermissionPermissionRequest(SplashActivity target, int noPermissionPosition) {
            this.weakTarget = new WeakReference<>(target);
            this.noPermissionPosition = noPermissionPosition;
        }

        @Override
        public void proceed() {
            SplashActivity target = weakTarget.get();
            // A null reference means the activity is already gone; the request then does nothing.
            if (target == null)
                return;
            ActivityCompat.requestPermissions(target, PERMISSION_DOACACHENEEDSPERMISSION, REQUEST_DOACACHENEEDSPERMISSION);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            SplashActivity target = weakTarget.get();
            if (target == null)
                return;

            target.doACacheNeedsPermission(noPermissionPosition);
        }
    }
}
