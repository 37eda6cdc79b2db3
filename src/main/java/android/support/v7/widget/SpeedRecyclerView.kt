package android.support.v7.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import kotlin.math.abs

/**
 * A RecyclerView whose smooth scroll takes its speed from the caller. Project code, placed in the
 * library's package to reach the scroller that RecyclerView keeps to itself.
 */
class SpeedRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /**
     * Scrolls by dx, dy at speedX, speedY dp a frame (16 ms) on average, easing by interpolator.
     * The scroll state is SCROLL_STATE_SETTLING until it ends in SCROLL_STATE_IDLE.
     */
    fun smoothScrollBy(dx: Int, dy: Int, speedX: Int, speedY: Int, interpolator: Interpolator) {
        val duration = maxOf(duration(dx, speedX), duration(dy, speedY))
        mViewFlinger.smoothScrollBy(dx, dy, duration.toInt(), interpolator)
    }

    private fun duration(distance: Int, speed: Int): Float =
        if (speed > 0) abs(distance) * 16f / (speed * resources.displayMetrics.density) else 0f
}
