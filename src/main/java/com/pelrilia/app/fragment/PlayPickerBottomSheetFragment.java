/*
 * Builds a bottom sheet of links for one title, in download or online-play mode, from the model
 * given to the constructor. onCreateView inflates the layout, fully expands the sheet in
 * landscape, keeps the links the stored LinkConfig allows, sorts them by size, writes them back
 * into the model and hands them to populateLinks. populateLinks sets up the locked-content hint
 * through setLoginPrompt and adds one clickable row per link. A tap on a non-empty link notifies
 * the listener, then either checks the subtitle and leaves the share to AdmShareCallback, or
 * starts the player screen.
 */
package com.pelrilia.app.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pelrilia.app.R;
import com.pelrilia.app.download.DownloadDialogModel;
import com.pelrilia.app.interfaces.OnLinkSelectedListener;
import com.pelrilia.app.model.movie.LinkConfig;
import com.pelrilia.app.model.movie.MovieDownloadLinks;
import com.pelrilia.app.model.movie.VideoCodecs;
import com.pelrilia.app.model.player.VideoPlayer;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.FreeSubscriptionDialog;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.SubtitleValidator;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.util.UserAgentHelper;
import com.pelrilia.app.view.player.PlayerActivity;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.pelrilia.app.view.subscribe.BuyActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bottom sheet listing a title's links for download or online playback. It holds the model and
 * listener in the constructor, so a sheet the system recreates has neither and closes.
 */
public class PlayPickerBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Row drawn with the highlighted background; -1 from the no-argument constructor matches no
     * row. It is compared with positions in the filtered, sorted list, not in the list the caller
     * put in the model.
     */
    private final int selectedIndex;
    /**
     * These three are assigned in onCreateView before populateLinks runs; populateLinks and
     * setLoginPrompt read them and depend on that order.
     */
    ProgressBar progressBar;
    TextView loginHint;
    Preferences preferences;

    /**
     * Called with the link, its row index and the mode on each tap that passes the empty-link
     * check, before sharing or playing.
     */
    private final OnLinkSelectedListener listener;
    private final DownloadDialogModel model;

    public PlayPickerBottomSheetFragment(DownloadDialogModel model, int selectedIndex, OnLinkSelectedListener listener) {
        this.model = model;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    public PlayPickerBottomSheetFragment() {
        this(null, -1, null);
    }

    /**
     * Package-level accessor so AdmShareCallback can read the private model to label its toast.
     */
    static DownloadDialogModel getModel(PlayPickerBottomSheetFragment fragment) {
        return fragment.model;
    }

    /**
     * The value is printed as megabytes: below 1000, 700 gives (700 MB); from 1000 up it is
     * divided by 1000 with two decimals, so 1536 gives (1.54 GB) where the locale uses a dot.
     * populateLinks never passes 0 or less.
     */
    public static String formatSize(int bytes) {

        if (bytes >= 1000) {
            return String.format("(%.2f GB)", bytes / 1000.0);
        }

        return "(" + bytes + " MB)";
    }

    /**
     * Each element is cast to MovieDownloadLinks; any failure inside is caught at the end, which
     * stops the loop and leaves the rows already added in place.
     */
    private void populateLinks(List list, LinearLayout linksLayout) {
        try {
            progressBar.setVisibility(View.GONE);
            // Shows the hint once if any link is blocked, meaning isValid returns false for it:
            // setLoginPrompt picks the login, or the buy / free-subscription, prompt; in free mode
            // with a session the hint keeps the text the layout gave it.
            for (Object obj : list) {
                MovieDownloadLinks linkModel = (MovieDownloadLinks) obj;
                if (TextValidation.isValid(linkModel.getLink()))
                    continue;

                if (!preferences.readFlag05() || !preferences.hasValidSession()) {
                    setLoginPrompt(loginHint);
                }
                loginHint.setVisibility(View.VISIBLE);
                break;
            }
            // i follows the order of the list passed in, so selectedIndex and the index given to
            // the listener both refer to that sorted order.
            for (int i = 0; i < list.size(); i++) {
                MovieDownloadLinks linkModel = (MovieDownloadLinks) list.get(i);
                View linkView = LayoutInflater.from(getContext())
                        .inflate(R.layout.z0, linksLayout, false);

                TextView quality = linkView.findViewById(R.id.Q8);
                TextView voice = linkView.findViewById(R.id.B1);
                TextView codec = linkView.findViewById(R.id.H0);
                TextView size = linkView.findViewById(R.id.T9);
                TextView bit10 = linkView.findViewById(R.id.I);
                ImageView icon = linkView.findViewById(R.id.V4);

                quality.setText(linkModel.getVideoResolution().getDisplayName());

                if (linkModel.isDubbed())
                    voice.setVisibility(View.VISIBLE);

                // Codec text is set only for X265; rows with other codecs keep whatever text the
                // row layout has.
                if (linkModel.getVideoCodecs() == VideoCodecs.X265)
                    codec.setText(linkModel.getVideoCodecs().name());

                if (linkModel.is10Bit())
                    bit10.setVisibility(View.VISIBLE);

                // A size of 0 or less hides the field rather than showing (0 MB).
                if (linkModel.getSize() > 0)
                    size.setText(formatSize(linkModel.getSize()));
                else
                    size.setVisibility(View.GONE);

                if (i == selectedIndex) {
                    linkView.setBackgroundResource(R.drawable.Y);
                } else {
                    linkView.setBackgroundResource(R.drawable.Z);
                }

                // The icon marks links isValid rejects; such a row is still tappable and is
                // refused on tap only when its link text is empty.
                if (TextValidation.isValid(linkModel.getLink()))
                    icon.setVisibility(View.GONE);
                else icon.setVisibility(View.VISIBLE);

                // A final copy is needed because the lambda can capture only effectively final
                // locals, and i changes on every pass.
                final int index = i;
                linkView.setOnClickListener(v -> {
                    // Download mode refuses empty links with a toast; otherwise it notifies the
                    // listener and checks the subtitle URL, and AdmShareCallback then shares and
                    // dismisses.
                    if (model.getDownloadMode()) {
                        if (linkModel.getLink().isEmpty()) {
                            Toast.makeText(getActivity(), "برای شما فعال نیست!", Toast.LENGTH_LONG).show();
                            return;
                        }
                        listener.onLinkSelected(linkModel, index, model.getDownloadMode());

                        String videoUrl = linkModel.getLink();
                        String subtitleUrl = linkModel.getSubtitle();

                        // Runs with the user agent taken from preferences; the callback holds this
                        // fragment and reaches the model through getModel.
                        SubtitleValidator.validateRemoteSubtitle(
                                subtitleUrl,
                                UserAgentHelper.getUserAgent(preferences),
                                new AdmShareCallback(this, videoUrl, subtitleUrl)
                        );

                    } else {
                        if (linkModel.getLink().isEmpty()) {
                            Toast.makeText(getActivity(), "برای شما فعال نیست!", Toast.LENGTH_LONG).show();
                            return;
                        }
                        listener.onLinkSelected(linkModel, index, model.getDownloadMode());
                        // Play mode passes PlayerActivity a VideoPlayer built from the model's
                        // page URL, poster, type, title and access flag plus the link's stream,
                        // subtitle and VTT fields; nothing in this branch dismisses the sheet.
                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        intent.putExtra("videoPlayer", new VideoPlayer(
                                model.getUrl(), linkModel.getLink(), model.getPosterUrl(), linkModel.getSubtitle(), linkModel.getEnSubtitle(), linkModel.getFaVtt(), linkModel.getEnVtt(), model.getType(), model.getType(), false, model.getTitle(), model.getFullAccess()
                        ));
                        startActivity(intent);
                    }
                });
                linksLayout.addView(linkView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three prompts: with readFlag05 set, a login link; with it unset, a buy-or-free-subscription
     * prompt for a valid session, else a login link. Each clickable part is found by indexOf on
     * its literal text, so that text must stay inside its message; a miss gives -1, setSpan
     * throws, and the catch leaves the hint unchanged.
     */
    private void setLoginPrompt(TextView loginHint) {
        try {
            // Loaded before branching so every branch can apply it; createFromAsset throws if the
            // asset is missing, and the catch then skips the whole prompt.
            Typeface typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Vazirmatn-ExtraLight.ttf");
            if (preferences.readFlag05()) {
                String message = "برای دیدن لینک‌ها از اینجا 👈 لاگین کن";
                SpannableString spannable = new SpannableString(message);
                String clickText = "👈 لاگین کن";
                int startIndex = spannable.toString().indexOf(clickText);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(requireActivity(), R.color.e));
                        ds.setUnderlineText(true);
                    }
                };
                int endIndex = startIndex + clickText.length();
                spannable.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                loginHint.setText(spannable);
                // LinkMovementMethod passes taps on the TextView to the ClickableSpan; without it
                // the span is drawn but does nothing.
                loginHint.setMovementMethod(LinkMovementMethod.getInstance());
                loginHint.setTypeface(typeface);
                loginHint.setVisibility(View.VISIBLE);
            } else {
                if (preferences.hasValidSession()) {
                    String message = "برای دیدن لینک‌ها، می‌تونی اشتراک بخری یا اشتراک رایگان رو فعال کنی ✨ انتخاب با توئه!";
                    ClickableSpan buySubscriptionClick = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(getActivity(), BuyActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(requireActivity(), R.color.e));
                            ds.setUnderlineText(true);
                        }
                    };
                    ClickableSpan freeSubscriptionClick = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // onStartClick shares the app, onJoinClick shares it with a session or
                            // opens login without one, and onLaterClick does nothing.
                            FreeSubscriptionDialog dialog = new FreeSubscriptionDialog(requireContext(), preferences.hasValidSession(), 0, new FreeSubscriptionDialog.Listener() {
                                @Override
                                public void onStartClick() {
                                    StartBoyActivity.shareApp(getActivity());
                                }

                                @Override
                                public void onJoinClick() {
                                    if (preferences.hasValidSession()) {
                                        StartBoyActivity.shareApp(getActivity());
                                    } else {
                                        Intent intent = new Intent(requireContext(), LoginRegisterActivity.class);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onLaterClick() {
                                }
                            });
                            dialog.show();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(requireActivity(), R.color.e));
                            ds.setUnderlineText(true);
                        }
                    };
                    SpannableString spannableString = new SpannableString(message);
                    String startClickText = "اشتراک بخری";
                    int startIndex = spannableString.toString().indexOf(startClickText);
                    int endIndex = startIndex + startClickText.length();
                    spannableString.setSpan(buySubscriptionClick, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String joinClickText = "اشتراک رایگان";
                    // indexOf finds the first occurrence, so this phrase must not appear earlier
                    // in the message or the span lands on the wrong words.
                    int joinStartIndex = spannableString.toString().indexOf(joinClickText);
                    int joinEndIndex = joinStartIndex + joinClickText.length();
                    spannableString.setSpan(freeSubscriptionClick, joinStartIndex, joinEndIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    loginHint.setText(spannableString);
                    loginHint.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    String message = "برای دیدن لینک‌ها اول لاگین کن";
                    SpannableString spannable = new SpannableString(message);
                    String clickText = "لاگین";
                    int startIndex = spannable.toString().indexOf(clickText);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(requireActivity(), R.color.e));
                            ds.setUnderlineText(true);
                        }
                    };
                    int endIndex = startIndex + clickText.length();
                    spannable.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    loginHint.setText(spannable);
                    loginHint.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Typeface and visibility for both branches without the flag are set once here,
                // after either text is in place.
                loginHint.setTypeface(typeface);
                loginHint.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sorts the given list in place by ascending getSize and returns that same object, so both
     * calls in onCreateView act on one list; equal sizes keep their order because Collections.sort
     * is stable.
     */
    public static List sortBySize(List list) {
        Collections.sort(list, new Comparator<MovieDownloadLinks>() {
            @Override
            public int compare(MovieDownloadLinks link1, MovieDownloadLinks link2) {
                return Long.compare(link1.getSize(), link2.getSize());
            }
        });
        return list;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // dismissAllowingStateLoss does not throw when state has already been saved, as a plain
        // dismiss would; returning null leaves the sheet without content.
        if (model == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(
                R.layout.d0,
                container,
                false
        );
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape, open the sheet fully expanded at full height
                view.post(() -> {
                    try {
                        if (getDialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
                            com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) getDialog();
                            View bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                            if (bottomSheet != null) {
                                com.google.android.material.bottomsheet.BottomSheetBehavior<View> behavior = com.google.android.material.bottomsheet.BottomSheetBehavior.from(bottomSheet);
                                behavior.setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
                                // MATCH_PARENT height plus requestLayout makes the expanded sheet
                                // fill the screen rather than wrap its content.
                                bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                                bottomSheet.requestLayout();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LinearLayout linksLayout = view.findViewById(R.id.C4);
            TextView title = view.findViewById(R.id.Ca);
            TextView subtitle = view.findViewById(R.id.l1);
            progressBar = view.findViewById(R.id.I4);
            loginHint = view.findViewById(R.id.t6);
            preferences = new Preferences(requireActivity());
            if (model.getDownloadMode()) {
                title.setText("لینک‌های دانلود");
            } else {
                title.setText("لینک‌های پخش آنلاین");
            }

            // These settings decide which links marked isEx appear: download or play permission
            // for the current mode, then a separate permission for dubbed ones.
            LinkConfig linkConfig = preferences.getSecondLinkConfig();

            ArrayList arrayList = new ArrayList();
            List links = model.getLinks();
            // First pass by mode: a link not marked isEx is always kept; an isEx link is kept only
            // if linkConfig allows this mode. In play mode with isPlay false, only links not
            // marked isEx survive.
            for (Object obj : links) {
                MovieDownloadLinks link = (MovieDownloadLinks) obj;
                if (model.getDownloadMode()) {
                    if (!link.isEx() || linkConfig.isDownload()) {
                        arrayList.add(link);
                    }
                } else {
                    if (!link.isEx() || linkConfig.isPlay()) {
                        arrayList.add(link);
                    }
                }

            }
            ArrayList filteredList = new ArrayList();
            // Second pass: isEx links that are dubbed also need linkConfig.isDubbed; all others
            // pass. In download mode, an isEx dubbed link therefore shows only when isDownload and
            // isDubbed are both true.
            for (Object obj2 : arrayList) {
                MovieDownloadLinks item = (MovieDownloadLinks) obj2;
                if (item.isEx()) {
                    if (!item.isDubbed()) {
                        filteredList.add(item);
                    } else if (linkConfig.isDubbed()) {
                        filteredList.add(item);
                    }
                } else {
                    filteredList.add(item);
                }
            }

            // setLinks replaces the caller's list with the filtered, sorted one, so the model's
            // list matches the row indices the listener receives.
            model.setLinks(sortBySize(filteredList));
            populateLinks(sortBySize(filteredList), linksLayout);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return view;
    }
}
