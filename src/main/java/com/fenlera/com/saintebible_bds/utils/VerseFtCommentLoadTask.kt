/*
 * Reads a JSON array from the given stream in the background, turns it into a list of verseFoot
 * with Jackson, and then stores that list in ConstantBase.verseCommentList for other code to read.
 */
package com.fenlera.com.saintebible_bds.utils

import com.fenlera.com.saintebible_bds.Entities.verseFoot
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.fasterxml.jackson.module.kotlin.readValue
import java.io.InputStream

class VerseFtCommentLoadTask(_ist: InputStream) : CoroutinesAsyncTask<Void, Void, List<verseFoot>>() {

    private var ist: InputStream = _ist

    override  fun doInBackground(vararg p0: Void): List<verseFoot> {
        // use closes the reader, and the stream under it, even when reading fails.
        val fullJson = ist.bufferedReader().use { it.readText() }
        val transformado:List<verseFoot> =
            ObjectMapper().registerModule(KotlinModule()).readValue(fullJson)
        return transformado
    }

    override fun onPostExecute(result: List<verseFoot>) {
        ConstantBase.verseCommentList = result
        super.onPostExecute(result)
    }
}
