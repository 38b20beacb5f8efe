/*
 * Pager adapter that builds one centre-cropped image view per page in code and loads that image's
 * file into it with Glide. The page view is also the key object, so isViewFromObject compares by
 * equality and destroyItem removes that same view.
 */
package com.lanraria.spectacle.feature.spectacle.details

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.lanraria.spectacle.model.entity.Image

/**
 * Страницы галереи спектакля, по картинке на страницу
 */
class SpectacleGalleryAdapter(private val images: List<Image>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = AppCompatImageView(container.context).apply {
            scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
        }
        // Glide.with(view) ties the request to the lifecycle of the view's host, so the load is
        // dropped when that host goes away.
        Glide.with(imageView).load(images[position].file).centerCrop().into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any) = view == item

    override fun getCount() = images.size
}
