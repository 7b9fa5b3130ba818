package com.fenlera.com.saintebible_bds.verseByCategoryApp.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One theme of the verse categories; image is the name of its drawable.
 */
@Entity(tableName = "categories")
class Category {
    @PrimaryKey
    var theme: String = ""
    var image: String? = null
}
