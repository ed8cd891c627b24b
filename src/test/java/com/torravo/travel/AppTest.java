/*
 * Base class for app tests. Each test gets a fresh API server on a free port and a fresh TTNet,
 * and then drives activities through Robolectric. Queued work on the main looper, such as handling
 * network answers, runs only when idle or waitFor runs it. That is why click ends with idle and
 * checks on async results go through waitFor.
 */
package com.torravo.travel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.TTNet;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Runs the app as Android starts it (TheOne from the manifest, then its activities) against the
 * API server replacement, which the stored "test_host" points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    /**
     * Each test is a fresh run of the app: TTNet's singleton would keep the first test's context and
     * its HTTP client, whose pool and threads still serve requests of earlier tests to stopped servers.
     */
    @Before
    public void startServer() throws IOException, ReflectiveOperationException {
        // Renaming TTNet's private field me makes this lookup throw NoSuchFieldException.
        Field net = TTNet.class.getDeclaredField("me");
        net.setAccessible(true);
        net.set(null, null);
        // Port 0 lets the server take any free port, so tests never clash over a fixed port.
        server = ApiServer.start(0);
        // Written before any activity starts, so the app's first request already goes to this
        // test's server.
        TTUtils.saveLocalCache("test_host", "127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        // Runs after every test, including failed ones, so no server outlives its test.
        server.stop();
    }

    /** Runs the main looper until the condition holds, so that network answers are handled. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds, polling every 20 ms. Each round runs the looper before
        // testing, so a callback queued by a network thread is handled first.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The intent of the activity that the given one asked for, checking its class. */
    public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Compares class names because the intent names its target only as a component.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return intent;
    }

    /** Starts the activity that the given one asked for, with its intent, and returns it. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        return start(expected, nextStarted(from, expected));
    }

    /** The first shown view under root whose text is the given text, or null. */
    public static TextView findText(View root, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, so text under a hidden
        // parent is never found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, so styled text matches on its
        // characters alone.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Depth-first in child order, so the first match in drawing order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View root, String text) {
        TextView view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        View clickable = view;
        // Climbs to the nearest ancestor with a click listener, since a label often sits inside
        // the clickable row. If none has one, the topmost view gets the click.
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        // Runs whatever the click queued, such as a started request or a posted update.
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
