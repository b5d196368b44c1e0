/*
 * Lets subclasses build pager pages the way list adapters build rows, reusing views the pager has
 * discarded. destroyItem detaches a page and pushes it on a scrap stack; instantiateItem pops the
 * most recent one and passes it to getView as convertView, null when the stack is empty. Whatever
 * view getView returns is then attached and serves as the page's key object.
 */
package com.dy.sport.brand.view.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * PagerAdapter built from getView(position, convertView, container), like a list adapter: views
 * of pages that leave the pager are kept and handed back as convertView for new pages.
 * notifyDataSetChanged rebinds every page.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final Deque<View> mScrapViews = new ArrayDeque<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, mScrapViews.poll(), container);
        // Keeps the returned view out of the scrap stack even when getView returns a view other
        // than the one offered.
        mScrapViews.remove(view);
        // addView rejects a view that still has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrapViews.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // which is how each page gets bound again through getView.
        return POSITION_NONE;
    }
}
