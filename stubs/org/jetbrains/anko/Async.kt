/*
 * Stand-in for the few Anko helpers that this app calls (doAsync, uiThread, withAlpha): Anko is
 * served by no registry here. Written from the app's calls, with only those members.
 */
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

class AsyncContext<T>(val receiver: T)

/**
 * One background thread, so that tasks run in the order they were given: a drop that is saved
 * is in the database before the inventory is next read.
 */
private val executor = Executors.newSingleThreadExecutor()

/**
 * Runs task on the background thread.
 */
fun <T> T.doAsync(task: AsyncContext<T>.() -> Unit) {
    val context = AsyncContext(this)
    executor.execute { context.task() }
}

/**
 * Inside doAsync: runs f on the main thread, with the receiver that doAsync was called on.
 */
fun <T> AsyncContext<T>.uiThread(f: (T) -> Unit) {
    Handler(Looper.getMainLooper()).post { f(receiver) }
}

/**
 * The same colour with the given alpha, 0..255.
 */
fun Int.withAlpha(alpha: Int): Int = (this and 0xFFFFFF) or (alpha shl 24)
