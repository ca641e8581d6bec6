/*
 * Shows each SliderModel in the list as one ViewPager page. Each page has a title, a description,
 * an image fetched through GlideMi and, for Tv and Movie entries, a type label. instantiateItem
 * inflates a page, adds it to the container and returns the page view itself as the page key;
 * destroyItem removes that view and isViewFromObject matches by equality. Saved pager state is
 * neither written nor read.
 */
package com.pelrilia.app.adapter.home;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.slider.SliderModel;
import com.pelrilia.app.model.slider.SliderType;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;

import java.util.List;

public class HomeSliderImageAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to SliderModel on every access; getCount calls size() on
     * it, so it must not be null.
     */
    private List items;
    private Preferences preferences;


    public HomeSliderImageAdapter(Context context, List items, SliderType sliderType) {
        try {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.preferences = new Preferences(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The object is the page view returned by instantiateItem, so the cast to View holds.
            container.removeView((View) object);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            // Inflated with attachToRoot false because the page is added to the container
            // explicitly further down.
            View view = inflater.inflate(R.layout.R, container, false);
            ImageView posterView = (ImageView) view.findViewById(R.id.c3);
            TextView titleView = (TextView) view.findViewById(R.id.f2);
            TextView descriptionView = (TextView) view.findViewById(R.id.L2);
            TextView typeMovie = (TextView) view.findViewById(R.id.jb);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.J4);

            // The Persian name is used when TextValidation accepts it; otherwise the plain entity
            // name is shown.
            if (TextValidation.isValid(((SliderModel) items.get(position)).getEntityFaName())) {
                titleView.setText(((SliderModel) items.get(position)).getEntityFaName());
            } else {
                titleView.setText(((SliderModel) items.get(position)).getEntityName());
            }
            descriptionView.setText(((SliderModel) items.get(position)).getEntityExtra());

            // Page through Ads load the picture path with the slider size suffix and set no label.
            // Tv and Movie load the poster path with the poster size suffix and set a label. Any
            // other type loads no image. A null type throws in the switch, is caught below, and no
            // page is added.
            switch (((SliderModel) items.get(position)).getEntityType()) {

                case Page:
                case Method:
                case Activity:
                case App:
                case Banner:
                case Link:
                case Ads:
                    // The URL is plain concatenation: base prefix read from preferences, then the
                    // entity's picture path, then the size suffix from Config.
                    GlideMi.getInstance().loadImage(context, preferences.readText44() + ((SliderModel) items.get(position)).getEntityPicture() + Config.getSliderImageSize(context), posterView, R.drawable.H, R.drawable.I, null, true);
                    break;

                case Tv:
                    GlideMi.getInstance().loadImage(context, preferences.readText44() + ((SliderModel) items.get(position)).getEntityPoster() + Config.getSliderImageSizePoster(context), posterView, R.drawable.H, R.drawable.I, null, true);
                    // Label text meaning "series"; Movie below sets "film".
                    typeMovie.setText("سریال");
                    break;

                case Movie:
                    GlideMi.getInstance().loadImage(context, preferences.readText44() + ((SliderModel) items.get(position)).getEntityPoster() + Config.getSliderImageSizePoster(context), posterView, R.drawable.H, R.drawable.I, null, true);
                    typeMovie.setText("فیلم");
                    break;

            }

            // The listener goes on the whole container rather than the page, and it is replaced on
            // every instantiateItem call.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The page is inserted at index 0. The same view is returned as the key that
            // destroyItem casts and isViewFromObject compares.
            container.addView(view, 0);
            return view;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception, so the pager receives a null key.
        return null;
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager stores nothing for this adapter across state saves.
        return null;
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        return v.equals(object);
    }


}
