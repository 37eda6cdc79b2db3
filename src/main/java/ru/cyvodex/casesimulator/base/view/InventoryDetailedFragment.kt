/*
 * Reveals a single item with animation. onCreateView only tints and wires the Back button, and
 * onViewCreated asks the presenter to load. showDrop then builds the whole display: a colour
 * looked up from the item's drop rate tints the spinning star and the bottom of a background
 * gradient, the title and price texts are filled in, and the item image scales up from its centre.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.hannesdorfmann.mosby3.mvp.MvpFragment

import org.jetbrains.anko.withAlpha

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.base.presenter.InventoryDetailedPresenter
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class InventoryDetailedFragment : MvpFragment<InventoryDetailedFragment, InventoryDetailedPresenter<InventoryDetailedFragment>>(), InventoryDetailedPresenter.View {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.inventory_details_fragment, container, false)
        ViewCompat.setBackgroundTintList(view.findViewById<Button>(R.id.buttonBack), ColorStateList.valueOf(Config.primaryColor))
        view.findViewById<Button>(R.id.buttonBack).setOnClickListener{
            activity?.onBackPressed()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.load()
    }

    /**
     * view!! makes showDrop throw if it is called before onCreateView or after the view is
     * destroyed.
     */
    override fun showDrop(item: Item) {
        with(view!!) {
            val dropView = findViewById<ConstraintLayout>(R.id.dropView)!!
            // DropRate.valueOf throws IllegalArgumentException when skinDropRate names no
            // constant, and !! throws when Config.itemColors has no colour for that rate.
            val color: Int = Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!
            // The explicit label is needed because inside with(view) a bare context would resolve
            // to the View's context, not to this fragment's getContext override.
            val anim = AnimationUtils.loadAnimation(this@InventoryDetailedFragment.context, R.anim.rotate)
            findViewById<ImageView?>(R.id.star)?.setColorFilter(color)
            findViewById<ImageView?>(R.id.star)?.startAnimation(anim)
            findViewById<TextView?>(R.id.dropTitle)?.text = "${item.name} | ${item.skinName}"
            // The subtitle is set only when price is non-null, otherwise it keeps its layout text;
            // %.2f renders 3.5 as 3.50 using the default locale's decimal separator.
            item.price?.let {
                findViewById<TextView?>(R.id.dropSubtitle)?.text = activity?.getString(R.string.priceDollars, String.format("%.2f", it))
            }
            // Fades from transparentLight at the top to the drop colour at alpha 220 of 255 at the
            // bottom.
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                    ContextCompat.getColor(this@InventoryDetailedFragment.context, R.color.transparentLight),
                    color.withAlpha(220)))
            dropView.background = gradientDrawable
            Config.getImage(item.image, dropView.findViewById(R.id.dropImage))
            dropView.visibility = View.VISIBLE
            // Grows the image from zero to full size around its own centre over 300 ms, and
            // fillAfter keeps it at full size once the animation ends.
            val animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
            animation.duration = 300
            animation.fillAfter = true
            dropView.findViewById<ImageView>(R.id.dropImage).startAnimation(animation)
        }
    }

    override fun getContext(): FragmentActivity {
        return activity!!
    }

    override fun createPresenter(): InventoryDetailedPresenter<InventoryDetailedFragment> {
        return InventoryDetailedPresenter()
    }
}
