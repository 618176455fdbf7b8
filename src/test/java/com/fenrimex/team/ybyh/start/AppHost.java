package com.fenrimex.team.ybyh.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.team.ybyh.TestSupport;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part. Starts the stand-in server in process, launches the
 * manifest's launcher activity as a phone would, keeps the activity stack, and reads one command a
 * line from standard input: tap ID|TEXT, type ID TEXT, back, wait MS, shot FILE.png. After each it
 * prints the screen's class and the texts on it, dialogs and the system's permission prompt
 * included. Not a test: main() runs it through JUnit so that Robolectric hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    private static final String ALLOW = "允许";
    private static final String DENY = "拒绝";

    /** One activity on the stack and the request code its starter waits on (-1: none). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    private final List<ShadowActivity.PermissionsRequest> answeredPermissions = new ArrayList<>();
    private Toast shownToast;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer server = TestSupport.startServer();
        System.out.println("stand-in server: " + server.url());
        app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle(500);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            String[] cmd = line.split("\\s+", 2);
            String arg = cmd.length > 1 ? cmd[1] : "";
            try {
                switch (cmd[0]) {
                    case "tap": tap(arg); break;
                    case "type": type(arg); break;
                    case "back": back(); break;
                    case "wait": settle(Long.parseLong(arg)); break;
                    case "shot": shot(arg); break;
                    default: System.out.println("commands: tap ID|TEXT, type ID TEXT, back, wait MS, shot FILE.png");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            if (!cmd[0].equals("wait")) settle(300);
            print();
        }
        server.stop();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            // The permission prompt is shown as the "system:" line, not as an activity.
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                System.out.println("system: handed to another app: " + intent);
            }
            return;
        }
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause();
        stack.add(new Entry(Robolectric.buildActivity(type, intent).setup(), requestCode));
        if (stack.size() > 1) stack.get(stack.size() - 2).controller.stop();
    }

    /** Runs the main looper for ms (clock and real time), starting and closing activities as asked. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            ShadowActivity.IntentForResult next;
            while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                start(next.intent, next.requestCode);
            }
            shadowOf(app).clearNextStartedActivities();
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) close(i);
            }
        } while (System.currentTimeMillis() < end);
    }

    private void close(int index) {
        Entry gone = stack.remove(index);
        Activity activity = gone.controller.get();
        if (index == stack.size() && !stack.isEmpty()) {
            gone.controller.pause();
            Entry below = stack.get(stack.size() - 1);
            if (gone.requestCode >= 0) {
                ShadowActivity result = shadowOf(activity);
                shadowOf(below.controller.get()).callOnActivityResult(gone.requestCode, result.getResultCode(), result.getResultIntent());
            }
            below.controller.restart().resume();
        }
        gone.controller.stop().destroy();
        if (stack.isEmpty()) System.out.println("the app has closed");
    }

    /** The windows of the top activity, bottom first: its own, then dialogs and popups. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity top = top();
        roots.add(top.getWindow().getDecorView());
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root != null && !roots.contains(root) && root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == top) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Views the user sees: shown, and not on a pager page beside the current one. */
    private static void collect(View view, int width, List<View> out) {
        if (!view.isShown()) return;
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        if (xy[0] >= width || xy[0] + view.getWidth() <= 0) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), width, out);
        }
    }

    private List<View> views(View root) {
        List<View> out = new ArrayList<>();
        collect(root, root.getWidth(), out);
        return out;
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void print() {
        if (stack.isEmpty()) return;
        System.out.println("screen: " + top().getClass().getSimpleName());
        List<View> roots = windows();
        for (int w = 0; w < roots.size(); w++) {
            StringBuilder line = new StringBuilder(w == 0 ? "  " : "  dialog: ");
            for (View view : views(roots.get(w))) {
                String id = idName(view);
                String text = null;
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    text = tv.getText().length() > 0 ? tv.getText().toString() : null;
                    if (view instanceof EditText) text = "[" + (text != null ? text : tv.getHint()) + "]";
                }
                if (text != null) {
                    line.append(text.replace('\n', ' ')).append(id != null ? "#" + id : "").append(" | ");
                } else if (id != null && view.hasOnClickListeners()) {
                    line.append("#").append(id).append(" | ");
                }
            }
            System.out.println(line);
        }
        ShadowActivity.PermissionsRequest asked = askedPermission();
        if (asked != null) {
            System.out.println("  system: " + Arrays.toString(asked.requestedPermissions) + " " + ALLOW + " | " + DENY);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The view of that id name, or else with that text, in the top-most window that has one. */
    private View find(String key) {
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        List<View> roots = windows();
        for (int exact = 1; exact >= 0; exact--) {
            for (int w = roots.size() - 1; w >= 0; w--) {
                for (View view : views(roots.get(w))) {
                    if (id != 0 && view.getId() == id) return view;
                    if (view instanceof TextView) {
                        String text = ((TextView) view).getText().toString().trim();
                        if (exact == 1 ? text.equals(key) : !text.isEmpty() && text.contains(key)) return view;
                    }
                }
            }
        }
        throw new IllegalArgumentException("nothing on the screen named " + key);
    }

    private void tap(String key) {
        if (askedPermission() != null && (key.equals(ALLOW) || key.equals(DENY))) {
            answer(key.equals(ALLOW));
            return;
        }
        View found = find(key);
        if (found instanceof TextView && ((TextView) found).getText() instanceof Spanned) {
            // A link inside a text (ClickableSpan), tapped by its own text.
            Spanned text = (Spanned) ((TextView) found).getText();
            for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().contains(key)) {
                    link.onClick(found);
                    return;
                }
            }
        }
        for (View view = found; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            if (view.hasOnClickListeners() || view.isClickable()) {
                if (!view.isEnabled()) {
                    System.out.println("(not enabled)");
                } else {
                    view.performClick();
                }
                return;
            }
        }
        System.out.println("(nothing happens on a tap there)");
    }

    /** The top activity's permission request that the system's prompt still asks about, or null. */
    private ShadowActivity.PermissionsRequest askedPermission() {
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        return asked == null || answeredPermissions.contains(asked) ? null : asked;
    }

    /** The system's permission prompt: the answer goes back to the activity that asked. */
    private void answer(boolean allow) {
        ShadowActivity.PermissionsRequest asked = askedPermission();
        answeredPermissions.add(asked);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(asked.requestedPermissions);
        }
        top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    private void type(String arg) {
        String[] parts = arg.split("\\s+", 2);
        View view = find(parts[0]);
        view.requestFocus();
        ((TextView) view).setText(parts.length > 1 ? parts[1] : "");
    }

    private void back() {
        List<View> roots = windows();
        View window = roots.get(roots.size() - 1);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A PNG of the screen: the activity's window with the dialogs' windows over it. */
    private void shot(String file) throws Exception {
        List<View> roots = windows();
        View screen = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (View window : roots.subList(1, roots.size())) {
            canvas.drawColor(0x80000000);
            int gravity = window.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) window.getLayoutParams()).gravity : Gravity.CENTER;
            float y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? screen.getHeight() - window.getHeight()
                    : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (screen.getHeight() - window.getHeight()) / 2f;
            canvas.save();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, y);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
