/*
 * Turns the result of a remote subtitle check into a plain-text share aimed at one fixed package.
 * onResult shares the video link, and adds the subtitle link on a second line when the check
 * passes; onError shares the video link alone. Both run on the main thread and close the sheet
 * only after a successful launch. When no app with that package is installed, both show a toast
 * and open the package's web store page instead.
 */
package com.pelrilia.app.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pelrilia.app.download.DownloadType;
import com.pelrilia.app.util.SubtitleValidator;

class AdmShareCallback implements SubtitleValidator.SubtitleValidationCallback {
    final PlayPickerBottomSheetFragment fragment;
    final String link;
    final String subtitle;

    AdmShareCallback(PlayPickerBottomSheetFragment fragment, String link, String subtitle) {
        this.fragment = fragment;
        this.link = link;
        this.subtitle = subtitle;
    }

    @Override
    public void onError(String message) {
        // The fragment may already have been detached by the time the check finishes; the late
        // result is then ignored.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // runOnUiThread posts to the main thread, or runs at once if already on it, so the toast
        // and startActivity happen there whichever thread reports the result.
        activity.runOnUiThread(() -> {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, link);
                // setPackage limits the share to that one app; if it is absent, startActivity
                // throws ActivityNotFoundException, which is handled below.
                share.setPackage("com.dv.adm");
                fragment.startActivity(share);
                // Reached only after the launch succeeds; on any failure the sheet stays open.
                fragment.dismiss();
            } catch (ActivityNotFoundException e) {
                Toast.makeText(
                        fragment.getActivity(),
                        "دانلود منیجر ADM رو نصب کن",
                        Toast.LENGTH_LONG
                ).show();

                // Fallback opens the store page as a web URL; if nothing handles it, the error is
                // only printed.
                try {
                    Intent market = new Intent(Intent.ACTION_VIEW);
                    market.setData(Uri.parse(
                            "https://play.google.com/store/apps/details?id=com.dv.adm"
                    ));
                    fragment.startActivity(market);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onResult(boolean subtitleValid) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                if (subtitleValid) {
                    // One text extra with two lines, the video URL then the subtitle URL; the
                    // toast labels the file with the first word when the model's type is movie and
                    // the second for every other type.
                    share.putExtra(Intent.EXTRA_TEXT, link + "\n" + subtitle);

                    Toast.makeText(
                            fragment.getActivity(), "دانلود: فایل " + (PlayPickerBottomSheetFragment.getModel(fragment).getType() == DownloadType.movie ? "فیلم" : "سریال") + " + فایل زیرنویس",
                            Toast.LENGTH_LONG
                    ).show();

                } else {
                    share.putExtra(Intent.EXTRA_TEXT, link);
                }
                share.setPackage("com.dv.adm");
                fragment.startActivity(share);
                fragment.dismiss();
            } catch (ActivityNotFoundException e) {
                Toast.makeText(
                        fragment.getActivity(),
                        "دانلود منیجر ADM رو نصب کن",
                        Toast.LENGTH_LONG
                ).show();

                try {
                    Intent market = new Intent(Intent.ACTION_VIEW);
                    market.setData(Uri.parse(
                            "https://play.google.com/store/apps/details?id=com.dv.adm"
                    ));
                    fragment.startActivity(market);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
