/*
 * Fills the spin strip: each cell's background is the colour that Config.itemColors gives the
 * item's tier, and its picture loads from the item's image.
 */
package ru.cyvodex.casesimulator.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.spin_cell.view.*
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

/**
 * The spin's cells, 224dp wide each (OpenCaseFragment scrolls by that much an item), in the
 * items' rarity colours.
 */
class ItemSpinAdapter(private var itemList: List<Item>) : RecyclerView.Adapter<ItemSpinAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Only swaps the reference; the caller must notify the adapter for the strip to change.
     */
    fun setItemList(list: List<Item>) {
        itemList = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.spin_cell, parent, false))

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        // DropRate.valueOf throws IllegalArgumentException for a skinDropRate that names no tier,
        // and the !! throws while the colour map lacks the tier, as it does before Config.load.
        holder.itemView.setBackgroundColor(Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!)
        Config.getImage(item.image, holder.itemView.cellImage)
    }
}
