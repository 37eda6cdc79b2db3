package ru.cyvodex.casesimulator.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.item_cell.view.*
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

/**
 * An item's picture, name and skin, price and rarity colour in each cell; a tap calls back with
 * the item. With usePreview (a case's item grid) the cell shows the item's preview picture where
 * it has one; the inventory shows the picture of the drop itself.
 */
class ItemDetailsAdapter(
    private var itemList: List<Item>,
    private val usePreview: Boolean,
    private val onItemClickListener: (Item) -> Unit
) : RecyclerView.Adapter<ItemDetailsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setItemList(list: List<Item>) {
        itemList = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cell, parent, false))

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        with(holder.itemView) {
            cellName.text = "${item.name} | ${item.skinName}"
            cellPrice.text = item.price?.let { context.getString(R.string.priceDollars, String.format("%.2f", it)) } ?: ""
            cellColor.setBackgroundColor(Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!)
            val picture = if (usePreview && item.itemPreview.isNotEmpty()) item.itemPreview else item.image
            Config.getImage(picture, cellImage)
            setOnClickListener { onItemClickListener(item) }
        }
    }
}
