package com.telrenia.android.localnews.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Listed among NewsDb's entities; no query reads or writes its table yet, so it holds only its key.
 */
@Entity(tableName = "tag")
class Tag(@PrimaryKey(autoGenerate = true) var id: Long = 0)
