/*
 * Runs the case-opening screen. A horizontal strip of items scrolls to the dropped item, then a
 * result panel shows that item in its rarity colour. showItems and showDrop are the view methods
 * for the presenter. onViewCreated calls load, and once the strip's scroll goes idle the fragment
 * calls scrollEnded. The save and discard buttons call the presenter and then navigate back. Tick
 * and stop sounds go through Repository's sound pool and play only when the playSound and paused
 * flags allow.
 */
package ru.cyvodex.casesimulator.base.view

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SpeedRecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.hannesdorfmann.mosby3.mvp.MvpFragment

import kotlin.random.Random

import kotlinx.android.synthetic.main.open_case_fragment.view.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.withAlpha

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.adapter.ItemSpinAdapter
import ru.cyvodex.casesimulator.base.presenter.OpenCasePresenter
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class OpenCaseFragment : MvpFragment<OpenCaseFragment, OpenCasePresenter<OpenCaseFragment>>(), OpenCasePresenter.View {

    /**
     * Created empty in onCreateView and filled by showItems. It is nullable, so the safe calls do
     * nothing before the view exists.
     */
    private var adapter: ItemSpinAdapter? = null

    /**
     * Read from the "play_sound" preference, which defaults to true. It gates both the tick sound
     * and the stop sound.
     */
    private var playSound = false

    /**
     * True from onPause until onResume, so no sound plays while the fragment is in the background.
     */
    private var paused = false

    /**
     * Seeded with the current nano time. It picks where inside the dropped item the strip stops.
     */
    val random = Random(System.nanoTime())

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.open_case_fragment, container, false)

        // Keeps this fragment instance, and with it the presenter, across configuration changes.
        this.retainInstance = true
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        playSound = prefs.getBoolean("play_sound", true)

        val llm = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        view.poiRecyclerView.layoutManager = llm

        adapter = ItemSpinAdapter(ArrayList())
        view.poiRecyclerView.adapter = adapter

        // The listener returns true, so clickHolder consumes every touch it receives.
        view.clickHolder.setOnTouchListener { _, _ -> true }
        ViewCompat.setBackgroundTintList(view.saveDrop, ColorStateList.valueOf(Config.primaryColor))
        ViewCompat.setBackgroundTintList(view.discardDrop, ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.discardColor)))

        // The presenter is called before onBackPressed, while the activity is still attached,
        // because getContext throws without it.
        view.saveDrop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.saveDrop(context)
                activity?.onBackPressed()
            }
        })

        view.discardDrop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.discardDrop()
                activity?.onBackPressed()
            }
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists, because showItems and showDrop look up views through the
        // fragment's view.
        presenter.load()
    }

    @SuppressLint("SetTextI18n")
    override fun showDrop(c: Case, item: Item) {
        // Throws if called before onCreateView or after the view is destroyed.
        val parent = view!!
        val dropView = parent.findViewById<ConstraintLayout>(R.id.dropView)!!
        view?.findViewById<RecyclerView>(R.id.poiRecyclerView)?.visibility = View.INVISIBLE
        view?.findViewById<FrameLayout>(R.id.spinSelector)?.visibility = View.INVISIBLE

        Config.getImage(c.image, parent.findViewById(R.id.caseImage))
        // valueOf throws if skinDropRate is not a DropRate name, and the !! throws if no colour is
        // mapped for that rate.
        val rarityColor = Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!
        parent.findViewById<FrameLayout>(R.id.colorLine).setBackgroundColor(rarityColor)

        val rotation = AnimationUtils.loadAnimation(context, R.anim.rotate)
        view?.findViewById<ImageView>(R.id.star)?.setColorFilter(rarityColor)
        view?.findViewById<ImageView>(R.id.star)?.startAnimation(rotation)

        view?.findViewById<TextView>(R.id.dropTitle)?.text = item.name + " | " + item.skinName
        // When price is null, the subtitle is left as it is. %.2f uses the default locale, so 3.5
        // shows as "3.50", or "3,50" in some locales.
        item.price?.apply {
            val priceStringFormatted = String.format("%.2f", this)
            view?.findViewById<TextView>(R.id.dropSubtitle)?.text = activity?.getString(
                    R.string.priceDollars, priceStringFormatted)
        }

        // Sets alpha to 220 of 255. The panel fades from transparentLight at the top to this
        // rarity colour at the bottom.
        val lowAlphaColor = rarityColor.withAlpha(220)
        dropView.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                ContextCompat.getColor(context, R.color.transparentLight),
                lowAlphaColor))

        val dropImage: ImageView = dropView.findViewById(R.id.dropImage)
        Config.getImage(item.image, dropImage)
        dropView.visibility = View.VISIBLE

        // Grows the image from nothing to full size around its centre over 300 ms. fillAfter keeps
        // it at full size afterwards.
        val anim = ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)

        anim.duration = 300
        anim.fillAfter = true
        dropImage.startAnimation(anim)
    }

    /**
     * Narrows the type to FragmentActivity. It throws when the fragment is detached.
     */
    override fun getContext(): FragmentActivity {
        return activity!!
    }

    override fun showItems(c: Case, itemList: List<Item>, dropIndex: Int) {
        view?.apply {
            // An empty spinBackground falls back to the shared game background.
            val bg = if (c.spinBackground.isEmpty()) Config.gameBackground else c.spinBackground
            Config.getBlurredImage(bg, findViewById(R.id.backgroundImage))
        }

        // Screen width in pixels, used to centre the dropped item under the selector.
        val wm = activity!!.windowManager
        val d = wm.defaultDisplay
        val size = Point()
        d.getSize(size)
        val width = size.x
        val soundMap = Repository.soundMap

        // An empty list hides the strip with GONE, and no scroll or sounds start.
        if (itemList.isNotEmpty()) {
            adapter?.setItemList(itemList)
            adapter?.notifyDataSetChanged()
            view?.findViewById<RecyclerView>(R.id.poiRecyclerView)?.visibility = View.VISIBLE
            view!!.apply {
                val poiRecyclerView = findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)!!
                // Waits until the strip is laid out before scrolling. The listener removes itself
                // at the end, so it runs once.
                poiRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Scroll to the dropped item, landing at a random point inside it
                        val offset = 224 * dropIndex * activity!!.resources.displayMetrics.density -
                                width / 2 + random.nextInt(1, 222).toFloat() * activity!!.resources.displayMetrics.density

                        // Items are 224 dp apart. With density 2, dropIndex 30, width 1080 and a
                        // random 100, the offset is 13440 − 540 + 200 = 13100 px. The decelerate
                        // interpolator slows the scroll towards its end.
                        poiRecyclerView.scrollTo(0, 0)
                        poiRecyclerView.smoothScrollBy(offset.toInt(), 0, 40, 0,
                                DecelerateInterpolator(2f))
                        poiRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            var time = 0L
                            // Item width in pixels, the same 224 dp step used in the offset.
                            val itemSize = (224 * activity!!.resources.displayMetrics.density).toInt()
                            // start is −width/2, so delta begins at itemSize + width/2. For
                            // example, 448 + 540 = 988.
                            var delta = itemSize - run {
                                var start = -(width / 2)
                                while (start > itemSize)
                                    start -= itemSize
                                start
                            }

                            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                super.onScrollStateChanged(recyclerView, newState)
                                // At rest, plays sound 2 if it is loaded, then tells the presenter
                                // the scroll ended whether or not a sound played.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    if (!paused && playSound && soundMap.indexOfKey(2) >= 0)
                                        Repository.soundPool?.play(soundMap[2], 1f, 1f, 1, 0, 1f)
                                    presenter.scrollEnded()
                                }
                            }

                            // Plays a tick for each item passing by, at most once per 50 ms
                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                super.onScrolled(recyclerView, dx, dy)
                                delta += dx
                                // A tick needs at least one item width of accumulated scroll.
                                // Afterwards the while loop brings delta down to at most itemSize,
                                // even when the tick was throttled. For example, 1000 becomes 552,
                                // then 104.
                                if (!paused && playSound && delta >= itemSize && soundMap.indexOfKey(1) >= 0) {
                                    // time is updated only when a tick actually plays.
                                    if (System.nanoTime() - time > 50_000_000) {
                                        // Plays off the main thread, at priority 0, below the stop
                                        // sound's 1.
                                        doAsync {
                                            Repository.soundPool?.play(Repository.soundMap[1], 1f, 1f, 0, 0, 1f)
                                        }
                                        time = System.nanoTime()
                                    }
                                    while (delta > itemSize)
                                        delta -= itemSize
                                }
                            }
                        })
                        poiRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        } else view?.findViewById<RecyclerView>(R.id.poiRecyclerView)?.visibility = View.GONE
    }

    /**
     * Mosby's MvpFragment calls this to get the presenter bound to this view.
     */
    override fun createPresenter(): OpenCasePresenter<OpenCaseFragment> {
        return OpenCasePresenter()
    }
}
