package com.melbera.camera;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: Robolectric keeps the app's static singletons from one test to the next, so tests
 * that start a part afresh clear them first; work that ends on a worker thread is waited for.
 */
public final class TestHelp {
    private TestHelp() {
    }

    /** Sets the named static fields of the class to null. */
    public static void clear(Class<?> cls, String... fields) throws Exception {
        for (String name : fields) {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper and waits (up to 10 s) until the condition holds; fails otherwise. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Counted in sleeps: under Robolectric the clocks stand still unless a test moves them.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /** How many log lines of the tag contain the text. */
    public static int logCount(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** Waits until a log line of the tag contains the text; returns that line. */
    public static String awaitLog(final String tag, final String text) throws Exception {
        waitUntil("log " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logCount(tag, text) > 0;
            }
        });
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return item.msg;
            }
        }
        return null;
    }
}
