/*
 * Starts the game: it loads Config, builds the looping music player and the sound pool kept in
 * Repository, and shows the menu on a fresh start. Screens ask for one another by posting trigger
 * objects on the default EventBus. Each trigger handler here swaps the matching fragment into the
 * container and puts the swap on the back stack. Music follows the play_music preference, which is
 * read on each resume and on UpdateMusicState.
 */
package ru.cyvodex.casesimulator

import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.appsgeyser.sdk.AppsgeyserSDK
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ru.cyvodex.casesimulator.base.view.CaseDetailsFragment
import ru.cyvodex.casesimulator.base.view.CaseListFragment
import ru.cyvodex.casesimulator.base.view.InventoryDetailedFragment
import ru.cyvodex.casesimulator.base.view.InventoryFragment
import ru.cyvodex.casesimulator.base.view.MenuFragment
import ru.cyvodex.casesimulator.base.view.OpenCaseFragment

/**
 * Hosts every screen in one container. Each trigger puts its screen on the back stack, so Back
 * returns to the screen before.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Whether the settings dialog offers About; set by bool/aboutDialogEnabled.
     */
    var aboutDialogEnabled = false

    var music: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        aboutDialogEnabled = resources.getBoolean(R.bool.aboutDialogEnabled)
        // Runs before any screen is added, so the cases and colours are filled when the menu
        // binds; a missing or malformed config.json throws here and startup stops.
        Config.load(this)

        music = MediaPlayer.create(this, R.raw.music).apply { isLooping = true }
        // Each onCreate builds a new pool and stores it in Repository, and onDestroy releases it,
        // so a recreated activity loads both sounds again.
        Repository.soundPool = SoundPool.Builder().setMaxStreams(4).build().apply {
            Repository.soundMap.put(1, load(this@MainActivity, R.raw.tick, 1))
            Repository.soundMap.put(2, load(this@MainActivity, R.raw.drop, 1))
        }

        // A recreated activity gets its screens back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, MenuFragment()).commit()
        }
        // EventBus throws if the same object registers twice, so this pairs with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        music?.release()
        Repository.soundPool?.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the preference on each return, since onPause pauses the music whatever the
        // preference says.
        onUpdateMusicState(UpdateMusicState())
    }

    override fun onPause() {
        super.onPause()
        music?.pause()
    }

    @Subscribe
    fun onUpdateMusicState(event: UpdateMusicState) {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("play_music", true)) {
            music?.start()
        } else {
            music?.pause()
        }
    }

    @Subscribe
    fun onShowFullscreen(event: ShowFullscreenEvent) = AppsgeyserSDK.showFullscreen(event.placement, this)

    @Subscribe
    fun onCaseList(trigger: CaseListTrigger) = show(CaseListFragment())

    @Subscribe
    fun onPreviewCase(trigger: PreviewCaseTrigger) = show(CaseDetailsFragment())

    @Subscribe
    fun onOpenCase(trigger: OpenCaseTrigger) = show(OpenCaseFragment())

    @Subscribe
    fun onInventory(trigger: InventoryTrigger) = show(InventoryFragment())

    @Subscribe
    fun onDropDetails(trigger: DropDetailsTrigger) = show(InventoryDetailedFragment())

    /**
     * addToBackStack(null) records the swap, so Back takes it out and shows the replaced screen
     * again.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit()
    }
}
