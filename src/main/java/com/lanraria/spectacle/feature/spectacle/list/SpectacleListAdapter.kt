/*
 * Feeds a RecyclerView with one card per Spectacle and builds each card's picture, texts and
 * credential lines at bind time. Clicks are not handled here but passed on through two function
 * properties that the host assigns: an available spectacle reports its id, and an unavailable one
 * calls the onboarding callback. The first card also shows a top title, and the last one shows an
 * upcoming-spectacles block. Every visibility is set in both branches, so a recycled holder never
 * keeps a previous row's state.
 */
package com.lanraria.spectacle.feature.spectacle.list

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.visible
import com.lanraria.spectacle.model.entity.Spectacle

import kotlinx.android.synthetic.main.item_spectacle_list.view.*

class SpectacleListAdapter: RecyclerView.Adapter<SpectacleListAdapter.SpectacleViewHolder>() {

    //records to presentation
    var spectacleList = listOf<Spectacle>()

    // Both callbacks default to no-ops, so taps do nothing until the host replaces them.
    var goToTheDetailsSpectacleClickListener:(Long) -> Unit = {}
    var goToOnBoardingScreenClickListener:() -> Unit = {}

    inner class SpectacleViewHolder(itemView : View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpectacleViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_spectacle_list, parent, false)
        return SpectacleViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // spectacleList has a plain setter, so assigning a new list does not refresh the
        // RecyclerView by itself.
        return spectacleList.size
    }

    override fun onBindViewHolder(holder: SpectacleViewHolder, position: Int ) {
        val spectacle = spectacleList[position]

        //Add Spectacle Picture
        Glide.with(holder.itemView)
            .load(spectacle.cover?.file)
            .centerCrop()
            .into(holder.itemView.iv_item_spectacle_list)

        //Add Spectacle Name
        holder.itemView.tv_item_spectacle_list_name.text = spectacle.name

        //Add Spectacle Lead
        holder.itemView.tv_item_spectacle_list_lead.text = spectacle.lead

        //Add Spectacle Credentials
        holder.itemView.ll_item_spectacle_list_credentials.removeAllViews()
        // The container is emptied just above because holders are reused; without removeAllViews a
        // recycled card would append these lines after the previous spectacle's lines. Each
        // credential adds a title view and then a name view, both sized 20 sp.
        spectacle.credentials.forEach { credentials ->

            val title = AppCompatTextView(holder.itemView.context).apply {
                setTextColor(Color.parseColor("#000000"))
                textSize = 20F
                setTypeface(ResourcesCompat.getFont(holder.itemView.context, R.font.halvar_mittel_cy_medium))
                text = credentials.title
            }

            val name = AppCompatTextView(holder.itemView.context).apply {
                setTextColor(Color.parseColor("#000000"))
                textSize = 20F
                setTypeface(ResourcesCompat.getFont(holder.itemView.context, R.font.halvar_breit_cy_heavy), Typeface.BOLD)
                setLineSpacing(4f,1f)
                text = credentials.name
            }

            // Every title except the first gets a 20 px top margin to separate the pairs, so three
            // credentials get margins 0, 20 and 20. The check uses equals, so a later entry equal
            // to the first one also gets no margin.
            if ( credentials != spectacle.credentials.first() ) {
                val params =  LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(0, 20, 0, 0)
                }
                holder.itemView.ll_item_spectacle_list_credentials.addView(title, params)
            }
            else {
                holder.itemView.ll_item_spectacle_list_credentials.addView(title)
            }
            holder.itemView.ll_item_spectacle_list_credentials.addView(name)
        }

        //Check Spectacle availability
        val available = spectacle.isAvailable
        visible(holder.itemView.disabled_button_group, !available)
        visible(holder.itemView.action_button_group, available)
        holder.itemView.action_button_group.isEnabled = available

        if (available) {
            // Redirect To Spectacle Details
            holder.itemView.cl_spectacle_item_root.setOnClickListener {
                // The id is looked up in spectacleList when the card is tapped, using the bound
                // position, not taken from the spectacle captured above.
                goToTheDetailsSpectacleClickListener(spectacleList[position].id)
            }
        } else {
            //Spectacle Name on the Disabled Button
            val notAvailable =
                holder.itemView.disabled_button_group.text_view_item_spectacle_list_is_not_available
            // An unavailable card shows the spectacle's buttonCaption on its disabled button.
            notAvailable.text = spectacle.buttonCaption

            // Redirect To On Boarding Screen
            holder.itemView.cl_spectacle_item_root.setOnClickListener {
                goToOnBoardingScreenClickListener()
            }
        }

        // Add Top Title if position is zero
        if( position == 0 ) {
            // Only row 0 shows the top title; the else branch hides it again on recycled holders.
            holder.itemView.spectacle_item_top_title.visibility = VISIBLE
        }
        else {
            holder.itemView.spectacle_item_top_title.visibility = GONE
        }

        // Only the last row shows the upcoming block, so in a one-item list that single row shows
        // both this block and the top title.
        if( position == spectacleList.size - 1) {
            holder.itemView.upcoming_spectacle_layout.visibility = VISIBLE

        }
        else {
            holder.itemView.upcoming_spectacle_layout.visibility = GONE
        }
    }

}
