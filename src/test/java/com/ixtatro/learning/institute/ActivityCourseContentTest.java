/*
 * Checks ActivityCourseContent end to end under Robolectric against the course server that
 * StartCourseContent starts. Each test launches the screen with COURSE plus its own NAME=VALUE
 * settings through open, which waits until the list or the retry message is shown, then reads
 * views, dialogs and started intents through Robolectric shadows. The server is started before
 * every test and reused if it is already running, so a test that stops it has to bring it back.
 */
package com.ixtatro.learning.institute;

import static com.ixtatro.learning.institute.StartCourseContent.footer;
import static com.ixtatro.learning.institute.StartCourseContent.idleUntil;
import static com.ixtatro.learning.institute.StartCourseContent.rows;
import static com.ixtatro.learning.institute.StartCourseContent.shown;
import static com.ixtatro.learning.institute.StartCourseContent.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityCourseContentTest {
    /**
     * Base settings for every open call; settings passed to open are applied after these, so a
     * repeated name ends with the later value, whether it lands in the intent or in the
     * preferences.
     */
    private static final String[] COURSE = {"CourseName=Project Management", "BrandName=Institute", "UserId=5",
            "CourseId=101", "customerCourseId=7", "FromScreen=SubscribedCourses", "Chapter_Count=4",
            "Progressed_Chapters=60", "Progressed_Course=55"};
    /**
     * The three rows expected for course 101 with Chapter_Count 4; the chapter count text follows
     * Chapter_Count, as rowRules shows with 1 giving "1 Chapter".
     */
    private static final List<String> ROWS_101 = Arrays.asList("Study Material | 4 Chapters | 60% complete",
            "Simulated Tests | 3 Simulated Tests | 40% complete", "Case Studies | 2 Case Studies | 75% complete");

    /**
     * Kept so that rowsSurviveRotation can recreate the most recently opened screen.
     */
    private ActivityController<ActivityCourseContent> controller;

    @Before
    public void startServer() {
        StartCourseContent.startServer();
    }

    /** Opens the sample course with the given settings on top, and waits for its rows or message. */
    private ActivityCourseContent open(String... settings) {
        // Settings go after COURSE, so for example open("CourseId=102") launches with CourseId 101
        // and then 102, ending at 102.
        String[] all = Arrays.copyOf(COURSE, COURSE.length + settings.length);
        System.arraycopy(settings, 0, all, COURSE.length, settings.length);
        controller = StartCourseContent.launch(all);
        ActivityCourseContent activity = controller.get();
        idleUntil(() -> shown(activity, R.id.list_contentundercourse) || shown(activity, R.id.layout_retry));
        return activity;
    }

    /**
     * Reads the text_dialogcontent view of the most recent dialog, which is a custom layout rather
     * than an AlertDialog message.
     */
    private static String dialogContent() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_dialogcontent);
    }

    private static void gps(Activity activity, boolean on) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Changes the shadow's GPS provider state; the later tests flip it before tapping a
        // subscription entry.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    @Test
    public void opensWithTheCourseHeader() {
        // An empty Image_Logo and the text "null" for Image_Logo_ATP both leave their logo layouts
        // hidden, and the course image falls back to place_holder.
        ActivityCourseContent activity = open("Course_Expiry=15", "Image_Logo=", "Image_Logo_ATP=null", "ProviderType=5");
        assertEquals("Project Management", text(activity, R.id.text_certification));
        // The provider line joins the brand and the remaining days with " | " when Course_Expiry
        // is positive.
        assertEquals("Institute | 15 days left", text(activity, R.id.text_certificationprovider));
        assertEquals("55% complete", text(activity, R.id.text_percentagecomplete));
        assertEquals(55, ((ProgressBar) activity.findViewById(R.id.progressbar)).getProgress());
        assertTrue(shown(activity, R.id.txt_notification));
        assertFalse(shown(activity, R.id.layout_courselogo));
        assertFalse(shown(activity, R.id.layout_atplogo));
        ImageView logo = activity.findViewById(R.id.img_course);
        assertEquals(R.drawable.place_holder, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void headerRules() {
        // With BrandingType 2 the brand is dropped from the provider line and the course logo
        // hidden; a Progressed_Course of 98 is shown, and set on the progress bar, as 100.
        ActivityCourseContent activity = open("BrandingType=2", "Course_Expiry=15", "Progressed_Course=98");
        assertEquals("15 days left", text(activity, R.id.text_certificationprovider));
        assertFalse(shown(activity, R.id.layout_courselogo));
        assertEquals("100% complete", text(activity, R.id.text_percentagecomplete));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressbar)).getProgress());
        // A Course_Expiry of 0 hides the provider line altogether when BrandingType is 2.
        assertFalse(shown(open("BrandingType=2", "Course_Expiry=0"), R.id.text_certificationprovider));
        activity = open("Course_Expiry=-3", "Image_Logo=drawable://" + R.drawable.ic_about, "Image_Logo_ATP=");
        assertEquals("Institute", text(activity, R.id.text_certificationprovider));
        assertTrue(shown(activity, R.id.layout_courselogo));
        assertTrue(shown(activity, R.id.layout_atplogo));
        assertFalse(shown(activity, R.id.txt_notification));
    }

    @Test
    public void loadsTheContentRows() {
        ActivityCourseContent activity = open();
        assertEquals(ROWS_101, rows(activity));
        // The list must be visible as well as filled.
        assertTrue(shown(activity, R.id.list_contentundercourse));
    }

    @Test
    public void rowRules() {
        // Course 102 with one chapter checks the singular form of every count text.
        assertEquals(Arrays.asList("Study Material | 1 Chapter | 60% complete", "Simulated Tests | 1 Simulated Test | 100% complete",
                "Case Studies | 1 Case Study | 0% complete"), rows(open("CourseId=102", "Chapter_Count=1")));
        // CourseLevel 1 with 101 in ListCourseIds still gives course 101's simulated tests row at
        // 40%.
        assertEquals("Simulated Tests | 1 Simulated Test | 40% complete",
                rows(open("CourseLevel=1", "ListCourseIds=101")).get(1));
        // Course 103 has no rows, which shows alert_nodatafound without a retry button, unlike the
        // error and offline cases below.
        ActivityCourseContent empty = open("CourseId=103", "Chapter_Count=0");
        assertEquals(empty.getString(R.string.alert_nodatafound), text(empty, R.id.text_retry));
        assertFalse(shown(empty, R.id.btn_retry));
    }

    @Test
    public void fetchesCourseInfoFirstFromOtherScreens() {
        // Coming from CLPCatalogue, course 101 still ends with its usual three rows.
        assertEquals(ROWS_101, rows(open("FromScreen=CLPCatalogue")));
        // Course 103 with ProviderType 4 ends in the no-data message, while course 103 without it
        // gets a single Study Material row; course 104 ends in alert_error.
        ActivityCourseContent empty = open("FromScreen=CLPCatalogue", "ProviderType=4", "CourseId=103", "Chapter_Count=0");
        assertEquals(empty.getString(R.string.alert_nodatafound), text(empty, R.id.text_retry));
        assertEquals(Arrays.asList("Study Material | 4 Chapters | 60% complete"), rows(open("FromScreen=CLPCatalogue", "CourseId=103")));
        ActivityCourseContent noInfo = open("FromScreen=CLPCatalogue", "CourseId=104");
        assertEquals(noInfo.getString(R.string.alert_error), text(noInfo, R.id.text_retry));
    }

    @Test
    public void noResponseShowsNoNetworkAndRetryFetchesAgain() {
        // Stopping and nulling the server leaves the first request with no response at all;
        // finally restarts it even if open throws, so later tests still have one.
        StartCourseContent.server.stop();
        StartCourseContent.server = null;
        ActivityCourseContent activity;
        try {
            activity = open();
        } finally {
            StartCourseContent.startServer();
        }
        // No response maps to the no-network message rather than the error one.
        assertEquals(activity.getString(R.string.alert_nonetwork), text(activity, R.id.text_retry));
        // Retry repeats the fetch, which now reaches the restarted server and fills the list.
        activity.findViewById(R.id.btn_retry).performClick();
        idleUntil(() -> shown(activity, R.id.list_contentundercourse));
        assertEquals(ROWS_101, rows(activity));
    }

    @Test
    public void errorAnswersAndNoConnection() {
        // Course 999 gets an error answer, shown as alert_error with a retry button.
        ActivityCourseContent unknown = open("CourseId=999");
        assertEquals(unknown.getString(R.string.alert_error), text(unknown, R.id.text_retry));
        assertTrue(shown(unknown, R.id.btn_retry));
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the screen shows alert_nonetwork, again with a retry button.
        shadowOf(manager).setActiveNetworkInfo(null);
        ActivityCourseContent offline = open();
        assertEquals(offline.getString(R.string.alert_nonetwork), text(offline, R.id.text_retry));
        assertTrue(shown(offline, R.id.btn_retry));
    }

    @Test
    public void freeSubscriptionPostsAndSubscribes() {
        // PackageId 32 from CourseCatalogue with one public course already taken shows the free
        // panel with 2 remaining.
        ActivityCourseContent activity = open("PackageId=32", "FromScreen=CourseCatalogue", "SubscribedPublicCourses_Count=1");
        View panel = activity.findViewById(R.id.layout_Subscribe);
        assertEquals("Free access (2 remaining)", text(panel, R.id.text_numbercontent));
        panel.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button sends the subscription; the test waits until a new alert replaces
        // the confirmation.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertFalse(panel.isShown());
        assertEquals(activity.getString(R.string.alert_successmessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Success stores CourseLevel 2 in the Login preferences, and the server records level 2
        // under the key userId:courseId, here "5:101".
        assertEquals(2, activity.getSharedPreferences("Login", Context.MODE_PRIVATE).getInt("CourseLevel", 0));
        assertEquals(Integer.valueOf(2), StartCourseContent.server.subscriptions.get("5:101"));
        // After subscribing, back starts ActivityClp with FLAG_ACTIVITY_CLEAR_TOP set.
        activity.onBackPressed();
        Intent clp = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityClp.class.getName(), clp.getComponent().getClassName());
        assertTrue((clp.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void cancelOnlyClosesTheConfirmation() {
        ActivityCourseContent activity = open("PackageId=32", "FromScreen=CLPCatalogue", "CourseId=102");
        activity.findViewById(R.id.layout_Subscribe).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog: the panel stays and the server records
        // nothing for 5:102.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> !confirm.isShowing());
        assertTrue(shown(activity, R.id.layout_Subscribe));
        assertNull(StartCourseContent.server.subscriptions.get("5:102"));
    }

    @Test
    public void panelHiddenForACourseAlreadyTaken() {
        // The panel is hidden when the course is in ListSubscribedCLPCourseIds, when it is in
        // MyCertificationCourseIds, with three CLP subscriptions at CourseLevel 2, or with three
        // public courses and 101 in MyOtherSubscriptionCourseIds; with only course 7 subscribed it
        // stays.
        assertFalse(shown(open("PackageId=32", "FromScreen=CLPCatalogue", "ListSubscribedCLPCourseIds=101"), R.id.layout_Subscribe));
        assertFalse(shown(open("PackageId=32", "FromScreen=CLPCatalogue", "ListSubscribedCLPCourseIds=7",
                "MyCertificationCourseIds=101"), R.id.layout_Subscribe));
        assertFalse(shown(open("PackageId=32", "FromScreen=CLPCatalogue", "SubscribedCLPrograms_Count=3", "CourseLevel=2"), R.id.layout_Subscribe));
        assertFalse(shown(open("PackageId=32", "FromScreen=CourseCatalogue", "SubscribedPublicCourses_Count=3",
                "MyOtherSubscriptionCourseIds=101"), R.id.layout_Subscribe));
        assertTrue(shown(open("PackageId=32", "FromScreen=CLPCatalogue", "ListSubscribedCLPCourseIds=7"), R.id.layout_Subscribe));
    }

    @Test
    public void infoIconDialogs() {
        // The info dialog text depends on SubscribedPublicCourses_Count: none gives
        // text_premuimsubcontent, 1 gives the count sentence, 3 gives the already-subscribed text.
        ActivityCourseContent activity = open("PackageId=32", "FromScreen=CourseCatalogue");
        activity.findViewById(R.id.layout_Subscribe).findViewById(R.id.infoicon).performClick();
        assertEquals(activity.getString(R.string.text_premuimsubcontent), dialogContent());
        open("PackageId=32", "FromScreen=CourseCatalogue", "SubscribedPublicCourses_Count=1")
                .findViewById(R.id.layout_Subscribe).findViewById(R.id.infoicon).performClick();
        assertEquals("You have selected 1 of your 3 free courses.", dialogContent());
        activity = open("PackageId=32", "FromScreen=CourseCatalogue", "SubscribedPublicCourses_Count=3");
        activity.findViewById(R.id.layout_Subscribe).findViewById(R.id.infoicon).performClick();
        assertEquals(activity.getString(R.string.text_mes_alreadysubcribed_othercourses), dialogContent());
    }

    @Test
    public void premiumSubscriptionOpensWithLocationOn() {
        // PackageId 31 from CLPCatalogue shows the subscription entry in the list footer; with GPS
        // on, tapping it starts ActivityPremiumSubscription.
        ActivityCourseContent activity = open("PackageId=31", "FromScreen=CLPCatalogue");
        gps(activity, true);
        View subscribe = footer(activity).findViewById(R.id.layout_Subscription);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        subscribe.performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ActivityPremiumSubscription.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationOffAsksForTheSettingsThenThePaymentDialog() {
        ActivityCourseContent activity = open("PackageId=0", "FromScreen=CourseCatalogue");
        // With GPS off the tap asks for the location settings with request code 1; an OK result
        // then shows the payment location dialog, and its continue button asks for the settings
        // again.
        gps(activity, false);
        footer(activity).findViewById(R.id.layout_Subscription).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(1, settings.requestCode);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.text_paymentlocationmessage), dialogContent());
        // The rows must still be there after returning from the settings screen.
        assertEquals("Study Material | 4 Chapters | 60% complete", rows(activity).get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogcontinue).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void paidPanelOnlyChecksTheLocation() {
        // Three public courses already taken make the panel paid: with GPS on a tap starts
        // nothing, with GPS off it asks for the location settings.
        ActivityCourseContent activity = open("PackageId=32", "FromScreen=CourseCatalogue", "SubscribedPublicCourses_Count=3");
        gps(activity, true);
        activity.findViewById(R.id.layout_Subscribe).performClick();
        // A condition that is already true idles the looper once, so anything the tap posted has
        // run before the check below.
        idleUntil(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        gps(activity, false);
        activity.findViewById(R.id.layout_Subscribe).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void chaptersOpenAndTheirResultUpdatesTheScreen() {
        ActivityCourseContent activity = open("PackageId=32", "FromScreen=CourseCatalogue", "Footer=Updated");
        ListView list = activity.findViewById(R.id.list_contentundercourse);
        // Tapping the first row opens ActivityChapterUnderCourse for a result with request code 2,
        // passing on the Footer and FromScreen extras.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowActivity.IntentForResult chapters = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityChapterUnderCourse.class.getName(), chapters.intent.getComponent().getClassName());
        assertEquals("Updated", chapters.intent.getStringExtra("Footer"));
        assertEquals("CourseCatalogue", chapters.intent.getStringExtra("FromScreen"));
        assertEquals(2, chapters.requestCode);
        // A result of 98 with Subscribed true raises the row and the header to 100, hides the
        // panel and shows no dialog.
        Intent data = new Intent().putExtra("average_percentagecomplete", 98).putExtra("Subscribed", true);
        shadowOf(activity).receiveResult(chapters.intent, Activity.RESULT_OK, data);
        assertEquals("Study Material | 4 Chapters | 100% complete", rows(activity).get(0));
        assertEquals("100% complete", text(activity, R.id.text_percentagecomplete));
        assertFalse(shown(activity, R.id.layout_Subscribe));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backReturnsTheProgress() {
        ActivityCourseContent activity = open();
        // The header title acts as back: it sets result code 1 with a Progressed_Course of 60, not
        // the 55 launched with, FromScreen "CourseContent" and Subscribed false, then finishes.
        activity.findViewById(R.id.title_previousPage).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(1, shadow.getResultCode());
        assertEquals(60, shadow.getResultIntent().getIntExtra("Progressed_Course", 0));
        assertEquals(60, shadow.getResultIntent().getIntExtra("Progressed_Course_toDisplay", 0));
        assertEquals("CourseContent", shadow.getResultIntent().getStringExtra("FromScreen"));
        assertFalse(shadow.getResultIntent().getBooleanExtra("Subscribed", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsSurviveRotation() {
        open();
        // recreate rebuilds the screen through its saved state; the rows must come back with
        // exactly one footer, so the footer is not added twice.
        controller.recreate();
        assertEquals(ROWS_101, rows(controller.get()));
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.list_contentundercourse)).getFooterViewsCount());
    }

    @Test
    public void savedLanguageReachesTheScreen() {
        // The Language preference decides the locale of the screen's resources.
        assertEquals("fr", open("Language=fr").getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void footerTextShowsUnderTheList() {
        ActivityCourseContent activity = open("Footer=Updated for this year");
        View footer = footer(activity);
        ListView list = activity.findViewById(R.id.list_contentundercourse);
        // Clicking the footer leaves it visible with the given text, while the text "null" for
        // Footer hides the footer layout.
        list.performItemClick(footer, list.getCount() - 1, 0);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.footer_layout).getVisibility());
        assertEquals("Updated for this year", text(footer, R.id.footer_text));
        assertEquals(View.GONE, footer(open("Footer=null")).findViewById(R.id.footer_layout).getVisibility());
    }
}
