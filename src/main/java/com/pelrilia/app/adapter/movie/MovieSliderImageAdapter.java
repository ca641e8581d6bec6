/*
 * Supplies the pages of an image slider to a ViewPager. For each position it inflates a page,
 * loads that position's image into it and adds the page to the container. The image URL is a
 * prefix read from Preferences, then the image path, then Config's slider size suffix. Each page
 * view is itself the key that instantiateItem returns, so isViewFromObject compares views directly
 * and destroyItem removes that same view. No page state is saved or restored.
 */
package com.pelrilia.app.adapter.movie;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.Preferences;

import java.util.List;

public class MovieSliderImageAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Raw List; each element is cast to String and used as an image path.
     */
    private List images;
    private Preferences preferences;
    private int sliderWidth, sliderHeight;

    public MovieSliderImageAdapter(Context context, List images, int sliderWidth,
                                 int sliderHeight) {
        try {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.images = images;
            preferences = new Preferences(context);
            this.sliderWidth = sliderWidth;
            this.sliderHeight = sliderHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the page view itself as its key, a key matches only its
        // own page view.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            View layoutView =
                    inflater.inflate(R.layout.T, container, false);

            ImageView imageView = layoutView.findViewById(R.id.c3);
            GlideMi.getInstance().loadImage(
                    context,
                    preferences.readText44()
                            + (String) images.get(position)
                            + Config.getSliderImageSize(context),
                    imageView,
                    R.drawable.F,
                    R.drawable.G,
                    null,
                    true
            );
            container.addView(layoutView, 0);
            // This view is the key that ViewPager later passes to isViewFromObject and
            // destroyItem.
            return layoutView;
        } catch (Exception e) {
            e.printStackTrace();
            // A null key matches no view in isViewFromObject, since view.equals(null) is false.
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Casts the key back to the page view that instantiateItem created and added.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
