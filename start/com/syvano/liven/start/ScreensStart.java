/*
 * Starts the app's launcher activity under Robolectric, taps its settings button and shows the
 * activity that click starts. For each screen it prints the visible view tree as indented lines
 * and writes a PNG of the decor view under target/. run finds the activity through the package
 * manager and show builds and lays out each one. print walks the views recursively, calling
 * describe for widget details, and screenshot draws the root into a bitmap.
 */
package com.syvano.liven.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Hosted by Robolectric: launches the activity the manifest marks MAIN/LAUNCHER, opens settings
 * through its settings button and prints what each screen shows, with a PNG screenshot of each
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensStart {

    @Test
    public void run() throws Exception {
        // The preview renderer re-posts a frame callback every frame; with a paused Choreographer
        // frames run only as the clock is advanced below, so the looper can go idle.
        ShadowChoreographer.setPaused(true);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The query is limited to this app's package, so only its own launcher entry is found;
        // when several match, the first is used.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        if (found.isEmpty())
            throw new IllegalStateException("the manifest marks no MAIN/LAUNCHER activity");
        String launcher = found.get(0).activityInfo.name;
        // Naming the found class makes the intent explicit, and the built activity receives this
        // same intent.
        main.setClassName(pkg, launcher);
        Activity home = show(launcher, main);

        // The button is looked up by resource name at run time; the cast below assumes the view is
        // a TextView, such as a Button.
        int settingsId = home.getResources().getIdentifier("activity_home_btn_settings", "id", pkg);
        View settingsButton = home.findViewById(settingsId);
        System.out.println("\n> tap \"" + ((TextView) settingsButton).getText() + "\"");
        settingsButton.performClick();
        // Robolectric records the intent the click started instead of launching it, and that
        // intent becomes the second screen.
        Intent next = shadowOf(home).getNextStartedActivity();
        if (next == null || next.getComponent() == null)
            throw new IllegalStateException("the settings button started no activity");
        show(next.getComponent().getClassName(), next);
    }

    private static Activity show(String className, Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        // setup takes the activity through create, start, resume and on to visible. The next 100
        // ms of main-looper time lets posted work run, along with the frames of the paused
        // Choreographer.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        System.out.println("\n=== " + className + " ===");
        print(root, "");
        screenshot(root, type.getSimpleName());
        return activity;
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only positive ids are looked up; views without an id carry -1.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // ids made at run time have no name
            }
        }
        describe(view, line);
        // Each child of a RecyclerView prints as one line, with its visible children's text and
        // states folded in, and its subtree is not walked further.
        if (view.getParent() instanceof RecyclerView) {
            // one line per picker item: its label and whether it is the selected one
            if (view.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) view.getBackground()).getAlpha() > 0)
                line.append(" [selected]");
            ViewGroup item = (ViewGroup) view;
            for (int i = 0; i < item.getChildCount(); i++)
                if (item.getChildAt(i).getVisibility() == View.VISIBLE)
                    describe(item.getChildAt(i), line);
            System.out.println(line);
            return;
        }
        // A ViewGroup with no id, other than a RecyclerView, prints no line of its own, and its
        // children keep the parent's indent. For example, a FrameLayout without an id holding a
        // TextView #title prints only the TextView, at the FrameLayout's level.
        boolean plain = view instanceof ViewGroup && view.getId() <= 0 && !(view instanceof RecyclerView);
        if (!plain)
            System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i), plain ? indent : indent + "  ");
        }
    }

    private static void describe(View view, StringBuilder line) {
        // Empty text is skipped, so a quote appears only when a label is set.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof CompoundButton)
            line.append(((CompoundButton) view).isChecked() ? " [checked]" : " [unchecked]");
        if (view instanceof SeekBar)
            line.append(" progress ").append(((SeekBar) view).getProgress())
                    .append('/').append(((SeekBar) view).getMax());
        if (view instanceof RecyclerView)
            line.append(" items ").append(((RecyclerView) view).getAdapter().getItemCount());
    }

    private static void screenshot(View root, String name) {
        try {
            // Math.max(1, ...) keeps the bitmap at least 1x1, since a root that was never laid out
            // has width or height 0, which createBitmap rejects.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target");
            dir.mkdirs();
            File file = new File(dir, "screen-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath()
                    + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } catch (Exception | LinkageError ex) {
            // Any failure, including a LinkageError from the native graphics library, only prints
            // a line, so a missing screenshot does not fail the run.
            System.out.println("no screenshot: " + ex);
        }
    }
}
