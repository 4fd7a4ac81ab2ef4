/*
 * Pages through activity photos in a ViewPager. It creates a fitted, full-size ImageView for each
 * position and removes it again when the pager discards that page.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean

/**
 * One full-screen page per photo.
 */
class PhotoDetailAdapter(private val imageList: List<CircleActionBean.PublicityImage>) : PagerAdapter() {

    override fun getCount(): Int = imageList.size

    /**
     * instantiateItem returns the view itself as the page key, so an identity comparison is
     * enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        ImageLoader.loadCrossFadeImage(imageView, imageList[position].aliOssPath)
        // The view is added to the container before it is returned, or the pager would have
        // nothing to show.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
