/*
 * Shows what a case can contain and lets the user open it. onCreateView builds the buttons, the
 * grid and an empty adapter, and onViewCreated then asks the presenter to load. showItems, the
 * View callback, replaces the background image and fills that same adapter with every item of the
 * case sorted by price, or shows a no-data message instead. The adapter field is set only in
 * onCreateView, so showItems changes nothing in the grid if it runs before that.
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

import kotlinx.android.synthetic.main.case_details_fragment.view.*

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.adapter.ItemDetailsAdapter
import ru.cyvodex.casesimulator.base.presenter.CaseDetailsPresenter
import ru.cyvodex.casesimulator.domain.Case

class CaseDetailsFragment : MvpFragment<CaseDetailsFragment, CaseDetailsPresenter<CaseDetailsFragment>>(), CaseDetailsPresenter.View {

    private var adapter : ItemDetailsAdapter? = null

    /**
     * Tints both buttons with Config.primaryColor, sends Open to presenter.openCase and Back to
     * the activity's back handling, and installs an empty adapter so the grid exists before any
     * data arrives.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.case_details_fragment, container, false)
        ViewCompat.setBackgroundTintList(view.findViewById<Button>(R.id.buttonBack), ColorStateList.valueOf(Config.primaryColor))
        ViewCompat.setBackgroundTintList(view.findViewById<Button>(R.id.buttonOpen), ColorStateList.valueOf(Config.primaryColor))
        view.findViewById<Button>(R.id.buttonOpen).setOnClickListener{
            presenter.openCase()
        }
        view.findViewById<Button>(R.id.buttonBack).setOnClickListener{
            activity?.onBackPressed()
        }
        // The column count comes from a resource integer, so it can differ by device
        // configuration.
        view.itemRecyclerView.layoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.item_columns))
        // Starts with an empty list; the trailing lambda is empty.
        adapter = ItemDetailsAdapter(ArrayList(), true) { }
        view.itemRecyclerView.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // load runs here rather than in onCreateView so that view is already set when results
        // reach showItems, which does nothing to the screen while view is null.
        presenter.load()
    }

    /**
     * Throws if the fragment is not attached, because activity is null then.
     */
    override fun getContext(): FragmentActivity {
        return activity!!
    }

    override fun showItems(case: Case) {
        view?.let { v ->
            val url = if (case.spinBackground.isEmpty()) Config.gameBackground else case.spinBackground
            val backgroundImage = v.findViewById<ImageView>(R.id.backgroundImage)
            Config.getImage(url, backgroundImage)
            Config.preloadBlurredImage(url, backgroundImage)
        }
        // Merges every list in itemMap into one list, cheapest first; groups priced [5.0, 1.0] and
        // [3.0] give 1.0, 3.0, 5.0, and any null price sorts first.
        val items = case.itemMap.values.flatten().sortedBy { it.price }
        if (items.isNotEmpty()){
            adapter?.setItemList(items)
            // Full refresh, because the whole list was replaced.
            adapter?.notifyDataSetChanged()
            view?.emptyView?.visibility = View.GONE
            view?.itemRecyclerView?.visibility = View.VISIBLE
        }else{
            // The empty state hides the grid and puts the no_data_available text in emptyView.
            view?.emptyView?.visibility = View.VISIBLE
            view?.itemRecyclerView?.visibility = View.GONE
            view?.emptyView?.text = getString(R.string.no_data_available)
        }
    }

    override fun createPresenter(): CaseDetailsPresenter<CaseDetailsFragment> {
        return CaseDetailsPresenter()
    }
}
