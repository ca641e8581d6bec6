/*
 * A dialog that edits a ListFilter passed in its arguments and returns it to the host activity.
 * onCreateView reads the filter, inflates and binds the views, sets fonts and creates the tag map.
 * onActivityCreated then fills the spinners, switches, tag area and search box from that filter
 * and attaches listeners that write every change back into the same filter object. The search
 * button passes the filter to the host, which is kept by onAttach only when it implements the
 * callback interface. Tags are held in an insertion-ordered map whose order matches the child
 * views of the tag layout, and at most one tag is accepted.
 */
package com.pelrilia.app.view.userlist;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.pelrilia.app.chipmoos.eMiTagLayout;
import com.pelrilia.app.model.userlist.ListFilter;
import com.pelrilia.app.model.userlist.ListOrderType;
import com.pelrilia.app.model.userlist.UserListType;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UserListSortingDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Stays null when the host activity does not implement OnReceiveListFilterOrder.
     */
    private OnReceiveListFilterOrder listener;
    private View rootView;
    /**
     * The one filter object that every listener mutates and that the search button hands back to
     * the host.
     */
    private ListFilter filter;
    private EditText tagInput;
    private Button searchButton;
    private EditText searchInput;
    private eMiTagLayout tagLayout;
    /**
     * Keys are String.valueOf(nextTagId) and values are the tag texts; insertion order matches the
     * order of views in tagLayout, so a key's position is also its child index.
     */
    private LinkedHashMap tags;
    private TextInputLayout tagInputLayout;
    private TextInputLayout searchInputLayout;
    private RelativeLayout tagsPlaceholderLayout;
    private TextView tagsPlaceholderText;
    private Spinner orderSpinner;
    private Spinner listTypeSpinner;
    private Preferences preferences;
    private Switch featuredSwitch;
    private Switch likedByMeSwitch;
    private Switch ownListSwitch;
    private Typeface regularFont;
    private Typeface boldFont;
    private ImageView addTagButton;
    private ProgressBar progressBar;

    /**
     * Incremented before each use, so the first tag added in a fresh dialog gets key "100"; the
     * same number becomes the remove button's view id.
     */
    int nextTagId = 99;

    /**
     * Dismisses the dialog on any item click, whatever its position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
    }

    /**
     * Callback that receives the edited filter when the search button is pressed.
     */
    public interface OnReceiveListFilterOrder {
        void onFilterOrdered(ListFilter filter);
    }

    /**
     * The host becomes the listener only if it implements the callback interface; otherwise
     * listener keeps its previous value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnReceiveListFilterOrder) {
            listener = (OnReceiveListFilterOrder) context;
        }
    }

    /**
     * Runs after onCreateView, so the views, filter and tag map are already bound; the whole setup
     * sits in one try, so an exception skips every later step and is only printed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {

            // A switch on a null enum throws NullPointerException, so both enum fields default to
            // None before the switches below.
            if (filter.getUserListType() == null)
                filter.setUserListType(UserListType.None);

            if (filter.getOrderType() == null)
                filter.setOrderType(ListOrderType.None);


            // Spinner positions map to list types in the listener below: 0 None, 1 Movie, 2 Tv, 3
            // Person; positions 4 and 5 match no case and leave the filter's type as it was.
            List typesName = new ArrayList();
            typesName.add("همه");
            typesName.add("فیلم");
            typesName.add("سریال");
            typesName.add("شخص");
            typesName.add("آهنگ ایرانی");
            typesName.add("آهنگ خارجی");
            ArrayAdapter typeDataAdapter = new ArrayAdapter(getActivity(), R.layout.d1, typesName);
            listTypeSpinner.setAdapter(typeDataAdapter);
            listTypeSpinner.getBackground().setColorFilter(getResources().getColor(R.color.b), PorterDuff.Mode.SRC_ATOP);

            // Writes the chosen type straight into the filter rather than into a copy.
            listTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            filter.setUserListType(UserListType.None);
                            break;
                        case 1:
                            filter.setUserListType(UserListType.Movie);
                            break;
                        case 2:
                            filter.setUserListType(UserListType.Tv);
                            break;
                        case 3:
                            filter.setUserListType(UserListType.Person);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Restores the spinner from the filter using the reverse of the mapping above; types
            // with no case here leave the spinner where it is.
            switch (filter.getUserListType()) {
                case None:
                    listTypeSpinner.setSelection(0, true);
                    break;
                case Movie:
                    listTypeSpinner.setSelection(1, true);
                    break;
                case Tv:
                    listTypeSpinner.setSelection(2, true);
                    break;
                case Person:
                    listTypeSpinner.setSelection(3, true);
                    break;
                case Videos:
                    listTypeSpinner.setSelection(6, true);
                    break;
            }

            // Positions map as 0 None, 1 Views, 2 Like.
            List orderNames = new ArrayList();
            orderNames.add("جدیدترین");
            orderNames.add("تعداد نمایش");
            orderNames.add("تعداد لایک");
            ArrayAdapter orderDataAdapter = new ArrayAdapter(getActivity(), R.layout.d1, orderNames);
            orderSpinner.setAdapter(orderDataAdapter);
            orderSpinner.getBackground().setColorFilter(getResources().getColor(R.color.b), PorterDuff.Mode.SRC_ATOP);

            orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            filter.setOrderType(ListOrderType.None);
                            break;
                        case 1:
                            filter.setOrderType(ListOrderType.Views);
                            break;
                        case 2:
                            filter.setOrderType(ListOrderType.Like);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Like goes to position 2 and Views to 1, following the label order above rather than
            // the order of the cases.
            switch (filter.getOrderType()) {
                case None:
                    orderSpinner.setSelection(0, true);
                    break;
                case Like:
                    orderSpinner.setSelection(2, true);
                    break;
                case Views:
                    orderSpinner.setSelection(1, true);
                    break;
            }

            // Liked-by-me and own-list are mutually exclusive: checking this one unchecks the
            // other, whose own listener then runs its else branch and clears the user id, which is
            // cleared once more here.
            likedByMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    try {
                        if (isChecked) {
                            filter.setLikedByMe(true);
                            if (ownListSwitch.isChecked()) {
                                ownListSwitch.setChecked(false);
                                filter.setUserId("");
                            }

                        } else {
                            filter.setLikedByMe(false);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Restoring after the listener is attached runs it, so setLikedByMe(true) is written
            // again; own-list has not been restored yet, so nothing is unchecked at this point.
            if (filter.isLikedByMe())
                likedByMeSwitch.setChecked(true);

            // Own-list puts the value of preferences.readText21() into the filter's user id, and
            // unchecking sets it to the empty string.
            ownListSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    try {
                        if (isChecked) {
                            filter.setUserId(preferences.readText21());
                            if (likedByMeSwitch.isChecked()) {
                                likedByMeSwitch.setChecked(false);
                                filter.setLikedByMe(false);
                            }

                        } else {
                            filter.setUserId("");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The switch is turned on only when the stored user id equals
            // preferences.readText21(); a different non-empty id stays in the filter with the
            // switch off. If the incoming filter also had likedByMe set, checking this switch
            // fires its listener, which unchecks liked-by-me and clears that flag.
            if (TextValidation.isNotEmpty(filter.getUserId()))
                if (preferences.readText21().equals(filter.getUserId()))
                    ownListSwitch.setChecked(true);


            // The featured flag simply mirrors the switch state.
            featuredSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    try {
                        if (isChecked) {
                            filter.setFeatured(true);

                        } else {
                            filter.setFeatured(false);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Restored after the listener is attached, so checking it writes true back into the
            // filter.
            if (filter.isFeatured())
                featuredSwitch.setChecked(true);

            // Each stored tag goes through addTag, which replaces the filter's tag list with the
            // map's values; with stored tags ["a","b"], accepting "a" makes getTags() return
            // ["a"], so size becomes 1 and the loop ends.
            if (filter.getTags() != null && filter.getTags().size() > 0) {
                tagsPlaceholderLayout.setVisibility(View.GONE);
                for (int i = 0; i < filter.getTags().size(); i++) {
                    addTag((String) filter.getTags().get(i));
                }
            } else {
                updateEmptyState();
            }

            // A non-empty saved query prefills the search box; otherwise the box is cleared.
            if (TextValidation.isNotEmpty(filter.getSearchQuery()))
                searchInput.setText(filter.getSearchQuery());
            else
                searchInput.setText("");

            // Tapping the placeholder text shows the layout that updateEmptyState hides.
            tagsPlaceholderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tagsPlaceholderLayout.setVisibility(View.VISIBLE);
                }
            });

            // Submits the raw text of the tag input; all checks happen in addTag.
            addTagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addTag(tagInput.getText().toString());
                }
            });

            // Makes the progress bar fully opaque and hands the filter to the host; the dialog is
            // not dismissed here.
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An empty search box clears the query already in the filter.
                        if (TextValidation.isNotEmpty(searchInput.getText().toString())) {
                            filter.setSearchQuery(searchInput.getText().toString());
                        } else {
                            filter.setSearchQuery("");
                        }
                        progressBar.setAlpha(1.0f);
                        // When listener is null this throws, and the catch below only prints it.
                        listener.onFilterOrdered(filter);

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
     * The placeholder text is shown only while there are no tags, and the placeholder layout is
     * hidden in both cases, so it reappears only through the tap handler above or when the last
     * tag is removed.
     */
    private void updateEmptyState() {
        try {
            if (tags.size() > 0)
                tagsPlaceholderText.setVisibility(View.GONE);
            else
                tagsPlaceholderText.setVisibility(View.VISIBLE);

            tagsPlaceholderLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tag is accepted while the map is still empty and the text passes both TextValidation
     * checks; invalid text shows the R.string.N0 toast and a second tag shows the R.string.O0
     * toast, leaving the input untouched in both cases.
     */
    private void addTag(String t) {
        try {
            // only a single tag is accepted
            if (tags.size() < 1) {
                if (TextValidation.isNotEmpty(t) && TextValidation.isValidText(t)) {
                    // The key is incremented first, so keys and remove-button ids never repeat
                    // within one dialog.
                    nextTagId++;
                    tags.put(String.valueOf(nextTagId), t);
                    // The filter's tag list is rebuilt from the map values each time, so filter
                    // and map hold the same tags.
                    ArrayList tagText = new ArrayList<>(tags.values());
                    filter.setTags(tagText);
                    View tagView = getActivity().getLayoutInflater().inflate(R.layout.a1, null, false);
                    RelativeLayout tagContainer = (RelativeLayout) tagView.findViewById(R.id.Sa);
                    CardView tagCard = (CardView) tagView.findViewById(R.id.X0);
                    LinearLayout tagInternalLayout = (LinearLayout) tagView.findViewById(R.id.c);
                    ImageView tagImage = (ImageView) tagView.findViewById(R.id.za);
                    TextView tagTextView = (TextView) tagView.findViewById(R.id.ua);
                    ImageView tagRemoveButton = (ImageView) tagView.findViewById(R.id.H8);
                    // the remove button's id is the tag's key in the tags map
                    tagRemoveButton.setId(nextTagId);
                    tagTextView.setText(t);
                    tagRemoveButton.setVisibility(View.VISIBLE);
                    tagRemoveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The child index is the key's position in the insertion-ordered
                                // map; for example keys ["100"] and a click on the view with id
                                // 100 give index 0. This holds only while the layout's children
                                // were added in key order.
                                List keys = new ArrayList(tags.keySet());
                                tagLayout.removeViewAt(keys.indexOf(String.valueOf(v.getId())));
                                tags.remove(String.valueOf(v.getId()));

                                // After removal the filter's tags are rebuilt from what remains in
                                // the map.
                                ArrayList tagText = new ArrayList<>(tags.values());
                                filter.setTags(tagText);

                                if (tags.size() == 0)
                                    tagsPlaceholderLayout.setVisibility(View.VISIBLE);
                                updateEmptyState();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Appended at the end, so the view's child index equals its key's position in
                    // the map.
                    this.tagLayout.addView(tagView);
                    tagContainer.setVisibility(View.VISIBLE);
                    // The input is cleared only after a successful add.
                    tagInput.setText("");
                    tagInput.setFocusable(true);
                    updateEmptyState();

                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.N0), Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(getActivity(), getResources().getString(R.string.O0), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the filter stored under "lif"; without one dismiss() is called, and the inflation
     * below still runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (getArguments() != null && getArguments().getSerializable("lif") != null)
                filter = (ListFilter) getArguments().getSerializable("lif");
            else
                dismiss();

            // Inflated with no parent; the dialog supplies the container.
            rootView = inflater.inflate(R.layout.Y, null, false);
            preferences = new Preferences(getActivity());
            tagsPlaceholderLayout = (RelativeLayout) rootView.findViewById(R.id.qa);
            listTypeSpinner = (Spinner) rootView.findViewById(R.id.X9);
            orderSpinner = (Spinner) rootView.findViewById(R.id.W9);
            likedByMeSwitch = (Switch) rootView.findViewById(R.id.ja);
            featuredSwitch = (Switch) rootView.findViewById(R.id.ia);
            ownListSwitch = (Switch) rootView.findViewById(R.id.ka);
            tagsPlaceholderText = (TextView) rootView.findViewById(R.id.S9);
            tagInput = (EditText) rootView.findViewById(R.id.na);
            addTagButton = (ImageView) rootView.findViewById(R.id.w3);
            searchButton = (Button) rootView.findViewById(R.id.j9);
            tagLayout = (eMiTagLayout) rootView.findViewById(R.id.pa);
            tagInputLayout = (TextInputLayout) rootView.findViewById(R.id.ra);
            progressBar = (ProgressBar) rootView.findViewById(R.id.x7);
            searchInputLayout = (TextInputLayout) rootView.findViewById(R.id.Ga);
            searchInput = (EditText) rootView.findViewById(R.id.Ca);

            // Both fonts come from the app's assets; the regular face goes to the switches and
            // inputs, and the bold face goes to the search button.
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransans.ttf");
            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");

            likedByMeSwitch.setTypeface(regularFont);
            featuredSwitch.setTypeface(regularFont);
            ownListSwitch.setTypeface(regularFont);
            tagInput.setTypeface(regularFont);
            tagInputLayout.setTypeface(regularFont);
            searchInputLayout.setTypeface(regularFont);
            searchInput.setTypeface(regularFont);
            searchButton.setTypeface(boldFont);

            // The tag map is created here, so addTag and updateEmptyState depend on onCreateView
            // having run before onActivityCreated.
            tags = new LinkedHashMap();

            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the fragment is left without a view.
            return null;
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
