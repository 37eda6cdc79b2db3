/*
 * Room DAO for listing and inserting Item rows.
 */
package ru.cyvodex.casesimulator.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import ru.cyvodex.casesimulator.domain.Item

@Dao
interface ItemDao {
    @Query("SELECT * FROM item order by uid desc")
    fun getAll(): List<Item>

    @Insert
    fun insert(item: Item)
}
