/*
 * Wraps the runtime-permission flow for one activity: request() checks which permissions are
 * missing and either reports success at once or asks the system for the missing ones. The answer
 * comes back through the static onRequestPermissionsResult, which finds the activity's annotated
 * methods by reflection and calls the ones whose annotation value equals the request code. The
 * result path relies only on the activity and the code, not on the builder.
 */
package com.fenrimex.team.ybyh.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the answer to the activity's methods marked with
 * OnMPermissionGranted, OnMPermissionDenied or OnMPermissionNeverAskAgain for the request code.
 * Usage: MPermission.with(activity).setRequestCode(code).permissions(perms).request(), and
 * MPermission.onRequestPermissionsResult from the activity's onRequestPermissionsResult.
 */
public class MPermission {
    private static final String TAG = "MPermission";

    private final Activity activity;
    private int requestCode;
    /**
     * Empty by default, so request() with no permissions set reports granted at once.
     */
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Calls the granted method at once when every permission is held, else asks for the missing
     * ones.
     */
    public void request() {
        // Only the missing permissions are asked for; permissions already held are not shown to
        // the user again.
        List<String> denied = deniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invoke(activity, requestCode, OnMPermissionGranted.class);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // Walks both arrays up to the shorter length, so a length mismatch cannot index past
        // either one.
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            invoke(activity, requestCode, OnMPermissionGranted.class);
            return;
        }
        boolean neverAskAgain = false;
        for (String permission : denied) {
            // A denied permission with no rationale to show is read as never ask again; one such
            // permission is enough.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                neverAskAgain = true;
                break;
            }
        }
        // The never-ask-again handler takes precedence when present; without one, or when no
        // permission was permanently refused, the denied handler runs. Example: CAMERA refused
        // with never ask again and no such method for code 3 falls back to OnMPermissionDenied(3).
        if (!neverAskAgain || !invoke(activity, requestCode, OnMPermissionNeverAskAgain.class)) {
            invoke(activity, requestCode, OnMPermissionDenied.class);
        }
    }

    /**
     * Logs whether each permission is held, before (preRequest) or after the request.
     */
    public static void printMPermissionResult(boolean preRequest, Activity activity, String[] permissions) {
        Log.i(TAG, "----- MPermission result " + (preRequest ? "before" : "after") + " request:");
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, permission + ": " + (granted ? "granted" : "denied"));
        }
    }

    private static List<String> deniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Calls the activity's methods marked with the annotation for the code; false when none. */
    private static boolean invoke(Activity activity, int requestCode, Class<? extends Annotation> type) {
        boolean found = false;
        // Only methods declared on the activity's own class are searched, not inherited ones;
        // every match is called, not only the first, and each is called with no arguments.
        for (Method method : activity.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation == null || codeOf(annotation) != requestCode) {
                continue;
            }
            found = true;
            try {
                method.setAccessible(true);
                method.invoke(activity);
            } catch (Exception e) {
                // A failure inside the handler, or a handler that takes parameters, surfaces as an
                // IllegalStateException that wraps the cause.
                throw new IllegalStateException("cannot call " + method, e);
            }
        }
        return found;
    }

    private static int codeOf(Annotation annotation) {
        if (annotation instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) annotation).value();
        }
        if (annotation instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) annotation).value();
        }
        // Anything else is taken to be OnMPermissionNeverAskAgain, the only other type that invoke
        // is given.
        return ((OnMPermissionNeverAskAgain) annotation).value();
    }
}
