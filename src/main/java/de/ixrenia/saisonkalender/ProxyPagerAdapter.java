/*
 * Wraps another PagerAdapter as a fixed window of three pages (previous, center, next) around
 * currentCenter, wrapping at both ends of the wrapped adapter. Each page is a FrameLayout owned
 * here, and the wrapped adapter instantiates its content into that frame. setLastPosition turns a
 * window page into an absolute index, makes it the new center and refills all three frames.
 * getTitle and setLastPosition cast the wrapped adapter to ProvidesTitle, so it must implement
 * that interface.
 */
package de.ixrenia.saisonkalender;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ProxyPagerAdapter extends PagerAdapter implements ProvidesTitle {

    /**
     * Three frames, kept for the adapter's whole life, for window pages 0, 1 and 2.
     */
    private ArrayList<FrameLayout> views;
    private PagerAdapter adapter;
    private int currentCenter = 0;

    public ProxyPagerAdapter(Context context, PagerAdapter adapter) {
        this(context, adapter, 0);
    }

    public ProxyPagerAdapter(Context context, PagerAdapter adapter, int currentCenter) {
        super();
        views = new ArrayList<>();
        this.adapter = adapter;
        this.currentCenter = currentCenter;
        for (int i = 0; i < 3; i++) {
            FrameLayout layout = new FrameLayout(context);
            // Every frame is filled here, so instantiateItem normally finds content already
            // present.
            adapter.instantiateItem(layout, getInternalPosition(i));
            views.add(layout);
        }
    }

    /**
     * Maps window page 0, 1 or 2 to a wrapped index; anything that is not 0 or 1 is treated as the
     * next page. With 12 items and center 0, the pages map to 11, 0 and 1; with center 11, page 2
     * maps to 0.
     */
    private int getInternalPosition(int position) {
        if (position - 1 == 0) {
            return currentCenter;
        } else if (position - 1 == -1) {
            if (currentCenter == 0) {
                return adapter.getCount() - 1;
            } else {
                return currentCenter - 1;
            }
        } else {
            if (currentCenter == adapter.getCount() - 1) {
                return 0;
            } else {
                return currentCenter + 1;
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout frameLayout = views.get(position);
        // Fills only empty frames, so content is not added twice when the pager asks for a page
        // again.
        if (frameLayout.getChildCount() == 0) {
            adapter.instantiateItem(frameLayout, getInternalPosition(position));
        }
        container.addView(frameLayout, 0);
        return frameLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the frame but keeps its content for the next instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public String getTitle(int position) {
        return ((ProvidesTitle) adapter).getTitle(getInternalPosition(position));
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Each frame is cleared before it is refilled, so the old content does not stay under the new.
     */
    private void updateViews() {
        for (int i = 0; i < 3; i++) {
            FrameLayout frameLayout = views.get(i);
            frameLayout.removeAllViews();
            adapter.instantiateItem(frameLayout, getInternalPosition(i));
        }
    }

    @Override
    public int getLastPosition() {
        return 0;
    }

    @Override
    public void setLastPosition(int lastPosition) {
        // Example: center 5 and the user lands on page 2, so the center becomes 6 and the wrapped
        // adapter is told 6.
        currentCenter = getInternalPosition(lastPosition);
        ((ProvidesTitle) adapter).setLastPosition(currentCenter);
        updateViews();
    }

    public int getCurrentCenter() {
        return currentCenter;
    }

    /**
     * Expects a value from 0 to count-1, because getInternalPosition wraps only at the exact ends.
     */
    public void setCurrentCenter(int currentCenter) {
        this.currentCenter = currentCenter;
        updateViews();
    }
}
