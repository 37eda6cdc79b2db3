package ru.cyvodex.casesimulator.domain

import org.json.JSONObject

data class Case(
    val name: String,
    val image: String,
    val spinBackground: String,
    val itemMap: Map<DropRate, List<Item>>
) {
    companion object {
        fun fromJson(json: JSONObject): Case {
            // Missing caseName, caseImg or items throws JSONException.
            val name = json.getString("caseName")
            val image = json.getString("caseImg")
            // An empty or missing background means the game background.
            val spinBackground = json.optString("spinBackground")

            // Items are listed under the name of their tier, which becomes their skinDropRate.
            val items = json.getJSONObject("items")
            val itemMap = DropRate.values().filter { items.has(it.name) }.associateWith { dropRate ->
                val array = items.getJSONArray(dropRate.name)
                (0 until array.length()).map { i ->
                    Item.fromJson(array.getJSONObject(i)).apply { skinDropRate = dropRate.name }
                }
            }

            return Case(
                name = name,
                image = image,
                spinBackground = spinBackground,
                itemMap = itemMap,
            )
        }
    }
}
