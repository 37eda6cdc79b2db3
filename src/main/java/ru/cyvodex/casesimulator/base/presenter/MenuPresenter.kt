/*
 * Turns menu actions into navigation events. Each method only posts a CaseListTrigger or an
 * InventoryTrigger on the default EventBus, and the view declares no methods.
 */
package ru.cyvodex.casesimulator.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.CaseListTrigger
import ru.cyvodex.casesimulator.InventoryTrigger

class MenuPresenter<V : MenuPresenter.View> : MvpBasePresenter<V>() {


    fun openCaseList() {
        EventBus.getDefault().post(CaseListTrigger())
    }

    fun openInventory() {
        EventBus.getDefault().post(InventoryTrigger())
    }


    interface View: MvpView {
    }
}
