/*
 * Shows a floating dialog for choosing how subtitles look, and sends each change to the player as
 * soon as it happens. onCreateView inflates the layout and reads a PlayerSetting from the fragment
 * arguments under the key "set". It restores the seek bar and radio buttons from that setting, and
 * only after that attaches the listeners. Every listener edits that one shared setting object and
 * posts it as message 0 on PlayerActivity.settingsHandler. The OK button posts message 1 and then
 * dismisses, while the close button only dismisses; onResume sizes the window each time the dialog
 * becomes visible.
 */
package com.pelrilia.app.view.player3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.pelrilia.app.R;
import com.pelrilia.app.model.player.PlayerSetting;
import com.pelrilia.app.model.player.SubtitleColor;
import com.pelrilia.app.model.player.SubtitleEdgeType;
import com.pelrilia.app.model.player.SubtitleFont;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.player.PlayerActivity;

/**
 * Keeps the radio groups and buttons found in onCreateView as fields, so the listeners created
 * there and the later lifecycle calls can reach them.
 */
public class PlayerSettingDialogFragment extends android.app.DialogFragment implements AdapterView.OnItemClickListener {
    private RadioGroup subtitleColorGroup;
    private RadioGroup edgeColorGroup;
    private RadioGroup backgroundColorGroup;
    private RadioGroup subtitleFontGroup;
    private RadioGroup edgeTypeGroup;
    private Button closeButton;
    private Button okButton;
    /**
     * Loaded again on every onCreateView call. It is applied only to the option labels and the two
     * buttons of this dialog.
     */
    private Typeface typeface;
    private int stage = 1;
    /**
     * The setting being edited. Every listener changes this same instance and sends it, so each
     * message 0 carries a reference to one shared object, not a separate copy per change.
     */
    PlayerSetting setting;
    Preferences preferences;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog with the theme R.style.a. The content does not come from here; the
        // fragment attaches the view returned by onCreateView.
        Dialog dialog = new Dialog(getActivity(), R.style.a);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            // Inflated with no parent container. The window size is therefore not taken from a
            // container but set in onResume.
            View view = inflater.inflate(R.layout.V, null, false);
            preferences = new Preferences(getActivity());
            typeface = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/iransansbold.ttf");
            setting = new PlayerSetting();
            // The fresh instance above is replaced at once by the argument. The caller must supply
            // arguments holding a PlayerSetting under "set", because the restore blocks and
            // listeners below read it without further checks.
            setting = (PlayerSetting) (getArguments().getSerializable("set"));

            subtitleColorGroup = (RadioGroup) view.findViewById(R.id.X8);
            edgeColorGroup = (RadioGroup) view.findViewById(R.id.V8);
            backgroundColorGroup = (RadioGroup) view.findViewById(R.id.U8);
            subtitleFontGroup = (RadioGroup) view.findViewById(R.id.Y8);
            edgeTypeGroup = (RadioGroup) view.findViewById(R.id.W8);
            okButton = (Button) view.findViewById(R.id.Z);
            closeButton = (Button) view.findViewById(R.id.Y);
            RadioButton subtitleColorYellowRadioButton = (RadioButton) view.findViewById(R.id.d8);
            RadioButton subtitleColorWhiteRadioButton = (RadioButton) view.findViewById(R.id.c8);
            RadioButton subtitleColorBlackRadioButton = (RadioButton) view.findViewById(R.id.b8);

            RadioButton edgeColorWhiteRadioButton = (RadioButton) view.findViewById(R.id.V7);
            RadioButton edgeColorBlackRadioButton = (RadioButton) view.findViewById(R.id.T7);
            RadioButton edgeColorNoneRadioButton = (RadioButton) view.findViewById(R.id.U7);

            RadioButton backgroundColorWhiteRadioButton = (RadioButton) view.findViewById(R.id.S7);
            RadioButton backgroundColorBlackRadioButton = (RadioButton) view.findViewById(R.id.Q7);
            RadioButton backgroundColorTransparentRadioButton = (RadioButton) view.findViewById(R.id.R7);

            RadioButton subtitleFontIransansRadioButton = (RadioButton) view.findViewById(R.id.f8);
            RadioButton subtitleFontConsolasRadioButton = (RadioButton) view.findViewById(R.id.g8);
            RadioButton subtitleFontRobotoRadioButton = (RadioButton) view.findViewById(R.id.h8);
            RadioButton subtitleFontDefaultRadioButton = (RadioButton) view.findViewById(R.id.e8);

            RadioButton edgeTypeOutlineRadioButton = (RadioButton) view.findViewById(R.id.Z7);
            RadioButton edgeTypeDropShadowRadioButton = (RadioButton) view.findViewById(R.id.X7);
            RadioButton edgeTypeRaisedRadioButton = (RadioButton) view.findViewById(R.id.a8);
            RadioButton edgeTypeDepressedRadioButton = (RadioButton) view.findViewById(R.id.W7);
            RadioButton edgeTypeNoneRadioButton = (RadioButton) view.findViewById(R.id.Y7);

            // The seek bar holds a notch position rather than a text size. The listener turns the
            // position into a size.
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.r9);
            // A negative stored progress counts as unset and falls back to notch 3. Notch 3 maps
            // to PlayerActivity.defaultSubtitleSize in the listener.
            if (setting != null && setting.getSubtitleSizeProgress() >= 0) {
                seekBar.setProgress(setting.getSubtitleSizeProgress());
            } else {
                seekBar.setProgress(3);
            }
            subtitleColorYellowRadioButton.setTypeface(typeface);
            subtitleColorWhiteRadioButton.setTypeface(typeface);
            subtitleColorBlackRadioButton.setTypeface(typeface);

            edgeColorWhiteRadioButton.setTypeface(typeface);
            edgeColorBlackRadioButton.setTypeface(typeface);
            edgeColorNoneRadioButton.setTypeface(typeface);

            backgroundColorWhiteRadioButton.setTypeface(typeface);
            backgroundColorBlackRadioButton.setTypeface(typeface);
            backgroundColorTransparentRadioButton.setTypeface(typeface);

            subtitleFontIransansRadioButton.setTypeface(typeface);
            subtitleFontConsolasRadioButton.setTypeface(typeface);
            subtitleFontRobotoRadioButton.setTypeface(typeface);
            subtitleFontDefaultRadioButton.setTypeface(typeface);

            edgeTypeOutlineRadioButton.setTypeface(typeface);
            edgeTypeDropShadowRadioButton.setTypeface(typeface);
            edgeTypeRaisedRadioButton.setTypeface(typeface);
            edgeTypeDepressedRadioButton.setTypeface(typeface);
            edgeTypeNoneRadioButton.setTypeface(typeface);

            okButton.setTypeface(typeface);
            closeButton.setTypeface(typeface);

            // Attached after setProgress above, so restoring the saved notch does not send a
            // message. After this point every progress change sends one, whether the user made it
            // or code did, because fromUser is not checked.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    Log.d("emi", progress+" seekbar");
                    // This starting value is kept for any progress outside 0 to 6, so an
                    // unexpected notch gives the default size.
                    float size = PlayerActivity.defaultSubtitleSize;
                    // Seven notches, symmetric around 3. The first notch away from 3 moves 1.5
                    // steps and each further notch one more step. For example, with a default of
                    // 16 and a step of 2, progress 5 gives 16 + 2.5 * 2 = 21, and progress 0 gives
                    // 16 - 3.5 * 2 = 9.
                    switch (progress) {
                        case 0:
                            size = PlayerActivity.defaultSubtitleSize - 3.5f * PlayerActivity.subtitleSizeStep;
                            break;
                        case 1:
                            size = PlayerActivity.defaultSubtitleSize - 2.5f * PlayerActivity.subtitleSizeStep;
                            break;
                        case 2:
                            size = PlayerActivity.defaultSubtitleSize - 1.5f * PlayerActivity.subtitleSizeStep;
                            break;
                        case 3:
                            size = PlayerActivity.defaultSubtitleSize;
                            break;
                        case 4:
                            size = PlayerActivity.defaultSubtitleSize + 1.5f * PlayerActivity.subtitleSizeStep;
                            break;
                        case 5:
                            size = PlayerActivity.defaultSubtitleSize + 2.5f * PlayerActivity.subtitleSizeStep;
                            break;
                        case 6:
                            size = PlayerActivity.defaultSubtitleSize + 3.5f * PlayerActivity.subtitleSizeStep;
                            break;
                    }

                    // Both the computed size and the notch are stored. The notch is what the next
                    // opening of the dialog restores the seek bar from.
                    setting.setSubtitleSize(size);
                    setting.setSubtitleSizeProgress(progress);
                    Handler settingsHandler = PlayerActivity.settingsHandler;
                    // Message what 0 with the setting as obj is the live update. It is sent on
                    // every notch change while the dialog is open.
                    settingsHandler.sendMessage(settingsHandler.obtainMessage(0, setting));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });


            // This block and the restore blocks after it run before the radio group listeners are
            // attached further down. Checking buttons here therefore sends no message. A null
            // value leaves the whole group unchecked.
            if (setting.getSubtitleColor() != null) {
                switch (setting.getSubtitleColor()) {
                    case WHITE:
                        subtitleColorWhiteRadioButton.setChecked(true);
                        break;
                    case YELLOW:
                        subtitleColorYellowRadioButton.setChecked(true);
                        break;
                    case BLACK:
                        subtitleColorBlackRadioButton.setChecked(true);
                        break;
                    case NONE:
                        subtitleColorWhiteRadioButton.setChecked(true);
                        break;
                }
            }

            if (setting.getBackgroundColor() != null) {
                switch (setting.getBackgroundColor()) {
                    case WHITE:
                        backgroundColorWhiteRadioButton.setChecked(true);
                        break;
                    case BLACK:
                        backgroundColorBlackRadioButton.setChecked(true);
                        break;
                    case NONE:
                        backgroundColorTransparentRadioButton.setChecked(true);
                        break;
                }
            }

            // Edge color offers only white, black and none. Any other stored value leaves the
            // group unchecked.
            if (setting.getEdgeColor() != null) {
                switch (setting.getEdgeColor()) {
                    case WHITE:
                        edgeColorWhiteRadioButton.setChecked(true);
                        break;
                    case BLACK:
                        edgeColorBlackRadioButton.setChecked(true);
                        break;
                    case NONE:
                        edgeColorNoneRadioButton.setChecked(true);
                        break;
                }
            }

            if (setting.getSubtitleFont() != null) {
                switch (setting.getSubtitleFont()) {
                    case IRANSANS:
                        subtitleFontIransansRadioButton.setChecked(true);
                        break;
                    case ROBOTO:
                        subtitleFontRobotoRadioButton.setChecked(true);
                        break;
                    case CONSOLAS:
                        subtitleFontConsolasRadioButton.setChecked(true);
                        break;
                    case DEFAULT:
                        subtitleFontDefaultRadioButton.setChecked(true);
                        break;
                }
            }

            // Each edge type constant has its own button, so a restored non-null edge type always
            // shows as checked.
            if (setting.getEdgeType() != null) {
                switch (setting.getEdgeType()) {
                    case OUTLINE:
                        edgeTypeOutlineRadioButton.setChecked(true);
                        break;
                    case RAISED:
                        edgeTypeRaisedRadioButton.setChecked(true);
                        break;
                    case DROP_SHADOW:
                        edgeTypeDropShadowRadioButton.setChecked(true);
                        break;
                    case DEPRESSED:
                        edgeTypeDepressedRadioButton.setChecked(true);
                        break;
                    case NONE:
                        edgeTypeNoneRadioButton.setChecked(true);
                        break;
                }
            }


            // Maps the checked button id back to a color. An id outside the three known ones
            // leaves the color as it is, but the setting is still sent.
            subtitleColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {


                    if (checkedId == R.id.c8) {
                        setting.setSubtitleColor(SubtitleColor.WHITE);
                    } else if (checkedId == R.id.d8) {
                        setting.setSubtitleColor(SubtitleColor.YELLOW);
                    } else if (checkedId == R.id.b8) {
                        setting.setSubtitleColor(SubtitleColor.BLACK);

                    }


                    Handler settingsHandler = PlayerActivity.settingsHandler;
                    settingsHandler.sendMessage(settingsHandler.obtainMessage(0, setting));


                }


            });


            // Edge color uses the same SubtitleColor type as the text color. Here the none button
            // stores NONE.
            edgeColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {


                    if (checkedId == R.id.V7) {
                        setting.setEdgeColor(SubtitleColor.WHITE);
                    } else if (checkedId == R.id.T7) {
                        setting.setEdgeColor(SubtitleColor.BLACK);
                    } else if (checkedId == R.id.U7) {
                        setting.setEdgeColor(SubtitleColor.NONE);

                    }


                    Handler settingsHandler = PlayerActivity.settingsHandler;
                    settingsHandler.sendMessage(settingsHandler.obtainMessage(0, setting));

                }


            });


            // The transparent button stores SubtitleColor.TRANSPARENT. The setting is sent after
            // every check change, including one that matches no known id.
            backgroundColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {


                    if (checkedId == R.id.S7) {
                        setting.setBackgroundColor(SubtitleColor.WHITE);
                    } else if (checkedId == R.id.Q7) {
                        setting.setBackgroundColor(SubtitleColor.BLACK);
                    } else if (checkedId == R.id.R7) {
                        setting.setBackgroundColor(SubtitleColor.TRANSPARENT);

                    }


                    Handler settingsHandler = PlayerActivity.settingsHandler;
                    settingsHandler.sendMessage(settingsHandler.obtainMessage(0, setting));

                }


            });


            // Each of the four font buttons maps to one SubtitleFont constant. The setting is then
            // sent the same way as the color changes.
            subtitleFontGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {


                    if (checkedId == R.id.f8) {
                        setting.setSubtitleFont(SubtitleFont.IRANSANS);
                    } else if (checkedId == R.id.g8) {
                        setting.setSubtitleFont(SubtitleFont.CONSOLAS);
                    } else if (checkedId == R.id.h8) {
                        setting.setSubtitleFont(SubtitleFont.ROBOTO);

                    } else if (checkedId == R.id.e8) {
                        setting.setSubtitleFont(SubtitleFont.DEFAULT);

                    }


                    Handler settingsHandler = PlayerActivity.settingsHandler;
                    settingsHandler.sendMessage(settingsHandler.obtainMessage(0, setting));

                }


            });


            // Five buttons map one-to-one to the five SubtitleEdgeType constants checked in the
            // restore block above.
            edgeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {


                    if (checkedId == R.id.Z7) {
                        setting.setEdgeType(SubtitleEdgeType.OUTLINE);
                    } else if (checkedId == R.id.X7) {
                        setting.setEdgeType(SubtitleEdgeType.DROP_SHADOW);
                    } else if (checkedId == R.id.a8) {
                        setting.setEdgeType(SubtitleEdgeType.RAISED);

                    } else if (checkedId == R.id.W7) {
                        setting.setEdgeType(SubtitleEdgeType.DEPRESSED);
                    } else if (checkedId == R.id.Y7) {
                        setting.setEdgeType(SubtitleEdgeType.NONE);

                    }


                    Handler settingsHandler = PlayerActivity.settingsHandler;
                    settingsHandler.sendMessage(settingsHandler.obtainMessage(0, setting));

                }


            });


            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        Handler settingsHandler = PlayerActivity.settingsHandler;
                        // Message what 1 carries no object, only the confirmation. It is posted
                        // before dismiss so it is already queued as the dialog closes. Any
                        // exception is printed, and the dialog then stays open.
                        settingsHandler.sendMessage(settingsHandler.obtainMessage(1));
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Closing only dismisses. Changes already sent as message 0 while the
                        // dialog was open are not undone by this listener.
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Must happen before content is put into the window. DialogFragment sets the content
            // after onCreateView returns, so calling it here comes early enough.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // The window itself is made transparent, so only the inflated layout's own background
            // is visible around the options.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            return view;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when a resource lookup throws Resources.NotFoundException. The fragment
        // then has no view to put into the dialog.
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any item click on an adapter view that uses this fragment as its listener closes the
        // dialog. Failures are only printed.
        try {

            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Centered dialog, 75% of the screen width, height wraps its content
            Window window = getDialog().getWindow();
            android.graphics.Point size = new android.graphics.Point();

            // The size of the window's display in pixels is written into the Point, which was
            // created empty above.
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            // The fraction is truncated toward zero by the int cast. For example, a display 1080
            // pixels wide gives 810, and one 1081 pixels wide gives 810 as well.
            int width = (int) (size.x * 0.75);

            // Done in onResume because the dialog window exists by then. The size is set again
            // each time the fragment resumes, such as after a rotation creates it anew. Any
            // failure is printed and leaves the window at its default size.
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
