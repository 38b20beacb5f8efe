/*
 * Shows a gallery of time-locked images in a RecyclerView, either as thumbnails or full screen.
 * Each row holds an active and an inactive image view, and only the one matching the image's
 * isActive is visible, with Glide loading the file into it. isFull picks the row layout when
 * holders are created, so changing it later only changes image scaling in rows that already exist.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.visible
import com.lanraria.spectacle.model.entity.TimeLockedImage
import kotlinx.android.synthetic.main.item_running_spectacle_gallery.view.*

class TimeLockedImageListAdapter : RecyclerView.Adapter<TimeLockedImageListAdapter.TimeLockedImageViewHolder>() {

    // Callers replace this list as a whole; getItemCount and onBindViewHolder read it directly,
    // and nothing here calls notify.
    var timeLockedImageList = emptyList<TimeLockedImage>()
    var isFull = false
    // Receives the file of the tapped image; the default does nothing.
    var goToTheImageClickListener: (String) -> Unit = {}


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeLockedImageViewHolder {
        val layoutId = when (isFull) {
            true -> R.layout.item_running_spectacle_gallery_full_screen
            false -> R.layout.item_running_spectacle_gallery
        }
        val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return TimeLockedImageViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return timeLockedImageList.size
    }

    override fun onBindViewHolder(holder: TimeLockedImageViewHolder, position: Int) {
        val image = timeLockedImageList[position]

        holder.itemView.run {
            iv_running_gallery_active.visible(image.isActive)

            // Both views get the same listener, and each bind replaces the listener left by the
            // previous bind of a recycled row.
            iv_running_gallery_active.setOnClickListener {
                goToTheImageClickListener.invoke(image.file)
            }
            iv_running_gallery_inactive.setOnClickListener {
                goToTheImageClickListener.invoke(image.file)
            }
            iv_running_gallery_inactive.visible(!image.isActive)

            if (image.isActive) {
                // Full screen fits the whole image inside the view, while thumbnails crop it to
                // fill the view.
                when (isFull) {
                    true -> {
                        Glide.with(holder.itemView).load(image.file).fitCenter().into(iv_running_gallery_active)
                    }
                    false -> {
                        Glide.with(holder.itemView).load(image.file).centerCrop().into(iv_running_gallery_active)
                    }
                }

            } else {
                Glide.with(holder.itemView).load(image.file).centerCrop().into(iv_running_gallery_inactive)
                // Inactive images are centre-cropped and tinted with R.color.tint.
                iv_running_gallery_inactive.setColorFilter(ContextCompat.getColor(context, R.color.tint))
            }
        }

    }


    inner class TimeLockedImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
