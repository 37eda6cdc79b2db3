/*
 * Shows the items of the case stored in Repository.selectedCase and starts opening it by posting
 * an OpenCaseTrigger. Because load first clears the pending drop, the next OpenCasePresenter.load
 * rolls a new drop instead of showing the old one.
 */
package ru.cyvodex.casesimulator.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.OpenCaseTrigger
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.domain.Case

class CaseDetailsPresenter<V : CaseDetailsPresenter.View> : MvpBasePresenter<V>() {

    fun load() {
        Repository.dropCase = null

        Repository.dropItem = null

        Repository.selectedCase?.let { case ->
            view?.showItems(case)
        }
    }

    fun openCase() {
        EventBus.getDefault().post(OpenCaseTrigger())
    }


    interface View: MvpView {
        fun showItems(case : Case)
    }
}
