/*
 * Shows the main menu with three tinted buttons for case opening, inventory and settings. The
 * first two delegate navigation to the presenter, and all three post a ShowFullscreenEvent on the
 * default EventBus tagged with the button's purpose. The settings button builds a fresh dialog on
 * each click. Its switches read and write the "play_music" and "play_sound" preferences,
 * defaulting to on. A music change also posts UpdateMusicState so any subscriber can react. An
 * optional About button is added only when the hosting MainActivity enables it.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewCompat
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch

import com.appsgeyser.sdk.AppsgeyserSDK
import com.hannesdorfmann.mosby3.mvp.MvpFragment

import org.greenrobot.eventbus.EventBus

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.MainActivity
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.ShowFullscreenEvent
import ru.cyvodex.casesimulator.UpdateMusicState
import ru.cyvodex.casesimulator.base.presenter.MenuPresenter

class MenuFragment : MvpFragment<MenuFragment, MenuPresenter<MenuFragment>>(), MenuPresenter.View{
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.menu_fragment, container, false)

        view.findViewById<Button>(R.id.openCases).setOnClickListener {
            presenter.openCaseList()
            // The event is posted after the presenter call, so navigation is requested before any
            // fullscreen handling is triggered.
            EventBus.getDefault().post(ShowFullscreenEvent("open_cases"))
        }

        view.findViewById<Button>(R.id.inventory).setOnClickListener {
            presenter.openInventory()
            EventBus.getDefault().post(ShowFullscreenEvent("inventory"))
        }

        ViewCompat.setBackgroundTintList(view.findViewById<Button>(R.id.openCases), ColorStateList.valueOf(Config.primaryColor))
        ViewCompat.setBackgroundTintList(view.findViewById<Button>(R.id.inventory), ColorStateList.valueOf(Config.primaryColor))
        ViewCompat.setBackgroundTintList(view.findViewById<Button>(R.id.settings), ColorStateList.valueOf(Config.primaryColor))

        view.findViewById<Button>(R.id.settings).setOnClickListener {
            EventBus.getDefault().post(ShowFullscreenEvent("settings"))

            val builder = AlertDialog.Builder(context)
            // Inflated with a null parent because the dialog, not this fragment, becomes the
            // layout's container.
            val dialogLayout = inflater.inflate(R.layout.settings_view, null)

            // Reading the stored value before attaching the listener keeps the initial setChecked
            // from writing the preference back or posting an event.
            dialogLayout.findViewById<Switch>(R.id.playMusic).isChecked = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("play_music", true)
            dialogLayout.findViewById<Switch>(R.id.playMusic).setOnCheckedChangeListener { _, isChecked ->
                val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
                editor.putBoolean("play_music", isChecked)
                // commit writes synchronously before UpdateMusicState is posted, while the sound
                // switch below uses apply, which persists in the background.
                editor.commit()

                EventBus.getDefault().post(UpdateMusicState())
            }

            dialogLayout.findViewById<Switch>(R.id.playSound).isChecked = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("play_sound", true)
            dialogLayout.findViewById<Switch>(R.id.playSound).setOnCheckedChangeListener { _, isChecked ->
                val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
                editor.putBoolean("play_sound", isChecked)
                editor.apply()
            }

            // The unchecked cast throws ClassCastException if this fragment is hosted by any
            // activity other than MainActivity.
            if((activity as MainActivity).aboutDialogEnabled) {
                builder.setNeutralButton("About") { _, _ ->
                    AppsgeyserSDK.showAboutDialog(activity)
                }
            }

            with(builder)
            {
                // Besides Ok, the dialog can be dismissed with back or an outside tap; no explicit
                // save step is needed because each switch persists its change immediately.
                setCancelable(true)
                setView(dialogLayout)
                setPositiveButton("Ok") {dialogInterface, _ ->
                    dialogInterface.cancel()
                }
                show()
            }
        }

        Config.getImage(Config.gameBackground, view.findViewById(R.id.backgroundImage))

        return view
    }

    override fun getContext(): FragmentActivity {
        // Returns the host activity and throws if the fragment is detached.
        return activity!!
    }

    override fun createPresenter(): MenuPresenter<MenuFragment> {
        return MenuPresenter()
    }
}
