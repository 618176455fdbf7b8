package com.fenrimex.team.ybyh;

import android.content.Context;
import android.os.Looper;

import com.fenrimex.team.ybyh.utils.Consts;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the job tests: the stand-in server, a logged-in user, waiting for answers. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts a fresh stand-in server on a free port and points the app at it. */
    public static StubServer startServer() {
        try {
            StubServer server = StubServer.start(0);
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
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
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
        shadowOf(Looper.getMainLooper()).idle();
    }
}
