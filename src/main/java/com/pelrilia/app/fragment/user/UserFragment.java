/*
 * Shows the signed-in user's profile screen, or a guest screen with a referral banner and a login
 * button when the stored session is not valid. onCreateView reads the stored user id and binds the
 * views in initViews. For a valid session it then builds the Retrofit services and starts two
 * requests: loadUserPage draws the header and counters through updateProfile, and loadDetails
 * draws the account rows through bindDetails, the referral steps and the rating banner. Results
 * from the edit screens come back through activityLauncher, which reloads data. The needsRefresh
 * flag tells the next updateProfile to reload only the avatar image.
 */
package com.pelrilia.app.fragment.user;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.oauth.ChangeType;
import com.pelrilia.app.model.oauth.ResponseAccountModel;
import com.pelrilia.app.model.user.Details;
import com.pelrilia.app.model.user.UserActivityType;
import com.pelrilia.app.model.user.UserPage;
import com.pelrilia.app.model.userlist.ListFilter;
import com.pelrilia.app.oauth.ChangePassword;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.Angry;
import com.pelrilia.app.util.DeviceDensity;
import com.pelrilia.app.util.FreeSubscriptionDialog;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.PersianDate;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.util.eMiTextPersian;
import com.pelrilia.app.view.bookmark.BookmarkActivity;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.pelrilia.app.view.subscribe.BuyActivity;
import com.pelrilia.app.view.user.AvatarActivity;
import com.pelrilia.app.view.user.SetFullNameProfileActivity;
import com.pelrilia.app.view.userlist.UserListV2Activity;
import com.pelrilia.app.view.wishlist.WishListActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps views, services and loaded models in fields that the click handlers and Retrofit callbacks
 * below share. Nearly every method wraps its body in try/catch and only prints the exception, so a
 * missing view or a null model ends that method or handler without any message to the user.
 */
public class UserFragment extends Fragment {
    private boolean initialized = false;
    private View rootView;
    /**
     * Created in onCreateView before initViews, which reads the token and base URL from it. Later
     * session checks, flags, ids and URL parts are all read through this instance.
     */
    private Preferences preferences;

    //api class
    private RestApiController apiController;
    /**
     * Built by initApis from getAuthRetrofitAlt. It serves the user-page, details, avatar-update
     * and upload-token calls, and stays null until initApis runs, which onCreateView does only for
     * a valid session.
     */
    private IApiService userApiService;
    /**
     * Built from getAuthRetrofit and used here only for the logout call in the logoutRow dialog.
     */
    private IApiService accountApiService;

    //strings
    private String userId = null;
    /**
     * Server base URL from preferences plus the upload/UserProfile/ folder. updateProfile appends
     * userPage's avatar file name to it to build the image address.
     */
    private String avatarBaseUrl;
    private String userToken;

    //views
    private RelativeLayout headerLayout;
    /**
     * The main content area. It is hidden while the statistics WebView or the child activity
     * fragment is on screen, and it is shown again by the close button or by the back-stack
     * listener in showActivityList.
     */
    private LinearLayout contentLayout;
    private ImageView avatarImage;
    /**
     * Made visible only for admin pages in updateProfile. Taps on it count toward the tap
     * shortcut.
     */
    private ImageView adminIcon;
    /**
     * Shows the display name set by bindDetails. The bookmark screen reads its text at click time,
     * and for admins it receives the second half of the tap shortcut.
     */
    private TextView fullNameView;
    private TextView joinDateView;
    /**
     * Despite its name, this button opens the renewal info dialog (see initViews). The real logout
     * flow lives on logoutRow.
     */
    private LinearLayout logoutButton;
    private TextView pointsView;
    private TextView commentCountView;
    private TextView watchedCountView;

    private LinearLayout userListButton;
    private LinearLayout wishListButton;

    private LinearLayout bookmarkButton;
    private LinearLayout commentedMovieButton;
    private LinearLayout commentedSeriesButton;

    /**
     * Hidden in guest mode and made visible at the end of bindDetails, once details have been
     * bound.
     */
    private CardView profileCard;

    private LinearLayout usernameRow;
    /**
     * Opens the purchase screen. bindDetails hides it when readFlag05 is set.
     */
    private LinearLayout buyRow;
    private LinearLayout fullNameRow;
    private LinearLayout avatarRow;
    private LinearLayout mobileRow;
    private LinearLayout emailRow;
    /**
     * Visible only for username-style logins. bindDetails decides this twice, through passwordRow
     * and through the togglePassword lookup, and both use the same isUsername check.
     */
    private LinearLayout passwordRow;
    /**
     * Starts the logout confirmation dialog. A confirmed logout clears preferences and restarts
     * the app.
     */
    private LinearLayout logoutRow;

    private TextView usernameView;
    private TextView emailView;
    private TextView phoneView;


    private TextView renewText;
    /**
     * Receives one of three texts from bindDetails, depending on whether remaining days is -1, 0
     * or positive.
     */
    private TextView remainingDaysView;

    /**
     * Account details from the last successful loadDetails. Each response replaces this object,
     * and the same object is passed as the model extra to the edit screens.
     */
    private Details details;

    //data
    private PersianDate persianDate;
    /**
     * Last user page from loadUserPage. updateProfile reads it either for the full draw or for the
     * avatar-only refresh.
     */
    private UserPage userPage;

    // resources
    private Typeface typeface;

    //web
    private RelativeLayout webContainer;
    private ImageView closeWebButton;
    private WebView webView;
    /**
     * Covers the WebView while a statistics page loads. The task posted after onPageFinished
     * removes it.
     */
    private RelativeLayout loadingOverlay;
    /**
     * Set by either onReceivedError override during a statistics load. It is read one second after
     * onPageFinished to decide whether the WebView is shown, and loadStatistics resets it before
     * each load.
     */
    private boolean webError = false;

    //fragments
    LinearLayout fragmentContainer;

    //needs refresh
    private boolean needsRefresh = false;

    //admin
    private int firstTapCount = 0;
    /**
     * Counts taps on the full name for admins. Together with firstTapCount it drives the shortcut
     * in updateProfile, and both counters go back to zero only when that shortcut fires.
     */
    private int secondTapCount = 0;

    //launcher
    private ActivityResultLauncher activityLauncher;

    /*Override Methods*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens here, before the fragment starts, as the Activity Result API
        // requires. The single callback then handles the full-name, mobile, email and avatar
        // launches made from bindDetails.
        super.onCreate(savedInstanceState);

        //handles the results of the profile edit screens
        this.activityLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only RESULT_OK results are handled. The type extra of the returned
                        // intent selects the branch, and a cancelled edit screen leaves the screen
                        // as it was.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            final Intent data = result.getData();
                            ChangeType type = (ChangeType) data.getSerializableExtra("type");
                            String pic;
                            // Name, mobile and email changes refetch the details so bindDetails
                            // redraws the rows. A profile picture change reloads the page in
                            // avatar-only mode. An avatar pick is first sent to the server.
                            switch (type) {
                                case ChangeFullName:
                                    loadDetails();
                                    Toast.makeText(getActivity(), "نام شما بروزرسانی گردید", Toast.LENGTH_SHORT).show();
                                    break;
                                case ChangeProfileImageNotAvatar:
                                    // Set before loadUserPage so that updateProfile, running in
                                    // that response, takes the branch that only reloads the avatar
                                    // image.
                                    needsRefresh = true;
                                    loadUserPage();
                                    Toast.makeText(getActivity(), "تصویر پروفایل شما بروزرسانی گردید", Toast.LENGTH_SHORT).show();
                                    break;
                                case ChangeMobile:
                                    loadDetails();
                                    Toast.makeText(getActivity(), "موبایل جدید با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                                    break;
                                case ChangeEmail:
                                    loadDetails();
                                    Toast.makeText(getActivity(), "ایمیل جدید با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                                    break;
                                case ChangeAvatar:
                                    // The avatar screen returns the chosen image name in the pic
                                    // extra. submitAvatar refreshes the page and shows the toast
                                    // only after the server replies true.
                                    pic = data.getStringExtra("pic");
                                    submitAvatar(pic);
                                    break;
                            }

                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. Preferences must exist before initViews reads the token and base
        // URL, and initViews must bind the views before any request callback writes to them.
        rootView = inflater.inflate(R.layout.m0, container, false);
        preferences = new Preferences(requireContext());
        // Stored user id. It is used by the user-page request, the list and bookmark screens, and
        // the child activity fragment.
        userId = preferences.readText21();
        initialized = true;
        initViews(rootView);
        // Valid session: create both services and start the page and details requests. Each
        // callback fills its own part of the screen, so they may finish in either order.
        if (preferences.hasValidSession()) {
            initApis();
            loadUserPage();
            loadDetails();
        } else {
            // Guest layout: hide the avatar, the buy banner, the profile cards and the header,
            // then center what is left vertically.
            CardView buyBanner = rootView.findViewById(R.id.q3);
            CardView profileCard2 = rootView.findViewById(R.id.F4);
            CardView profileCard3 = rootView.findViewById(R.id.Q0);
            avatarImage.setVisibility(View.GONE);
            buyBanner.setVisibility(View.GONE);
            profileCard2.setVisibility(View.GONE);
            profileCard.setVisibility(View.GONE);
            profileCard3.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            contentLayout.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout freeBanner = rootView.findViewById(R.id.G2);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) freeBanner.getLayoutParams();
            // Converts 64dp to pixels with rounding. At density 2.0 this gives 64*2.0+0.5 = 128.5,
            // cast to 128; at density 1.5 it gives 96.5, cast to 96.
            params.topMargin = (int) (64 * getResources().getDisplayMetrics().density + 0.5f);
            freeBanner.setLayoutParams(params);

            // A guest has no referrals, so all five steps draw as not reached and the footer
            // reports five remaining.
            showFreeSteps(0);

            LinearLayout loginButtonLayout = rootView.findViewById(R.id.N4);
            loginButtonLayout.setVisibility(View.VISIBLE);
            // Guests sign in through the login screen. This fragment does not reload itself
            // afterwards; the logged-in layout appears the next time the view is created.
            loginButtonLayout.setOnClickListener(v -> startActivity(new Intent(requireContext(), LoginRegisterActivity.class)));
            contentLayout.setVisibility(View.VISIBLE);
        }

        return rootView;
    }



    /*Methods*/
    private void initViews(View view) {
        // One try block covers all binding, so an exception stops binding at that point and is
        // only printed. Views after it stay unbound.
        try {
            /*Object Initialization*/
            persianDate = new PersianDate();
            // Font loaded once from assets. It is reused for the snackbar texts and the step
            // labels in showFreeSteps.
            typeface = Typeface.createFromAsset(requireContext().getAssets(), "fonts/iransans.ttf");

            //retrieve data
            userToken = preferences.readText44();
            // Server base URL from preferences. Avatar images are fetched from its
            // upload/UserProfile/ folder.
            avatarBaseUrl = preferences.readText32() + "upload/UserProfile/";

            headerLayout = view.findViewById(R.id.J);
            contentLayout = view.findViewById(R.id.f4);


            //header
            avatarImage = view.findViewById(R.id.v7);
            adminIcon = view.findViewById(R.id.m);

            DeviceDensity screenDensity = new DeviceDensity(requireContext());
            // The header image height comes from DeviceDensity's screen scale, overriding whatever
            // height the layout gives it.
            avatarImage.getLayoutParams().height = screenDensity.getScreenScale().height;

            fullNameView = view.findViewById(R.id.V5);
            joinDateView = view.findViewById(R.id.i1);

            logoutButton = view.findViewById(R.id.f7);

            //statistics
            pointsView = view.findViewById(R.id.d7);
            commentCountView = view.findViewById(R.id.bb);
            watchedCountView = view.findViewById(R.id.cb);


            userListButton = view.findViewById(R.id.E4);
            wishListButton = view.findViewById(R.id.Eb);

            //stats
            bookmarkButton = view.findViewById(R.id.v4);
            commentedMovieButton = view.findViewById(R.id.L0);
            commentedSeriesButton = view.findViewById(R.id.M0);

            LinearLayout instagramButton = view.findViewById(R.id.v3);
            LinearLayout telegramButton = view.findViewById(R.id.ta);

            LinearLayout aparatButton = view.findViewById(R.id.Z2);
            LinearLayout namavaButton = view.findViewById(R.id.q1);


            // These two link buttons are hidden from the start, before their listeners are
            // attached below.
            aparatButton.setVisibility(View.GONE);
            namavaButton.setVisibility(View.GONE);

            // Each external link opens with ACTION_VIEW. The catch keeps the screen alive when
            // startActivity throws because no app can handle the link.
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = "https://www.instagram.com/exampleapp?utm_source=example_android_app";
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            telegramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = "https://t.me/ExampleApp?utm_source=example_android_app";
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse(url));
                        startActivity(intent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            aparatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = "https://t.me/ExampleApp?utm_source=example_android_app";
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse(url));
                        startActivity(intent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            namavaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = "https://t.me/ExampleApp?utm_source=example_android_app";
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse(url));
                        startActivity(intent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the list screen filtered to this user. The ListFilter carries the user id and
            // is passed as the lif extra.
            userListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(requireContext(), UserListV2Activity.class);
                        ListFilter listFilter = new ListFilter();
                        listFilter.setUserId(userId);
                        intent.putExtra("lif", listFilter);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            wishListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(requireContext(), WishListActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The bookmark screen gets the user id, the LikedMovie type and the name shown at
            // click time. That name reflects bindDetails only once details have loaded.
            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(requireContext(), BookmarkActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("name", fullNameView.getText());
                        intent.putExtra("type", UserActivityType.LikedMovie);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Both comment buttons open the same child fragment through showActivityList; they
            // differ only in the activity type argument.
            commentedMovieButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showActivityList(UserActivityType.CommentedMovie);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            commentedSeriesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showActivityList(UserActivityType.CommentedSeries);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The container that showActivityList fills. The transaction there uses the same
            // R.id.y2 id directly.
            fragmentContainer = view.findViewById(R.id.y2);

            // This button opens the renewal info dialog, not the logout flow; logout is handled by
            // logoutRow in bindDetails.
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showRenewInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            profileCard = view.findViewById(R.id.M9);

            //profile rows
            usernameRow = view.findViewById(R.id.b);
            buyRow = view.findViewById(R.id.c0);
            fullNameRow = view.findViewById(R.id.X5);
            avatarRow = view.findViewById(R.id.w7);
            mobileRow = view.findViewById(R.id.t7);
            emailRow = view.findViewById(R.id.s7);
            passwordRow = view.findViewById(R.id.u7);
            logoutRow = view.findViewById(R.id.M4);

            //textViews
            usernameView = view.findViewById(R.id.kb);
            emailView = view.findViewById(R.id.L1);
            phoneView = view.findViewById(R.id.l5);

            renewText = view.findViewById(R.id.d0);
            remainingDaysView = view.findViewById(R.id.G8);

            //web
            webContainer = view.findViewById(R.id.Q);
            closeWebButton = view.findViewById(R.id.P);
            webView = view.findViewById(R.id.O);
            loadingOverlay = view.findViewById(R.id.H4);

            // The statistics panel starts hidden. loadStatistics shows it, and closeWebButton
            // hides it again.
            webContainer.setVisibility(View.GONE);


            // Hides the panel and restores the content. The WebView keeps its loaded page until
            // the next loadStatistics call.
            closeWebButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webContainer.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            });

            // The statistics button also works for guests, because loadStatistics needs only
            // preferences and the bound web views.
            view.findViewById(R.id.gb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadStatistics();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds two service instances from RestApiController: the alternate Retrofit for user data
     * and avatar calls, and the other for account calls such as logout. If creation throws, the
     * services not yet assigned stay null and the exception is only printed.
     */
    private void initApis() {
        try {
            apiController = new RestApiController(requireContext());
            userApiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
            accountApiService = apiController.getAuthRetrofit().create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the user-page request and moves RestProgress through start, then response or failure.
     * On success the body goes into userPage and updateProfile draws it. This method is also
     * called by the retry action, by the picture-change result and after an accepted avatar
     * update.
     */
    private void loadUserPage() {
        try {
            //start loading page
            RestProgress.setStep(RestProgress.Step.start, rootView);


            final Call<UserPage> pageLoader = userApiService.getUserActivity(userId);
            pageLoader.enqueue(new Callback<UserPage>() {
                @Override
                public void onResponse(Call<UserPage> call, Response<UserPage> response) {
                    // updateProfile sets the response step again in its full-draw branch; setting
                    // it here also covers the avatar-only branch.
                    if (response.isSuccessful()) {
                        RestProgress.setStep(RestProgress.Step.response, rootView);
                        userPage = response.body();
                        updateProfile();
                    } else {
                        RestProgress.setStep(RestProgress.Step.failure, rootView);
                        // A non-2xx reply shows the same indefinite snackbar as a network failure.
                        // Its retry action calls loadUserPage again, so each retry starts a fresh
                        // call and a fresh progress cycle.
                        Snackbar snackbar = Snackbar.make(contentLayout, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadUserPage();
                            }
                        });
                        View snackbarView = snackbar.getView();
                        // The snackbar's own text and action views are looked up by the Material
                        // library ids so the app font can be applied to both.
                        TextView bodyTextView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                        TextView actionTextView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                        bodyTextView.setTypeface(typeface);
                        actionTextView.setTypeface(typeface);
                        snackbar.show();
                    }
                }

                @Override
                public void onFailure(Call<UserPage> call, Throwable ex) {
                    try {
                        RestProgress.setStep(RestProgress.Step.failure, rootView);
                        Snackbar snackbar = Snackbar.make(contentLayout, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadUserPage();
                            }
                        });
                        View snackbarView = snackbar.getView();
                        TextView bodyTextView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                        TextView actionTextView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                        bodyTextView.setTypeface(typeface);
                        actionTextView.setTypeface(typeface);
                        snackbar.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the account details. On success it stores them, then binds the rows, redraws the
     * referral steps from getRefCount and checks the rating banner, in that order. Failures and
     * non-2xx replies are ignored, so the previous details and views stay as they were.
     */
    private void loadDetails() {
        try {

            final Call<Details> detailsLoader = userApiService.getUserDetails();
            detailsLoader.enqueue(new Callback<Details>() {
                @Override
                public void onResponse(Call<Details> call, Response<Details> response) {
                    try {
                        if (response.isSuccessful()) {
                            details = response.body();
                            // bindDetails runs first because it makes the profile card and content
                            // visible. showBuyBanner afterwards reads the same details for the buy
                            // count.
                            bindDetails();
                            showFreeSteps(details.getRefCount());
                            showBuyBanner();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Details> call, Throwable ex) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the referral banner and the five-step progress row, and does nothing at all when
     * readFlag05 is set. Each step layout is emptied and rebuilt, so calling it twice (once at 0
     * for guests, or again after every loadDetails) does not stack icons and labels.
     */
    private void showFreeSteps(int refCount) {
        try {
            if (!preferences.readFlag05())
            {


                LinearLayout banner = rootView.findViewById(R.id.G2);
                TextView txt = rootView.findViewById(R.id.H2);


                String[] phrases;
                // Signed-in users get phrases about inviting friends, and guests get phrases that
                // push toward signing up. Both lists hold seven entries.
                if (preferences.hasValidSession()) {
                    phrases = new String[]{
                            "میخوای بدون پرداخت فیلم ببینی؟ یه راه ساده هست 😎",
                            "با معرفی دوستات، می‌تونی بدون هزینه فیلم و سریال ببینی 🎬",
                            "فقط با یه کد ساده، اشتراک رایگان بگیر! این فرصت رو از دست نده 👇",
                            "هرکی با کدت عضو شه، برات یه ماه رایگان میاره 🎁",
                            "میدونستی با معرفی یه نفر، یه ماه رایگان می‌گیری؟ راحت‌تر از این؟ 😉",
                            "تو عضوی! حالا وقتشه فیلم‌ناز رو مجانی ادامه بدی ✌️",
                            "با معرفی چند نفر ساده، می‌تونی تا ۱۶ ماه رایگان فیلم ببینی! 😍"
                    };
                } else {
                    phrases = new String[]{
                            "میخوای بدون پرداخت فیلم ببینی؟ یه راه داره 😎",
                            "بدون پرداخت هم میشه اشتراک گرفت! چطوری؟ اینو بخون 👇",
                            "دوست داری رایگان فیلم ببینی؟ این بخش رو از دست نده!",
                            "با یه کار ساده می‌تونی فیلم‌ناز رو رایگان ببینی!",
                            "میدونستی بدون پرداخت هم می‌تونی اشتراک بگیری؟",
                            "بیا ببین چطوری بدون هزینه از فیلم‌ناز استفاده کنی!",
                            "اشتراک رایگان واقعاً ممکنه؟ آره! فقط کافیه عضو بشی 😉"
                    };
                }

                Random r = new Random();
                // nextInt(length) returns 0 to length-1, so any of the seven phrases can appear,
                // and each call picks again.
                String randomText = phrases[r.nextInt(phrases.length)];

                txt.setText(randomText);
                banner.setVisibility(View.VISIBLE);

                banner.setOnClickListener(v -> {
                    // The dialog receives the session state and readInt01 from preferences. Start
                    // shares the app. Join shares the app when signed in and opens the login
                    // screen for guests. Later has no action here.
                    FreeSubscriptionDialog dialog = new FreeSubscriptionDialog(requireContext(), preferences.hasValidSession(), preferences.readInt01(), new FreeSubscriptionDialog.Listener() {
                        @Override
                        public void onStartClick() {
                            StartBoyActivity.shareApp(getActivity());
                        }

                        @Override
                        public void onJoinClick() {
                            if (preferences.hasValidSession()) {
                                StartBoyActivity.shareApp(getActivity());
                            } else {
                                startActivity(new Intent(requireContext(), LoginRegisterActivity.class));
                            }
                        }

                        @Override
                        public void onLaterClick() {

                        }
                    });
                    dialog.show();
                });

                // Step views are found by the runtime names step1 to step5 through getIdentifier.
                // If a name is missing, the id is 0, findViewById returns null, and the catch ends
                // the loop at that step.
                for (int i = 1; i <= 5; i++) {
                    int stepId = getResources().getIdentifier("step" + i, "id", requireActivity().getPackageName());
                    LinearLayout stepLayout = rootView.findViewById(stepId);
                    stepLayout.removeAllViews();

                    ImageView iconView = new ImageView(requireContext());
                    // 80 is passed straight into LayoutParams, so it is raw pixels, not dp.
                    int size = 80;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    iconView.setLayoutParams(params);

                    TextView labelView = new eMiTextPersian(requireContext());
                    labelView.setText("مرحله " + i);
                    labelView.setTextSize(12);
                    labelView.setTextColor(Color.parseColor("#B9B9B9"));
                    labelView.setTypeface(typeface);
                    labelView.setGravity(Gravity.CENTER);


                    // Worked case refCount = 2: steps 1 and 2 get icon e, steps 3 and 4 get icon
                    // f, and step 5, which has its own pair, gets h. With refCount 5 or more all
                    // five are reached, and step 5 shows g.
                    if (i <= refCount) {
                        if (i == 5) {
                            iconView.setImageResource(R.drawable.g);
                        } else {
                            iconView.setImageResource(R.drawable.e);
                        }
                    } else {
                        if (i == 5) {
                            iconView.setImageResource(R.drawable.h);
                        } else {
                            iconView.setImageResource(R.drawable.f);
                        }
                    }

                    stepLayout.addView(iconView);
                    stepLayout.addView(labelView);

                    // The footer depends only on refCount, so each pass writes the same text. With
                    // 2 referrals it reports 5 - 2 = 3 remaining, and at 5 or more it shows the
                    // completed message.
                    TextView bottomText = rootView.findViewById(R.id.E8);
                    if (refCount < 5) {
                        int remaining = 5 - refCount;
                        bottomText.setText("🎯 فقط " + remaining + " نفر دیگه تا جایزه بزرگ: ۱۶ ماه رایگان!");
                    } else {
                        bottomText.setText("🎉 تبریک! شما ۱۶ ماه اشتراک رایگان دریافت کردید!");

                    }

                }

            }



        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header name, contact lines, referral card, subscription days, completeness card
     * and account rows from details, and attaches each row's click handler. It runs after every
     * successful loadDetails, and setOnClickListener replaces earlier handlers rather than adding
     * to them. It ends by making the profile card and the content visible.
     */
    private void bindDetails() {
        try {
            //header
            String fullName;
            // When the stored name fails TextValidation.isValid, a fixed default display name is
            // shown instead.
            if (TextValidation.isValid(details.getFullName()))
                fullName = TextValidation.normalize(details.getFullName());
            else
                fullName = "کاربر فیلم‌ناز";
            fullNameView.setText(fullName);

            //profile
            if (TextValidation.isUsername(details.getUserName())) {
                usernameView.setText("یوزرنِیم:   " + details.getUserName());
                usernameView.setVisibility(View.VISIBLE);
            }
            if (details.isPhoneNumberConfirmed()) {
                phoneView.setText("شماره موبایل:   " + details.getPhoneNumber());
                phoneView.setVisibility(View.VISIBLE);

            }
            if (details.isEmailConfirmed()) {
                emailView.setText("ایمیل:   " + details.getEmail());
                emailView.setVisibility(View.VISIBLE);
            }


            TextView mbText = rootView.findViewById(R.id.mb);
            TextView offerText = rootView.findViewById(R.id.O2);

            String[] phrases = {
                    "🔥🎁 یه اشتراک رایگان منتظرته!",
                    "🎁 همین الان رایگان امتحان کن!",
                    "🆓 اشتراک رایگان بگیر و حالشو ببر!",
                    "🎉 مهمون مایی! یه اشتراک رایگان بزن!",
                    "💎 یه فرصت طلایی برای یه اشتراک رایگان!",
                    "🚀 اشتراک رایگان، مستقیم به دنیای فیلم!",
                    "🎬 رایگان ببین، رایگان لذت ببر!",
                    "✨ این اشتراک رایگانو از دست نده!",
                    "🤑 بدون پرداخت، یه اشتراک مهمون مایی!",
                    "🎁 فقط همین الان! اشتراک رایگان فعال کن!"
            };

            // With readFlag05 set, the card becomes a plain share prompt. Otherwise it shows a
            // random free-subscription phrase and the user's referral code.
            if(preferences.readFlag05())
            {
                offerText.setText("کمکمون کن دیده شیم");
                mbText.setText("معرفی فیلم‌ناز");
            }
            else
            {
                int index = new Random().nextInt(phrases.length);
                offerText.setText(phrases[index]);
                mbText.setText(details.getReferralCode());
            }

            // The whole referral card shares the app through StartBoyActivity, whichever text it
            // shows.
            View shareContainer = rootView.findViewById(R.id.R9);
            shareContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        StartBoyActivity.shareApp(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            //subscription
            int remainingDays = details.getRemainingDays();
            // Worked values: -1 means no subscription and leaves renewText untouched; 0 is the
            // last day; 12 reads as 12 days of credit. The last two cases also set the renew
            // label.
            if (remainingDays == -1) {
                remainingDaysView.setText("شما اشتراک ندارید");
            } else if (remainingDays == 0) {
                remainingDaysView.setText("روز آخر");
                renewText.setText("تمدید اشتراک");
            } else {
                remainingDaysView.setText(remainingDays + " روز اعتبار");
                renewText.setText("تمدید اشتراک");
            }


            // Username changes are not allowed, so this row only shows a long toast saying so.
            usernameRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Toast.makeText(requireContext(), "نام کاربری / اکانت شما قابل تغییر نیست", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The completeness card starts with all hints, and each block below hides the hint
            // whose item is already done.
            CardView profileStatusCard = rootView.findViewById(R.id.Q0);
            profileStatusCard.setVisibility(View.VISIBLE);
            TextView nextStepText = rootView.findViewById(R.id.S0);
            TextView uncompletedItem1 = rootView.findViewById(R.id.P0);
            TextView uncompletedItem2 = rootView.findViewById(R.id.R0);
            TextView uncompletedItem3 = rootView.findViewById(R.id.O0);
            TextView uncompletedItem4 = rootView.findViewById(R.id.T0);
            TextView uncompletedItem5 = rootView.findViewById(R.id.U0);


            boolean hasFullName = false;
            if (!details.getFullName().equals("notSet") && !details.getFullName().contains("کاربر-")) {
                uncompletedItem1.setVisibility(View.GONE);
                hasFullName = true;
            }

            boolean hasAvatar = false;
            // The avatar counts as set when the picture string is non-null and longer than four
            // characters. For example, a.jpg (5 characters) passes, while an empty or
            // four-character value does not.
            if (details.getProfilePicture() != null && details.getProfilePicture().length() > 4) {
                uncompletedItem2.setVisibility(View.GONE);
                hasAvatar = true;
            }

            boolean isLinkedEmail = details.isEmailConfirmed();
            boolean isLinkedPhone = details.isPhoneNumberConfirmed();


            // One confirmed contact method, phone or email, is enough to hide the third hint.
            if (isLinkedPhone || isLinkedEmail) {
                uncompletedItem3.setVisibility(View.GONE);
            }


            // String b is used only when name, avatar and a contact method are all present;
            // otherwise the next-step text is string c.
            if (hasFullName && hasAvatar && (isLinkedPhone || isLinkedEmail)) {
                nextStepText.setText(getResources().getString(R.string.b));
            } else {
                nextStepText.setText(getResources().getString(R.string.c));
            }

            // Hints four and five open information dialogs instead of edit screens.
            uncompletedItem4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showDeactivationInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            uncompletedItem5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showRenewInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //account security
            if (TextValidation.isUsername(details.getUserName())) {
                passwordRow.setVisibility(View.VISIBLE);
            } else {
                passwordRow.setVisibility(View.GONE);
            }

            buyRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(requireContext(), BuyActivity.class));
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
            });

            //profile rows
            fullNameRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(requireContext(), SetFullNameProfileActivity.class);
                        intent.putExtra("model", details);
                        intent.putExtra("type", ChangeType.ChangeFullName);
                        activityLauncher.launch(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            passwordRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(requireContext(), ChangePassword.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mobileRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(requireContext(), SetFullNameProfileActivity.class);
                        intent.putExtra("model", details);
                        intent.putExtra("type", ChangeType.ChangeMobile);
                        // Through activityLauncher, so the result reaches its ChangeMobile case.
                        activityLauncher.launch(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            emailRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(requireContext(), SetFullNameProfileActivity.class);
                        intent.putExtra("model", details);
                        intent.putExtra("type", ChangeType.ChangeEmail);
                        activityLauncher.launch(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Offers two avatar routes. The first asks the server for an upload address and opens
            // it externally. The second opens AvatarActivity through activityLauncher, and the
            // callback in onCreate handles its result.
            avatarRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.Z, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                        // The dialog is created from the builder and then given the inflated view.
                        // Its window background is cleared to transparent so only the inflated
                        // layout is drawn.
                        final AlertDialog dialog = builder.create();

                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        }

                        dialog.setView(dialogView);

                        final TextView headerTextView = dialogView.findViewById(R.id.Ca);
                        final TextView bodyTextView = dialogView.findViewById(R.id.l1);
                        final TextView actionTextView = dialogView.findViewById(R.id.U);
                        final TextView action2TextView = dialogView.findViewById(R.id.V);

                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);

                        headerTextView.setVisibility(View.VISIBLE);
                        bodyTextView.setVisibility(View.VISIBLE);
                        actionTextView.setVisibility(View.VISIBLE);
                        action2TextView.setVisibility(View.VISIBLE);

                        headerTextView.setText(getResources().getString(R.string.l));
                        bodyTextView.setText(getResources().getString(R.string.k));
                        actionTextView.setText(getResources().getString(R.string.i));
                        action2TextView.setText(getResources().getString(R.string.j));

                        actionTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The response body is used directly as the address to open.
                                    // The dialog is dismissed at once without waiting for the
                                    // reply, and a failed request does nothing.
                                    final Call<String> callApi = userApiService.getProfileUploadToken();
                                    callApi.enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            if (response.isSuccessful()) {
                                                String url = response.body();
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(url));
                                                startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable ex) {

                                        }
                                    });
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        action2TextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(getContext(), AvatarActivity.class);
                                    activityLauncher.launch(intent);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Logout confirmation. The first action only dismisses the dialog, and the second
            // calls the account service's logout.
            logoutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.Z, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                        final AlertDialog dialog = builder.create();

                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        }

                        dialog.setView(dialogView);

                        final TextView headerTextView = dialogView.findViewById(R.id.Ca);
                        final TextView bodyTextView = dialogView.findViewById(R.id.l1);
                        final TextView actionTextView = dialogView.findViewById(R.id.U);
                        final TextView action2TextView = dialogView.findViewById(R.id.V);

                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);

                        headerTextView.setVisibility(View.VISIBLE);
                        bodyTextView.setVisibility(View.VISIBLE);
                        actionTextView.setVisibility(View.VISIBLE);
                        action2TextView.setVisibility(View.VISIBLE);

                        headerTextView.setText("خروج از حساب کاربری");
                        bodyTextView.setText("آیا مطمئن هستید که می خواهید از حساب کاربری خود خارج شوید؟ شما دوباره هم می توانید با حساب کاربری خود وارد سیستم شوید");
                        actionTextView.setText("خیر، فعلا نه");
                        action2TextView.setText("بله، خروج از حساب کاربری");
                        // The dialog is shown before its actions are wired. The handlers are
                        // attached immediately afterwards on the same thread, before any tap can
                        // be processed.
                        dialog.show();

                        actionTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        action2TextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Call<ResponseAccountModel> logout = accountApiService.logout();
                                    logout.enqueue(new Callback<ResponseAccountModel>() {
                                        @Override
                                        public void onResponse(Call<ResponseAccountModel> call, Response<ResponseAccountModel> response) {
                                            try {
                                                // Only a successful reply whose response field
                                                // equals success, ignoring case, clears the
                                                // preferences. The clear is committed before the
                                                // restart so the new launch finds no session.
                                                if (response.isSuccessful() && response.body().getResponse().toLowerCase().equals("success")) {
                                                    preferences.clearPreferences();
                                                    preferences.commitChanges();
                                                    Toast.makeText(requireContext(), "اپلیکیشن در حال راه‌اندازی مجدد است...", Toast.LENGTH_LONG).show();
                                                    // The restart uses the package's launch intent with
                                                    // CLEAR_TOP and NEW_TASK, then finishAffinity closes
                                                    // this task's activities. Without a launch intent,
                                                    // preferences are cleared but nothing restarts.
                                                    Intent intent = requireActivity().getPackageManager().getLaunchIntentForPackage(requireActivity().getPackageName());
                                                    if (intent != null) {
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        startActivity(intent);
                                                        requireActivity().finishAffinity();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseAccountModel> call, Throwable ex) {

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // These lookups reuse the mobile, email and password row ids bound earlier. A
            // phone-number login hides the mobile row, an email login hides the email row, and any
            // login that is not a username hides the password row.
            LinearLayout toggleUsername = rootView.findViewById(R.id.t7);
            LinearLayout toggleEmail = rootView.findViewById(R.id.s7);
            LinearLayout togglePassword = rootView.findViewById(R.id.u7);
            LinearLayout toggleAvatar = rootView.findViewById(R.id.I8);

            if (TextValidation.isPhoneNumber(details.getUserName())) {
                toggleUsername.setVisibility(View.GONE);
            }

            if (TextValidation.isEmail(details.getUserName())) {
                toggleEmail.setVisibility(View.GONE);
            }

            if (!TextValidation.isUsername(details.getUserName())) {
                togglePassword.setVisibility(View.GONE);
            }

            profileCard.setVisibility(View.VISIBLE);
            // The flag that turns the referral card into a share prompt also hides the buy row and
            // the A4 view.
            if(preferences.readFlag05())
            {
                buyRow.setVisibility(View.GONE);
                rootView.findViewById(R.id.A4).setVisibility(View.GONE);
            }
            contentLayout.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the rating banner when readFlag10 is false and the user has bought at least twice, so
     * a buyCount of 2 shows it and 1 does not. The button writes flag 14 before opening the app's
     * store page.
     */
    private void showBuyBanner() {
        try {
            if (!preferences.readFlag10() && details.getBuyCount() >= 2) {
                LinearLayout buyBanner = rootView.findViewById(R.id.O7);
                LinearLayout userBuyButton = rootView.findViewById(R.id.N7);
                userBuyButton.setOnClickListener(v -> {


                    preferences.writeFlag14(true);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The market scheme with this package's name, limited by setPackage to the
                    // store app com.android.vending, opens the app's own listing.
                    intent.setData(Uri.parse("market://details?id=" + requireContext().getPackageName())); // dynamically uses your app's package name
                    intent.setPackage("com.android.vending"); // opens Google Play directly
                    startActivity(intent);
                });

                buyBanner.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content with a WebView that shows this user's statistics page. The client is
     * rebuilt on each call, and webError and the loading overlay are reset before each load.
     */
    private void loadStatistics() {
        try {
            // Opening statistics swaps the content out for the web panel. The overlay stays up
            // until the delayed task in onPageFinished removes it.
            webContainer.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            webError = false;
            loadingOverlay.setVisibility(View.VISIBLE);

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // Long presses are consumed and long-click is turned off, so no selection or context
            // menu appears on the page.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setLongClickable(false);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Only addresses containing the readText25 value load inside the WebView. Any
                    // other navigation returns true and is dropped, with nothing opened elsewhere.
                    if (request.getUrl().toString().contains(preferences.readText25()))
                        return false;
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.contains(preferences.readText25()))
                        return false;
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        // The overlay stays up for one more second after the page finishes. The
                        // WebView is then shown only if no error was recorded during this load.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //this is for loading status
                                    loadingOverlay.setVisibility(View.GONE);
                                    if (!webError) {
                                        webView.setVisibility(View.VISIBLE);
                                    } else {
                                        webView.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // In the newer callback only main-frame failures count, so a failing image or
                    // script inside the page does not hide it.
                    if (request.isForMainFrame()) {
                        webError = true;
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    // The older callback sets the flag for every error it receives, with no frame
                    // check.
                    webError = true;
                }
            });
            // Statistics address: server base URL, then the path from Config, then the stored user
            // id read again from preferences.
            String url = preferences.readText32() + Config.getUserStaticsHistoryPath() + preferences.readText21();
            webView.loadUrl(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A single-button info dialog built on the shared R.layout.Z: header, body and first action
     * are made visible, and the action only dismisses. Only Resources.NotFoundException is caught
     * here; other exceptions reach the caller's own catch.
     */
    private void showDeactivationInfo() {
        try {
            View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.Z, null);
            // Uses the framework AlertDialog, while the avatar and logout dialogs in bindDetails
            // use the AppCompat one.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(requireContext());


            final android.app.AlertDialog dialog = builder.create();

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }


            dialog.setView(dialogView);

            final TextView headerTextView = dialogView.findViewById(R.id.Ca);
            final TextView bodyTextView = dialogView.findViewById(R.id.l1);
            final TextView actionTextView = dialogView.findViewById(R.id.U);

            headerTextView.setVisibility(View.VISIBLE);
            bodyTextView.setVisibility(View.VISIBLE);
            actionTextView.setVisibility(View.VISIBLE);

            headerTextView.setText(getResources().getString(R.string.J0));
            bodyTextView.setText(getResources().getString(R.string.I0));
            actionTextView.setText(getResources().getString(R.string.f));
            dialog.show();

            actionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the content with CommentedMovieByUserFragment in container y2. The fragment is
     * tagged MC and added to the child back stack, and it receives the user id and activity type
     * as arguments.
     */
    private void showActivityList(UserActivityType type) {
        try {
            final Fragment fragment = new CommentedMovieByUserFragment();
            final Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putSerializable("type", type);
            fragment.setArguments(bundle);

            // After a back press pops the transaction, this listener finds no visible MC fragment
            // and shows the content again. A new listener is registered on every call.
            getChildFragmentManager().addOnBackStackChangedListener(() -> {
                Fragment top = getChildFragmentManager().findFragmentByTag("MC");
                if (top == null || !top.isVisible())
                    contentLayout.setVisibility(View.VISIBLE);
            });

            // The content is hidden here, and only the back-stack listener above brings it back.
            contentLayout.setVisibility(View.GONE);
            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(R.id.y2, fragment, "MC")
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same single-button dialog as showDeactivationInfo, with renewal strings. It is reached
     * from logoutButton and from completeness hint five.
     */
    private void showRenewInfo() {
        try {
            View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.Z, null);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(requireContext());
            final android.app.AlertDialog dialog = builder.create();

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

            dialog.setView(dialogView);

            final TextView headerTextView = dialogView.findViewById(R.id.Ca);
            final TextView bodyTextView = dialogView.findViewById(R.id.l1);
            final TextView actionTextView = dialogView.findViewById(R.id.U);

            headerTextView.setVisibility(View.VISIBLE);
            bodyTextView.setVisibility(View.VISIBLE);
            actionTextView.setVisibility(View.VISIBLE);

            headerTextView.setText(getResources().getString(R.string.L0));
            bodyTextView.setText(getResources().getString(R.string.K0));
            actionTextView.setText(getResources().getString(R.string.f));
            dialog.show();

            actionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Draws userPage in one of two modes. When needsRefresh is set, after a picture or avatar
     * change, it clears the flag and reloads only the avatar image. Otherwise it does the full
     * draw: header, admin shortcut for admins, avatar, join date and the three counters.
     */
    private void updateProfile() {
        try {

            if (needsRefresh) {
                needsRefresh = false;
                // The avatar is loaded only when getAvatar passes isValid; otherwise the image
                // view keeps what it already shows.
                if (TextValidation.isValid(userPage.getAvatar())) {
                    final GlideMi glideUtils = GlideMi.getInstance();

                    glideUtils.loadImage(requireContext(), avatarBaseUrl + userPage.getAvatar(), avatarImage, R.drawable.J, R.drawable.K, null, true);
                }
            } else {

                // The full draw runs only for a non-null page, so an empty successful body leaves
                // the screen untouched.
                if (userPage != null) {
                    RestProgress.setStep(RestProgress.Step.response, rootView);
                    //Hide Header
                    headerLayout.setVisibility(View.GONE);
                    YoYo.with(Techniques.FadeOut).duration(500).playOn(headerLayout);

                    if (userPage.isAdmin()) {
                        adminIcon.setVisibility(View.VISIBLE);
                        adminIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Each icon tap adds one. Nothing resets this counter except
                                    // the name handler when the shortcut fires.
                                    firstTapCount++;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        fullNameView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Angry angry = new Angry();
                                    // Worked case: three icon taps then two name taps; the second
                                    // name tap sees 3 and 2 and fires. The check runs only on name
                                    // taps and needs those exact counts, for example 4 icon taps
                                    // never match.
                                    secondTapCount++;
                                    // admin shortcut: 3 taps on the icon, then 2 on the name, transforms the clipboard text
                                    if (firstTapCount == 3 && secondTapCount == 2) {
                                        secondTapCount = 0;
                                        firstTapCount = 0;

                                        // Takes the first clipboard item and strips its spaces. It
                                        // runs that text through Angry.decrypt with the key from
                                        // Angry.keyPart(24, 16), then writes the result back as
                                        // plain text with an empty label. An empty clipboard
                                        // throws into the catch after the counters were reset.
                                        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        String userEmail = clipboard.getPrimaryClip().getItemAt(0).getText().toString().replace(" ", "");
                                        userEmail = angry.decrypt(userEmail, Angry.keyPart(24, 16));

                                        ClipData clip = ClipData.newPlainText("", userEmail);
                                        clipboard.setPrimaryClip(clip);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        adminIcon.setVisibility(View.GONE);
                    }

                    if (TextValidation.isValid(userPage.getAvatar())) {
                        final GlideMi glideUtils = GlideMi.getInstance();

                        glideUtils.loadImage(requireContext(), avatarBaseUrl + userPage.getAvatar(), avatarImage, R.drawable.J, R.drawable.K, null, true);
                    }

                    // The join date is rendered by PersianDate using its own dateFormat, with all
                    // four option flags false.
                    joinDateView.setText(persianDate.format(userPage.getJoinDate(), persianDate.dateFormat, false, false, false, false));
                    pointsView.setText(String.valueOf(userPage.getPoint()));
                    // The comment count is the sum of movie and series comments, so 4 and 3 show
                    // as 7.
                    commentCountView.setText(String.valueOf(userPage.getCommentedMoviesCount() + userPage.getCommentedTvShowCount()));
                    watchedCountView.setText(String.valueOf(userPage.getWatchedMoviesCount()));
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends the chosen avatar name to the server. Only a successful reply with body true sets
     * needsRefresh, reloads the page and shows the toast, so updateProfile then reloads just the
     * image. A false or failed reply changes nothing and shows no message.
     */
    private void submitAvatar(String pic) {
        try {
            final Call<Boolean> callApi = userApiService.updateAvatar(pic);

            callApi.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    try {
                        if (response.isSuccessful()) {
                            // The Boolean body is unboxed here; a null body throws, which the
                            // surrounding catch absorbs.
                            boolean val = response.body();

                            if (val) {
                                needsRefresh = true;
                                loadUserPage();
                                Toast.makeText(getActivity(), "آواتار شما بروزرسانی گردید", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable ex) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
