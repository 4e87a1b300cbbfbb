/*
 * Shows one course: a header with logos, an expiry or brand line and a progress bar, an optional
 * subscribe row, and a list whose rows sum up the course's chapters, simulated tests and case
 * studies. Most inputs are read once in onCreate from the "Login" preferences and the launching
 * intent. Loading starts from the connectivity receiver: networkAvailable calls retry, which sends
 * a GET whose answer reaches mCallback. That callback adds a Study Material row and passes the
 * JSON to fetchChaptersFromjson, which either shows the rows at once or first requests course info
 * through mCallbackGetAboutCourseInfo. mListCourseContent is shared by every step: it is saved and
 * restored across recreation, cleared on each summary response, and its row 0 is updated when the
 * chapter screen returns.
 */
package com.ixtatro.learning.institute;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.util.AdapterCourseContent;
import com.util.ApiResultCallback;
import com.util.LocaleHelper;
import com.util.PojoAboutCourse;
import com.util.PojoContentUnderChapter;
import com.util.VolleyUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the receiver listener so that connectivity changes call networkAvailable and
 * networkUnavailable. The row list, the callbacks and the subscribe row are all held in fields
 * that these callbacks and the click handlers share.
 */
public class ActivityCourseContent extends AbsListViewBaseActivity1 implements NetworkStateReceiver.NetworkStateReceiverListener {
    /**
     * The "Login" preference file. It holds the course, user and subscription values this screen
     * reads, and mCallbackAddCustomerCourses writes CourseLevel 2 into it after a successful
     * subscription.
     */
    private SharedPreferences mPref;
    private Intent mIntent;
    private ImageView mImageLogo,mImageLogoAtp;
    private LinearLayout mLayoutAtpLogo,mLayoutCourseLogo;
    private ProgressBar mProgressbar;
    private ProgressBar mProgressbarCourse;
    private TextView mTextPercentageComplete ,mTextSubscribe, mTextSubscribeRemaining, mImgAboutCourse, mTextAboutCourse, mTextAboutCourseDesc,mTextPercentageCompletecourse,mImgSubscribe,
            mTextPercentageCompletesubscription,mTxtNotification;
    private TextView mTextRetry;
    private LinearLayout mLayoutRetry;
    private Button mBtnRetry;
    private View mLayoutProgress, mLayoutAboutCourse, mSeperatorLogos,mViewAboutCourse, mViewSubscribe, mLayoutSubscribe;
    private ListView mListViewContentUnderCourse;
    /**
     * Rows shown in the list, in display order. onBackPressed and onActivityResult read row 0,
     * which is the Study Material row whenever mChapterCount is above zero.
     */
    private ArrayList<PojoContentUnderChapter> mListCourseContent;
    /**
     * Scratch reference for the row being built. Each row gets a new instance before it is filled
     * and added, so rows already in the list are never overwritten.
     */
    private PojoContentUnderChapter mPojo;
    private AdapterCourseContent mAdapter;
    private TextView mTextCertification ,mTextCertificationProvider,mTitlePreviousPage;
    private NetworkStateReceiver networkStateReceiver;
    private AlertDialog.Builder mAlertBuilder;
    private Dialog mDialog;
    /**
     * mPublicCoursesCount and mClpProgramsCount hold 3 minus the stored subscribed counts. The
     * fields ending in IdCount start at 0 and only count matches of mCourseId during onCreate, so
     * a value of 0 means "not found".
     */
    private int mChapterCount, mProgressedCourse, mProgressedChapters, mPublicCoursesCount, mClpProgramsCount, mSubscribedClpCourseIdCount,mProviderType,
            mSubscribedOtherCourseIdCount,mCertificationCourseIdCount;
    private String mCourseName;
    /**
     * Holds the last subscription POST task that show_dialogandexit started; its result goes to
     * mCallbackAddCustomerCourses.
     */
    private LongRunningOperationPost2 mLongPost;
    private int mCourseId,mCustomerCourseId,mNoOfVideos,mNoOfStudyGuides,mNoOfQuestions,mNoOfTerms,certificationID;
    /**
     * Set to true after a successful subscription or when the chapter screen reports Subscribed.
     * onBackPressed uses it to choose between returning a result and opening ActivityClp.
     */
    private boolean mSubscribed;
    /**
     * A boxed Boolean that stays null until the receiver first reports. After that it holds the
     * latest state, and the Retry button reads it before calling retry.
     */
    private Boolean mCheckNetworkStatus;
    private int mUserId;
    private String mStringImageLogo, mStringImageLogoAtp, mFooter, mBrandName,mExpiryDate;
    /**
     * Each callback is built once in onCreate and reused by every request: mCallback handles the
     * content summary, mCallbackGetAboutCourseInfo handles course info, and
     * mCallbackAddCustomerCourses handles the subscription POST.
     */
    private ApiResultCallback mCallback, mCallbackAddCustomerCourses,mCallbackGetAboutCourseInfo;
    /**
     * Comma-joined summary of the non-zero element counts. It stays null when all four counts are
     * 0.
     */
    private String mAboutCourseContent;
    private DisplayImageOptions mOptions;
    VolleyUtils volleyUtils;
    TextView mTextWebinar,mTextWebinarDesc,mImgWebinar;
    ImageView infoicon;
    private View mFooterView;
    /**
     * Iterator shared by both catalogue branches of onCreate. It starts on the certification ids,
     * and the CourseCatalogue branch can switch it to the other-subscription ids. An iterator
     * cannot be rewound, so each branch consumes it once.
     */
    private Iterator mIterator;
    private Set<String> mMyCertificationCourseIds,mOtherSubscriptionCourseIds;
    /**
     * Element type ids present in the course-info response. Because it is a set, each type gives
     * at most one header, however many entries it has.
     */
    private Set<Integer> mElementTypeId;
    private Set<String> mCourseIds;
    /**
     * Course-info entries sorted by element type id: 1 goes to about course, 2 to additional
     * benefits, 3 to other certifications, 4 to classroom materials and 5 to physical classes.
     */
    private ArrayList<PojoAboutCourse> mListAboutCourse,mListAdditionalBenefits,mListOtherCertifications,mListClassroomMaterials,mListPhysicalClasses;
    private ArrayList<PojoAboutCourse> mListAboutCourseInfo;
    /**
     * CLP course ids passed in the intent. The extra may be absent, so the list can be null.
     */
    private ArrayList<Integer> mListSubscribedClpCourseIds;
    private ArrayList<String> mListDataHeader;

    /**
     * Binds views, reads preferences and intent extras, builds the summary text and the subscribe
     * row, creates the three callbacks, then restores or creates the row list. The receiver is
     * registered at the very end so that its first report finds everything assigned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursecontent);
        mPref = getSharedPreferences("Login", Context.MODE_PRIVATE);
        mListViewContentUnderCourse = (ListView) findViewById(R.id.list_contentundercourse);
        mTextCertification = (TextView)findViewById(R.id.text_certification);
        mTextCertificationProvider = (TextView)findViewById(R.id.text_certificationprovider);
        mTitlePreviousPage =  (TextView) findViewById(R.id.title_previousPage);
        mSeperatorLogos = findViewById(R.id.seperator_logos);
        mImageLogo = (ImageView)findViewById(R.id.img_course);
        mImageLogoAtp = (ImageView)findViewById(R.id.image_logo_ATP);
        mLayoutAtpLogo = (LinearLayout)findViewById(R.id.layout_atplogo);
        mLayoutCourseLogo = (LinearLayout)findViewById(R.id.layout_courselogo);
        mTitlePreviousPage.setText(getResources().getString(R.string.title_courseContentpage));
        mProgressbarCourse = (ProgressBar)findViewById(R.id.progressbar);
        mTextPercentageComplete = (TextView)findViewById(R.id.text_percentagecomplete);
        mLayoutProgress = findViewById(R.id.layout_progressinfo);
        // The retry views sit inside mLayoutProgress. showProgressBar, showRetry and
        // showNoChapterAvailable switch between them and the list.
        mLayoutRetry = (LinearLayout) mLayoutProgress.findViewById(R.id.layout_retry);
        mProgressbar = (ProgressBar) mLayoutProgress.findViewById(R.id.progressBar1);
        mBtnRetry = (Button) mLayoutProgress.findViewById(R.id.btn_retry);
        mTextRetry = (TextView) mLayoutProgress.findViewById(R.id.text_retry);
        mTxtNotification = (TextView)findViewById(R.id.txt_notification);
        // This re-reads the same preference file that mPref already holds. Provider type 5 shows
        // the notification text, and types 1 and 4 skip the course-info request in
        // fetchChaptersFromjson.
        mProviderType = getSharedPreferences("Login", Context.MODE_PRIVATE).getInt("ProviderType", 0);

        /**
         *Enable Subscription Layout
         */
        mLayoutSubscribe = findViewById(R.id.layout_Subscribe);
        mViewSubscribe = findViewById(R.id.view_subscribe);
        infoicon = (ImageView)mLayoutSubscribe.findViewById(R.id.infoicon);

        mIntent = getIntent();
        mCourseName = mPref.getString("CourseName", "");
        mBrandName = mPref.getString("BrandName", "");
        mUserId = mPref.getInt("UserId", 0);
        mNoOfVideos = mPref.getInt("NoOfVideos", 0);
        mNoOfStudyGuides = mPref.getInt("NoOfStudyGuides", 0);
        mNoOfQuestions = mPref.getInt("NoOfQuestions", 0);
        mNoOfTerms = mPref.getInt("NoOfTerms", 0);
        certificationID = mPref.getInt("CertificationId", 0);

        /**
         * MyCertificationCourseIds
         */
        mMyCertificationCourseIds = mPref.getStringSet("MyCertificationCourseIds", null);

        /**
         * Course Ids under other subscriptions
         */
        mOtherSubscriptionCourseIds = mPref.getStringSet("MyOtherSubscriptionCourseIds", null);

        /**
         * List of Course Ids
         */
        mCourseIds = mPref.getStringSet("ListCourseIds", null);


        /**
         * Network Connectivity
         */
        networkStateReceiver= new NetworkStateReceiver();
        // The listener is attached before the receiver is registered, so the first broadcast
        // already has someone to notify.
        networkStateReceiver .addListener(this);
        volleyUtils = new VolleyUtils(this);

        /**************************************** Number of Elements *************************************************/
        if(mNoOfVideos>0){
            // Builds the summary in the order videos, questions, study guides, terms, and adds ",
            // " only when something comes before. For example, 0 videos, 5 questions and 2 terms
            // give "5" + practice + ", 2" + terms.
            mAboutCourseContent = mNoOfVideos+ getResources().getString(R.string.title_videolistpage);
        }
        if(mNoOfQuestions>0){
            if(mAboutCourseContent!=null){
                mAboutCourseContent += ", "+ mNoOfQuestions +getResources().getString(R.string.title_practice);
            }else{
                mAboutCourseContent =mNoOfQuestions + getResources().getString(R.string.title_practice);
            }
        }
        if(mNoOfStudyGuides>0){
            if(mAboutCourseContent!=null){
                mAboutCourseContent += ", "+ mNoOfStudyGuides +getResources().getString(R.string.title_studyguidepage);
            }else{
                mAboutCourseContent = mNoOfStudyGuides + getResources().getString(R.string.title_studyguidepage);
            }
        }
        if(mNoOfTerms>0){
            if(mAboutCourseContent!=null){
                mAboutCourseContent +=", "+ mNoOfTerms +getResources().getString(R.string.text_terms_definition);
            }else {
                mAboutCourseContent = mNoOfTerms + getResources().getString(R.string.text_terms_definition);
            }
        }

        // Remaining slots are 3 minus the used count. A stored 1 gives 2; a stored 3 gives 0 and a
        // stored 4 gives -1, and both of those fail the "more than 0" tests below.
        mPublicCoursesCount = 3 - mPref.getInt("SubscribedPublicCourses_Count", 0);
        mClpProgramsCount = 3 - mPref.getInt("SubscribedCLPrograms_Count", 0);
        // Both values default to 0 when missing. A chapter count of 0 adds no Study Material row,
        // and a course id of 0 is still sent in the request URLs.
        mChapterCount = mIntent.getIntExtra("Chapter_Count", 0);
        mCourseId = mPref.getInt("CourseId", 0);
        mCustomerCourseId = mPref.getInt("customerCourseId", 0);
        mStringImageLogo = mIntent.getStringExtra("Image_Logo");
        mStringImageLogoAtp = mIntent.getStringExtra("Image_Logo_ATP");
        int brandingType = mIntent.getIntExtra("BrandingType",0);
        mExpiryDate = mIntent.getStringExtra("Course_Expiry");
        // Null when the extra is absent. The CLP branch treats null and empty in the same way.
        mListSubscribedClpCourseIds = getIntent().getIntegerArrayListExtra("ListSubscribedCLPCourseIds");

        /**
         * Subscription
         */
        mLayoutSubscribe.setVisibility(View.GONE);
        mViewSubscribe.setVisibility(View.GONE);

        /**
         * LogedIn User Subscribed Courses
         */

        if(mMyCertificationCourseIds!=null){
            // Iterates the certification course ids. The CLP branch walks this iterator, and the
            // CourseCatalogue branch walks it only when the other-subscription set is null.
            mIterator = mMyCertificationCourseIds.iterator();
        }

        /**
         * Subscription Layout
         */
        if(mPref.getInt("PackageId",0)==32){

            /**
             *
             * From Course Catalogue
             *
             */

            if (getIntent().getStringExtra("FromScreen").equalsIgnoreCase("CourseCatalogue")) {

                // Runs when PackageId is 32 and FromScreen equals CourseCatalogue, ignoring case.
                // FromScreen is dereferenced without a null check here and in later methods, so
                // the launching intent must carry it. The subscribe row uses the same child ids as
                // the about-course row.
                mImgSubscribe = (TextView) mLayoutSubscribe.findViewById(R.id.text_contentlogo);
                mTextSubscribe = (TextView) mLayoutSubscribe.findViewById(R.id.text_contentName);
                mTextSubscribeRemaining = (TextView) mLayoutSubscribe.findViewById(R.id.text_numbercontent);
                mTextPercentageCompletesubscription = (TextView) mLayoutSubscribe.findViewById(R.id.text_percentagecomplete);
                mTextPercentageCompletesubscription.setVisibility(View.GONE);
                // With 1 to 3 public slots left, the row offers to subscribe using one slot and
                // shows how many remain, for example "(2" + remaining + ")".
                if(mPublicCoursesCount>0 && mPublicCoursesCount<=3){
                    mLayoutSubscribe.setVisibility(View.VISIBLE);
                    mViewSubscribe.setVisibility(View.VISIBLE);
                    infoicon.setVisibility(View.VISIBLE);
                    infoicon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the stored count when clicked, not the cached remaining value.
                            // A count of 0 shows the full-access dialog; otherwise the dialog
                            // names how many courses are already chosen.
                            if (mPref.getInt("SubscribedPublicCourses_Count", 0) == 0) {
                                calldailog_FullAccess();
                            } else {
                                calldailog(getResources().getString(R.string.text_mes_selection) + " " + mPref.getInt("SubscribedPublicCourses_Count", 0) + " " + getResources().getString(R.string.text_mes_selection_othercourses));
                            }
                        }
                    });

                    mImgSubscribe.setBackground(ContextCompat.getDrawable(ActivityCourseContent.this, R.drawable.ic_subscribetothisprogram));
                    mTextSubscribe.setText(getResources().getString(R.string.text_sub_program));
                    mTextSubscribeRemaining.setText(getResources().getString(R.string.text_mes_access) + "(" + mPublicCoursesCount + getResources().getString(R.string.text_remaining) + ")");
                    // Clicking asks for confirmation. Its OK button posts the subscription and
                    // hides this row.
                    mLayoutSubscribe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            show_dialogandexit(getResources().getString(R.string.alert_message1), getResources().getString(R.string.dailog_alert));
                        }
                    });
                }
                else {
                    /**
                     * Other Subscription Course Ids
                     */
                    if(mOtherSubscriptionCourseIds!=null){
                        // No public slots are left, so the code checks whether the course already
                        // belongs to another subscription. If the other-subscription set is null,
                        // mIterator keeps the certification iterator or stays null.
                        mIterator = mOtherSubscriptionCourseIds.iterator();
                    }
                    if (mIterator != null) {
                        while (mIterator.hasNext()) {
                            // Compares the decimal form of the id with each stored string; for
                            // example, course 42 matches "42" but not "042".
                            if (Integer.toString(mCourseId).equals(mIterator.next())) {
                                mSubscribedOtherCourseIdCount++;
                            }
                        }
                    }
                    // Only a course found in none of the walked ids gets the full-access offer.
                    // Clicking it checks location settings with condition 2, which opens nothing
                    // on success and shows the system dialog only when a resolution is needed.
                    if(mSubscribedOtherCourseIdCount==0){
                        mLayoutSubscribe.setVisibility(View.VISIBLE);
                        mViewSubscribe.setVisibility(View.VISIBLE);
                        infoicon.setVisibility(View.VISIBLE);
                        infoicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                calldailog_USD2(getResources().getString(R.string.text_mes_alreadysubcribed_othercourses));
                            }
                        });

                        mImgSubscribe.setBackground(ContextCompat.getDrawable(ActivityCourseContent.this, R.drawable.ic_subscribetothisprogram));
                        mTextSubscribe.setText(getResources().getString(R.string.text_mes_subscribeaccess));
                        mTextSubscribeRemaining.setText(getResources().getString(R.string.text_mes_fullaccess));
                        mLayoutSubscribe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                displayLocationSettingsRequest(ActivityCourseContent.this,2);
                            }
                        });
                    }
                }




            } else if (getIntent().getStringExtra("FromScreen").equalsIgnoreCase("CLPCatalogue")) {

                /**
                 *
                 * From CLP Catalogue
                 *
                 */
                mImgSubscribe = (TextView) mLayoutSubscribe.findViewById(R.id.text_contentlogo);
                // Runs when FromScreen equals CLPCatalogue. Here mIterator is never switched, so
                // the loop below counts matches among the certification ids.
                mTextSubscribe = (TextView) mLayoutSubscribe.findViewById(R.id.text_contentName);
                mTextSubscribeRemaining = (TextView) mLayoutSubscribe.findViewById(R.id.text_numbercontent);
                mTextPercentageCompletesubscription = (TextView) mLayoutSubscribe.findViewById(R.id.text_percentagecomplete);
                mTextPercentageCompletesubscription.setVisibility(View.GONE);
                if (mIterator != null) {
                    while (mIterator.hasNext()) {
                        if (Integer.toString(mCourseId).equals(mIterator.next())) {
                            mCertificationCourseIdCount++;
                        }
                    }
                }

                // A stored CourseLevel of 2 also counts as certified, so the offer stays hidden.
                // mCallbackAddCustomerCourses writes that value after a subscription.
                if(mPref.getInt("CourseLevel",0)==2){
                    mCertificationCourseIdCount++;
                }

                // CLP slots remain. Which row appears next depends on whether the intent listed
                // subscribed CLP course ids.
                if(mClpProgramsCount >0 && mClpProgramsCount<=3) {
                   // With a non-empty id list, the row is shown only when the course is neither in
                   // that list nor certified. Otherwise the row stays hidden.
                   if(mListSubscribedClpCourseIds!=null && mListSubscribedClpCourseIds.size()!=0){
                       for (int i = 0; i < mListSubscribedClpCourseIds.size(); i++) {
                           // Auto-unboxes each Integer for an == comparison of values.
                           if (mCourseId == (mListSubscribedClpCourseIds.get(i))) {
                               mSubscribedClpCourseIdCount++;
                           }
                       }

                       infoicon.setVisibility(View.VISIBLE);
                       if (mSubscribedClpCourseIdCount == 0 && mCertificationCourseIdCount==0) {
                           mLayoutSubscribe.setVisibility(View.VISIBLE);
                           mViewSubscribe.setVisibility(View.VISIBLE);
                           mImgSubscribe.setBackground(ContextCompat.getDrawable(ActivityCourseContent.this, R.drawable.ic_subscribetothisprogram));
                           mTextSubscribe.setText(getResources().getString(R.string.text_sub_program));
                           mTextSubscribeRemaining.setText(getResources().getString(R.string.text_mes_access) + "(" + mClpProgramsCount + getResources().getString(R.string.text_remaining) + ")");
                           mLayoutSubscribe.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   show_dialogandexit(getResources().getString(R.string.alert_message1), getResources().getString(R.string.dailog_alert));
                               }
                           });
                           infoicon.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   if (mPref.getInt("SubscribedCLPrograms_Count", 0) == 0) {
                                       calldailog_FullAccess();
                                   } else {
                                       calldailog(getResources().getString(R.string.text_mes_selection) + " " + mPref.getInt("SubscribedCLPrograms_Count", 0) + " " + getResources().getString(R.string.text_mes_selection_CLP));
                                   }
                               }
                           });
                       }
                   }
                    else{
                       // A null or empty id list shows the CLP offer without checking the
                       // certification count.
                       mLayoutSubscribe.setVisibility(View.VISIBLE);
                       mViewSubscribe.setVisibility(View.VISIBLE);
                       infoicon.setVisibility(View.VISIBLE);
                       infoicon.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               if( mPref.getInt("SubscribedCLPrograms_Count",0)==0){
                                   calldailog_FullAccess();
                               } else{
                                   calldailog(getResources().getString(R.string.text_mes_selection)+" "+mPref.getInt("SubscribedCLPrograms_Count",0)+" "+ getResources().getString(R.string.text_mes_selection_CLP));
                               }
                           }
                       });

                       mImgSubscribe.setBackground(ContextCompat.getDrawable(ActivityCourseContent.this, R.drawable.ic_subscribetothisprogram));
                       mTextSubscribe.setText(getResources().getString(R.string.text_sub_program));
                       mTextSubscribeRemaining.setText(getResources().getString(R.string.text_mes_access) + "(" + mClpProgramsCount + getResources().getString(R.string.text_remaining) + ")");
                       mLayoutSubscribe.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               show_dialogandexit(getResources().getString(R.string.alert_message1), getResources().getString(R.string.dailog_alert));
                           }
                       });
                   }
                }
                else {
                    // No CLP slots are left. A course that is not certified gets the full-access
                    // offer, which clicks through to the location-settings check with condition 2.
                    if(mCertificationCourseIdCount==0) {
                        mLayoutSubscribe.setVisibility(View.VISIBLE);
                        mViewSubscribe.setVisibility(View.VISIBLE);
                        infoicon.setVisibility(View.VISIBLE);
                        infoicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                calldailog_USD2(getResources().getString(R.string.text_mes_alreadysubcribed_othercourses));
                            }
                        });

                        mImgSubscribe.setBackground(ContextCompat.getDrawable(ActivityCourseContent.this, R.drawable.ic_subscribetothisprogram));
                        mTextSubscribe.setText(getResources().getString(R.string.text_mes_subscribeaccess));
                        mTextSubscribeRemaining.setText(getResources().getString(R.string.text_mes_fullaccess));
                        mLayoutSubscribe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                displayLocationSettingsRequest(ActivityCourseContent.this,2);
                            }
                        });
                    }
                }
            }
        }

        /**
         * About Course
         */
        mLayoutAboutCourse = findViewById(R.id.layout_AboutCourse);
        // The about-course row starts hidden. Its views are still filled in below, so only a
        // visibility change is needed to show it.
        mLayoutAboutCourse.setVisibility(View.GONE);

        mViewAboutCourse = findViewById(R.id.view_AboutCourse);
        // Uses the same child ids as the subscribe row, because both rows share one row layout.
        mImgAboutCourse = (TextView) mLayoutAboutCourse.findViewById(R.id.text_contentlogo);
        mTextAboutCourse = (TextView) mLayoutAboutCourse.findViewById(R.id.text_contentName);
        mTextAboutCourseDesc = (TextView) mLayoutAboutCourse.findViewById(R.id.text_numbercontent);
        mTextPercentageCompletecourse = (TextView) mLayoutAboutCourse.findViewById(R.id.text_percentagecomplete);

        mTextAboutCourse.setText(getResources().getString(R.string.text_about_course));
        // mAboutCourseContent can be null when all counts are 0; the text view then shows nothing.
        mTextAboutCourseDesc.setText(mAboutCourseContent);
        // Keeps the summary on one line and cuts it with an ellipsis. The 20 px right padding
        // keeps the text off the row's edge.
        mTextAboutCourseDesc.setSingleLine(true);
        mTextAboutCourseDesc.setEllipsize(TextUtils.TruncateAt.END);
        mTextAboutCourseDesc.setPadding(0,0,20,0);
        mImgAboutCourse.setBackground(ContextCompat.getDrawable(ActivityCourseContent.this, R.drawable.ic_about));
        mTextPercentageCompletecourse.setVisibility(View.GONE);
        mLayoutAboutCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the instructor-led classes screen and tells it, through FromScreen, that
                // it came from the about-course row.
                Intent intent = new Intent(ActivityCourseContent.this, ActivityInstructorLedClasses.class);
                intent.putExtra("FromScreen", "AboutCourse");
                startActivity(intent);
            }
        });
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only refetches when the receiver last reported a connection.
                if (mCheckNetworkStatus) {
                    retry();
                }
            }
        });
        // Shows the placeholder for an empty or failed URI and caches in memory and on disk.
        // RGB_565 uses 2 bytes per pixel instead of 4, and images fade in over 300 ms.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        mTitlePreviousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts loading the course logo before the branding checks below, which may hide its
        // container.
        imageLoader.displayImage(mStringImageLogo, mImageLogo, mOptions, mAnimateFirstListener);
         // Provider type 5 shows the notification text. Its click listener below is empty.
         if(mProviderType==5){
             mTxtNotification.setVisibility(View.VISIBLE);
         }
        mTxtNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Branding type 2 shows only the days left, not the brand name, and hides the course logo
        // and the separator.
        if(brandingType==2){
            if(mExpiryDate!=null && !mExpiryDate.equals("")){
               // The expiry extra must be a whole number, or parseInt throws. For example, "12"
               // shows "12" + days left, while "0" or "-3" hides the provider text.
               if((Integer.parseInt(mExpiryDate))>0){
                    mTextCertificationProvider.setText((mExpiryDate+ getResources().getString(R.string.text_daysleft)));
                }
                else{
                   mTextCertificationProvider.setVisibility(View.GONE);
               }
            }
            else{
                mTextCertificationProvider.setText("");
            }
            mLayoutCourseLogo.setVisibility(View.GONE);
            mSeperatorLogos.setVisibility(View.GONE);
        }else{
            // Other branding types show the brand, plus " | N" + days left when N is above 0. For
            // example, "5" gives the brand + " | 5" + days left, and "0" gives the brand alone.
            if(mExpiryDate!=null && !mExpiryDate.equals("")){
                if((Integer.parseInt(mExpiryDate))>0){
                    mTextCertificationProvider.setText(mBrandName+" | "+mExpiryDate +getResources().getString(R.string.text_daysleft));
                }
                else{
                    mTextCertificationProvider.setText(mBrandName);
                }
            }
            else{
                mTextCertificationProvider.setText(mBrandName);
            }

            // The literal string "null" counts as a missing ATP logo, and so does a real null.
            // Hiding the logo also hides the separator.
            if(mStringImageLogoAtp==null || mStringImageLogoAtp.equals("null")){
                mLayoutAtpLogo.setVisibility(View.GONE);
                mSeperatorLogos.setVisibility(View.GONE);
            }
            // The course logo is also treated as missing when its string is empty.
            if(mStringImageLogo==null || mStringImageLogo.equals("null") ||mStringImageLogo.equals("")){
                mLayoutCourseLogo.setVisibility(View.GONE);
                mSeperatorLogos.setVisibility(View.GONE);
            }
        }

        // The ATP logo starts loading even when its layout was hidden above.
        imageLoader.displayImage(mStringImageLogoAtp, mImageLogoAtp, mOptions, mAnimateFirstListener);
        mProgressedCourse = mIntent.getIntExtra("Progressed_Course",0);
        mProgressedChapters = mIntent.getIntExtra("Progressed_Chapters",0);
        mFooter =mIntent.getStringExtra("Footer");
        // Draws the header progress from the intent's Progressed_Course, which defaults to 0.
        UpdateProgress();
        mTextCertification.setText(mCourseName);


        /**
         * Get Course Information
         */

        mCallbackGetAboutCourseInfo = new ApiResultCallback() {

            // Handles course info. It sorts the entries into lists by element type, then shows the
            // rows already collected in mListCourseContent.
            @Override
            public void getResult_Callback(String result, int responseCode) {
                // Only a 200 response is parsed. Any other code shows the error with Retry.
                if (responseCode == 200) {
                    try {
                        // Fresh lists on every response, so repeated responses never pile up
                        // entries.
                        mListAboutCourseInfo = new ArrayList<>();
                        mElementTypeId = new HashSet<>();
                        mListAboutCourse = new ArrayList<>();
                        mListAdditionalBenefits = new ArrayList<>();
                        mListOtherCertifications = new ArrayList<>();
                        mListClassroomMaterials = new ArrayList<>();
                        mListPhysicalClasses = new ArrayList<>();

                        /**
                         * Parse Course Info
                         */
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds PojoAboutCourse objects instead of maps.
                        Type type = new TypeToken<ArrayList<PojoAboutCourse>>() {
                        }.getType();
                        /**
                         * Course Info
                         */
                        mListAboutCourseInfo = gson.fromJson(result, type);
                        // Gson returns null for a JSON null body. The size call then throws, and
                        // the catch below shows Retry.
                        if (mListAboutCourseInfo.size() > 0) {

                            for (int j = 0; j < mListAboutCourseInfo.size(); j++) {

                                String icon = mListAboutCourseInfo.get(j).getCourseElementIconSmall();
                                String icon_large = mListAboutCourseInfo.get(j).getCourseElementIconLarge();
                                if (icon!= null){
                                    // String.replace changes every "web" in the small icon path to
                                    // "android/" plus the density bucket. For example, on a 320
                                    // dpi device "a/web/b" becomes "a/android/XHDPI/b".
                                    mListAboutCourseInfo.get(j).setCourseElementIconSmall(icon.replace("web","android/"+getDisplayMetrics()));
                                }
                                if (icon_large!= null){
                                    // Every "640" in the large icon path becomes "960".
                                    mListAboutCourseInfo.get(j).setCourseElementIconLarge(icon_large.replace("640","960"));
                                }
                                switch (mListAboutCourseInfo.get(j).getCourseElementTypeId()) {
                                    case 1:
                                        mElementTypeId.add(1);
                                        mListAboutCourse.add(mListAboutCourseInfo.get(j));
                                        break;
                                    case 2:
                                        mElementTypeId.add(2);
                                        mListAdditionalBenefits.add(mListAboutCourseInfo.get(j));
                                        break;
                                    case 3:
                                        mElementTypeId.add(3);
                                        mListOtherCertifications.add(mListAboutCourseInfo.get(j));
                                        break;
                                    case 4:
                                        mElementTypeId.add(4);
                                        mListClassroomMaterials.add(mListAboutCourseInfo.get(j));
                                        break;
                                    case 5:
                                        // Physical-class entries are kept only when BrandId is 6
                                        // or 11; for any other brand they are dropped and type 5
                                        // gets no header.
                                        if((mPref.getInt("BrandId",0)==6) || (mPref.getInt("BrandId",0)==11) ){
                                            mElementTypeId.add(5);
                                            mListPhysicalClasses.add(mListAboutCourseInfo.get(j));
                                        }
                                        break;

                                }
                            }
                            // Only types 1, 2 and 5 get a header text; types 3 and 4 are collected
                            // but get none. The order follows the HashSet's iteration order.
                            mListDataHeader = new ArrayList<>();
                            for(Integer eachItemId:mElementTypeId){
                                switch (eachItemId) {
                                    case 1:
                                        mListDataHeader.add(getResources().getString(R.string.text_aboutcourse));
                                        break;
                                    case 2:
                                        mListDataHeader.add(getResources().getString(R.string.text_additionalbenefits));
                                        break;
                                    case 5:
                                        mListDataHeader.add(getResources().getString(R.string.header_PhysicalClasses));
                                        break;
                                }
                            }
                        }

                        // This shows the rows already collected by fetchChaptersFromjson; the
                        // info lists built above do not feed this adapter. An empty info array
                        // shows them too.
                        if (mListCourseContent.size() > 0) {
                            showListView();
                            mAdapter = new AdapterCourseContent(ActivityCourseContent.this, R.layout.list_enrolledcoursepattern, mListCourseContent);
                            mListViewContentUnderCourse.setAdapter(mAdapter);
                        } else {
                            showNoChapterAvailable();
                        }

                    }catch (Exception e) {
                        // Any failure while parsing or building the lists shows the generic error
                        // with Retry.
                        showRetry(getResources().getString(R.string.alert_error));
                    }
                } else {
                    showRetry(getResources().getString(R.string.alert_error));
                }
            }
        };


        /**
         * Add customer course callback
         */

        mCallbackAddCustomerCourses = new ApiResultCallback() {

            // On a 200 answer it shows success, marks the screen subscribed and stores CourseLevel
            // 2. Other codes are ignored here, but the subscribe row was already hidden when the
            // request was sent.
            @Override
            public void getResult_Callback(String result, int responseCode) {
                if (responseCode == 200) {
                    try {
                        show_dialog(getResources().getString(R.string.alert_successmessage), getResources().getString(R.string.dailog_alert));
                        mSubscribed = true;
                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putInt("CourseLevel", 2);
                        // apply writes in the background. The in-memory value is visible at once
                        // to later getInt calls, such as the CourseLevel check in
                        // fetchChaptersFromjson.
                        editor.apply();

                    } catch (Exception e) {
                        showRetry(getResources().getString(R.string.alert_error));
                    }
                }
            }
        };



        mCallback = new ApiResultCallback() {


            // Handles the content summary. A result equal to "error" is shown as no network, any
            // other non-200 code as a generic error, and a 200 body is parsed.
            @Override
            public void getResult_Callback(String result, int responseCode) {
                if (result.equals("error")) {
                    showRetry(getResources().getString(R.string.alert_nonetwork));
                } else if (responseCode != 200) {
                    showRetry(getResources().getString(R.string.alert_error));
                } else {
                    try {
                        // Cleared before rebuilding, so a retry or a repeated response never
                        // duplicates rows.
                        mListCourseContent.clear();

                        /**
                         * Add Study Material Entry If Chapters Are Available
                         */
                        if (mChapterCount > 0) {
                            // Added first, so the Study Material row is at index 0, which the item
                            // click, onBackPressed and onActivityResult rely on. Its completion
                            // comes from the intent's Progressed_Chapters.
                            mPojo = new PojoContentUnderChapter();
                            mPojo.setItem_Name(getResources().getString(R.string.title_chaptersListpage));
                            // The English name is kept apart from the localized display name.
                            mPojo.setItem_Name_onlyenglish("Study Material");
                            mPojo.setIscompleted(mProgressedChapters);
                            if (mChapterCount == 1) {
                                // One chapter uses the singular string; any other count uses the
                                // plural, for example 3 + title_chapters.
                                mPojo.setNumber_contentInside_toDisplay(mChapterCount + getResources().getString(R.string.title_chapter));
                            } else {
                                mPojo.setNumber_contentInside_toDisplay(mChapterCount + getResources().getString(R.string.title_chapters));
                            }
                            mPojo.setNumber_contentInside(mChapterCount);
                            mListCourseContent.add(mPojo);
                        }


                        /**
                         * Call To Fetch Chapters From Result
                         */

                        fetchChaptersFromjson(result);
                    } catch (Exception e) {
                        showRetry(getResources().getString(R.string.alert_error));
                    }
                }
            }

        };

        // After recreation the saved rows are shown at once. An empty saved list shows "no data
        // found" with a Retry button.
        if (savedInstanceState != null) {
            mListCourseContent = (ArrayList<PojoContentUnderChapter>) savedInstanceState.getSerializable("list_coursecontent");
            if (mListCourseContent.size() > 0) {
                showListView();
                mAdapter = new AdapterCourseContent(ActivityCourseContent.this, R.layout.list_enrolledcoursepattern, mListCourseContent);
                mListViewContentUnderCourse.setAdapter(mAdapter);
            } else {
                showRetry(getResources().getString(R.string.alert_nodatafound));
            }
        } else {
            // The list must exist before the receiver is registered, because networkAvailable
            // reads its size.
            mListCourseContent = new ArrayList<PojoContentUnderChapter>();
        }

        /**
         *
         * On Item Click
         */
        mListViewContentUnderCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chapter screen returns under request code 2; code 1 belongs to the location
                // dialog started in displayLocationSettingsRequest.
                if (position == 0 && mChapterCount>0) {
                    Intent mIntentNavigateChapter = new Intent(ActivityCourseContent.this, ActivityChapterUnderCourse.class);
                    mIntentNavigateChapter.putExtra("Footer",mFooter);
                    mIntentNavigateChapter.putExtra("FromScreen",getIntent().getStringExtra("FromScreen"));
                    startActivityForResult(mIntentNavigateChapter, 2);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                } else if (position < mListCourseContent.size() && mListCourseContent.get(position).getObjectId()!=11){
                    mListCourseContent.get(position).getObjectId();
                }
            }

        });

        // A sticky connectivity broadcast is delivered inside registerReceiver, so the receiver is
        // registered last, once mListCourseContent and mCallback are assigned. The first fetch is
        // started from networkAvailable, not from onCreate.
        this.registerReceiver(networkStateReceiver , new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Wraps the base context with LocaleHelper before any resources are read, so strings resolve
     * in the app's chosen locale.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Not subscribed: returns result code 1 with row 0's completion, but only when rows exist.
     * Subscribed: opens ActivityClp instead. Both paths then finish through super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (!mSubscribed) {
            if (mListCourseContent != null && mListCourseContent.size() > 0) {
                mSubscribed = false;
                // Both progress extras carry row 0's completion, which onActivityResult may have
                // updated from the chapter screen.
                mIntent.putExtra("Progressed_Course", mListCourseContent.get(0).getIscompleted());
                mIntent.putExtra("Progressed_Course_toDisplay", mListCourseContent.get(0).getIscompleted());
                mIntent.putExtra("FromScreen", "CourseContent");
                mIntent.putExtra("Subscribed", mSubscribed);
                setResult(1, mIntent);
            }
        } else {
            Intent intent = new Intent(ActivityCourseContent.this, ActivityClp.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an ActivityClp already in the task and closes the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Subscribed", mSubscribed);
            intent.putExtra("FromScreen", getIntent().getStringExtra("FromScreen"));
            startActivity(intent);
        }
        // Set before super.onBackPressed, so the slide animation applies to this activity's exit.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        super.onBackPressed();
    }


    @Override
    public void networkAvailable() {
        // Called by the receiver on each connected report. With rows already present it only
        // redisplays them (showListView replaces the progress state at once); with no rows it
        // fetches through retry.
        mCheckNetworkStatus = true;
        if (mListCourseContent.size() > 0) {
            showProgressBar();
            showListView();
            mAdapter = new AdapterCourseContent(ActivityCourseContent.this, R.layout.list_enrolledcoursepattern, mListCourseContent);
            mListViewContentUnderCourse.setAdapter(mAdapter);
        } else if (mListCourseContent.size() <= 0) {
            retry();
        }
    }

    @Override
    public void networkUnavailable() {
        // Without rows it shows the no-network message. Rows already on screen stay, so losing the
        // connection never hides loaded content.
        mCheckNetworkStatus = false;
        if (mListCourseContent.size() <= 0) {
            showRetry(getResources().getString(R.string.alert_nonetwork));
        }
    }

    /**
     * A dialog that cannot be cancelled and closes only through OK. Every dialog method stores its
     * dialog in the shared mDialog field, so OK dismisses whichever dialog was created last.
     */
    public void show_dialog(String content, String title) {
        mAlertBuilder = new AlertDialog.Builder(this);
        mAlertBuilder.setTitle(title + " !!");
        mAlertBuilder.setMessage(content);
        mAlertBuilder.setCancelable(false);
        mAlertBuilder.setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mDialog.dismiss();
            }
        });
        mDialog = mAlertBuilder.create();
        mDialog.show();
    }

    /**
     * Confirmation for subscribing. OK hides the subscribe row, closes the dialog and posts the
     * subscription; Cancel only closes the dialog.
     */
    public void show_dialogandexit(String content, String title) {
        mAlertBuilder = new AlertDialog.Builder(this);
        mAlertBuilder.setTitle(title + " !!");
        mAlertBuilder.setMessage(content);
        mAlertBuilder.setCancelable(false);
        mAlertBuilder.setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mLayoutSubscribe.setVisibility(View.GONE);
                mViewSubscribe.setVisibility(View.GONE);
                mDialog.dismiss();

                // The capacity of 2 is just a starting size; the list grows to hold all nine
                // fields. The request asks for CourseLevel 2 as an upgrade with ExtMonths 1 and
                // ExtDays 0, using the ids from preferences.
                List<NameValuePair> mPostData = new ArrayList<NameValuePair>(2);
                mPostData.add(new BasicNameValuePair("CustId", mPref.getInt("UserId", 0) + ""));
                mPostData.add(new BasicNameValuePair("CourseId", mCourseId + ""));
                mPostData.add(new BasicNameValuePair("ExtDays", "0"));
                mPostData.add(new BasicNameValuePair("ExtMonths", "1"));
                mPostData.add(new BasicNameValuePair("BrandingType", getSharedPreferences("Login", Context.MODE_PRIVATE).getInt("Branding_Type",0)+ ""));
                mPostData.add(new BasicNameValuePair("ATPId", getSharedPreferences("Login", Context.MODE_PRIVATE).getInt("ATP_Id",0)+""));
                mPostData.add(new BasicNameValuePair("CourseLevel", "2"));
                mPostData.add(new BasicNameValuePair("Course_ValidTill", "8-11-2015"));
                mPostData.add(new BasicNameValuePair("IsUpgrade", "true"));

                // Posts to App_Server plus AddCustomerCourses_Url and reports the answer to
                // mCallbackAddCustomerCourses.
                mLongPost = new LongRunningOperationPost2(ActivityCourseContent.this, mCallbackAddCustomerCourses, getResources().getString
                        (R.string.App_Server) + getResources().getString(R.string.AddCustomerCourses_Url), mPostData, false);
                mLongPost.execute();

            }
        });

        mAlertBuilder.setNegativeButton(getResources().getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mDialog.dismiss();
            }
        });
        mDialog = mAlertBuilder.create();
        mDialog.show();
    }



    /**
     * Loading state: the progress layout shows only the spinner, and the list is hidden.
     */
    public void showProgressBar() {
        mLayoutProgress.setVisibility(View.VISIBLE);
        mListViewContentUnderCourse.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.VISIBLE);
        mLayoutRetry.setVisibility(View.GONE);
    }

    /**
     * Error state: shows the message and the Retry button in place of the list.
     */
    public void showRetry(String result) {
        mLayoutProgress.setVisibility(View.VISIBLE);
        mListViewContentUnderCourse.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
        mLayoutRetry.setVisibility(View.VISIBLE);
        mTextRetry.setText(result);
        mBtnRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Like showRetry, but shows "no data found" without a Retry button, because refetching would
     * return the same empty content.
     */
    public void showNoChapterAvailable() {
        mLayoutProgress.setVisibility(View.VISIBLE);
        mListViewContentUnderCourse.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
        mLayoutRetry.setVisibility(View.VISIBLE);
        mTextRetry.setText(getResources().getString(R.string.alert_nodatafound));
        mBtnRetry.setVisibility(View.GONE);
    }

    /**
     * Swaps the footer for a newly inflated one each time, so repeated calls never stack footers.
     * Then it hides the progress layout and shows the list.
     */
    public void showListView() {
        mListViewContentUnderCourse.removeFooterView(mFooterView);
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_layout,null);
        RelativeLayout relativeLayout = (RelativeLayout)mFooterView.findViewById(R.id.layout_Subscription);
        // From here on the infoicon field refers to the footer's icon. The subscribe row's icon
        // keeps the listener it was given in onCreate.
        infoicon = (ImageView)mFooterView.findViewById(R.id.infoicon);
        LinearLayout layout = (LinearLayout)mFooterView.findViewById(R.id.footer_layout);
        TextView text = (TextView)mFooterView.findViewById(R.id.footer_text);

        // The footer's subscription area appears only for PackageId 0 or 31 arriving from either
        // catalogue.
        if((mPref.getInt("PackageId",0)==0 || mPref.getInt("PackageId",0)==31) && (getIntent().getStringExtra("FromScreen").equalsIgnoreCase("CourseCatalogue")
                || getIntent().getStringExtra("FromScreen").equalsIgnoreCase("CLPCatalogue"))){
            relativeLayout.setVisibility(View.VISIBLE);
            infoicon.setVisibility(View.VISIBLE);
        }

        // Footer text is shown only when it is non-empty, not "null", and no footer is attached;
        // the removal above makes the last condition hold for this screen's own footer.
        if(mFooter!=null && !mFooter.equals("null") && !mFooter.equals("") && mListViewContentUnderCourse.getFooterViewsCount()==0){
            text.setText(mFooter);
            layout.setVisibility(View.VISIBLE);
        }

        mListViewContentUnderCourse.addFooterView(mFooterView);

        mLayoutProgress.setVisibility(View.GONE);
        mListViewContentUnderCourse.setVisibility(View.VISIBLE);

        /**
         * OnClick
         */
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Condition 1 makes a successful location-settings check open the premium
                // subscription screen.
                displayLocationSettingsRequest(ActivityCourseContent.this,1);

            }
        });

        infoicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calldailog_FullAccess();

            }
        });
    }


    /**
     * Shows the spinner and requests the content summary. languageId is always 1; for example, the
     * query ends "customerCourseId=5&courseId=42&custId=7&languageId=1".
     */
    public void retry() {

        showProgressBar();
        String url = getResources().getString(R.string.App_Server) + getResources().getString(R.string.GetCourseContentSummary_Url) + "customerCourseId=" + mCustomerCourseId + "&courseId=" + mCourseId + "&custId=" + mUserId + "&languageId=1";
        VolleyUtils.GET_METHOD(this, mCallback, url);

    }



    /**
     * Fetch Chapters From JSON
     * @param result
     */

    protected void fetchChaptersFromjson(String result) {
        // Adds one row for each entry whose ObjectTypeId is 8 or 11 and skips every other type.
        // Then it either shows the rows at once or first requests course info.
        try {
            JSONArray mArrayAllChapters = new JSONArray(result);
            for (int i = 0; i < mArrayAllChapters.length(); i++) {
                JSONObject Obj = mArrayAllChapters.getJSONObject(i);
                try {
                    mPojo = new PojoContentUnderChapter();
                    // A missing or non-integer ObjectTypeCount throws and skips this entry. The
                    // next entry is still processed.
                    mPojo.setNumber_contentInside(Obj.getInt("ObjectTypeCount"));

                    // Id and completion are read in their own try. A missing value leaves the
                    // row's default, and the type check below then reads ObjectTypeId again.
                    try {
                        mPojo.setObjectId(Obj.getInt("ObjectTypeId"));
                        mPojo.setIscompleted(Obj.getInt("Completed"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try{
                        /***************************************** Simulated Tests *****************************************/
                        if (Obj.getInt("ObjectTypeId") == 8) {
                            // When mCourseId is in the stored set at CourseLevel 1, the row always
                            // reads as one simulated test, whatever ObjectTypeCount says.
                            if(mCourseIds!=null && mPref.getInt("CourseLevel",0)==1
                                    && mCourseIds.contains(Integer.toString(mCourseId))){
                                mPojo.setNumber_contentInside_toDisplay("1"+ getResources().getString(R.string.text_header_simulated));
                                mPojo.setItem_Name_onlyenglish("Simulated Practice Test");
                                mPojo.setItem_Name(getResources().getString(R.string.title_simulatedtest));
                                mListCourseContent.add(mPojo);
                            } else{
                                // Counts above 1 use the plural text, for example 3 +
                                // text_simulatedtests. A count of 0 or 1 uses the singular text
                                // and still adds a row.
                                if (Obj.getInt("ObjectTypeCount") > 1) {
                                    mPojo.setNumber_contentInside_toDisplay(Obj.getInt("ObjectTypeCount")+ getResources().getString(R.string.text_simulatedtests));
                                    mPojo.setItem_Name_onlyenglish(getResources().getString(R.string.title_simulatedtest));
                                    mPojo.setItem_Name(getResources().getString(R.string.title_simulatedtest));
                                    mListCourseContent.add(mPojo);
                                } else{
                                    mPojo.setNumber_contentInside_toDisplay(Obj.getInt("ObjectTypeCount")+ getResources().getString(R.string.text_header_simulated));
                                    mPojo.setItem_Name_onlyenglish(getResources().getString(R.string.title_simulatedtest));
                                    mPojo.setItem_Name(getResources().getString(R.string.title_simulatedtest));
                                    mListCourseContent.add(mPojo);
                                }
                            }

                        }
                        /***************************************** Case Studies *****************************************/
                        else if (Obj.getInt("ObjectTypeId") == 11) {
                            // Case studies use the plural text above 1 and the singular text at
                            // exactly 1. A count of 0 or less adds no row.
                            if(Obj.getInt("ObjectTypeCount")>1){
                                mPojo.setNumber_contentInside_toDisplay(Obj.getInt("ObjectTypeCount")+getResources().getString(R.string.text_casestudies));
                                mPojo.setItem_Name_onlyenglish("Interactive Case Study");
                                mPojo.setItem_Name(getResources().getString(R.string.title_casestudy));
                                mListCourseContent.add(mPojo);
                            }else if(Obj.getInt("ObjectTypeCount")==1){
                                mPojo.setNumber_contentInside_toDisplay(Obj.getInt("ObjectTypeCount")+getResources().getString(R.string.text_casestudy));
                                mPojo.setItem_Name_onlyenglish("Interactive Case Study");
                                mPojo.setItem_Name(getResources().getString(R.string.title_casestudy));
                                mListCourseContent.add(mPojo);
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                // Requests from CourseCatalogue or SubscribedCourses, or with provider type 1 or
                // 4, show the rows now. All other cases fetch course info first, and its callback
                // shows the same rows.
                if (getIntent().getStringExtra("FromScreen").equalsIgnoreCase("CourseCatalogue")
                        || getIntent().getStringExtra("FromScreen").equalsIgnoreCase("SubscribedCourses")
                        || mProviderType==1 || mProviderType==4) {
                    if (mListCourseContent.size() > 0) {
                        showListView();
                        mAdapter = new AdapterCourseContent(ActivityCourseContent.this, R.layout.list_enrolledcoursepattern, mListCourseContent);
                        mListViewContentUnderCourse.setAdapter(mAdapter);
                    } else {
                        showNoChapterAvailable();
                    }

                }  else {

                    /****************************************************
                     * Course Information
                     ****************************************************/

                    String url = getResources().getString(R.string.App_Server) + getResources().getString(R.string.GetAboutCourseInfo_Url) + "custId=" + mUserId + "&courseId=" + mCourseId +
                            "&providerTypeId=" + -1;
                    // providerTypeId is sent as -1. The answer reaches
                    // mCallbackGetAboutCourseInfo, which sorts the info and then shows the rows.
                    VolleyUtils.GET_METHOD(this, mCallbackGetAboutCourseInfo, url);

                }

        } catch (Exception e) {
            // A body that is not a JSON array is only logged, so the screen stays in the progress
            // state it entered in retry.
            e.printStackTrace();
        }

    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written under the same key that onCreate and onRestoreInstanceState read. The row
        // objects must be Serializable for the bundle to be written.
        savedInstanceState.putSerializable("list_coursecontent", mListCourseContent);
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Data returned by the chapter screen (request code 2) overwrites the progress of row 0. A
        // value of 98 or more is stored as 100. For example, 98 becomes 100 and 97 stays 97.
        if (requestCode == 2 && data != null) {
            mProgressedCourse = data.getIntExtra("average_percentagecomplete", 0);
            if (mProgressedCourse >= 98) {
                mListCourseContent.get(0).setIscompleted(100);
            } else {
                mListCourseContent.get(0).setIscompleted(mProgressedCourse);
            }
            UpdateProgress();
            // If the chapter screen reports a subscription, the subscribe row is hidden and going
            // back opens ActivityClp instead of returning a result.
            if (data.getBooleanExtra("Subscribed", false)) {
                mLayoutSubscribe.setVisibility(View.GONE);
                mViewSubscribe.setVisibility(View.GONE);
                mSubscribed = true;
            }

            // A new adapter over the same list redraws row 0 with its new progress.
            mAdapter = new AdapterCourseContent(ActivityCourseContent.this, R.layout.list_enrolledcoursepattern, mListCourseContent);
            mListViewContentUnderCourse.setAdapter(mAdapter);
        }
        // Request code 1 is the location-settings resolution. OK and cancel both show the
        // payment-location dialog, whose OK runs the check again with condition 0, which opens
        // nothing on success.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        calldailogPaymentLocationenabled();
                        break;
                    case Activity.RESULT_CANCELED:
                        calldailogPaymentLocationenabled();
                        break;
                }
                break;
        }
        // Passes every result on to the superclass after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Treats 98 or more as complete. For example, 99 shows a full bar with the success drawable
     * and "100", while 97 shows 97 with the progress drawable.
     */
    private void UpdateProgress() {
        if (mProgressedCourse >= 98) {
            mProgressbarCourse.setProgressDrawable(ContextCompat.getDrawable(ActivityCourseContent.this, R.drawable.progressbar_success));
            mProgressbarCourse.setProgress(100);
            mTextPercentageComplete.setText(100 + getResources().getString(R.string.text_percentagecomplete));
        } else {
            mProgressbarCourse.setProgressDrawable(ContextCompat.getDrawable(ActivityCourseContent.this, R.drawable.progressbar_progress));
            mProgressbarCourse.setProgress(mProgressedCourse);
            mTextPercentageComplete.setText(mProgressedCourse + getResources().getString(R.string.text_percentagecomplete));
        }
    }



    /**
     * Fades an image in only the first time each URI finishes loading through this listener. Later
     * loads of the same URI show without the fade.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Wrapped with Collections.synchronizedList, so each contains and add call is synchronized
         * on its own. The contains check and the add are separate calls.
         */
        private List<String> mDisplayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !mDisplayedImages.contains(imageUri);
                if (firstDisplay) {
                    // A 500 ms fade, longer than the 300 ms displayer set in mOptions.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    mDisplayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * An untitled dialog using the intermediate_dialog layout that shows the premium subscription
     * text with a bold title.
     */
    private void calldailog_FullAccess() {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.intermediate_dialog);
        // After setContentView the dialog's window exists, so its background can be replaced with
        // the rounded white drawable.
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.roundedprogree_white);
        TextView tv_dialogTitle = (TextView) mDialog.findViewById(R.id.text_dialogtitle);
        TextView tv_dialogContent = (TextView) mDialog.findViewById(R.id.text_dialogcontent);
        Button btn_dialogContinue = (Button) mDialog.findViewById(R.id.btn_dialogcontinue);
        btn_dialogContinue.setText(getResources().getString(R.string.alert_button_ok));
        tv_dialogContent.setText(getResources().getString(R.string.text_premuimsubcontent));
        tv_dialogTitle.setText(Html.fromHtml("<b>" + getResources().getString(R.string.text_premiumsub) + "</b>"));
        tv_dialogTitle.setTextSize(17);
        mDialog.setCancelable(true);
        mDialog.show();

        // Attaching the listener after show is fine, because clicks are handled on the main thread
        // only after this method returns.
        btn_dialogContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Explains why location is needed for payment. OK closes the dialog and runs the settings
     * check again with condition 0.
     */
    private void calldailogPaymentLocationenabled() {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.intermediate_dialog);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.roundedprogree_white);
        TextView tv_dialogTitle = (TextView) mDialog.findViewById(R.id.text_dialogtitle);
        TextView tv_dialogContent = (TextView) mDialog.findViewById(R.id.text_dialogcontent);
        Button btn_dialogContinue = (Button) mDialog.findViewById(R.id.btn_dialogcontinue);
        btn_dialogContinue.setText(getResources().getString(R.string.alert_button_ok));
        tv_dialogContent.setText(getResources().getString(R.string.text_paymentlocationmessage));
        tv_dialogTitle.setText(Html.fromHtml("<b>" + getResources().getString(R.string.dailog_alert) + "</b>"));
        tv_dialogTitle.setTextSize(17);
        mDialog.setCancelable(true);
        mDialog.show();

        btn_dialogContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                displayLocationSettingsRequest(ActivityCourseContent.this,0);
            }
        });
    }


    /**
     * Shows the given message under the premium subscription title, with an OK button that only
     * closes the dialog.
     */
    private void calldailog_USD2(String message) {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.intermediate_dialog);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.roundedprogree_white);
        TextView tv_dialogTitle = (TextView) mDialog.findViewById(R.id.text_dialogtitle);
        TextView tv_dialogContent = (TextView) mDialog.findViewById(R.id.text_dialogcontent);
        Button btn_dialogContinue = (Button) mDialog.findViewById(R.id.btn_dialogcontinue);
        btn_dialogContinue.setText(getResources().getString(R.string.alert_button_ok));
        tv_dialogContent.setText(message);
        tv_dialogTitle.setText(Html.fromHtml("<b>" + getResources().getString(R.string.text_premiumsub) + "</b>"));
        tv_dialogTitle.setTextSize(17);
        mDialog.setCancelable(true);
        mDialog.show();

        btn_dialogContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Builds the same dialog as calldailog_USD2 and shows the given message, here the count of
     * courses or programs already chosen.
     */
    private void calldailog(String message) {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.intermediate_dialog);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.roundedprogree_white);
        TextView tv_dialogTitle = (TextView) mDialog.findViewById(R.id.text_dialogtitle);
        TextView tv_dialogContent = (TextView) mDialog.findViewById(R.id.text_dialogcontent);
        Button btn_dialogContinue = (Button) mDialog.findViewById(R.id.btn_dialogcontinue);
        btn_dialogContinue.setText(getResources().getString(R.string.alert_button_ok));
        tv_dialogContent.setText(message);
        tv_dialogTitle.setText(Html.fromHtml("<b>" + getResources().getString(R.string.text_premiumsub) + "</b>"));
        tv_dialogTitle.setTextSize(17);
        mDialog.setCancelable(true);
        mDialog.show();

        btn_dialogContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same bundle key as onCreate and replaces mListCourseContent with the list
        // stored there.
        mListCourseContent = (ArrayList<PojoContentUnderChapter>) savedInstanceState.getSerializable("list_coursecontent");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered once in onCreate, so removing the listener and unregistering
        // here pairs with that single registration.
        networkStateReceiver .removeListener(this);
        unregisterReceiver(networkStateReceiver);
    }

    /**
     * Checks whether the device's location settings meet a high-accuracy request. Only condition 1
     * opens the premium subscription screen on success. When a resolution is needed, the system
     * dialog starts under request code 1 for every condition, and nothing happens when the
     * settings cannot be changed.
     */
    public void displayLocationSettingsRequest(Context context,int condition) {

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        // connect is asynchronous. The settings check is queued on the client, and its answer
        // arrives through the result callback below.
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Fastest update interval of 5000 ms, that is, 5 seconds.
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow makes the resolution dialog appear for this request.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {

                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        if(condition==1){
                            Intent i = new Intent(getApplicationContext(), ActivityPremiumSubscription.class);
                            startActivity(i);
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            status.startResolutionForResult(ActivityCourseContent.this, 1);
                        } catch (IntentSender.SendIntentException e) {
                            //failed!
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });
    }

    /**
     * Created when the field is initialised, before onCreate runs, so the displayImage calls in
     * onCreate receive a listener.
     */
    private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Maps the screen density to a bucket name used in icon paths. Only 120, 160, 240 and 320 dpi
     * have their own names; any other value, such as 213 or 480, returns "XXHDPI".
     */
    public String getDisplayMetrics(){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        String metric = "XHDPI";
        switch(metrics.densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                metric  = "LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                metric  = "MDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                metric  = "HDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                metric  = "XHDPI";
                break;
            default:
                metric  = "XXHDPI";
        }
        return metric;
    }

}
