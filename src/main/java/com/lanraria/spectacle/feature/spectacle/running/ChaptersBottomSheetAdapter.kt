/*
 * Shows chapters as checkpoint rows in a RecyclerView, with each row drawn in one of three styles
 * by chapter state. Callers assign chapterList and playChapterClickListener. Binding picks the
 * current, finished or not-passed view group, fills that group's number and name fields, and wires
 * a tap on the row to the listener.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.visible
import com.lanraria.spectacle.model.entity.Chapter

class ChaptersBottomSheetAdapter :
    RecyclerView.Adapter<ChaptersBottomSheetAdapter.ChaptersBottomSheetViewHolder>() {

    inner class ChaptersBottomSheetViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Backing data for the list: its size is the item count, and each adapter position indexes it
     * directly.
     */
    var chapterList: List<Chapter> = emptyList()
    /**
     * Receives the chapter's order converted to Int, not the adapter position; the default does
     * nothing, so taps are ignored until a listener is set.
     */
    var playChapterClickListener: (Int) -> Unit = {}


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChaptersBottomSheetViewHolder {

        return ChaptersBottomSheetViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_running_spectacle_checkpoint_list,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return chapterList.size
    }

    override fun onBindViewHolder(holder: ChaptersBottomSheetViewHolder, position: Int) {
        // The last item has no connecting line below it
        if (position == itemCount - 1) {
            // Color 0 is fully transparent, so all three line variants vanish whichever state the
            // row shows.
            holder.itemView.findViewById<View>(R.id.v_passed_line).setBackgroundColor(0)
            holder.itemView.findViewById<View>(R.id.v_not_passed_line).setBackgroundColor(0)
            holder.itemView.findViewById<View>(R.id.v_current_line).setBackgroundColor(0)
        }
        val chapter: Chapter = chapterList[position]
        // The lambda captures the chapter bound here, so a tap reports that chapter's order, for
        // example 3 for the third checkpoint.
        holder.itemView.setOnClickListener {
            playChapterClickListener(chapter.order.toInt())
        }
        when {
            // isCurrent is checked before isFinish, so a chapter flagged as both is drawn as
            // current, and a chapter with neither flag falls through to the not-passed style.
            chapter.isCurrent -> {
                holder.itemView.apply {
                    findViewById<Group>(R.id.current_group).visible(true)
                    findViewById<Group>(R.id.passed_group).visible(false)
                    findViewById<Group>(R.id.not_passed_group).visible(false)
                    findViewById<AppCompatTextView>(R.id.tv_current_number_checkpoint).text =
                        chapter.order.toString()
                    findViewById<AppCompatTextView>(R.id.tv_current_name_checkpoint).text =
                        chapter.name
                }
            }
            chapter.isFinish -> {
                holder.itemView.apply {
                    findViewById<Group>(R.id.current_group).visible(false)
                    findViewById<Group>(R.id.passed_group).visible(true)
                    findViewById<Group>(R.id.not_passed_group).visible(false)
                    findViewById<AppCompatTextView>(R.id.tv_passed_number_checkpoint).text =
                        chapter.order.toString()
                    findViewById<AppCompatTextView>(R.id.tv_passed_name_checkpoint).text =
                        chapter.name
                }
            }
            else -> {
                holder.itemView.apply {
                    findViewById<Group>(R.id.current_group).visible(false)
                    findViewById<Group>(R.id.passed_group).visible(false)
                    findViewById<Group>(R.id.not_passed_group).visible(true)
                    findViewById<AppCompatTextView>(R.id.tv_not_passed_number_checkpoint).text =
                        chapter.order.toString()
                    findViewById<AppCompatTextView>(R.id.tv_not_passed_name_checkpoint).text =
                        chapter.name
                }
            }
        }

    }

    /**
     * Returning the position gives every row its own view type, so a holder is only recycled back
     * into the same position and the last row's transparent lines never show up on another row.
     */
    override fun getItemViewType(position: Int): Int = position


}
