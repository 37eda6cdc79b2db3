/*
 * Shows the item in Repository.selectedItem, which InventoryPresenter.showDropDetails sets. With
 * no item selected, load leaves the view untouched.
 */
package ru.cyvodex.casesimulator.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.domain.Item

class InventoryDetailedPresenter<V : InventoryDetailedPresenter.View> : MvpBasePresenter<V>() {

    fun load() {
        Repository.selectedItem?.let { item ->
            view?.showDrop(item)
        }
    }


    interface View: MvpView {
        fun showDrop(item : Item)
    }
}
