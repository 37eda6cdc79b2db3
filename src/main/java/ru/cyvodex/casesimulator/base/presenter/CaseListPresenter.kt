/*
 * Shows the cases from Config.caseList. On a selection it stores the case in
 * Repository.selectedCase and then posts a PreviewCaseTrigger on the default EventBus.
 */
package ru.cyvodex.casesimulator.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.PreviewCaseTrigger
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.domain.Case

class CaseListPresenter<V : CaseListPresenter.View> : MvpBasePresenter<V>() {

    fun load() {
        view?.showCases(Config.caseList)
    }


    /**
     * Store the selected case and request its preview
     */
    fun selectCase(case: Case) {
        // The case is stored before the post, so presenters that read Repository.selectedCase,
        // such as CaseDetailsPresenter and OpenCasePresenter, find the new case.
        Repository.selectedCase = case

        EventBus.getDefault().post(PreviewCaseTrigger())
    }


    interface View: MvpView {
        fun showCases(caseList: List<Case>)
    }
}
