/*
 * Stand-in for the ad SDK, which is an outside ad service and is not rebuilt: it shows no ads.
 * Only the members that the app calls.
 */
package com.appsgeyser.sdk

import android.app.Activity
import android.app.AlertDialog
import android.util.Log

object AppsgeyserSDK {

    /**
     * A plain dialog with the app's name.
     */
    fun showAboutDialog(activity: Activity?) {
        activity ?: return
        AlertDialog.Builder(activity)
            .setMessage(activity.applicationInfo.loadLabel(activity.packageManager))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Where the real SDK would show a fullscreen ad; this only logs the placement.
     */
    fun showFullscreen(placement: String, activity: Activity) {
        Log.i("AppsgeyserSDK", "fullscreen ad for $placement in ${activity.localClassName}")
    }
}
