/*
 * Shows a person's profile screen. It reads the person id and name from the launching intent,
 * loads the details through an authenticated Retrofit service, and fills in the name, age, death
 * year, birthplace, homepage link, photo, and horizontal movie and series rows. Loading starts in
 * onCreate through the getPersonDate task, whose response callback also attaches the like handler,
 * adds the share menu item and builds the full-size photo dialog, so these work only after a
 * successful load. The person model, the options menu and the computed age are shared between that
 * callback and the menu, share and list click handlers.
 */
package com.pelrilia.app.view.person;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.adapter.movie.PersonMovieListAdapter;
import com.pelrilia.app.adapter.tvseries.LatestSeriesAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.person.PersonModel;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.model.userlist.ListFilter;
import com.pelrilia.app.model.userlist.UserListType;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.PersianDate;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.StatusBarUtil;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.search.SearchBoyActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.pelrilia.app.view.userlist.UserListV2Activity;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonActivity extends AppCompatActivity {

    /**
     * Stored by onCreateOptionsMenu so that addShareMenuItem can add the share entry later, once
     * the details response arrives.
     */
    private Menu optionsMenu;

    /////////////////////////////////// properties \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    private String personId, personName;
    /**
     * Size suffix appended to the picture path when loading the profile image; the photo dialog
     * uses a bigger suffix from Config instead.
     */
    private String imageSize;
    private FirebaseAnalytics analytics;
    private Preferences preferences;
    /**
     * Set from the details response and null before it. The handlers that read it are attached
     * only after it is assigned.
     */
    private PersonModel person;
    private IApiService apiService;
    private RestApiController restApiController;
    private DilatingDotsProgressBar loadingIndicator;
    /**
     * Package-visible so that LikePersonCallback can style its snackbar text with the same font as
     * this screen.
     */
    Typeface iranSansFont;
    private Typeface iranSansBoldFont;
    private Typeface openSansFont;
    private ScrollView scrollView;
    private LinearLayout userListLayout;
    private LinearLayout likeLayout;
    /**
     * Package-visible because LikePersonCallback recolors and animates it and anchors its
     * snackbars to it.
     */
    ImageView likeIcon;
    /**
     * Cleared by the like click handler when it sends a request and set back to true by
     * LikePersonCallback on any reply or failure, so only one like request is pending at a time.
     */
    boolean likeEnabled = true;
    /**
     * Counts like requests sent from this screen. The click handler sends only while it is at most
     * 2, so starting from 0 it allows three requests in total.
     */
    private int likeCount = 0;
    /////////////////////////////////// profile section properties \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    private ImageView posterView;
    private CardView posterCard;
    private TextView nameText;
    private TextView birthdayText, deathText;
    private TextView placeOfBirthText;
    private LinearLayout homePageLayout;
    /////////////////////////////////// movie|series list section \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    private CardView movieListCard, seriesListCard;
    private RecyclerView movieRecycler, seriesRecycler;
    /**
     * Poster cell width and height in pixels, computed in initViews and passed to both list
     * adapters.
     */
    int itemWidth;
    int itemHeight;
    private PersianDate persianDate;
    //////////////////////////////// photo dialog \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    private Dialog photoDialog;
    //////////////////////////// Person Age\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    int age = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u);
        EdgeToEdge.enable(this);
        try {
            // Forces a right-to-left layout for the whole window, whatever the device locale.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            StatusBarUtil.setLightStatusBar(getWindow(), false);
            imageSize = Config.getPersonImageSizeInLargeMode();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The id drives the details request, the like request and the user list filter;
                // the name is used only for the title.
                personId = extras.getString("id");
                personName = extras.getString("name");
                setTitle(personName);
            } else {
                finish();
            }
            // The order matters: initViews creates preferences and looks up the views, and initApi
            // creates apiService, and the loading task started below uses all of them.
            setupActionBar();
            initViews();
            initApi();
            // The analytics instance is stored here, but it is not read anywhere else in this
            // class.
            analytics = FirebaseAnalytics.getInstance(this);
            // The task only shows the spinner and enqueues the call; the screen is filled in the
            // Retrofit callback.
            new getPersonDate().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the action bar into a transparent, flat bar with a back arrow and a custom view whose
     * title is set to empty text, so no name appears in the bar itself.
     */
    private void setupActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.u);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                actionBar.setElevation(0f);
                LayoutInflater inflater = LayoutInflater.from(this);
                View customView = inflater.inflate(R.layout.a, null);
                TextView title = customView.findViewById(R.id.Ca);
                title.setText("");
                actionBar.setCustomView(customView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the Retrofit service from RestApiController's authenticated client. Both the details
     * load and the like request go through this service.
     */
    private void initApi() {
        try {
            restApiController = new RestApiController(this);
            apiService = restApiController.getAuthRetrofitAlt(
            ).create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the three fonts, creates the preferences helper, looks up the views this screen fills
     * later and computes the poster cell size. The network callbacks write into these fields, so
     * this must run before the details request is started.
     */
    private void initViews() {
        try {
            // The font files are read from the app's assets folder; a missing file throws, which
            // the surrounding catch only logs.
            iranSansFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            iranSansBoldFont = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            openSansFont = Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");
            preferences = new Preferences(this);
            /////////////////////////////////// main view assignment \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
            loadingIndicator = findViewById(R.id.x7);
            scrollView = findViewById(R.id.f4);
            likeLayout = findViewById(R.id.s4);
            likeIcon = findViewById(R.id.o4);
            posterView = findViewById(R.id.r7);
            posterCard = findViewById(R.id.i0);
            nameText = findViewById(R.id.T6);
            birthdayText = findViewById(R.id.Q6);
            placeOfBirthText = findViewById(R.id.U6);
            deathText = findViewById(R.id.R6);
            homePageLayout = findViewById(R.id.wb);
            ////////////////////////// user list section assignment \\\\\\\\\\\\\\\\\\\\\\
            userListLayout = findViewById(R.id.l);
            // Opens the user lists screen filtered to person lists for this person id. The
            // listener reads personId when it is tapped, not when it is attached.
            userListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ListFilter listFilter = new ListFilter();
                        // The user id comes from stored preferences, while personId is the entity
                        // the lists are filtered by.
                        listFilter.setUserId(preferences.readText21());
                        listFilter.setUserListType(UserListType.Person);
                        listFilter.setEntityId(personId);
                        Intent userListIntent = new Intent(PersonActivity.this, UserListV2Activity.class);
                        userListIntent.putExtra("lif", listFilter);
                        startActivity(userListIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            /////////////////////////// movie list assignment \\\\\\\\\\\\\\\\\\\\\\\\\\
            movieListCard = findViewById(R.id.C5);
            seriesListCard = findViewById(R.id.B9);
            movieRecycler = findViewById(R.id.n5);
            seriesRecycler = findViewById(R.id.y9);
            persianDate = new PersianDate();
            ///////////////////////////// Item With and Height \\\\\\\\\\\\\\\\\\\\\\\\
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            // The scale is the horizontal physical dpi over the 160 dpi baseline. For example, an
            // xdpi of 320 gives 2.0, which doubles the configured dp poster size in pixels.
            float scaleFactor = displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
            itemWidth = Math.round(Config.POSTER_WIDTH_IN_DP * scaleFactor);
            itemHeight = Math.round(Config.POSTER_HEIGHT_IN_DP * scaleFactor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the like request when a session exists, passing the tapped view so that a retry can
     * reuse it. Otherwise it shows an indefinite snackbar whose action opens the login and
     * register screen. Called from the like click handler and from RetryLikeAction.
     */
    void likePerson(View view) {
        try {
            if (preferences.hasValidSession()) {
                Call<Boolean> apiCall = apiService.likePerson(personId);
                // LikePersonCallback re-enables the like button when this call completes or fails.
                apiCall.enqueue(new LikePersonCallback(this, view));
            } else {
                // The snackbar is anchored to the like icon and stays until it is acted on or
                // swiped away.
                Snackbar likeSnackbar = Snackbar.make(likeIcon, getResources().getString(R.string.W0), Snackbar.LENGTH_INDEFINITE);
                likeSnackbar.setAction("باشه", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent loginRegisterActivity = new Intent(PersonActivity.this, LoginRegisterActivity.class);
                        startActivity(loginRegisterActivity);
                    }
                });
                View sbview = likeSnackbar.getView();
                // The Material snackbar's own text and action views are looked up by their library
                // ids so that the custom font can be applied to both.
                TextView snackBarTitle = sbview.findViewById(com.google.android.material.R.id.snackbar_text);
                TextView snackbarActionBtn = sbview.findViewById(com.google.android.material.R.id.snackbar_action);
                snackBarTitle.setTypeface(iranSansFont);
                snackbarActionBtn.setTypeface(iranSansFont);
                likeSnackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the initial like state from the details response and only then attaches the like
     * click handler, so taps made before the details load do nothing.
     */
    private void updateLikeState(boolean isLiked) {
        try {
            if (isLiked) {
                likeIcon.setColorFilter(Color.parseColor("#ef4444"), PorterDuff.Mode.SRC_IN);
                YoYo.with(Techniques.ZoomIn).duration(500).playOn(likeIcon);
            } else {
                likeIcon.setColorFilter(Color.parseColor("#858484"), PorterDuff.Mode.SRC_IN);
                YoYo.with(Techniques.ZoomIn).duration(500).playOn(likeIcon);
            }
            // A tap sends a request only while none is pending and the count limit is not reached.
            // Clearing likeEnabled after likePerson enqueues the request works because Retrofit
            // delivers the callback on the main thread, after this handler returns.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (likeEnabled && likeCount <= 2) {
                        likePerson(view);
                        likeEnabled = false;
                        likeCount++;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background task that only shows the spinner and enqueues the details call; the result is
     * handled in the Retrofit callback on the main thread. Each retry creates a new instance
     * because an AsyncTask can execute only once.
     */
    private class getPersonDate extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // This runs on the task's worker thread, which is why showLoading posts its work
                // to the main looper.
                showLoading(true);
                Call<PersonModel> getPersonApi = apiService.getPersonDetails(
                        personId);
                getPersonApi
                        .enqueue(new Callback<PersonModel>() {
                            @Override
                            public void onResponse(Call<PersonModel> call, Response<PersonModel> response) {
                                try {
                                    if (response.isSuccessful()) {
                                        // An exception anywhere below, for example from a missing
                                        // body or field, goes to the outer catch. That catch only
                                        // hides the spinner, leaving the screen filled as far as
                                        // it got.
                                        person = response.body();
                                        // Depends on optionsMenu having been stored by
                                        // onCreateOptionsMenu; the share entry is added only for
                                        // persons with a picture.
                                        addShareMenuItem();
                                        nameText.setText(person.getName());
                                        updateLikeState(person.isLikedByCurrentUser());
                                        // The age compares calendar years only, so it ignores
                                        // whether this year's birthday has passed yet.
                                        if (TextValidation.isValid(person.getBirthday())) {
                                            try {
                                                Calendar now = Calendar.getInstance();
                                                int year = now.get(Calendar.YEAR);
                                                SimpleDateFormat usFormat = new SimpleDateFormat("MM/dd/yyyy");
                                                // SimpleDateFormat is lenient by default, so a
                                                // year-first string can also parse under this
                                                // month-first pattern without throwing, but the
                                                // result lands on a year far in the past.
                                                Date usDate = usFormat.parse(person.getBirthday());
                                                Calendar usCal = new GregorianCalendar();
                                                usCal.setTime(usDate);
                                                age = now.get(Calendar.YEAR) - usCal.get(Calendar.YEAR);
                                                // An age above 150 is taken to mean the month-first
                                                // parse was wrong, so the same string is parsed
                                                // again as year-first; if that also fails, the catch
                                                // below leaves the birthday row hidden.
                                                if (age > 150) {
                                                    SimpleDateFormat shamsiFormat = new SimpleDateFormat("yyyy/MM/dd");
                                                    Date shamsiDate = shamsiFormat.parse(person.getBirthday());
                                                    Calendar shamsiCal = new GregorianCalendar();
                                                    shamsiCal.setTime(shamsiDate);
                                                    age = now.get(Calendar.YEAR) - shamsiCal.get(Calendar.YEAR);
                                                }
                                                birthdayText.setText(age + " ساله");
                                                birthdayText.setVisibility(View.VISIBLE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Only the year of the death date is shown. It is parsed
                                        // with the month-first pattern, with no year-first
                                        // fallback.
                                        if (TextValidation.isValid(person.getDeathday())) {
                                            try {
                                                Calendar now = Calendar.getInstance();
                                                int nowYear = now.get(Calendar.YEAR);
                                                SimpleDateFormat usFormat = new SimpleDateFormat("MM/dd/yyyy");
                                                Date usDate = usFormat.parse(person.getDeathday());
                                                Calendar usCal = new GregorianCalendar();
                                                usCal.setTime(usDate);
                                                int nowyear = now.get(Calendar.YEAR);
                                                int usyear = usCal.get(Calendar.YEAR);
                                                deathText.setText("در سال " + usCal.get(Calendar.YEAR));
                                                deathText.setVisibility(View.VISIBLE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The birthplace and homepage rows stay hidden unless
                                        // their text passes TextValidation.
                                        if (TextValidation.isValid(person.getPlaceOfBirth())) {
                                            placeOfBirthText.setText(person.getPlaceOfBirth());
                                            placeOfBirthText.setVisibility(View.VISIBLE);
                                        }
                                        if (TextValidation.isValid(person.getHomePage())) {
                                            homePageLayout.setVisibility(View.VISIBLE);
                                            homePageLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    // The homepage text is opened as-is with
                                                    // ACTION_VIEW, so the system picks the app that
                                                    // handles that URI.
                                                    intent.setData(Uri.parse(person.getHomePage()));
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                        if (TextValidation.isValid(person.getPicture())) {
                                            // The full URL is the image base (readText44, as on the
                                            // other screens; readText20 holds the user-agent list),
                                            // then the picture path, then the large-mode size suffix.
                                            GlideMi.getInstance().loadImage(PersonActivity.this,
                                                    preferences.readText44() + person.getPicture() + imageSize,
                                                    posterView,
                                                    R.drawable.H,
                                                    R.drawable.I,
                                                    null,
                                                    true);
                                        } else {
                                            posterCard.setVisibility(View.GONE);
                                        }
                                        // Hiding the spinner also shows the scroll view again and
                                        // scrolls it back to the top.
                                        showLoading(false);
                                        int width = PersonActivity.this.getResources().getDisplayMetrics().widthPixels;
                                        // Builds the full-size photo dialog. A 50 dp spinner is
                                        // added first and the image view is added after it at
                                        // match-parent size, so the spinner sits behind the image
                                        // while the larger picture loads.
                                        photoDialog = new Dialog(PersonActivity.this);
                                        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        photoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        ImageView imageView = new ImageView(PersonActivity.this);
                                        // The density converts the 50 dp spinner size to pixels;
                                        // for example, at density 3.0 it becomes 150 by 150
                                        // pixels.
                                        float density = getResources().getDisplayMetrics().density;
                                        ProgressBar progressBar = new ProgressBar(PersonActivity.this);
                                        progressBar.setIndeterminate(true);
                                        // Uses the big poster size suffix instead of imageSize, so
                                        // the dialog loads a larger image than the profile view.
                                        GlideMi.getInstance().loadImageWithOptions(PersonActivity.this,
                                                preferences.readText44() + person.getPicture() + Config.getPosterImageBigSize(PersonActivity.this),
                                                imageView,
                                                R.drawable.H,
                                                R.drawable.I,
                                                null,
                                                true,
                                                true,
                                                false,
                                                GlideMi.ScaleType.FIT_CENTER);
                                        // Any tap on the enlarged photo closes the dialog.
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    photoDialog.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        photoDialog.addContentView(progressBar, new RelativeLayout.LayoutParams((int) (50 * density), (int) (50 * density)));
                                        photoDialog.addContentView(imageView, new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.MATCH_PARENT));
                                        // Opens the dialog on the touch-down event. Returning true
                                        // consumes every touch on the poster, so no other click
                                        // handling runs on it.
                                        posterView.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                                try {
                                                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                                        photoDialog.show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return true;
                                            }
                                        });
                                        // Each row's card is shown only when its list is
                                        // non-empty. The adapters receive the same lists that the
                                        // item click listeners index by position.
                                        if (person.getMovieList().size() > 0) {
                                            bindMovieAdapter(person.getMovieList());
                                            movieListCard.setVisibility(View.VISIBLE);
                                        } else {
                                            movieListCard.setVisibility(View.GONE);
                                        }
                                        if (person.getTvShowsList().size() > 0) {
                                            bindTvSeriesAdapter(person.getTvShowsList());
                                            seriesListCard.setVisibility(View.VISIBLE);
                                        } else {
                                            seriesListCard.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // An unsuccessful HTTP status gets the same retry snackbar
                                        // as a network failure.
                                        showLoading(false);
                                        Snackbar snackbar =
                                                Snackbar.make(scrollView, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                                        .setAction("تلاش مجدد", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // Retry starts a new task because an executed
                                                                // AsyncTask instance cannot be executed again.
                                                                new getPersonDate().execute();
                                                            }
                                                        });
                                        View sbView = snackbar.getView();
                                        TextView snackBarTitle = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView snackbarActionBtn = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                        snackBarTitle.setTypeface(iranSansFont);
                                        snackbarActionBtn.setTypeface(iranSansFont);
                                        snackbar.show();
                                    }
                                } catch (Exception ex) {
                                    showLoading(false);
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<PersonModel> call, Throwable t) {
                                try {
                                    showLoading(false);
                                    Snackbar snackbar =
                                            Snackbar.make(scrollView, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                                    .setAction("تلاش مجدد", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            new getPersonDate().execute();
                                                        }
                                                    });
                                    View sbView = snackbar.getView();
                                    TextView snackBarTitle = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView snackbarActionBtn = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                    snackBarTitle.setTypeface(iranSansFont);
                                    snackbarActionBtn.setTypeface(iranSansFont);
                                    snackbar.show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to images/shared_image.jpg in the app cache,
     * replacing any earlier share. Returns a FileProvider content URI for the file so the
     * receiving app can read it, or null if any step throws.
     */
    private Uri saveBitmapForShare(Bitmap bitmap) {
        try {

            // The cache directory is app-private, which is why the file is exposed through a
            // content URI rather than a file path.
            File cachePath = new File(this.getCacheDir(), "images");
            try {
                cachePath.mkdirs(); // Create directory if not exists
                File imageFile = new File(cachePath, "shared_image.jpg");
                FileOutputStream fos = new FileOutputStream(imageFile);

                // Compress image as JPEG
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

                // The stream is flushed and closed before the URI is returned, so the receiving
                // app reads a complete file.
                fos.flush();
                fos.close();

                // Get content URI using FileProvider
                return FileProvider.getUriForFile(
                        this,
                        "com.pelrilia.app.fileprovider",
                        imageFile);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the share text from the name, then age and birthplace only when both are known, then
     * a stored footer text. Sends that text with the image URI through a chooser.
     */
    private void shareImage(Uri imageUri) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(person.getName()).append(System.getProperty("line.separator"));
            if (age > 0 && TextValidation.isValid(person.getPlaceOfBirth())) {
                builder.append("سن : "+age);
                builder.append(System.getProperty("line.separator"));
                builder.append("متولد : "+person.getPlaceOfBirth());
            }
            // Each occurrence of three dashes in the stored footer text becomes a line break in
            // the shared text.
            builder.append(preferences.readText39().replaceAll("---", System.getProperty("line.separator")));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
            // Grants the chosen app read access to the content URI from saveBitmapForShare;
            // without this grant it could not open the cached file.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");
            startActivity(Intent.createChooser(shareIntent, "@pelriliaApp"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the movie adapter with the stored image base URL and the poster cell size, and
     * routes item taps to movieItemClickListener.
     */
    private void bindMovieAdapter(List<LatestMovie> movies) {
        try {
            PersonMovieListAdapter adapter = new PersonMovieListAdapter(this, preferences.readText44(), movies, itemWidth, itemHeight);
            // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
            // change.
            movieRecycler.setHasFixedSize(true);
            movieRecycler.setAdapter(adapter);
            // A horizontal manager created with reverseLayout set to true, which reverses the item
            // order along the row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
            movieRecycler.setLayoutManager(layoutManager);
            movieRecycler.setFocusable(false);
            adapter.setOnItemClickListener(movieItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the visibility switch to the main looper because it is called from the task's worker
     * thread as well as from Retrofit callbacks. Showing the spinner hides the whole scroll view;
     * hiding it brings the content back, scrolled to the top.
     */
    private void showLoading(boolean loading) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loading) {
                            loadingIndicator.showNow();
                            scrollView.setVisibility(View.GONE);
                        } else {
                            loadingIndicator.hideNow();
                            scrollView.setVisibility(View.VISIBLE);
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as bindMovieAdapter, applied to the series row with its own click listener.
     */
    private void bindTvSeriesAdapter(List<LatestSeries> seriesList) {
        try {
            LatestSeriesAdapter adapter = new LatestSeriesAdapter(this, preferences.readText44(), seriesList, itemWidth, itemHeight);
            seriesRecycler.setHasFixedSize(true);
            seriesRecycler.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
            seriesRecycler.setLayoutManager(layoutManager);
            seriesRecycler.setFocusable(false);
            adapter.setOnItemClickListener(seriesItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable progress dialog, loads the picture as a bitmap through GlideMi, then
     * saves and shares it. The dialog closes once sharing has been started, or when the load falls
     * back, which also shows an error toast. Called from the share menu item with a picture URL
     * that has no size suffix.
     */
    private void downloadAndShare(String urlString) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View promptView = layoutInflater.inflate(R.layout.Z, null);
            final androidx.appcompat.app.AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            alertDialog.setView(promptView);
            ProgressBar progressBar = promptView.findViewById(R.id.H4);
            // Both flags stop the user from dismissing the dialog while the bitmap loads, so it
            // closes only through the callback below.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            alertDialog.show();
            GlideMi.getInstance().loadBitmap(
                    this,
                    urlString,
                    R.drawable.I,
                    new GlideMi.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            try {
                                // Saving and sharing each catch their own errors, so the dialog is
                                // dismissed after them even if one fails.
                                Uri shareUri = saveBitmapForShare(bitmap);
                                shareImage(shareUri);
                                alertDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onBitmapFallback(Bitmap fallbackBitmap) {
                            Toast.makeText(PersonActivity.this, "خطا در اشتراک گذاری", Toast.LENGTH_LONG).show();
                            alertDialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /////////////////////////////////////// adapters click listeners \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    PersonMovieListAdapter.OnItemClickListener movieItemClickListener = new PersonMovieListAdapter.OnItemClickListener() {
        // Opens the movie details screen with the id, poster and name taken from the person's
        // movie list at the tapped position, which is the same list that was bound to the adapter.
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(PersonActivity.this, MovieDetailsActivity.class);
                intent.putExtra("id", person.getMovieList().get(position).getMovieId());
                intent.putExtra("pic", person.getMovieList().get(position).getPoster());
                intent.putExtra("name", person.getMovieList().get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    LatestSeriesAdapter.OnItemClickListener seriesItemClickListener = new LatestSeriesAdapter.OnItemClickListener() {
        // Series counterpart of the movie listener: it reads the person's TV show list by the
        // tapped position and opens the series details screen.
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent tvSeriesDetailsIntent = new Intent(PersonActivity.this, SeriesDetailsActivity.class);
                tvSeriesDetailsIntent.putExtra("id", person.getTvShowsList().get(position).getTvShowId());
                tvSeriesDetailsIntent.putExtra("pic", person.getTvShowsList().get(position).getPoster());
                tvSeriesDetailsIntent.putExtra("name", person.getTvShowsList().get(position).getName());
                startActivity(tvSeriesDetailsIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds the person search item with id 21 and keeps the menu so that the share item with id 10
     * can be added once the details load.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        try {
            menu.add(0, 21, 0, "جستجو در بازیگران").setIcon(R.drawable.r).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Dismisses the photo dialog before the activity goes away so that its window is not leaked.
     */
    @Override
    protected void onDestroy() {
        try {
            if (photoDialog != null) {
                photoDialog.dismiss();
                photoDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                case 21:
                    Intent searchIntent = new Intent(this, SearchBoyActivity.class);
                    searchIntent.putExtra("type", TypeOfMedia.Person);
                    startActivity(searchIntent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds the share item only when the person has a picture. The listener is attached by looking
     * item 10 up again, and tapping it downloads and shares the picture at its base URL, without a
     * size suffix.
     */
    private void addShareMenuItem() {
        try {
            if (TextValidation.isValid(person.getPicture())) {
                optionsMenu.add(0, 10, 0, "معرفی بازیگر به دوستان")
                        .setIcon(R.drawable.t)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                optionsMenu.findItem(10).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        downloadAndShare(preferences.readText44() + person.getPicture());
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
