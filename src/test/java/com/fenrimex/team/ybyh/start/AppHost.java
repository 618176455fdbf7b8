package com.fenrimex.team.ybyh.start;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part. Starts the stand-in server in process, launches the
 * manifest's launcher activity as a phone would, keeps the activity stack, and reads one command a
 * line from standard input (see COMMANDS). After each it prints the screen's class and the texts on
 * it, dialogs, the system's permission prompt and new notifications included. Not a test: main()
 * runs it through JUnit so that Robolectric hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AppHost.Recorder.class, AppHost.Retriever.class})
public class AppHost {
    // The prompt's two buttons, printed on the "system:" line and matched by tap.
    private static final String ALLOW = "允许";
    private static final String DENY = "拒绝";
    private static final String COMMANDS = "commands: tap KEY, type KEY TEXT, swipe KEY DX DY, hold KEY MS, back, wait MS, "
            + "shot FILE.png, media FILE (KEY: an id name or a text, a list's id its rows; KEY@N its N-th match)";
    // The extras the platform puts on a permission request and on its answer.
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /** How long each video on the device is, to the media store and the media retriever. */
    private static final int VIDEO_MS = 10000;

    /** One activity on the stack, the entry that started it, the request code that one waits on (-1: none). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry starter;
        final int requestCode;
        /** Results handed back to this activity, delivered when it is on top again. */
        final List<Runnable> results = new ArrayList<>();

        Entry(ActivityController<? extends Activity> controller, Entry starter, int requestCode) {
            this.controller = controller;
            this.starter = starter;
            this.requestCode = requestCode;
        }
    }

    // The last entry is the activity on top.
    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    /** The permission request that the system's prompt asks about (null: none), and who asked it. */
    private Intent askedIntent;
    private Activity askingActivity;
    private Toast shownToast;
    // Compared by identity, so each posted Notification object is printed once, however equal its
    // fields.
    private final Set<Notification> shownNotifications = Collections.newSetFromMap(new IdentityHashMap<>());
    // One bitmap is reused for every frame and replaced only when a window is bigger.
    private Bitmap frame;

    // JUnit runs run() under Robolectric's runner. Failures go to standard error and the exit code
    // is 1.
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
        // A phone's storage and media store; every video is 5 minutes long to the media player.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These directories are made so that the app's writes to external and media storage find
        // them.
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        for (File dir : app.getExternalMediaDirs()) dir.mkdirs();
        // Registered under the "media" authority, which the MediaStore URIs use.
        Robolectric.setupContentProvider(TestSupport.MediaProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        // A back camera, with its low-quality camcorder profile.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is the back camera, and its profile is registered under the same id.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_LOW,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 192000, 15, 176, 144, MediaRecorder.AudioEncoder.AAC, 12200, 1, 8000));
        // A camera app, for pictures and videos.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Lets an app's check for a camera app find one. start() takes both capture intents itself
        // before any resolving.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        // The launcher activity, started with no request code.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle(500);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // The session ends when the last activity closes or standard input ends.
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            // Only the first run of spaces splits, so the text given to type keeps its inner
            // spaces.
            String[] cmd = line.split("\\s+", 2);
            String arg = cmd.length > 1 ? cmd[1] : "";
            try {
                switch (cmd[0]) {
                    case "tap": tap(arg); break;
                    case "type": type(arg); break;
                    case "swipe": swipe(arg); break;
                    case "hold": hold(arg); break;
                    case "back": back(); break;
                    case "wait": settle(Long.parseLong(arg)); break;
                    case "shot": shot(arg); break;
                    case "media": media(arg); break;
                    default: System.out.println(COMMANDS);
                }
            } catch (RuntimeException | IOException e) {
                System.out.println("error: " + e);
            }
            // wait has settled already. Every other command gets 300 ms for its effects before the
            // screen is printed.
            if (!cmd[0].equals("wait")) settle(300);
            print();
        }
        server.stop();
    }

    // Throws on an empty stack; callers check that first.
    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // The permission prompt is shown as the "system:" line, not as an activity; what is
            // granted already is answered at once, as the system does.
            askedIntent = intent;
            askingActivity = top();
            // An empty list of names counts as granted.
            boolean granted = true;
            for (String name : intent.getStringArrayExtra(PERMISSION_NAMES)) {
                granted &= app.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
            }
            // Otherwise the request waits for a tap on ALLOW or DENY.
            if (granted) answer(true);
            return;
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) || MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction())) {
            camera(intent);
            return;
        }
        // MATCH_DEFAULT_ONLY, as startActivity uses for implicit intents.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Only this app's activities are hosted; any other target is just printed.
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("system: handed to another app: " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Entry starter = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The platform's order: the old activity pauses, the new one is created and resumed, then
        // the old one stops.
        if (starter != null) starter.controller.pause();
        stack.add(new Entry(Robolectric.buildActivity(type, intent).setup(), starter, requestCode));
        if (starter != null) starter.controller.stop();
        // The new screen's SurfaceViews get their surfaces once it is shown.
        surfaces(top().getWindow().getDecorView(), true);
    }

    /**
     * Runs the main looper for ms (clock and real time), drawing the windows as a phone does each
     * frame, starting and closing activities as asked.
     */
    private void settle(long ms) throws Exception {
        long last = System.currentTimeMillis(), end = last + ms;
        do {
            long now = System.currentTimeMillis();
            // The looper runs for the real time passed, at least 10 ms a pass, so timers keep pace
            // with the wall clock. A ms of 0 still makes one pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(now - last, 10)));
            last = now;
            if (!stack.isEmpty()) draw();
            Thread.sleep(10);
            ShadowActivity.IntentForResult next;
            // A loop, because a screen just started can start another at once.
            while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                start(next.intent, next.requestCode);
            }
            shadowOf(app).clearNextStartedActivities();
            // From the top down, so removing entry i does not move entries still to be visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) close(i);
            }
        } while (System.currentTimeMillis() < end);
    }

    private void close(int index) {
        Entry gone = stack.remove(index);
        Activity activity = gone.controller.get();
        // A result is owed only when the starter asked with a request code and is still on the
        // stack. The code and data are read now, before the activity is destroyed below.
        if (gone.requestCode >= 0 && stack.contains(gone.starter)) {
            ShadowActivity result = shadowOf(activity);
            int resultCode = result.getResultCode();
            Intent data = result.getResultIntent();
            gone.starter.results.add(() -> shadowOf(gone.starter.controller.get()).callOnActivityResult(gone.requestCode, resultCode, data));
        }
        // Only when the top one closed. The one below gets its queued results before it resumes,
        // as onActivityResult comes before onResume.
        if (index == stack.size() && !stack.isEmpty()) {
            gone.controller.pause();
            Entry below = stack.get(stack.size() - 1);
            below.results.forEach(Runnable::run);
            below.results.clear();
            below.controller.restart().resume();
        }
        // Surfaces go before the activity is destroyed.
        surfaces(activity.getWindow().getDecorView(), false);
        gone.controller.stop().destroy();
        if (stack.isEmpty()) System.out.println("the app has closed");
    }

    /** The display gives each SurfaceView of a screen its surface when shown, and takes it back when it goes. */
    private static void surfaces(View view, boolean created) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // A copy, since a callback may add or remove callbacks while they are called.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (created) {
                    callback.surfaceCreated(holder);
                } else {
                    callback.surfaceDestroyed(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) surfaces(((ViewGroup) view).getChildAt(i), created);
        }
    }

    /** Draws the top activity's windows, as a phone does each frame (a pager's scroll moves while drawn). */
    private void draw() {
        for (View root : windows()) {
            // A window not yet laid out has nothing to draw, and createBitmap refuses a zero size.
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                frame = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(frame));
        }
    }

    /** The windows of the top activity, bottom first: its own, then dialogs and popups. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity top = top();
        roots.add(top.getWindow().getDecorView());
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            // Takes each window once, only visible ones, and only those whose context leads back
            // to the top activity.
            if (root != null && !roots.contains(root) && root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == top) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        // Unwraps theme and other wrappers, as dialogs and popups use them. Returns null for the
        // application context.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Views the user sees: shown, and at least partly on the screen (not below the fold, nor on a pager page beside the current one). */
    private static void collect(View view, List<View> out) {
        // A view hidden or wholly off the screen is skipped with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private List<View> views(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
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
            // Window 0 is the activity's own; the rest print as dialogs.
            StringBuilder line = new StringBuilder(w == 0 ? "  " : "  dialog: ");
            for (View view : views(roots.get(w))) {
                String id = idName(view);
                String text = null;
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    text = tv.getText().length() > 0 ? tv.getText().toString() : null;
                    // An edit field prints in brackets, showing its hint while empty.
                    if (view instanceof EditText) text = "[" + (text != null ? text : tv.getHint()) + "]";
                }
                if (text != null) {
                    line.append(text.replace('\n', ' ')).append(id != null ? "#" + id : "").append(" | ");
                } else if (id != null && isList(view)) {
                    line.append("#").append(id).append("(").append(((ViewGroup) view).getChildCount()).append(" rows) | ");
                } else if (id != null && (listens(view) || namesItsRow(view))) {
                    line.append("#").append(id).append(" | ");
                }
            }
            System.out.println(line);
        }
        if (askedIntent != null) {
            System.out.println("  system: " + Arrays.toString(askedIntent.getStringArrayExtra(PERMISSION_NAMES)) + " " + ALLOW + " | " + DENY);
        }
        for (StatusBarNotification posted : notifications().getActiveNotifications()) {
            // add() is false for a notification already printed.
            if (shownNotifications.add(posted.getNotification())) {
                Bundle extras = posted.getNotification().extras;
                System.out.println("  notification: " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        // Printed once per toast object, so a toast still showing is not repeated.
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A view that takes taps or touches of its own. */
    private static boolean listens(View view) {
        // View has no getter for a touch listener, so the private field is read. It is null until
        // any listener has been set.
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        return view.hasOnClickListeners() || listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
    }

    /** A list: its id names its rows, in order (KEY@N the N-th). */
    private static boolean isList(View view) {
        return view instanceof RecyclerView || view instanceof AdapterView;
    }

    /** A view with an id in a row that is tapped as a whole and has no id of its own (a picture in a grid). */
    private static boolean namesItsRow(View view) {
        return view.getParent() instanceof View && ((View) view.getParent()).hasOnClickListeners() && ((View) view.getParent()).getId() == View.NO_ID;
    }

    /**
     * The view of that id name, or else with that text, in the top-most window that has one; a key
     * ending in @N names the N-th such view in screen order.
     */
    private View find(String key) {
        // KEY@N is 1-based: "tv_send@2" gives the key tv_send and a skip of 1.
        Matcher numbered = Pattern.compile("(.+)@(\\d+)").matcher(key);
        int skip = numbered.matches() ? Integer.parseInt(numbered.group(2)) - 1 : 0;
        if (numbered.matches()) key = numbered.group(1);
        // 0 when the key is no id name, and then only texts match.
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        List<View> roots = windows();
        // Two passes: exact text first, then text containing the key, each looking in the top-most
        // window first. Id matches count in both passes.
        for (int exact = 1; exact >= 0; exact--) {
            for (int w = roots.size() - 1; w >= 0; w--) {
                List<View> matches = new ArrayList<>();
                for (View view : views(roots.get(w))) {
                    if (id != 0 && view.getId() == id && isList(view)) {
                        ViewGroup list = (ViewGroup) view;
                        for (int i = 0; i < list.getChildCount(); i++) matches.add(list.getChildAt(i));
                    } else if (id != 0 && view.getId() == id) {
                        matches.add(view);
                    } else if (view instanceof TextView) {
                        String text = ((TextView) view).getText().toString().trim();
                        if (exact == 1 ? text.equals(key) : !text.isEmpty() && text.contains(key)) matches.add(view);
                    }
                }
                // An exact text in any window wins over a partial one in a higher window.
                if (matches.size() > skip) return matches.get(skip);
            }
        }
        throw new IllegalArgumentException("nothing on the screen named " + key + (skip > 0 ? " @" + (skip + 1) : ""));
    }

    /** Taps as a finger does: the system's prompt, a notification, a link in a text, or a view's centre. */
    private void tap(String key) throws Exception {
        // The prompt's buttons take a tap only while a request is being asked.
        if (askedIntent != null && (key.equals(ALLOW) || key.equals(DENY))) {
            answer(key.equals(ALLOW));
            return;
        }
        for (StatusBarNotification posted : notifications().getActiveNotifications()) {
            Notification shown = posted.getNotification();
            if (key.equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)))
                    || key.equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                // An auto-cancel notification goes away when tapped.
                if ((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0) notifications().cancel(posted.getTag(), posted.getId());
                // Its content intent starts as a new screen that owes no result.
                start(shadowOf(shown.contentIntent).getSavedIntent(), -1);
                return;
            }
        }
        View found = find(key);
        if (found instanceof TextView && ((TextView) found).getText() instanceof Spanned) {
            // A link inside a text (ClickableSpan), tapped by its own text.
            Spanned text = (Spanned) ((TextView) found).getText();
            for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
                // The link whose own text contains the key, so a key found by partial text reaches
                // the span inside it.
                if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().contains(key)) {
                    link.onClick(found);
                    return;
                }
            }
        }
        // A disabled clickable view, or a disabled clickable ancestor, swallows the tap.
        for (View view = found; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if ((view.hasOnClickListeners() || view.isClickable()) && !view.isEnabled()) {
                System.out.println("(not enabled)");
                return;
            }
        }
        // No offset and no hold make a plain tap.
        if (!touch(found, 0, 0, 0)) System.out.println("(nothing happens on a tap there)");
    }

    /** swipe KEY DX DY: a finger down on the view, moved by DX,DY pixels, lifted. */
    private void swipe(String arg) throws Exception {
        String[] parts = arg.split("\\s+");
        // For example, "swipe verticalviewpager 0 -800" drags up by 800 pixels.
        touch(find(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), 0);
    }

    /** hold KEY MS: a finger down on the view for MS, lifted. */
    private void hold(String arg) throws Exception {
        String[] parts = arg.split("\\s+");
        touch(find(parts[0]), 0, 0, Long.parseLong(parts[1]));
    }

    /**
     * A finger on the centre of the view's part on the screen, through its window: down, held for
     * ms, moved by dx,dy in steps a frame apart, up. False when nothing took the touch.
     */
    private boolean touch(View view, float dx, float dy, long ms) throws Exception {
        Rect seen = new Rect();
        if (!view.getGlobalVisibleRect(seen)) {
            System.out.println("(not on the screen: swipe to it first)");
            // True so that tap does not also print that nothing happened.
            return true;
        }
        View window = view.getRootView();
        // The centre of the visible part, so a half-hidden view is still touched where it shows.
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        long down = SystemClock.uptimeMillis();
        boolean taken = window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down for at least 20 ms, so even a plain tap is a press the looper runs through.
        settle(Math.max(ms, 20));
        // A move takes 10 steps, one frame each: dy -800 moves 80 pixels every 20 ms.
        int steps = dx == 0 && dy == 0 ? 0 : 10;
        for (int i = 1; i <= steps; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
            settle(20);
        }
        // Lifted at the end point of the move.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        return taken;
    }

    /** The system's permission prompt: the answer goes back through the asking activity's own result path. */
    private void answer(boolean allow) {
        String[] names = askedIntent.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Recorded on the app, so a later checkSelfPermission gives the same answer.
            shadowOf(app).grantPermissions(names);
        } else {
            shadowOf(app).denyPermissions(names);
        }
        Intent asked = askedIntent;
        // Cleared before the answer goes out, so its handler can ask again at once.
        askedIntent = null;
        // RESULT_OK with one result per name, the shape the platform's prompt sends back.
        shadowOf(askingActivity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
    }

    /** media FILE: puts a picture or video on the device's storage and into its media store. */
    private void media(String file) throws IOException {
        File source = new File(file);
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File copy = new File(dir, source.getName());
        Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The type is guessed from the name. A name with no known type goes into the images table.
        String mime = URLConnection.guessContentTypeFromName(copy.getName());
        boolean video = mime != null && mime.startsWith("video/");
        ContentValues values = new ContentValues();
        values.put("_data", copy.getPath());
        values.put("_size", copy.length());
        values.put("mime_type", mime);
        // In seconds.
        values.put("date_added", System.currentTimeMillis() / 1000);
        if (video) {
            values.put("duration", VIDEO_MS);
        } else {
            values.put("_display_name", copy.getName());
        }
        TestSupport.MediaProvider.db.insert(video ? "videos" : "images", null, values);
        System.out.println("on the device: " + copy);
    }

    /**
     * The phone's camera app: takes a plain picture, or films a short video, into the EXTRA_OUTPUT
     * that it is given, and returns RESULT_OK to the asking screen.
     */
    private void camera(Intent intent) {
        boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction());
        // start() reaches here only for the two capture actions.
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            if (video) {
                // A video is 1024 zero bytes, enough for the file to exist and have a size.
                out.write(new byte[1024]);
            } else {
                Retriever.plainPicture(0xFF3A7D44).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("camera: " + (video ? "filmed a video into " : "took a picture into ") + output);
        // Answers the top activity, which is the asker, since the camera never goes on the stack.
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, new Intent());
    }

    private void type(String arg) {
        // "type KEY" with no text clears the field.
        String[] parts = arg.split("\\s+", 2);
        View view = find(parts[0]);
        // Focus first, as a finger's tap on the field would give it. A view that is no TextView
        // fails the cast, and run() prints the error.
        view.requestFocus();
        ((TextView) view).setText(parts.length > 1 ? parts[1] : "");
    }

    private void back() {
        List<View> roots = windows();
        // The top-most window gets back, so a dialog closes before its activity sees the key.
        View window = roots.get(roots.size() - 1);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A PNG of the screen: the activity's window with the dialogs' windows over it. */
    private void shot(String file) throws Exception {
        List<View> roots = windows();
        View screen = roots.get(0);
        // Sized by the activity's window; a dialog larger than that is cut off.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (View window : roots.subList(1, roots.size())) {
            // Dims what lies under each dialog.
            canvas.drawColor(0x80000000);
            int gravity = window.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) window.getLayoutParams()).gravity : Gravity.CENTER;
            // Placed vertically by gravity and always centred horizontally. A 400-pixel dialog on
            // a 1280-pixel screen sits at y 880 at the bottom and 440 in the centre.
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

    /**
     * The device's media retriever: a video file on the device (a video/* name) shows a plain frame
     * at every time, the phone's screen size, and is VIDEO_MS long, as the media store says.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        /**
         * Set only by setDataSource(String). The other overloads leave it null and fall through to
         * the default behaviour.
         */
        private File file;

        static Bitmap plainPicture(int color) {
            // 720 by 1280, the screen's pixels at w360dp, h640dp and xhdpi.
            Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            return picture;
        }

        private boolean isVideo() {
            String mime = file == null ? null : URLConnection.guessContentTypeFromName(file.getName());
            return mime != null && mime.startsWith("video/") && file.isFile();
        }

        @Implementation
        @Override
        protected void setDataSource(String path) {
            // super first, so Robolectric's own data-source handling still applies.
            super.setDataSource(path);
            file = new File(path);
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            return isVideo() ? plainPicture(0xFF2B4C7E) : super.getFrameAtTime(timeUs, option);
        }

        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            // Only the duration is answered here.
            return isVideo() && keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION
                    ? String.valueOf(VIDEO_MS) : super.extractMetadata(keyCode);
        }
    }

    /** The device's recorder: what it recorded is in its output file when it stops, as on a phone. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            // With no output path there is no file to write.
            if (getOutputPath() == null) return;
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                // 1024 zero bytes, so the recorded file exists and is not empty.
                out.write(new byte[1024]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
