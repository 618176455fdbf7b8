package com.fenrimex.team.ybyh;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.utils.Consts;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.utils.imagepicker.bean.ImageItem;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the job tests: the stand-in server, a logged-in user, waiting for answers, reading and tapping screens. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts a fresh stand-in server on a free port and points the app at it. */
    public static StubServer startServer() {
        try {
            // Port 0 lets the system pick a free port.
            StubServer server = StubServer.start(0);
            // The app reads its host from here, so this must happen before a screen sends its
            // first request.
            Consts.APP_HOST = server.url();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs the seeded user in on the server and stores the login as LoginActivity does. */
    public static Map<String, Object> login(StubServer server, String userId) {
        Map<String, Object> user = server.store().byId("users", userId);
        String token = server.store().login(user);
        Context c = RuntimeEnvironment.getApplication();
        SharedPrefHelper.putString(c, "mid_user", userId);
        SharedPrefHelper.putString(c, "token_user", token);
        // Each pair is a preference key and then the user field stored under it. Missing fields
        // are stored as "".
        String[][] keys = {{"agent_id", "agent_id"}, {"agent_status", "agent_status"}, {"avater_user", "avatar"},
                {"name_user", "username"}, {"user_point", "point"}, {"user_group_name", "user_group_name"},
                {"user_group_id", "user_group_id"}, {"user_group_identify", "user_group_identify"},
                {"sex_user", "sex"}, {"user_nike_name", "nickname"}, {"user_userphone", "tel"},
                {"user_is_bind_phone", "is_bind"}, {"user_birthday", "birthday"}, {"user_type", "type"}};
        for (String[] k : keys) {
            Object v = user.get(k[1]);
            SharedPrefHelper.putString(c, k[0], v == null ? "" : String.valueOf(v));
        }
        return user;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is in real time because the answers come from real threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs only work already posted to the main looper, so the loop keeps idling
            // while other threads post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper run for ms of real time, so that answers already sent arrive. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs what arrived during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by ms (for delayed work such as a debounce). */
    public static void idleFor(long ms) {
        // This advances the looper's clock instead of waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Types into a search box and lets its 500 ms wait pass. */
    public static void type(EditText edit, String text) {
        edit.setText(text);
        // 600 ms is past the box's 500 ms wait.
        idleFor(600);
    }

    /** The text of the view with id under root, outside the lists in it if there is one (their rows reuse ids). */
    public static String text(View root, int id) {
        // The search skips RecyclerViews first, because their rows reuse ids. It falls back to the
        // whole tree.
        View view = outsideLists(root, id);
        if (view == null) view = root.findViewById(id);
        if (view == null) throw new AssertionError("no view " + id);
        return ((TextView) view).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static View outsideLists(View view, int id) {
        if (view.getId() == id) return view;
        // RecyclerViews are not searched; their rows reuse ids.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = outsideLists(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the TextViews the user can see under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Taps the visible text under root (the nearest clickable view that holds it). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the first tile (the add tile) of a picture row, as a finger does. */
    public static void tapFirst(RecyclerView tiles) {
        tapTile(tiles, 0);
    }

    /** Taps the tile at index of a picture row, as a finger does. */
    public static void tapTile(RecyclerView tiles, int index) {
        // A RecyclerView has child views only after measure and layout. The fixed 1000x300 gives
        // the tiles real bounds to hit.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1000, 300);
        View add = tiles.getChildAt(index);
        float x = add.getLeft() + add.getWidth() / 2f, y = add.getTop() + add.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart go through touch handling, not performClick.
        tiles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tiles.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lays the view out so that its rows exist as child views. */
    public static <T extends View> T layout(T view) {
        // The tall 6000 px height lets many rows be laid out at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        return view;
    }

    public static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    public static int count(RecyclerView list) {
        return adapter(list).getData().size();
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> data(View root, int recyclerId) {
        // This assumes the list's adapter is a BaseQuickAdapter; any other adapter throws
        // ClassCastException.
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) root.findViewById(recyclerId)).getAdapter()).getData();
    }

    public static <T> List<T> data(Activity activity, int recyclerId) {
        return data(activity.getWindow().getDecorView(), recyclerId);
    }

    /** The row at position of the list, scrolled into view. */
    public static View row(View root, int recyclerId, int position) {
        RecyclerView list = root.findViewById(recyclerId);
        list.scrollToPosition(position);
        // The scroll takes effect on the next layout pass, which this idle lets run.
        idleFor(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " is not laid out");
        return holder.itemView;
    }

    public static View row(Activity activity, int recyclerId, int position) {
        return row(activity.getWindow().getDecorView(), recyclerId, position);
    }

    /** The list on page index of the pager (its fragments are added in page order). */
    public static RecyclerView page(FragmentActivity activity, int pagerId, int index, int listId) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The pager's fragments carry the pager's id. Their order in getFragments is taken as
            // page order.
            if (fragment.getId() == pagerId) pages.add(fragment);
        }
        return pages.get(index).getView().findViewById(listId);
    }

    /** What the image picker hands back: one picture of 8 bytes, written as name in the app's cache. */
    public static Intent pickedImage(Context context, String name) throws IOException {
        // The file under this name is overwritten on each call.
        File picture = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4});
        }
        ImageItem item = new ImageItem();
        item.path = picture.getAbsolutePath();
        ArrayList<ImageItem> chosen = new ArrayList<>();
        chosen.add(item);
        // This is the extra the picking screen reads the chosen items from.
        return new Intent().putExtra("extra_result_items", chosen);
    }

    /** Records the EventBus events a screen posts. */
    public static class Events {
        public final List<EventConfig> seen = new ArrayList<>();

        @Subscribe
        public void on(EventConfig event) {
            seen.add(event);
        }
    }

    /** The device's media store: image and video rows in SQLite, queried as MediaStore is. */
    public static class MediaProvider extends ContentProvider {
        public static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database. It is static so tests can insert rows, and
            // each onCreate starts empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_data TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER)");
            db.execSQL("CREATE TABLE videos (_data TEXT, _size INTEGER, mime_type TEXT, duration INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any URI whose path contains "/video/" reads videos; every other URI reads images.
            String table = uri.getPath().contains("/video/") ? "videos" : "images";
            return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only; these write methods change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
