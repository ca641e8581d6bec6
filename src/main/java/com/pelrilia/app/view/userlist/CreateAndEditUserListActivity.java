/*
 * Collects a user list's name, description, type, privacy and up to three tags into one CreateList
 * request, then sends it through the API as a create or, when a UserList came in the launch
 * intent, as an edit. onCreate reads the intent extras before building the action bar and views,
 * so the edit mode and the type lock are known before the form is filled in. Widget listeners
 * write straight into the shared createList object. tagsMap keeps the tags under generated ids,
 * and each id is also the view id of that tag's delete icon. A successful save flags
 * UserListV2Activity for recreation and finishes; only a create without a locked type opens
 * UserListDetailsActivity first.
 */
package com.pelrilia.app.view.userlist;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.chipmoos.eMiTagLayout;
import com.pelrilia.app.model.userlist.CreateList;
import com.pelrilia.app.model.userlist.UserList;
import com.pelrilia.app.model.userlist.UserListType;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.util.StatusBarUtil;
import com.pelrilia.app.util.TextValidation;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateAndEditUserListActivity extends AppCompatActivity {

    /**
     * Request body that every listener changes in place; name and description are copied from the
     * edit fields only when save is pressed.
     */
    private CreateList createList;
    /**
     * Raw map from the string form of tagIdCounter to the tag text; its insertion order matches
     * the order of tag views in tagLayout, which the delete handler relies on to find the child
     * index.
     */
    private LinkedHashMap tagsMap;

    private CoordinatorLayout rootLayout;

    private TextInputLayout nameInputLayout, descriptionInputLayout, tagInputLayout;
    private EditText nameEdit, descriptionEdit, tagEdit;

    private Spinner typeSpinner;
    private eMiTagLayout tagLayout;
    private Switch privateSwitch;
    private ImageView addTagButton;
    private FloatingActionButton saveButton;
    private TextView privacyLabel, emptyTagsText;

    private RestApiController apiController;
    private IApiService apiService;
    /**
     * Non-null only when the intent carried a list under "lis"; it switches the title, pre-fills
     * the form, changes the save icon and sends editUserList instead of createUserList.
     */
    private UserList editingList;

    private Preferences preferences;

    private Typeface regularTypeface, boldTypeface;
    /**
     * Incremented before each use, so the first tag gets key and view id 100 and the next gets
     * 101; deleting never decrements it, so ids are not reused while the activity lives.
     */
    int tagIdCounter = 99;

    /**
     * boolean field for setting spinner of list type enable, disable
     */
    private boolean typeLocked = false;
    /**
     * Read from the "type" extra only when the "jucr" flag is true; the lock is applied in
     * initViews only if this is non-null as well.
     */
    private UserListType lockedUserListType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // A missing colour resource is caught below, so window styling can fail without
            // stopping the rest of onCreate.
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.j, null));
            getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), R.color.i, null));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.i, null)));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


        // Any exception during setup is logged here and the activity stays open with whatever was
        // initialized so far.
        try {

            setContentView(R.layout.l);

            EdgeToEdge.enable(this);

            StatusBarUtil.setLightStatusBar(getWindow(), false);

            preferences = new Preferences(this);
            // Must run before setupActionBar and initViews, because both read editingList,
            // typeLocked and lockedUserListType.
            readIntentExtras();
            setupActionBar();
            initViews();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the views, wires every listener, sets defaults and then applies edit-mode pre-fill and
     * the type lock. Its own catch handles only missing resources; other exceptions reach the
     * catch in onCreate.
     */
    private void initViews() {

        try {

            regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");

            rootLayout = (CoordinatorLayout) findViewById(R.id.f4);

            nameInputLayout = (TextInputLayout) findViewById(R.id.W5);
            descriptionInputLayout = (TextInputLayout) findViewById(R.id.ra);
            tagInputLayout = (TextInputLayout) findViewById(R.id.p1);

            nameEdit = (EditText) findViewById(R.id.V5);
            descriptionEdit = (EditText) findViewById(R.id.o1);

            typeSpinner = (Spinner) findViewById(R.id.X9);

            privateSwitch = (Switch) findViewById(R.id.la);
            privacyLabel = (TextView) findViewById(R.id.j7);

            emptyTagsText = (TextView) findViewById(R.id.oa);
            tagEdit = (EditText) findViewById(R.id.na);
            addTagButton = (ImageView) findViewById(R.id.w3);

            tagLayout = (eMiTagLayout) findViewById(R.id.pa);

            saveButton = (FloatingActionButton) findViewById(R.id.i2);

            // One authenticated service instance serves both the create and the edit request.
            apiController = new RestApiController(this);
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);

            createList = new CreateList();
            tagsMap = new LinkedHashMap();

            nameInputLayout.setTypeface(regularTypeface);
            descriptionInputLayout.setTypeface(regularTypeface);
            nameEdit.setTypeface(regularTypeface);
            descriptionEdit.setTypeface(regularTypeface);
            privateSwitch.setTypeface(regularTypeface);
            tagInputLayout.setTypeface(regularTypeface);
            tagEdit.setTypeface(regularTypeface);

            // These defaults match spinner position 0 and the unchecked switch, so a new list
            // saved without touching either control is sent as Movie and public.
            createList.setUserListType(UserListType.Movie);
            createList.setPrivate(false);

            // The order of these four labels must match the positions 0 to 3 used by the selection
            // listener and by both type switches below (Movie, Tv, Person, General); the trailing
            // spaces are part of the displayed text.
            List<String> typeNames = new ArrayList<>();
            typeNames.add("\u0641\u06cc\u0644\u0645      ");
            typeNames.add("\u0633\u0631\u06cc\u0627\u0644     ");
            typeNames.add("\u0633\u0644\u0628\u0631\u06cc\u062a\u06cc       ");
            typeNames.add("\u0639\u0645\u0648\u0645\u06cc     ");

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.c1, typeNames);
            typeSpinner.setAdapter(adapter);
            typeSpinner.setSelection(0);
            typeSpinner.getBackground().setColorFilter(getResources().getColor(R.color.b), PorterDuff.Mode.SRC_ATOP);

            // Maps the selected position to a list type; a position outside 0 to 3 leaves the
            // current type unchanged.
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    switch (i) {

                        case 0:
                            createList.setUserListType(UserListType.Movie);
                            break;

                        case 1:
                            createList.setUserListType(UserListType.Tv);
                            break;

                        case 2:
                            createList.setUserListType(UserListType.Person);
                            break;

                        case 3:
                            createList.setUserListType(UserListType.General);
                            break;

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Keeps createList's privacy flag and the label under the switch in step; edit-mode
            // pre-fill sets the same pair of strings.
            privateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    try {

                        if (b) {

                            createList.setPrivate(true);
                            privacyLabel.setText(getResources().getString(R.string.y1));

                        } else {

                            createList.setPrivate(false);
                            privacyLabel.setText(getResources().getString(R.string.x1));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Validates the name first and then the description. On the first failure it shows a
            // toast with that field's length bounds, focuses the field and sends nothing. When
            // both pass it locks the form, copies the texts and picks edit or create by
            // editingList.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        if (TextValidation.isValidName(nameEdit.getText().toString())) {

                            if (TextValidation.isValidDescription(descriptionEdit.getText().toString())) {

                                // Disabling the form before the request blocks a second submit;
                                // onSaveFailed enables it again, and on success the activity
                                // finishes instead.
                                setChildrenEnabled(false);
                                RestProgress.setStep(RestProgress.Step.start, CreateAndEditUserListActivity.this);

                                createList.setName(nameEdit.getText().toString());
                                createList.setDescription(descriptionEdit.getText().toString());

                                if (editingList != null) {

                                    // createList already holds the existing list's id, copied in
                                    // initViews, so this request targets that list.
                                    apiService.editUserList(createList).enqueue(new Callback<UserList>() {
                                        @Override
                                        public void onResponse(Call<UserList> call, Response<UserList> response) {

                                            if (response.isSuccessful()) {

                                                Log.d("emi", "Success boys Edit");
                                                RestProgress.setStep(RestProgress.Step.response, CreateAndEditUserListActivity.this);
                                                // Static flag read by the list screen, so it reloads
                                                // after this screen closes.
                                                UserListV2Activity.needsRecreate = true;

                                                // Hands the edited list's id back to the caller
                                                // along with RESULT_OK.
                                                Intent intent = new Intent();
                                                intent.putExtra("id", response.body().getId());
                                                setResult(RESULT_OK, intent);

                                                finish();

                                            } else {
                                                // Non-2xx responses are shown as the status code and
                                                // message, for example "404 Not Found".
                                                onSaveFailed(response.code() + " " + response.message());
                                            }

                                        }

                                        @Override
                                        public void onFailure(Call<UserList> call, Throwable t) {
                                            // String.valueOf turns a null message into the text
                                            // "null" so the toast still gets a string.
                                            onSaveFailed(String.valueOf(t.getMessage()));
                                        }
                                    });


                                } else {

                                    apiService.createUserList(createList).enqueue(new Callback<UserList>() {
                                        @Override
                                        public void onResponse(Call<UserList> call, Response<UserList> response) {

                                            try {

                                                if (response.isSuccessful()) {

                                                    RestProgress.setStep(RestProgress.Step.response, CreateAndEditUserListActivity.this);
                                                    UserListV2Activity.needsRecreate = true;

                                                    // A caller that locked the type just gets control
                                                    // back; otherwise the new list's details screen is
                                                    // opened for the returned id and this screen closes.
                                                    if (typeLocked) {
                                                        finish();

                                                    } else {
                                                        Log.d("emi", "Success boys Create");
                                                        Intent intent = new Intent(CreateAndEditUserListActivity.this, UserListDetailsActivity.class);
                                                        intent.putExtra("id", response.body().getId());
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    onSaveFailed(response.code() + " " + response.message());
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<UserList> call, Throwable t) {

                                            onSaveFailed(String.valueOf(t.getMessage()));
                                            // Logging is guarded separately so an exception here
                                            // cannot escape the callback after the failure has
                                            // already been reported.
                                            try {
                                                Log.d("emi", t.getMessage());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }

                            } else {
                                // The formatted message gets the allowed minimum and maximum
                                // length, 2 and 200 for the description and 2 and 30 for the name
                                // below.
                                Toast.makeText(CreateAndEditUserListActivity.this, getResources().getString(R.string.M0, 2, 200), Toast.LENGTH_LONG).show();
                                descriptionEdit.requestFocus();
                            }

                        } else {
                            Toast.makeText(CreateAndEditUserListActivity.this, getResources().getString(R.string.M0, 2, 30), Toast.LENGTH_LONG).show();
                            nameEdit.requestFocus();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Stops a tag from starting with whitespace: when exactly one character is inserted
            // and the text's first character is whitespace, the field is cleared, so typing a
            // space into an empty field leaves it empty.
            tagEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    if (TextValidation.isNotEmpty(charSequence.toString())) {

                        if (i2 == 1) {
                            if (Character.isWhitespace(charSequence.charAt(0))) {

                                tagEdit.setText("");
                            }
                        }
                    }

                    if (i2 >= 1) {
                        charSequence.toString().replaceAll(" ", "_");
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // Only the key-down of Enter adds the tag and consumes the event; key-up and all other
            // keys return false and reach the EditText as normal.
            tagEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {

                        addTag(tagEdit.getText().toString());
                        return true;
                    }
                    return false;
                }
            });

            // Same path as pressing Enter, so both routes share addTag's count limit and
            // validation.
            addTagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    addTag(tagEdit.getText().toString());

                }
            });

            //checks if edit mode is on : when editingList has filled
            if (editingList != null) {

                // The id is needed for editUserList to address the existing list.
                createList.setId(editingList.getId());

                // Empty stored values are skipped, but save copies both edit fields into
                // createList anyway, so the sent values always come from the fields.
                if (TextValidation.isNotEmpty(editingList.getName())) {

                    createList.setName(editingList.getName());
                    nameEdit.setText(editingList.getName());
                }

                if (TextValidation.isNotEmpty(editingList.getDescription())) {

                    createList.setDescription(editingList.getDescription());
                    descriptionEdit.setText(editingList.getDescription());
                }

                // Checking the switch fires its change listener; the explicit privacy block
                // further down also covers the unchecked case, where no listener call happens.
                if (editingList.isPrivate()) {
                    privateSwitch.setChecked(true);
                }

                // The spinner position and createList are set together, so the type is right even
                // if the selection listener is not called for this change.
                switch (editingList.getUserListType()) {

                    case Movie:
                        typeSpinner.setSelection(0, true);
                        createList.setUserListType(UserListType.Movie);
                        break;

                    case Tv:
                        typeSpinner.setSelection(1, true);
                        createList.setUserListType(UserListType.Tv);
                        break;

                    case Person:
                        typeSpinner.setSelection(2, true);
                        createList.setUserListType(UserListType.Person);
                        break;

                    case General:
                        typeSpinner.setSelection(3, true);
                        createList.setUserListType(UserListType.General);
                        break;

                }

                if (editingList.isPrivate()) {
                    createList.setPrivate(true);
                    privacyLabel.setText(getResources().getString(R.string.y1));

                } else {

                    createList.setPrivate(false);
                    privacyLabel.setText(getResources().getString(R.string.x1));
                }

                // Stored tags go through addTag so each gets an id, a view and the same rules;
                // with more than three, only the first three are kept and each extra one shows the
                // limit toast.
                if (editingList.getTags().size() > 0) {

                    for (int i = 0; i < editingList.getTags().size(); i++) {

                        addTag(editingList.getTags().get(i));
                    }
                }

                // Swaps the save button's icon when in edit mode.
                saveButton.setImageResource(R.drawable.x);

            }

            // Runs after the edit pre-fill, so a locked type wins over the edited list's own type;
            // the spinner is disabled so the user cannot change it.
            if (typeLocked && lockedUserListType != null) {

                typeSpinner.setEnabled(false);

                switch (lockedUserListType) {

                    case Movie:
                        typeSpinner.setSelection(0, true);
                        createList.setUserListType(UserListType.Movie);
                        break;

                    case Tv:
                        typeSpinner.setSelection(1, true);
                        createList.setUserListType(UserListType.Tv);
                        break;

                    case Person:
                        typeSpinner.setSelection(2, true);
                        createList.setUserListType(UserListType.Person);
                        break;

                    case General:
                        typeSpinner.setSelection(3, true);
                        createList.setUserListType(UserListType.General);
                        break;

                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one tag to tagsMap, to createList and as a view in tagLayout, and wires that view's
     * delete icon to undo all three.
     */
    private void addTag(String text) {

        try {

            emptyTagsText.setVisibility(View.GONE);

            // Caps the list at three tags; a fourth attempt shows the limit toast, and empty or
            // invalid text shows the other toast, neither of which changes the map.
            if (tagsMap.size() < 3) {

                if (TextValidation.isNotEmpty(text) && TextValidation.isValidTag(text)) {

                    tagIdCounter++;
                    tagsMap.put(String.valueOf(tagIdCounter), text);


                    // The list is rebuilt from the map values each time, so createList's tags keep
                    // the map's insertion order.
                    ArrayList<String> tags = new ArrayList<>(tagsMap.values());
                    createList.setTags(tags);

                    // Inflated without a parent and appended at the end of tagLayout, so its child
                    // index equals its key's position in tagsMap.
                    View tagView = getLayoutInflater().inflate(R.layout.a1, null, false);
                    RelativeLayout rootLayout = (RelativeLayout) tagView.findViewById(R.id.Sa);
                    CardView listTag = (CardView) tagView.findViewById(R.id.X0);
                    LinearLayout linearLayout = (LinearLayout) tagView.findViewById(R.id.c);
                    ImageView tagIcon = (ImageView) tagView.findViewById(R.id.za);
                    TextView tagText = (TextView) tagView.findViewById(R.id.ua);
                    ImageView delIcon = (ImageView) tagView.findViewById(R.id.H8);
                    // The delete handler recovers this tag's map key from the icon's view id.
                    delIcon.setId(tagIdCounter);

                    tagText.setText(text);
                    delIcon.setVisibility(View.VISIBLE);
                    delIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {

                                List<String> keys = new ArrayList<>(tagsMap.keySet());

                                // Key position equals child index because views and keys are added
                                // and removed together; for keys 100, 101, 102, deleting 101
                                // removes child 1 and leaves keys 100 and 102 matching the two
                                // remaining views.
                                tagLayout.removeViewAt(keys.indexOf(String.valueOf(view.getId())));

                                tagsMap.remove(String.valueOf(view.getId()));

                                ArrayList<String> tagsList = new ArrayList<>(tagsMap.values());
                                createList.setTags(tagsList);

                                // Removing the last tag brings the empty-tags text back.
                                if (tagsMap.size() == 0) {
                                    emptyTagsText.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    tagLayout.addView(tagView);

                    // This local rootLayout is the tag view's own root and hides the activity's
                    // field of the same name.
                    rootLayout.setVisibility(View.VISIBLE);
                    // Clears the input so the next tag can be typed straight away.
                    tagEdit.setText("");
                    tagEdit.setFocusable(true);


                } else {
                    Toast.makeText(CreateAndEditUserListActivity.this, getResources().getString(R.string.N0), Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(CreateAndEditUserListActivity.this, getResources().getString(R.string.O0), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both save paths for non-2xx responses and network failures: it unlocks the form,
     * ends the progress step and shows the message.
     */
    private void onSaveFailed(String message) {
        setChildrenEnabled(true);
        RestProgress.setStep(RestProgress.Step.response, this);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Changes only the direct children of the root layout; their descendants are not visited by
     * this loop.
     */
    private void setChildrenEnabled(boolean enabled) {

        try {

            for (int i = 0; i < rootLayout.getChildCount(); i++) {
                View child = rootLayout.getChildAt(i);
                child.setEnabled(enabled);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A "lis" extra turns on edit mode; a true "jucr" flag locks the type to the "type" extra.
     * getBoolean returns false when the flag is absent, and a failed cast is caught and logged.
     */
    private void readIntentExtras() {

        try {

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                if (bundle.getSerializable("lis") != null) {
                    editingList = (UserList) bundle.getSerializable("lis");
                }
            }

            if (bundle != null) {
                if (bundle.getBoolean("jucr")) {

                    typeLocked = true;
                    lockedUserListType = (UserListType) bundle.getSerializable("type");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionBar() {

        try {

            // Forces right-to-left layout on the whole window, whatever the device locale.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // Throws if there is no action bar; the catch below then skips the rest of the action
            // bar setup.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.u);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            getSupportActionBar().setDisplayShowTitleEnabled(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            View mCustomView = inflater.inflate(R.layout.a, null);

            // In edit mode the custom title shows a fixed text; otherwise it shows the activity's
            // own title.
            if (editingList != null) {

                TextView customTitle = mCustomView.findViewById(R.id.Ca);
                customTitle.setText("\u0648\u06cc\u0631\u0627\u06cc\u0634 \u0644\u06cc\u0633\u062a");

            } else {

                TextView customTitle = mCustomView.findViewById(R.id.Ca);
                customTitle.setText(getTitle());

            }

            getSupportActionBar().setCustomView(mCustomView);
            getSupportActionBar().setElevation(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Up/Home closes the screen without calling setResult, so a caller waiting for a result gets
     * RESULT_CANCELED and nothing is saved.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            if (item.getItemId() == android.R.id.home) { // Respond to the action bar's Up/Home button
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);

    }
}
