/*
 * Helpers shared by the shopping tests. They read what a screen shows through visible, non-empty
 * TextViews, and they turn list rows into text lists by calling the adapter's getView directly, so
 * rows off screen count too. Other helpers focus, type into and submit the title bar's search
 * field, tap rows as the list would, and trigger pulls by calling the private listener field of
 * PullToRefreshBase. After each action they call idle() so that posted main-thread work runs
 * before a test asserts.
 */
package com.torravo.travel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torravo.travel.AppTest;
import com.torravo.travel.R;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.webs.TTWebView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the shopping-side tests: what screens and lists show, the title's search field, pulls. */
public abstract class ShopTest extends AppTest {

    /** The texts of the shown TextViews under view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden or gone views are skipped with their whole subtree; empty texts are left out and
        // the rest trimmed.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString().trim());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** The inner list of a PullToRefresh list, or the list itself. */
    public static ListView list(Activity act, int id) {
        View v = act.findViewById(id);
        // Pull-to-refresh wrappers are unwrapped to their inner ListView, so tests can pass either
        // kind of id.
        return v instanceof PullToRefreshBase ? (ListView) ((PullToRefreshBase<?>) v).getRefreshableView() : (ListView) v;
    }

    /** The row at adapter index i (headers left out) as the list shows it. */
    public static View row(ListView list, int i) {
        // Offsets past headers; with one header, i = 0 asks the adapter for position 1.
        int pos = list.getHeaderViewsCount() + i;
        // A null convertView makes the adapter build a fresh row from its data rather than reuse a
        // recycled one.
        return list.getAdapter().getView(pos, null, list);
    }

    /** Each row's texts, headers and footers left out. */
    public static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        // Headers and footers are subtracted from the count so that indexes match row().
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            out.add(texts(row(list, i)));
        }
        return out;
    }

    /** The first text of each row. */
    public static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (List<String> r : rows(list)) {
            // An empty row yields "" so titles keep the same indexes as rows.
            out.add(r.isEmpty() ? "" : r.get(0));
        }
        return out;
    }

    public static List<List<String>> waitRows(ListView list) {
        waitFor(() -> !rows(list).isEmpty());
        return rows(list);
    }

    /** Taps row i (adapter index, headers left out) as the list does. */
    public static void tapRow(ListView list, int i) {
        int pos = list.getHeaderViewsCount() + i;
        // The item click gets the position counted with headers, as a real list passes it, along
        // with the adapter's id for that position.
        list.performItemClick(row(list, i), pos, list.getAdapter().getItemId(pos));
        idle();
    }

    /** Lets any answer that might come arrive (used where nothing should change). */
    public static void settle() {
        // Ten 50 ms sleeps, each followed by idle(), give a late answer about half a second to
        // land.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Whether the loading spinner (the activity's SimpleLoadingDialog) shows: it does while a request is out. */
    public static boolean loading() {
        // Only the most recent dialog is checked, so the spinner has to be the last dialog shown.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The search field in the activity's title bar. */
    public static EditText searchField(Activity act) {
        TTNavBar bar = act.findViewById(R.id.TitleBar);
        // While the field is being edited it is tagged IN_EDIT; otherwise the result screen's
        // field is tagged SW_SEARCH_RESULT.
        View et = bar.findViewWithTag(TTNavBar.NAV_EVENTS.IN_EDIT);
        return (EditText) (et != null ? et : bar.findViewWithTag(TTNavBar.NAV_EVENTS.SW_SEARCH_RESULT));
    }

    /** Taps into the title's search field and types text (each change reaches the screen as it does). */
    public static void type(Activity act, String text) {
        EditText et = searchField(act);
        // Focus comes first and idle() runs before the text is set, so focus handlers such as the
        // cancel button run as they would after a tap.
        et.requestFocus();
        idle();
        et.setText(text);
        idle();
    }

    /** The keyboard's search key on the title's search field. */
    public static void enter(Activity act) {
        // Sends the keyboard's search action straight to the field's editor-action handling.
        searchField(act).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Pulls the list down (refresh) or up (more) as the view does on release: its OnRefreshListener2. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(Activity act, int id, boolean down) {
        PullToRefreshBase view = act.findViewById(id);
        try {
            // The listener sits in a private field; calling it directly starts the load without a
            // gesture and leaves the refresh indicator unchanged.
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
            if (down) {
                l.onPullDownToRefresh(view);
            } else {
                l.onPullUpToRefresh(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** With the server gone, a pull down (its indicator on, as on release) says the network failed and stops the indicator. */
    public void assertFailedPullStops(Activity act, int id) {
        PullToRefreshBase<?> view = act.findViewById(id);
        // Runs the delayed stops that earlier pulls posted so they cannot stop the indicator in
        // place of the failure path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // earlier pulls' delayed stops
        server.stop();
        // The argument only chooses whether to scroll; the view enters the refreshing state, as it
        // would on release.
        view.setRefreshing(false);
        pull(act, id, true);
        waitFor(() -> "网络连接错误，目前无法获取数据!".equals(ShadowToast.getTextOfLatestToast()));
        // Passes only if the failure path itself stopped the indicator.
        assertFalse(view.isRefreshing());
    }

    /** The extra of the activity that from asked for last, checking its class. */
    public static String startedExtra(Activity from, Class<? extends Activity> expected, String key) {
        return nextStarted(from, expected).getStringExtra(key);
    }

    /** Asserts the web page the activity's web view was asked for. */
    public static TTWebView assertWebPage(Activity act, String path) {
        TTWebView web = act.findViewById(R.id.TTWebContainer);
        // The loaded URL must equal the web base plus the path exactly, so the path is the whole
        // rest of the URL.
        assertEquals("https://m.tourapp.example" + path, shadowOf(web).getLastLoadedUrl());
        return web;
    }
}
