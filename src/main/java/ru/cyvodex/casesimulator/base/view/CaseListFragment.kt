/*
 * Shows the available cases in a grid and hands a tapped Case to presenter.selectCase.
 * onCreateView builds the grid, the Back button and a fixed game background. onViewCreated asks
 * the presenter to load, and showCases then either fills the adapter or shows a no-data message.
 * showCases relies on the adapter and view from onCreateView, and it skips updates that arrive
 * before they exist.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.hannesdorfmann.mosby3.mvp.MvpFragment

import kotlinx.android.synthetic.main.case_list_fragment.view.*

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.adapter.CaseAdapter
import ru.cyvodex.casesimulator.base.presenter.CaseListPresenter
import ru.cyvodex.casesimulator.domain.Case

class CaseListFragment : MvpFragment<CaseListFragment, CaseListPresenter<CaseListFragment>>(), CaseListPresenter.View {

    private var adapter : CaseAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.case_list_fragment, container, false)
        view.poiRecyclerView.layoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.item_columns))
        // Only the tapped Case is passed on; the lambda's second argument is ignored.
        adapter = CaseAdapter(ArrayList()) {c, _ ->
            presenter.selectCase(c)
        }
        view.poiRecyclerView.adapter = adapter
        ViewCompat.setBackgroundTintList(view.findViewById<Button>(R.id.buttonBack), ColorStateList.valueOf(Config.primaryColor))
        view.findViewById<Button>(R.id.buttonBack).setOnClickListener{
            activity?.onBackPressed()
        }
        // The background is always Config.gameBackground, set once here rather than on each data
        // load.
        val url = Config.gameBackground
        val backgroundImage = view.findViewById<ImageView>(R.id.backgroundImage)
        Config.getImage(url, backgroundImage)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading waits until the view exists, so showCases can reach emptyView and the grid.
        presenter.load()
    }

    override fun getContext(): FragmentActivity {
        // Throws if the fragment is not attached, because activity is null then.
        return activity!!
    }

    /**
     * Replaces the adapter contents with caseList; an empty list hides the grid and shows the
     * no_data_available message.
     */
    override fun showCases(caseList: List<Case>) {
        if (caseList.isNotEmpty()){
            adapter?.setCaseList(caseList)
            adapter?.notifyDataSetChanged()
            view?.emptyView?.visibility = View.GONE
            view?.poiRecyclerView?.visibility = View.VISIBLE
        }else{
            view?.emptyView?.visibility = View.VISIBLE
            view?.poiRecyclerView?.visibility = View.GONE
            view?.emptyView?.text = getString(R.string.no_data_available)
        }
    }

    override fun createPresenter(): CaseListPresenter<CaseListFragment> {
        return CaseListPresenter()
    }
}
