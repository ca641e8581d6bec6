/*
 * Sends a tap on the player's ad action button to a screen chosen by the current ad's type:
 * purchase, external link, movie or series details, app sharing, login or task page. The ad is
 * fetched again from PlayerActivity through getCurrentAd on each use rather than cached. Any
 * exception, such as a null current ad, is printed and the tap is ignored.
 */
package com.pelrilia.app.view.player;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.pelrilia.app.view.subscribe.BuyActivity;
import com.pelrilia.app.view.user.TaskPageActivity;

/**
 * Click listener for ad action button
 */
class AdActionClickListener implements View.OnClickListener {
    /**
     * The owning activity serves both as the Context for new intents and as the argument to
     * PlayerActivity's static accessors.
     */
    final PlayerActivity activity;
    
    AdActionClickListener(PlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        try {
            // Types without a case fall through the switch, and the tap then does nothing.
            switch (PlayerActivity.getCurrentAd(activity).getType()) {
                case BUY:
                    Intent buyIntent = new Intent(activity, BuyActivity.class);
                    activity.startActivity(buyIntent);
                    break;
                case LINK:
                    // LINK, MOVIE and SERIES act only when the link passes TextValidation.isValid;
                    // otherwise the tap is silently ignored.
                    if (TextValidation.isValid(PlayerActivity.getCurrentAd(activity).getLink())) {
                        // The link is opened with ACTION_VIEW, so Android hands it to an installed
                        // app that handles the URI's scheme.
                        Uri uri = Uri.parse(PlayerActivity.getCurrentAd(activity).getLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }
                    break;
                case MOVIE:
                    if (TextValidation.isValid(PlayerActivity.getCurrentAd(activity).getLink())) {
                        Intent detailsIntent = new Intent(activity, MovieDetailsActivity.class);
                        // For MOVIE and SERIES the link field carries the content id, passed to
                        // the details screen under the "id" extra.
                        detailsIntent.putExtra("id", PlayerActivity.getCurrentAd(activity).getLink());
                        activity.startActivity(detailsIntent);
                    }
                    break;
                case SERIES:
                    if (TextValidation.isValid(PlayerActivity.getCurrentAd(activity).getLink())) {
                        Intent detailsIntent = new Intent(activity, SeriesDetailsActivity.class);
                        detailsIntent.putExtra("id", PlayerActivity.getCurrentAd(activity).getLink());
                        activity.startActivity(detailsIntent);
                    }
                    break;
                case SHARE:
                    // SHARE, LOGIN and TASK ignore the link and always open their fixed target.
                    StartBoyActivity.shareApp(activity);
                    break;
                case LOGIN:
                    Intent loginIntent = new Intent(activity, LoginRegisterActivity.class);
                    activity.startActivity(loginIntent);
                    break;
                case TASK:
                    Intent taskIntent = new Intent(activity, TaskPageActivity.class);
                    activity.startActivity(taskIntent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
