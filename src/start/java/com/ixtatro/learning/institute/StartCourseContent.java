/*
 * Runs itself as a one-test JUnit suite so Robolectric can build the Android environment, then
 * launches ActivityCourseContent and prints a text summary of what it shows. main passes its
 * NAME=VALUE arguments through a system property because JUnitCore cannot hand arguments to a
 * test. start brings up the course server once, opens the screen through launch, idles the main
 * looper until the list or the retry layout is visible, and prints describe. The helpers are
 * static so ActivityCourseContentTest reuses them, and the server field is shared by both classes.
 */
package com.ixtatro.learning.institute;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatro.learning.server.CourseServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start: opens the course content screen under Robolectric as the launching screen and Android
 * would (the course server stand-in, the signed-in user's "Login" preferences, the launching
 * extras, the sticky connectivity broadcast) and prints what it shows. Arguments are NAME=VALUE:
 * a launching extra where the screen reads one by that name, else a "Login" preference; a sample
 * course when none are given.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCourseContent {
    /**
     * These names become int extras through Integer.parseInt, so a non-numeric value makes the
     * launch throw NumberFormatException.
     */
    static final List<String> INT_EXTRAS = Arrays.asList("Chapter_Count", "BrandingType", "Progressed_Course", "Progressed_Chapters");
    /**
     * Put on the intent exactly as given, including an empty value and the text "null"; the sample
     * uses both for the two logo extras.
     */
    static final List<String> STRING_EXTRAS = Arrays.asList("FromScreen", "Footer", "Image_Logo", "Image_Logo_ATP", "Course_Expiry");
    /**
     * The only preferences stored as strings; any other unlisted name that does not end in
     * CourseIds is stored as an int.
     */
    static final List<String> STRING_PREFS = Arrays.asList("CourseName", "BrandName", "Language");
    /**
     * Used when main gets no arguments; each entry goes through launch exactly like a command-line
     * argument.
     */
    static final String[] SAMPLE = {"CourseName=Project Management Fundamentals", "BrandName=Learning Institute",
            "UserId=5", "CourseId=101", "customerCourseId=7", "PackageId=32", "SubscribedPublicCourses_Count=1",
            "FromScreen=CourseCatalogue", "Chapter_Count=4", "Progressed_Chapters=60", "Progressed_Course=55",
            "Course_Expiry=15", "Image_Logo=", "Image_Logo_ATP=null", "Footer=Content updated for this year's exam."};
    /**
     * Started once and then left running for the rest of the process; whoever stops it must set it
     * to null so that startServer builds a new one.
     */
    static CourseServer server;

    public static void main(String[] args) {
        // Arguments are joined with newlines and start splits them on the same character, so a
        // value must not contain one.
        System.setProperty("start.args", String.join("\n", args.length > 0 ? args : SAMPLE));
        org.junit.runner.Result result = JUnitCore.runClasses(StartCourseContent.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits 1 when the test failed, after its stack traces have been printed to standard
        // error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        startServer();
        ActivityCourseContent activity = launch(System.getProperty("start.args").split("\n")).get();
        idleUntil(() -> shown(activity, R.id.list_contentundercourse) || shown(activity, R.id.layout_retry));
        System.out.println(describe(activity));
    }

    /** Starts the screen with the given NAME=VALUE settings. */
    static ActivityController<ActivityCourseContent> launch(String... settings) {
        Context context = RuntimeEnvironment.getApplication();
        // clear() comes first so that no preference survives from an earlier launch in the same
        // process; the puts below take effect only at commit.
        SharedPreferences.Editor prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().clear();
        Intent intent = new Intent(context, ActivityCourseContent.class);
        for (String setting : settings) {
            // Only the first '=' separates, so "Footer=a=b" gives the value "a=b"; a setting
            // without '=' makes substring throw StringIndexOutOfBoundsException.
            String name = setting.substring(0, setting.indexOf('='));
            String value = setting.substring(setting.indexOf('=') + 1);
            if (INT_EXTRAS.contains(name)) {
                intent.putExtra(name, Integer.parseInt(value));
            } else if (STRING_EXTRAS.contains(name)) {
                intent.putExtra(name, value);
            } else if (name.equals("ListSubscribedCLPCourseIds")) {
                ArrayList<Integer> ids = new ArrayList<>();
                for (String id : value.split(",")) {
                    ids.add(Integer.parseInt(id));
                }
                intent.putIntegerArrayListExtra(name, ids);
            } else if (name.endsWith("CourseIds")) {
                prefs.putStringSet(name, new HashSet<>(Arrays.asList(value.split(","))));
            } else if (STRING_PREFS.contains(name)) {
                prefs.putString(name, value);
            } else {
                // Every remaining name, such as UserId or CourseId, becomes an int preference,
                // parsed like the int extras.
                prefs.putInt(name, Integer.parseInt(value));
            }
        }
        // commit writes synchronously, so the values are in place before the screen is created
        // below.
        prefs.commit();
        // Sent sticky, so a receiver registered later for CONNECTIVITY_ACTION still receives it at
        // registration.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // setup() runs create, start, postCreate, resume and visible in that order; server answers
        // still arrive later on the main looper.
        return Robolectric.buildActivity(ActivityCourseContent.class, intent).setup();
    }

    /** Starts the course server stand-in, unless it runs. */
    static void startServer() {
        if (server == null) {
            try {
                // Built from the App_Server string resource; an IOException while starting fails
                // the run as IllegalStateException.
                server = new CourseServer(RuntimeEnvironment.getApplication().getString(R.string.App_Server));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds; broadcasts, answers and images arrive there. */
    static void idleUntil(BooleanSupplier condition) {
        // Gives up after 15 seconds; between checks it sleeps 20 ms so that work on other threads
        // can post its results to the looper.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task now queued on the main looper; callbacks posted from other threads
            // only run here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not get there in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static boolean shown(Activity activity, int id) {
        // isShown is true only when the view and every ancestor are visible and attached, so a
        // visible view inside a gone layout counts as not shown.
        return activity.findViewById(id).isShown();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Each row of the list as "name | count text | percentage". */
    static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.list_contentundercourse);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // The adapter the ListView returns lists its footers after the content rows, so they are
        // subtracted; no adapter gives an empty list. Each row is built fresh with a null
        // convertView.
        for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.text_contentName) + " | " + text(row, R.id.text_numbercontent) + " | " + text(row, R.id.text_percentagecomplete));
        }
        return rows;
    }

    /** The list's footer view. */
    static View footer(Activity activity) {
        ListView list = activity.findViewById(R.id.list_contentundercourse);
        // Takes the last adapter position, which is the footer when the list has one; without a
        // footer this returns the last content row instead.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append(text(activity, R.id.title_previousPage)).append('\n');
        out.append("Course: ").append(text(activity, R.id.text_certification)).append('\n');
        // Optional lines are printed only when their view is shown, so the summary follows what a
        // user would see.
        if (shown(activity, R.id.text_certificationprovider)) {
            out.append("Brand: ").append(text(activity, R.id.text_certificationprovider)).append('\n');
        }
        out.append("Progress: ").append(text(activity, R.id.text_percentagecomplete)).append('\n');
        if (shown(activity, R.id.txt_notification)) {
            out.append("Notification: ").append(text(activity, R.id.txt_notification)).append('\n');
        }
        View panel = activity.findViewById(R.id.layout_Subscribe);
        if (panel.isShown()) {
            out.append("Subscription: ").append(text(panel, R.id.text_contentName)).append(" | ").append(text(panel, R.id.text_numbercontent)).append('\n');
        }
        for (String row : rows(activity)) {
            out.append("Row: ").append(row).append('\n');
        }
        // The footer is inspected only while the list itself is visible.
        if (shown(activity, R.id.list_contentundercourse)) {
            View footer = footer(activity);
            if (footer.findViewById(R.id.footer_layout).getVisibility() == View.VISIBLE) {
                out.append("Footer: ").append(text(footer, R.id.footer_text)).append('\n');
            }
            if (footer.findViewById(R.id.layout_Subscription).getVisibility() == View.VISIBLE) {
                // This footer entry has no text view read here, so the fixed
                // text_mes_subscribeaccess string is printed as its label.
                out.append("Footer: ").append(activity.getString(R.string.text_mes_subscribeaccess)).append('\n');
            }
        }
        if (shown(activity, R.id.layout_retry)) {
            out.append("Retry: ").append(text(activity, R.id.text_retry)).append('\n');
        }
        return out.toString();
    }
}
