/*
 * Captures the home screen once its list holds rows beyond headers and footers, saves it as a PNG,
 * and prints what it shows. All setup and helpers come from AppTest.
 */
package com.torravo.travel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torravo.travel.activity.MainActivity;
import com.torravo.travel.views.TTListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the app in its host, Robolectric, as Android would (TheOne, then MainActivity from
 * the manifest), against the API server replacement that AppTest starts and stores as test_host.
 * Once the home screen has its specials it writes target/start.png and prints the texts on screen.
 * Run by the README's start command only; the test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        // A null intent lets Robolectric build a default one for the activity.
        MainActivity act = start(MainActivity.class, null);
        final ListView list = ((TTListView) act.findViewById(R.id.prdRecomment)).getRefreshableView();
        // Header and footer rows count in the adapter, so data has arrived only when the count
        // exceeds them. For example, with 2 headers and no footer, the count must reach 3.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Lets delayed work due within half a second run before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        View screen = act.getWindow().getDecorView();
        // Sized to the laid-out window. Native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so a target directory must exist under the working directory or
        // the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png. Texts on screen:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // isShown also checks ancestors and attachment, so text under hidden parents is skipped.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        // Empty texts are skipped, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
