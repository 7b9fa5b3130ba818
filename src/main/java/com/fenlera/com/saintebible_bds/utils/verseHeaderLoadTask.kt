/*
 * Reads a JSON array of verse headers from the stream in the background, decodes it as UTF-8,
 * parses it into VerseHeader objects and stores them in ConstantBase.verseHeaderList.
 */
package com.fenlera.com.saintebible_bds.utils

import com.fenlera.com.saintebible_bds.Entities.VerseHeader
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.fasterxml.jackson.module.kotlin.readValue
import java.io.InputStream
import java.nio.charset.StandardCharsets

class verseHeaderLoadTask(_ist: InputStream) : CoroutinesAsyncTask<Void, Void, List<VerseHeader>>() {

    private var ist: InputStream = _ist

    override  fun doInBackground(vararg p0: Void): List<VerseHeader> {
       // The buffer is sized by available() and filled by a single read call, and the stream is
       // closed right after.
       val size = ist.available()
       val buffer = ByteArray(size)
        ist.read(buffer)
        ist.close()
        val fullJson = String(buffer, StandardCharsets.UTF_8)

        val transformado:List<VerseHeader> =
            ObjectMapper().registerModule(KotlinModule()).readValue(fullJson)
        return transformado
    }

    override fun onPostExecute(result: List<VerseHeader>) {
        ConstantBase.verseHeaderList = result
        super.onPostExecute(result)
    }
}
