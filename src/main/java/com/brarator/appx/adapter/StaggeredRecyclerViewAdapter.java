/*
 * Binds NewsInfo items into rows inflated from the item_staggered layout: fillData writes the
 * title and content text for each bound position and passes the IMAGES string to the shared
 * Universal Image Loader singleton, which displays the image asynchronously.
 */
package com.brarator.appx.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.brarator.appx.R;
import com.brarator.appx.data.NewsInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StaggeredRecyclerViewAdapter extends BGARecyclerViewAdapter<NewsInfo> {

    /**
     * The singleton must be initialised with a configuration before the first fillData call, or
     * displayImage throws.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public StaggeredRecyclerViewAdapter(Context context) {
        super(context, R.layout.item_staggered);
    }

    @Override
    public void fillData(BGAViewHolderHelper viewHolderHelper, int position, NewsInfo model) {
        viewHolderHelper.setText(R.id.title_view, model.getTITLE());
        viewHolderHelper.setText(R.id.content_view, model.getCONTENT());
        mImageLoader.displayImage(model.getIMAGES(), (ImageView) viewHolderHelper.getView(R.id.news_image));
    }

}
