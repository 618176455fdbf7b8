/*
 * Runs MainActivity.doACacheNeedsPermission only once both coarse and fine location permissions
 * are held. doACacheNeedsPermissionWithCheck runs the action at once when both are granted.
 * Otherwise it stores a pending request in a static field, then either passes it to the activity's
 * rationale method or asks the system directly. The activity must forward its permission results
 * to onRequestPermissionsResult, which runs the stored request when every permission was granted
 * and clears the field either way.
 */
package com.fenrimex.team.ybyh.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  /**
   * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
   */
  private static final int REQUEST_DOACACHENEEDSPERMISSION = 1;

  private static final String[] PERMISSION_DOACACHENEEDSPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  /**
   * Holds at most one pending request; a second check before a result arrives replaces it, so only
   * the latest position runs.
   */
  private static GrantableRequest PENDING_DOACACHENEEDSPERMISSION;

  private MainActivityPermissionsDispatcher() {
  }

  static void doACacheNeedsPermissionWithCheck(MainActivity target, int position) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOACACHENEEDSPERMISSION)) {
      target.doACacheNeedsPermission(position);
    } else {
      PENDING_DOACACHENEEDSPERMISSION = new DoACacheNeedsPermissionPermissionRequest(target, position);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOACACHENEEDSPERMISSION)) {
        target.ACacheShowRationale(PENDING_DOACACHENEEDSPERMISSION);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_DOACACHENEEDSPERMISSION, REQUEST_DOACACHENEEDSPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_DOACACHENEEDSPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_DOACACHENEEDSPERMISSION != null) {
          PENDING_DOACACHENEEDSPERMISSION.grant();
        }
      } 
      // Cleared on grant and on denial, so a stale request never runs on a later result.
      PENDING_DOACACHENEEDSPERMISSION = null;
      default:
      break;
    }
  }

  private static final class DoACacheNeedsPermissionPermissionRequest implements GrantableRequest {
    /**
     * Weak reference so the static pending field does not keep a finished activity alive; proceed
     * and grant do nothing once it has been collected.
     */
    private final WeakReference<MainActivity> weakTarget;

    private final int position;

    private DoACacheNeedsPermissionPermissionRequest(MainActivity target, int position) {
      this.weakTarget = new WeakReference<MainActivity>(target);
      this.position = position;
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_DOACACHENEEDSPERMISSION, REQUEST_DOACACHENEEDSPERMISSION);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.doACacheNeedsPermission(position);
    }
  }
}
