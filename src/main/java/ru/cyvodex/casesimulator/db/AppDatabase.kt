/*
 * Room database for the Item table, schema version 1; queries go through itemDao().
 */
package ru.cyvodex.casesimulator.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import ru.cyvodex.casesimulator.domain.Item

@Database(entities = [Item::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun itemDao(): ItemDao
}
