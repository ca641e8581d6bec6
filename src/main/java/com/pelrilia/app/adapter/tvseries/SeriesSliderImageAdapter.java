/*
 * Feeds a ViewPager with slider pages, each an inflated ImageView. The picture URL joins a base
 * string from Preferences, the list entry and the slider size suffix from Config. instantiateItem
 * adds the page and returns the view itself as the page key. isViewFromObject matches that key
 * with equals, and destroyItem removes the view. No pager state is saved or restored.
 */
package com.pelrilia.app.adapter.tvseries;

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

public class SeriesSliderImageAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * A raw list whose entries are cast to String when their page is built. Any other element type
     * makes instantiateItem print the error and return null.
     */
    private List imageUrls;
    private Preferences preferences;
    private int imageWidth;
    private int imageHeight;

    // constructor
    public SeriesSliderImageAdapter(Context context, List imageIds, int imageWidth, int imageHeight) {
        try
        {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageUrls = imageIds;
            this.preferences = new Preferences(context);
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only when the key is the very view instantiateItem returned for that page.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try
        {
            container.removeView((View) object);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try
        {
            View view = inflater.inflate(R.layout.T, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.c3);
            // URL = preferences.readText44() + the list entry + the suffix from
            // Config.getSliderImageSize.
            GlideMi.getInstance().loadImage(context, preferences.readText44()+(String) imageUrls.get(position)+ Config.getSliderImageSize(context), imageView, R.drawable.F, R.drawable.G, null, true);


            // Added at index 0 of the container before being returned as the page key.
            container.addView(view, 0);
            return view;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no adapter state, so pages are rebuilt from imageUrls when needed.
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

} //end class
