/*
 * Builds a form for creating or editing a user list and sends it to the server through Retrofit.
 * When the "lis" argument holds a UserList, the form is prefilled from it and submitting calls
 * editUserList with that list's id; otherwise submitting calls createUserList. One CreateList
 * request object is shared by every listener: the spinner, the privacy switch and the tag chips
 * update it as the user acts, and the submit handler fills in the name and description last. Tags
 * live in an insertion-ordered map whose keys double as the ids of the chips' remove buttons. On
 * success the host activity is told to reload and show the list's details; on failure the form is
 * re-enabled.
 */
package com.pelrilia.app.fragment.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.chipmoos.eMiTagLayout;
import com.pelrilia.app.model.userlist.CreateList;
import com.pelrilia.app.model.userlist.UserList;
import com.pelrilia.app.model.userlist.UserListType;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.userlist.UserListActivityDeprecated;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must be a UserListActivityDeprecated, because several steps cast getActivity()
 * to it to toggle its progress indicator and open the details view.
 */
public class UserListCreateFragment extends Fragment {

    private View rootView;
    private Spinner typeSpinner;
    private Switch privateSwitch;
    private TextView privacyText, tagsEmptyHint;
    private EditText nameInput, descriptionInput, tagInput;
    private TextInputLayout nameLayout,descriptionLayout,tagInputLayout;
    private ImageView addTagButton;
    private eMiTagLayout tagLayout;
    /**
     * Source of tag keys, pre-incremented before each use, so the first tag gets key "100" and the
     * next "101"; keys are not reused within one fragment, even after a removal.
     */
    int tagIdCounter=99;
    private Typeface regularFont, boldFont;
    private FloatingActionButton submitButton;
    private RestApiController apiController;
    private IApiService apiService;
    /**
     * Request body that the listeners mutate in place; this same object is what submit sends.
     */
    private CreateList listRequest;
    /**
     * Raw map from a String key (a counter value) to the tag text. Its insertion order has to
     * match the order of chips in tagLayout, because removal finds a chip's child index from the
     * key's position in keySet.
     */
    private LinkedHashMap tagMap;
    /**
     * Null means create mode; it is read from the arguments in onCreateView before initViews runs,
     * so the prefill step sees it.
     */
    private UserList editedList = null;
    private ProgressBar progressBar;
    private RelativeLayout formContainer;
    private onListCreated listener;

    public UserListCreateFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.o0, container, false);
        // Both the bundle and its "lis" entry must be present, and the stored value has to be a
        // UserList for the cast that follows.
        if (getArguments() != null && getArguments().getSerializable("lis")!= null) {
            editedList = (UserList) getArguments().getSerializable("lis");
        }
        // initViews wires every view and listener and, in edit mode, fills the form, so it must
        // run after rootView is inflated and editedList is set.
        initViews();
        return rootView;
    }

    public interface onListCreated{

    }

    private void initViews(){
        // Any exception during setup is only printed, so a failure part way through leaves the
        // remaining views without their listeners.
        try {
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransans.ttf");
            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");
            formContainer=rootView.findViewById(R.id.f4);
            progressBar=rootView.findViewById(R.id.x7);
            nameLayout=rootView.findViewById(R.id.W5);
            descriptionLayout=rootView.findViewById(R.id.ra);
            tagInputLayout=rootView.findViewById(R.id.p1);
            nameInput=rootView.findViewById(R.id.V5);
            descriptionInput=rootView.findViewById(R.id.o1);
            typeSpinner = rootView.findViewById(R.id.X9);
            privateSwitch=rootView.findViewById(R.id.la);
            privacyText = rootView.findViewById(R.id.j7);
            tagsEmptyHint=rootView.findViewById(R.id.oa);
            tagInput=rootView.findViewById(R.id.na);
            addTagButton = rootView.findViewById(R.id.w3);
            tagLayout=rootView.findViewById(R.id.pa);
            submitButton =rootView.findViewById(R.id.i2);
            apiController = new RestApiController(getActivity());
            // The Retrofit client from apiController builds the IApiService proxy that both the
            // create and the edit calls use.
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
            listRequest = new CreateList();
            tagMap=new LinkedHashMap();

            nameLayout.setTypeface(regularFont);
            descriptionLayout.setTypeface(regularFont);
            nameInput.setTypeface(regularFont);
            descriptionInput.setTypeface(regularFont);
            privateSwitch.setTypeface(regularFont);
            tagInputLayout.setTypeface(regularFont);
            tagInput.setTypeface(regularFont);

            // These defaults match the starting UI, spinner position 0 and switch off; edit mode
            // overwrites them further down.
            listRequest.setUserListType(UserListType.Movie);
            listRequest.setPrivate(false);


            List<String> items = new ArrayList<String>();
            items.add("فیلم");
            items.add("سریال");
            items.add("شخص");
            items.add("آهنگ ایرانی");
            items.add("آهنگ خارجی");
            items.add("موزیک ویدیو خارجی");
            // The spinner shows six fixed labels, with R.layout.c1 as the row layout.
            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.c1, items);
            typeSpinner.setAdapter(adapter);
            typeSpinner.setSelection(0);
            typeSpinner.getBackground().setColorFilter(getResources().getColor(R.color.b), PorterDuff.Mode.SRC_ATOP);

            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 0, 1 and 2 set Movie, Tv and Person; any other position leaves the
                    // type already stored in listRequest.
                    switch (position)
                    {
                        case 0:
                            listRequest.setUserListType(UserListType.Movie);
                            break;
                        case 1:
                            listRequest.setUserListType(UserListType.Tv);
                            break;
                        case 2:
                            listRequest.setUserListType(UserListType.Person);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            privateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // Keeps the request's private flag and the explanatory privacyText in step
                        // with the switch.
                        if (isChecked) {
                            listRequest.setPrivate(true);
                            privacyText.setText(getActivity().getResources().getString(R.string.y1));
                        } else {
                            listRequest.setPrivate(false);
                            privacyText.setText(getActivity().getResources().getString(R.string.x1));
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The name is checked first, then the description; the first field that
                        // fails gets focus and a toast, and nothing is sent.
                        if(!TextValidation.isValidName(nameInput.getText().toString())){
                            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.M0,2,30),Toast.LENGTH_LONG).show();
                            nameInput.requestFocus();
                            return;
                        }
                        if(!TextValidation.isValidDescription(descriptionInput.getText().toString())){
                            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.M0,2,200),Toast.LENGTH_LONG).show();
                            descriptionInput.requestFocus();
                            return;
                        }
                        // Disabling the form and showing progress before the asynchronous call
                        // stops edits and repeat submits while it is in flight;
                        // handleRequestFailed reverses both.
                        setFormEnabled(false);
                        ((UserListActivityDeprecated)getActivity()).setProgressVisible(true);
                        // Name and description are read from the inputs at submit time, so they
                        // replace any prefilled values, while type, privacy and tags are already
                        // in listRequest.
                        listRequest.setName(nameInput.getText().toString());
                        listRequest.setDescription(descriptionInput.getText().toString());
                        Log.d("rowan","clicked");
                        // Edit mode picks editUserList; listRequest's id was copied from
                        // editedList during prefill, so the server knows which list to change.
                        if (editedList!=null){
                            apiService.editUserList(listRequest).enqueue(new Callback<UserList>() {
                                @Override
                                public void onResponse(Call<UserList> call, Response<UserList> response) {
                                    // The response can arrive after the fragment has been
                                    // detached, in which case getActivity() is null and nothing is
                                    // touched.
                                    if (getActivity()==null) return;
                                    if (response.isSuccessful()){
                                        Log.d("rowan","Success boys Edit");
                                        // Both success paths raise the activity's static
                                        // pendingReload flag and then open the details view for
                                        // the id in the response body.
                                        UserListActivityDeprecated.pendingReload=true;
                                        ((UserListActivityDeprecated)getActivity()).showDetailsFragment(response.body().getId(),true);}
                                    else {handleRequestFailed(response.message());}
                                }

                                @Override
                                public void onFailure(Call<UserList> call, Throwable t) {
                                    handleRequestFailed(t.getMessage());
                                }
                            });
                        }
                        else{
                                // Create mode sends the same request without an id; this callback
                                // guards with try/catch rather than a null check on the activity.
                                apiService.createUserList(listRequest).enqueue(new Callback<UserList>() {
                                    @Override
                                    public void onResponse(Call<UserList> call, Response<UserList> response) {
                                        try {
                                            if (response.isSuccessful()) {
                                                UserList result = new UserList();
                                                result = response.body();
                                                Log.d("rowan", "Success boys Create");
                                                UserListActivityDeprecated.pendingReload=true;
                                                ((UserListActivityDeprecated) getActivity()).showDetailsFragment(response.body().getId(), true);
                                            } else {
                                                // For a non-2xx reply the HTTP status message is
                                                // passed on and shown as a toast.
                                                handleRequestFailed(response.message());
                                            }
                                        }catch (Exception e){e.printStackTrace();}
                                    }

                                    @Override
                                    public void onFailure(Call<UserList> call, Throwable t) {
                                        try {
                                            handleRequestFailed(t.getMessage());
                                            Log.d("rowan", t.getMessage());
                                        }catch (Exception e){e.printStackTrace();}
                                    }
                                });

                        }

                    }catch (Exception e){e.printStackTrace();}
                }
            });
            tagInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The field is cleared when hasText accepts the text, exactly one character
                    // was just added, and the first character is whitespace.
                    if (TextValidation.hasText(s.toString())){
                        if (count==1 && Character.isWhitespace(s.charAt(0))) {
                            tagInput.setText("");
                        }
                    }
                    if (count >=1){
                        s.toString().replaceAll(" ","_");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            tagInput.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Only ACTION_DOWN is handled, so one press of Enter adds the tag once;
                    // returning true consumes the key so the EditText does not act on it, and
                    // other keys pass through.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER))
                    {
                        addTag(tagInput.getText().toString());
                        return true;
                    }
                    return false;
                }
            });
            // The add button and the Enter key both go through addTag with the current input text.
            addTagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addTag(tagInput.getText().toString());
                }
            });
            ((UserListActivityDeprecated)getActivity()).setProgressVisible(false);
            // Prefill for edit mode: each value is written both to the request and to its view, so
            // an unchanged form resubmits the list's existing values.
            if (editedList!=null){
                listRequest.setId(editedList.getId());
                if (TextValidation.hasText(editedList.getName())){
                    listRequest.setName(editedList.getName());
                    nameInput.setText(editedList.getName());
                }
                if (TextValidation.hasText(editedList.getDescription())){
                    listRequest.setDescription(editedList.getDescription());
                    descriptionInput.setText(editedList.getDescription());
                }
                // Spinner selection and request type are set together; a list type not named in
                // this switch keeps the Movie default and position 0.
                switch (editedList.getUserListType()){
                    case Movie:
                        typeSpinner.setSelection(0,true);
                        listRequest.setUserListType(UserListType.Movie);
                        break;
                    case Tv:
                        typeSpinner.setSelection(1,true);
                        listRequest.setUserListType(UserListType.Tv);
                        break;
                    case Person:
                        typeSpinner.setSelection(2,true);
                        listRequest.setUserListType(UserListType.Person);
                        break;
                    case Videos:
                        typeSpinner.setSelection(5,true);
                        listRequest.setUserListType(UserListType.Videos);
                        break;
                }

                // Privacy is copied into the request and privacyText here rather than through the
                // switch listener.
                if (editedList.isPrivate()){
                    listRequest.setPrivate(true);
                    privacyText.setText(getActivity().getResources().getString(R.string.y1));
                }else{
                    listRequest.setPrivate(false);
                    privacyText.setText(getActivity().getResources().getString(R.string.x1));
                }

                // Existing tags go through addTag, so they get the same validation, the three-tag
                // cap and working remove buttons as tags the user types.
                if (editedList.getTags().size()>0){
                    for (int i=0;i<editedList.getTags().size();i++){
                        addTag((String) editedList.getTags().get(i));
                    }
                }

                // The submit button's icon is changed to mark edit mode.
                submitButton.setImageResource(R.drawable.x);
            }

        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Validates s and, while room remains, stores it under a fresh key, rebuilds the request's tag
     * list from the map values and inflates a chip into tagLayout. Empty text and text that fails
     * isValidTag show the N0 message; a full map shows O0.
     */
    private void addTag(String s){
        try {
            tagsEmptyHint.setVisibility(View.GONE);
            // Caps the list at three tags: with keys 100, 101 and 102 stored, size is 3, so a
            // fourth add is refused with the O0 toast.
            if (tagMap.size()<3) {
                if (TextValidation.hasText(s)) {
                    if (!TextValidation.isValidTag(s)) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.N0), Toast.LENGTH_LONG).show();
                        return;
                    }
                    ++tagIdCounter;
                    tagMap.put(String.valueOf(tagIdCounter), s);
                    // The whole tag list is rebuilt from the map values, so the request holds the
                    // tags in the order they were added.
                    List<String> toList = new ArrayList<String>(tagMap.values());
                    listRequest.setTags(toList);
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View view = inflater.inflate(R.layout.a1, null, false);
                    RelativeLayout background = view.findViewById(R.id.Sa);
                    CardView cardView = (CardView) view.findViewById(R.id.X0);
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.c);
                    ImageView iconImage = (ImageView) view.findViewById(R.id.za);
                    TextView textView = (TextView) view.findViewById(R.id.ua);
                    ImageView imageView = (ImageView) view.findViewById(R.id.H8);
                    // the remove button's id is the tag's key in tagMap
                    imageView.setId(tagIdCounter);
                    textView.setText(s);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                // The chip's child index is the key's position in the ordered key
                                // set. With keys [100, 101, 102], tapping the button whose id is
                                // 101 gives index 1 and removeViewAt(1); the view goes first
                                // because that index is computed from the map before the entry is
                                // removed.
                                List<String> list= new ArrayList<String>(tagMap.keySet());
                                tagLayout.removeViewAt(list.indexOf(String.valueOf(v.getId())));
                                tagMap.remove(String.valueOf(v.getId()));
                                List<String> toList = new ArrayList<String>(tagMap.values());
                                listRequest.setTags(toList);
                                // Once the last tag is removed, the empty hint is shown again.
                                if (tagMap.size() == 0) {
                                    tagsEmptyHint.setVisibility(View.VISIBLE);
                                }
                            }catch (Exception e){e.printStackTrace();}
                        }
                    });

                    tagLayout.addView(view);
                    background.setVisibility(View.VISIBLE);
                    // The input is cleared only after a successful add, so rejected text stays in
                    // the field for correction.
                    tagInput.setText("");
                    tagInput.setFocusable(true);
                }
                else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.N0), Toast.LENGTH_LONG).show();

                }
            }
            else{
                Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.O0),Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Shared failure path for both requests and both failure kinds, a non-2xx response and a
     * thrown error.
     */
    private void handleRequestFailed(String message){
        try {
            // Skips all UI work once the fragment is detached, since getActivity() is then null.
            if (getActivity() == null) return;
            setFormEnabled(true);
            ((UserListActivityDeprecated)getActivity()).setProgressVisible(false);
            // The message can be null, for example from a Throwable with no message, and in that
            // case no toast is shown.
            if (message != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Only the direct children of formContainer are toggled, because ViewGroup.setEnabled does not
     * pass the state on to a child's own descendants.
     */
    private void setFormEnabled(boolean enabled){
        try {
            for(int i = 0; i < formContainer.getChildCount(); i++){
                View view = formContainer.getChildAt(i);
                view.setEnabled(enabled);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The Context and Activity overloads both capture the listener, whichever one the platform
     * calls; each assigns only when the host implements onListCreated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof onListCreated){listener =(onListCreated) context;}
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof onListCreated){listener =(onListCreated) activity;}
    }
}
