/*
 * Supplies pages for a pager from a list of photo URLs, each page an ImageView. For each page it
 * first checks a small, access-ordered cache of soft-referenced bitmaps keyed by URL. On a miss it
 * loads through ImageLoader, and AnimateFirstDisplayListener stores each loaded bitmap in that
 * cache, so a later page for the same URL can skip the loader. The cache keeps at most MAX_SIZE
 * entries and recycles the bitmap of each entry it drops.
 */
package com.dy.sport.brand.venue.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.view.banner.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VenuePotoSplashAdapter extends RecyclingPagerAdapter {

    /**
     * Replaced wholesale by setVenuePhoto; getCount and getView read it directly.
     */
    private List<String> mVenuePhoto = new ArrayList<>();
    private Context mContext;
    private DisplayImageOptions mOption;
    /**
     * Cache entry limit, read by removeEldestEntry on each insert.
     */
    int MAX_SIZE = 5;
    /**
     * Keys are the image URIs passed to ImageLoader. A soft reference lets the collector clear a
     * bitmap under memory pressure, after which get returns null and the page reloads it.
     */
    LinkedHashMap<String, SoftReference<Bitmap>> mBitmapCache;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public VenuePotoSplashAdapter(Context context) {
        mContext = context;
        mOption = ImageLoaderOption.getNoCacheMemoryOptions();
        // The third argument true orders entries by access, so each get in getView moves an entry
        // to newest and the eldest is the least recently used; 80 is only the initial capacity.
        mBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(80, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                //当map本身缓存大小大于map设定值时返回true，即map删除最近最久未使用的元素。
                boolean overflow = size() > MAX_SIZE;
                if (overflow) {
                    SoftReference<Bitmap> softReference = eldest.getValue();
                    Bitmap bitmap = softReference.get();
                    if (bitmap != null) {
                        // Releases the bitmap's pixel memory at eviction instead of waiting for
                        // the collector.
                        bitmap.recycle();//释放资源
                    }
                    remove(eldest.getKey());
                }
                return overflow;
            }
        };
    }


    @Override
    public int getCount() {
        return mVenuePhoto.size();
    }

    public void setVenuePhoto(List<String> mDatasource) {
        mVenuePhoto = mDatasource;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        // Inflates and tags a new holder only when no recycled view is supplied; otherwise reuses
        // the holder stored in the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.gym_venue_poto_splash_item_layout, viewGroup, false);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // A miss has two forms, no entry or an entry whose soft reference was cleared; both leave
        // b null.
        SoftReference<Bitmap> bf = mBitmapCache.get(mVenuePhoto.get(position));
        Bitmap b = null;
        if (bf == null) {
            b = null;
        } else {
            b = bf.get();
        }
        if (b == null) {
            // On a miss, the loader is given the listener that fills the cache once loading
            // completes.
            ImageLoader.getInstance().displayImage(mVenuePhoto.get(position), mHolder.mVenuePhoto, mOption, animateFirstListener);
        } else {
            // On a hit, the cached bitmap is wrapped in a new BitmapDrawable built with the
            // context's resources.
            mHolder.mVenuePhoto.setImageDrawable(new BitmapDrawable(mContext.getResources(), b));
        }
        return view;
    }

    class ViewHolder {
        @CCInjectRes(R.id.venue_photo)
        public ImageView mVenuePhoto;

        public ViewHolder(View view) {
            CCInjectUtil.inject(this, view);
        }
    }

    /**
     * Stores each loaded bitmap in mBitmapCache under its URI; that put may evict the least
     * recently used entry through removeEldestEntry.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Null results are not cached, so the next getView for that URL tries the loader
            // again.
            if (loadedImage != null) {
                SoftReference<Bitmap> image = new SoftReference<Bitmap>(loadedImage);
                mBitmapCache.put(imageUri, image);
            }
        }
    }
}
