/*
 * Parses item JSON into an Item that Room can store as a row; fromJson leaves uid null so Room
 * generates the key on insert.
 */
package ru.cyvodex.casesimulator.domain

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import org.json.JSONObject

@Entity
data class Item(
    @PrimaryKey(autoGenerate = true) val uid: Int?,
    val name: String,
    val skinName: String,
    val price: Double?,
    val image: String,
    val itemPreview: String
) {
    /**
     * Never set by fromJson; reading it before it is assigned throws.
     */
    lateinit var skinDropRate: String

    companion object {
        /**
         * A missing itemName, skinName, itemPrice or skinImg key makes getString throw
         * JSONException.
         */
        fun fromJson(json: JSONObject): Item {
            val name = json.getString("itemName")
            val skinName = json.getString("skinName")
            val priceString = json.getString("itemPrice")
            // A non-numeric price gives null rather than an exception.
            val price = priceString.toDoubleOrNull()
            val image = json.getString("skinImg")
            val itemPreview = if (json.has("skinPreview")) json.getString("skinPreview") else ""

            return Item(
                uid = null,
                name = name,
                skinName = skinName,
                price = price,
                image = image,
                itemPreview = itemPreview,
            )
        }
    }
}
