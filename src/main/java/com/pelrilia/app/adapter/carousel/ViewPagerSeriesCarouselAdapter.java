/*
 * Builds carousel pages for a list of series, each one an inflated layout whose image is loaded
 * from imageBaseUrl plus the item's poster or backdrop path and a size suffix from Config.
 * imageMode picks which path and which placeholder drawables are used. The inflated view itself is
 * the page key, which is why destroyItem removes it from the container and isViewFromObject
 * compares by identity.
 */
package com.pelrilia.app.adapter.carousel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.Device.DeviceType;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.view.start.StartBoyActivity;

import java.util.List;

public class ViewPagerSeriesCarouselAdapter extends PagerAdapter {

    Context context;
    int imageMode;
    private String imageBaseUrl;
    private List series;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of failing.
        return series == null ? 0 : series.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.Q, null);
        try {
            LinearLayout containerLayout = (LinearLayout) inflate.findViewById(R.id.w4);
            ImageView image = (ImageView) inflate.findViewById(R.id.d3);
            // Tags the container with its position as an Integer, which can be read back later
            // with getTag().
            containerLayout.setTag(Integer.valueOf(position));
            
            // Mode 1 shows the poster, and on 7- or 10-inch tablets and TV it is fitted whole
            // inside the view. Any mode other than 1 or 2 adds the page without loading an image.
            if (imageMode == 1) {
                if (StartBoyActivity.deviceType == DeviceType.TABLET7 || 
                        StartBoyActivity.deviceType == DeviceType.TABLET10 || 
                        StartBoyActivity.deviceType == DeviceType.TV) {
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                GlideMi.getInstance().loadImage(context, 
                        imageBaseUrl + ((LatestSeries) series.get(position)).getPoster() + 
                        Config.getPosterImageSize(context), image, 
                        R.drawable.H, R.drawable.I, null, true);
                
            } else if (imageMode == 2) {
                // Mode 2 clears the container background and loads the backdrop with the blur size
                // suffix instead of the poster size.
                containerLayout.setBackgroundResource(0);
                GlideMi.getInstance().loadImage(context, 
                        imageBaseUrl + ((LatestSeries) series.get(position)).getBackDrop() + 
                        Config.getBlurSize(), image, 
                        R.drawable.F, R.drawable.G, null, true);
            }
            container.addView(inflate);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view is returned even when an exception was caught, and this same object is what the
        // pager later hands to destroyItem and isViewFromObject.
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
