/*
 * Recycler adapter over a fixed list of strings. Each row is a text view made in code with black
 * 16 sp text, and binding just sets the string at that position.
 */
package com.lanraria.spectacle.feature.spectacle.details

import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Строки инструкции к спектаклю, по одной в ряд
 */
class InstructionAdapter(private val instructionLines: List<String>) :
    RecyclerView.Adapter<InstructionAdapter.InstructionViewHolder>() {

    class InstructionViewHolder(val textView: AppCompatTextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = InstructionViewHolder(
        AppCompatTextView(parent.context).apply {
            setTextColor(Color.BLACK)
            textSize = 16F
        })

    override fun onBindViewHolder(holder: InstructionViewHolder, position: Int) {
        holder.textView.text = instructionLines[position]
    }

    override fun getItemCount() = instructionLines.size
}
