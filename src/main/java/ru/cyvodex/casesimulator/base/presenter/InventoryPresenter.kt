/*
 * Reads every saved item from the Room database "item-database" on a background thread and passes
 * the list to the view on the UI thread. Picking an item stores it in Repository.selectedItem and
 * posts a DropDetailsTrigger.
 */
package ru.cyvodex.casesimulator.base.presenter

import android.arch.persistence.room.Room
import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import ru.cyvodex.casesimulator.DropDetailsTrigger
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.db.AppDatabase
import ru.cyvodex.casesimulator.domain.Item

class InventoryPresenter<V : InventoryPresenter.View> : MvpBasePresenter<V>() {

    fun load(context: Context) {
        doAsync {
            val db = Room.databaseBuilder(context,
                AppDatabase::class.java, "item-database").build()

            val itemList = db.itemDao().getAll()
            // A database instance is built and closed on each load. The list is already read by
            // then, so closing does not lose it.
            db.close()

            uiThread {
                view?.showItems(itemList)
            }
        }
    }


    fun showDropDetails(item : Item) {
        Repository.selectedItem = item

        EventBus.getDefault().post(DropDetailsTrigger())
    }


    interface View: MvpView {
        fun showItems(itemList: List<Item>)
    }
}
