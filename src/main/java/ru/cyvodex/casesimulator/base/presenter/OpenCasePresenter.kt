/*
 * Simulates opening a case. It rolls a strip of items weighted by DropRate, marks one position as
 * the drop, and keeps the case and item in Repository so a later load shows the same drop instead
 * of rolling again. When the view's scroll ends, scrollEnded shows the drop. saveDrop writes it to
 * the Room database off the main thread, while discardDrop does not. Both clear the pending drop
 * and post a ShowFullscreenEvent.
 */
package ru.cyvodex.casesimulator.base.presenter

import android.arch.persistence.room.Room
import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.ShowFullscreenEvent
import ru.cyvodex.casesimulator.db.AppDatabase
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class OpenCasePresenter<V : OpenCasePresenter.View> : MvpBasePresenter<V>() {

    private lateinit var resultList : ArrayList<Item>

    private var dropIndex = 0

    lateinit var case : Case

    private val random = Random(System.nanoTime())


    fun load() {
        val dropCase = Repository.dropCase

        val dropItem = Repository.dropItem

        if (dropCase != null && dropItem != null) {
            view?.showDrop(dropCase, dropItem)
        } else {
            Repository.selectedCase?.let {
                fillList(it)
            }
        }
    }

    private fun fillList(case : Case) {

        // All items of the case, used as the fallback pool when no weighted bucket yields an item.
        val sortedItemList = case.itemMap.values.flatten().sortedBy { it.skinDropRate }
        
        this.case = case

        resultList = ArrayList()

        // nextInt(50) gives 0 to 49, so dropIndex is 20 to 69. The loop adds dropIndex + 11 items,
        // for example 31 items when dropIndex is 20, so ten items always follow the drop.
        dropIndex = random.nextInt(50) + 20

        for (i in 0..dropIndex + 10) {
            resultList.add(getRandomItem(case.itemMap, sortedItemList))
        }

        // Keeping the case and item here lets load show this drop again after the screen is
        // recreated.
        Repository.dropCase = case
        Repository.dropItem = resultList[dropIndex]

        view?.showItems(case, resultList, dropIndex)
    }

    /**
     * Get random item based on drop rates
     */
    private fun getRandomItem(sourceMap : Map<DropRate, List<Item>>, sourceList : List<Item>) : Item {

        // roll is 0 to 10000. Rates are summed from the last DropRate constant back to the first,
        // and the first bucket whose running total reaches roll is tried. A missing or empty
        // bucket falls through to the next constant.
        val roll = random.nextInt(10001)

        var rates = 0

        // Reverse order of drop rates
        DropRate.values().reversed().forEach { dropRate ->

            // Add current rate to previous
            rates += dropRate.rate

            if (rates >= roll) {
                sourceMap[dropRate]?.let { itemList ->

                    if (itemList.isNotEmpty()) {
                        // Pick random item from this list
                        return itemList.random()
                    }
                }
            }
        }

        // Reached when no running total reaches roll or every matching bucket was empty.
        return sourceList.random()
    }

    fun scrollEnded() {
        // Needs fillList to have run on this presenter, since case and resultList are lateinit.
        view?.showDrop(case, resultList[dropIndex])
    }

    fun saveDrop(context: Context) {

        // The item is read here, before the repository is cleared. It is the drop that is shown,
        // also when load showed a pending drop without rolling.
        val newItem = Repository.dropItem ?: return

        // Write drop to DB
        val db = Room.databaseBuilder(context,
            AppDatabase::class.java, "item-database").build()

        // The insert and close run on a background thread, and the repository is cleared without
        // waiting for the write.
        doAsync {
            db.itemDao().insert(newItem)
            db.close()
        }

        // Clear repository
        Repository.dropCase = null
        Repository.dropItem = null

        // The string passed to ShowFullscreenEvent tells a save apart from a discard.
        EventBus.getDefault().post(ShowFullscreenEvent("save"))
    }

    fun discardDrop() {
        // Clear repository
        Repository.dropCase = null
        Repository.dropItem = null

        EventBus.getDefault().post(ShowFullscreenEvent("discard"))
    }



    interface View: MvpView {
        fun showItems(case : Case, itemList: List<Item>, dropIndex: Int)
        fun showDrop(case : Case, item: Item)
    }
}
