package com.fenlera.com.saintebible_bds.Entities

/**
 * One search hit; fields keep their defaults until assigned.
 */
class SearchResult {
    var verse_id: Int = 0
    var verse_content: String? = null
    var verse_direction: String? = null
}
