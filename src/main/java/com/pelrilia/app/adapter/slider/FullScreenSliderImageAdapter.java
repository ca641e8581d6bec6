/*
 * Pages full-screen through a list of image names in a ViewPager, with one inflated image view per
 * page. instantiateItem builds each image URL from a stored preference prefix, the name and the
 * big poster size suffix from Config. It then returns the page view itself as the page key, which
 * isViewFromObject and destroyItem rely on. No page state is saved or restored.
 */
package com.pelrilia.app.adapter.slider;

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

public class FullScreenSliderImageAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Raw list whose elements are cast to String when a page is built.
     */
    private List images;
    private Preferences preferences;

    public FullScreenSliderImageAdapter(Context context, List images) {
        try {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.images = images;
            preferences = new Preferences(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        try {
            View myImageLayout = inflater.inflate(R.layout.q0, view, false);
            ImageView myImage = (ImageView) myImageLayout.findViewById(R.id.c3);

            // The URL is readText44() + name + getPosterImageBigSize(context), joined in that
            // order and loaded with fit-center scaling.
            GlideMi.getInstance().loadImageWithOptions(context,
                    preferences.readText44() + ((String) this.images.get(position)
                            + Config.getPosterImageBigSize(context)), myImage,
                    R.drawable.F, R.drawable.G, null,
                    true, true, false, GlideMi.ScaleType.FIT_CENTER);

            // The page must be added to the container before it is returned, because the returned
            // view is also the key that isViewFromObject compares.
            view.addView(myImageLayout, 0);
            return myImageLayout;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null key is returned if building the page fails.
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
