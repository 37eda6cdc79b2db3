package ru.cyvodex.casesimulator

import android.media.SoundPool
import android.util.SparseIntArray
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.Item

/**
 * What the screens hand on to each other, and the sounds that MainActivity loads.
 */
object Repository {
    var selectedCase: Case? = null

    var selectedItem: Item? = null

    /**
     * The drop that was rolled and not yet saved or discarded.
     */
    var dropCase: Case? = null

    var dropItem: Item? = null

    var soundPool: SoundPool? = null

    /**
     * Sound ids in soundPool: 1 is the tick of an item passing in the spin, 2 the end of the spin.
     */
    val soundMap = SparseIntArray()
}
