/*
 * Fetches text ads from the API, picks one that matches the user's audience and shows it in a
 * layout inflated into a caller-supplied container. The ad text is first typed out character by
 * character. Five seconds after typing ends, a loop starts in which the container slides up and
 * out, comes back in with the same text, then waits five seconds before the next pass. Tapping the
 * ad opens a screen or link based on its action type. The layout fields are only set once an ad
 * has arrived, and cancelAnimations stops the loop through the shared cycleRunnable field.
 */
package com.pelrilia.app.view.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.model.ads.AdActionType;
import com.pelrilia.app.model.ads.AdAudience;
import com.pelrilia.app.model.ads.TextAd;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextAdUtils;
import com.pelrilia.app.util.TypeWriterTextView;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.pelrilia.app.view.subscribe.BuyActivity;
import com.pelrilia.app.view.user.TaskPageActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TextAdComponent
{
    private Context context;
    private Preferences preferences;
    private IApiService apiService;
    private Typeface typeface;
    private TypeWriterTextView typewriterView;
    private ImageView adImage;
    /**
     * Holds whichever step is scheduled next, either the first delayed start or the repeating
     * loop, so cancelAnimations can remove it from the view's queue.
     */
    private Runnable cycleRunnable;
    private RelativeLayout adContainer;

    public TextAdComponent(Context context, Preferences preferences, IApiService apiService)
    {
        this.context = context;
        this.preferences = preferences;
        this.apiService = apiService;
        // The typeface is loaded once here and reused for every ad this instance shows.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansXFaNum-Light.ttf");
    }

    private void setAdContainer(RelativeLayout view)
    {
        this.adContainer = view;
    }

    private void setTypewriterView(TypeWriterTextView view)
    {
        this.typewriterView = view;
    }

    private void setAdImage(ImageView view)
    {
        this.adImage = view;
    }

    /**
     * Runs the repeating cycle: slide out over 350 ms, jump below and set the text, slide in over
     * 350 ms, then post itself again after 5000 ms, so each pass takes about 5.7 s. It ends only
     * when cancelAnimations removes the pending runnable.
     */
    private void animateMessage(String message)
    {
        // The views are set only after loadAd has received an ad, so any earlier call returns
        // without scheduling anything.
        if (typewriterView == null || adContainer == null) return;

        cycleRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Moving up by the container's own height and fading to zero takes it fully out of
                // view before the text is changed.
                adContainer.animate()
                        .translationY(-adContainer.getHeight())
                        .alpha(0.0f)
                        .setDuration(350)
                        .withEndAction(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The container is placed one height below its home position so
                                // the next animation slides it up into place.
                                adContainer.setTranslationY(adContainer.getHeight());
                                adContainer.setAlpha(0.0f);
                                // Later passes set the whole text at once; only the first display
                                // is typed out.
                                typewriterView.setText(message);
                                adContainer.animate()
                                        .translationY(0)
                                        .alpha(1.0f)
                                        .setDuration(350)
                                        .withEndAction(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // Posting the runnable that this code sits inside
                                                // keeps the loop going, with a 5000 ms pause while
                                                // the message is fully visible.
                                                typewriterView.postDelayed(cycleRunnable, 5000);
                                            }
                                        }).start();
                            }
                        }).start();
            }
        };

        // Zero delay starts the first slide-out on the view's next queue pass.
        typewriterView.postDelayed(cycleRunnable, 0);
    }

    /**
     * Does nothing to views that have not been set yet. Clearing the finish listener stops a
     * typing run still in progress from scheduling a new cycle once it ends.
     */
    public void cancelAnimations()
    {
        if (typewriterView != null)
        {
            typewriterView.removeCallbacks(cycleRunnable);
            typewriterView.setOnTypewriterFinishListener(null);
        }
        if (adContainer != null)
        {
            adContainer.clearAnimation();
            adContainer.animate().cancel();
        }
    }

    /**
     * The request is asynchronous. adLayout is changed only when a successful response yields an
     * ad; on an HTTP error, an empty pick or a network failure it keeps whatever it showed before.
     * Each call replaces the stored views, so cancelAnimations affects only the latest ad.
     */
    public void loadAd(final LinearLayout adLayout)
    {
        try
        {
            final String userStatus;
            // No valid session gives NOT_LOGGED_IN. A valid session that is authenticated gives
            // SUB, and a valid but unauthenticated one gives NO_SUB. The value is fixed before the
            // request so the callback can use it.
            if (!preferences.hasValidSession())
                userStatus = AdAudience.NOT_LOGGED_IN.name();
            else if (preferences.isAuthenticated())
                userStatus = AdAudience.SUB.name();
            else userStatus = AdAudience.NO_SUB.name();

            apiService.getTextAd().enqueue(new Callback<String>()
            {
                @Override
                public void onResponse(Call<String> call, Response<String> response)
                {
                    try
                    {
                        if (response.isSuccessful())
                        {
                            // The body is parsed into ads and one is picked by weight among those
                            // for this audience; a null result means nothing fits and nothing is
                            // shown.
                            TextAd textAd = TextAdUtils.pickWeightedAd(TextAdUtils.parseTextAds(response.body()), userStatus);

                            if (textAd != null)
                            {
                                LayoutInflater inflater = LayoutInflater.from(context);
                                // The layout is inflated with no parent; it is attached to
                                // adLayout further down.
                                setAdContainer((RelativeLayout) inflater.inflate(R.layout.B0, null));
                                setTypewriterView(adContainer.findViewById(R.id.xa));
                                setAdImage(adContainer.findViewById(R.id.wa));

                                // Ads with no action hide the image, and a tap on them does
                                // nothing.
                                if (textAd.getActionType() == AdActionType.NONE)
                                    adImage.setVisibility(View.GONE);

                                typewriterView.setTypeface(typeface);
                                // Any HTML markup in the message is reduced to plain text before
                                // it is typed.
                                final String text = Html.fromHtml(textAd.getMessage()).toString();
                                // At 35 ms per character, a 40-character message takes about 1.4 s
                                // to type out.
                                typewriterView.setCharacterDelay(35);
                                typewriterView.animateText(text);
                                typewriterView.setOnTypewriterFinishListener(new TypeWriterTextView.OnTypewriterFinishListener()
                                {
                                    @Override
                                    public void onTypewriterFinished()
                                    {
                                        // This first runnable waits 5000 ms after typing ends.
                                        // animateMessage then replaces it with the looping
                                        // runnable.
                                        cycleRunnable = new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                animateMessage(text);
                                            }
                                        };
                                        typewriterView.postDelayed(cycleRunnable, 5000);
                                    }
                                });

                                adContainer.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        try
                                        {
                                            Intent intent;
                                            // For MOVIE and SERIES the link field carries the
                                            // content id and is passed as the "id" extra. For LINK
                                            // it is opened as a URI by any app that can view it.
                                            switch (textAd.getActionType())
                                            {
                                                case LINK:
                                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(textAd.getLink()));
                                                    context.startActivity(intent);
                                                    break;

                                                case BUY:
                                                    intent = new Intent(context, BuyActivity.class);
                                                    context.startActivity(intent);
                                                    break;

                                                case MOVIE:
                                                    intent = new Intent(context, MovieDetailsActivity.class);
                                                    intent.putExtra("id", textAd.getLink());
                                                    context.startActivity(intent);
                                                    break;

                                                case SERIES:
                                                    intent = new Intent(context, SeriesDetailsActivity.class);
                                                    intent.putExtra("id", textAd.getLink());
                                                    context.startActivity(intent);
                                                    break;

                                                case SHARE:
                                                    StartBoyActivity.shareApp(context);
                                                    break;

                                                case LOGIN:
                                                    intent = new Intent(context, LoginRegisterActivity.class);
                                                    context.startActivity(intent);
                                                    break;

                                                case TASK:
                                                    intent = new Intent(context, TaskPageActivity.class);
                                                    context.startActivity(intent);
                                                    break;

                                                case NONE:
                                                default:
                                                    break;
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            // Failures such as no app being able to handle the
                                            // intent are printed, and the tap is ignored.
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                // Any older ad view is removed before the new container is added
                                // as the first child.
                                adLayout.setVisibility(View.VISIBLE);
                                adLayout.removeAllViews();
                                adLayout.addView(adContainer, 0);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Errors while parsing or building the view are printed and leave adLayout
                        // as it was.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t)
                {
                    // Network failures are only logged; no ad is shown and nothing is retried.
                    Log.e("TextAdComponent", "Error fetching text ads: " + t.getMessage());
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
