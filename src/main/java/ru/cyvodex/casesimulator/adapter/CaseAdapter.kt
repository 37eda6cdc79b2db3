/*
 * Binds cases to case_cell cells: each bind sets the name, starts a picture load through Config
 * and sets a click listener that reports the case and its position.
 */
package ru.cyvodex.casesimulator.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.case_cell.view.*
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.Case

/**
 * A case's picture and name in each cell; a tap calls back with the case and its position.
 */
class CaseAdapter(private var caseList: List<Case>, private val onCaseClick: (Case, Int) -> Unit) :
    RecyclerView.Adapter<CaseAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Only swaps the reference; the caller must notify the adapter, or the list keeps its old
     * count and cells.
     */
    fun setCaseList(list: List<Case>) {
        caseList = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.case_cell, parent, false))

    override fun getItemCount() = caseList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val case = caseList[position]
        holder.itemView.cellName.text = case.name
        Config.getImage(case.image, holder.itemView.cellImage)
        // The position is captured at bind time, so the callback gets the position the cell had
        // when it was last bound.
        holder.itemView.setOnClickListener { onCaseClick(case, position) }
    }
}
