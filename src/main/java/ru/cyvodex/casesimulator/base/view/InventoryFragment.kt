/*
 * Shows the player's item inventory as a grid with a tinted back button and a shared background
 * image. The fragment builds its views in onCreateView, asks its presenter to load data once the
 * view exists, and receives the result through showItems. That method swaps between the grid and
 * an empty-state text. Item taps go back to the presenter through the adapter's click callback, so
 * the presenter drives both loading and detail display.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.hannesdorfmann.mosby3.mvp.MvpFragment

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.adapter.ItemDetailsAdapter
import ru.cyvodex.casesimulator.base.presenter.InventoryPresenter
import ru.cyvodex.casesimulator.domain.Item

class InventoryFragment : MvpFragment<InventoryFragment, InventoryPresenter<InventoryFragment>>(), InventoryPresenter.View{
    /**
     * Created in onCreateView and kept so showItems can replace its contents later; null until the
     * view is first built.
     */
    private var adapter: ItemDetailsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.inventory_fragment, container, false)

        ViewCompat.setBackgroundTintList(view.findViewById<Button>(R.id.buttonBack), ColorStateList.valueOf(Config.primaryColor))

        view.findViewById<Button>(R.id.buttonBack).setOnClickListener {
            activity?.onBackPressed()
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.itemRecyclerView)
        // The column count comes from an integer resource, so it can vary with resource qualifiers
        // such as screen size without code changes.
        recyclerView.layoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.item_columns))
        // The adapter starts with an empty list; real items arrive only when the presenter calls
        // showItems. Each tapped item is forwarded unchanged to presenter.showDropDetails.
        adapter = ItemDetailsAdapter(ArrayList(), false, onItemClickListener = { item -> presenter.showDropDetails(item)})

        recyclerView.adapter = adapter

        Config.getImage(Config.gameBackground, view.findViewById(R.id.backgroundImage))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The super call runs first so the Mosby base class has attached the presenter to this
        // view before load is asked to report back.
        super.onViewCreated(view, savedInstanceState)
        presenter.load(context)
    }

    override fun getContext(): FragmentActivity {
        // Throws if the fragment is not attached to an activity, so callers must only use it
        // between attach and detach.
        return activity!!
    }

    override fun createPresenter(): InventoryPresenter<InventoryFragment> {
        return InventoryPresenter()
    }

    override fun showItems(itemList: List<Item>) {
        // A non-empty list replaces the adapter's data and shows the grid; an empty list hides the
        // grid and shows the no-data message instead. The safe calls on view make this a no-op if
        // the view is already destroyed.
        if(itemList.isNotEmpty()){
            adapter?.setItemList(itemList)
            adapter?.notifyDataSetChanged()

            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.itemRecyclerView)?.visibility = View.VISIBLE
        }
        else{
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.itemRecyclerView)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.emptyView)?.text = getString(R.string.no_data_available)
        }
    }
}
