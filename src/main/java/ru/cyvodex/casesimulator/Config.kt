package ru.cyvodex.casesimulator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import org.json.JSONObject
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate
import java.security.MessageDigest

/**
 * The game's settings and cases, read once from assets/config.json when MainActivity starts, and
 * the picture loading that every screen shares.
 */
object Config {
    var caseList: List<Case> = emptyList()

    var primaryColor = Color.GRAY

    var gameBackground = ""

    var itemColors: Map<DropRate, Int> = emptyMap()

    private val blurred = RequestOptions.bitmapTransform(Blur())

    fun load(context: Context) {
        val json = JSONObject(context.assets.open("config.json").bufferedReader().use { it.readText() })
        primaryColor = Color.parseColor(json.getString("primaryColor"))
        gameBackground = json.getString("gameBackground")
        val colors = json.getJSONObject("itemColors")
        itemColors = DropRate.values().associateWith { Color.parseColor(colors.getString(it.name)) }
        val cases = json.getJSONArray("cases")
        caseList = (0 until cases.length()).map { Case.fromJson(cases.getJSONObject(it)) }
    }

    fun getImage(url: String, imageView: ImageView) {
        Glide.with(imageView).load(url).into(imageView)
    }

    fun getBlurredImage(url: String, imageView: ImageView) {
        Glide.with(imageView).load(url).apply(blurred).into(imageView)
    }

    /**
     * Loads the blurred picture into Glide's caches, so that the screen that shows it next does
     * not wait for it.
     */
    fun preloadBlurredImage(url: String, imageView: ImageView) {
        Glide.with(imageView).load(url).apply(blurred).preload()
    }

    /**
     * Blurs by shrinking the picture to a tenth of its size and stretching it back with filtering.
     */
    private class Blur : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val small = Bitmap.createScaledBitmap(toTransform, maxOf(1, outWidth / 10), maxOf(1, outHeight / 10), true)
            return Bitmap.createScaledBitmap(small, outWidth, outHeight, true)
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(javaClass.name.toByteArray())
        }

        override fun equals(other: Any?) = other is Blur

        override fun hashCode() = javaClass.name.hashCode()
    }
}
