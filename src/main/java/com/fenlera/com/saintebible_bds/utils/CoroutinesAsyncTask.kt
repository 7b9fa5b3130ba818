/*
 * Runs work in the style of AsyncTask: execute calls doInBackground on the Default dispatcher
 * inside GlobalScope, then switches to Main to pass the result to onPostExecute. Subclasses must
 * supply doInBackground; onPostExecute does nothing unless overridden.
 */
package com.fenlera.com.saintebible_bds.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CoroutinesAsyncTask<Params, Progres, Result> {
    protected var isCancelled: Boolean = false

    open fun onPostExecute(result: Result)  {}

    abstract fun doInBackground(vararg params: Params) : Result

    fun execute(vararg params: Params) {
        // GlobalScope is tied to no lifecycle, so onPostExecute still runs after the calling
        // screen has gone.
        GlobalScope.launch(Dispatchers.Default){
            val result = doInBackground(*params)
            withContext(Dispatchers.Main){
                onPostExecute(result)
            }
        }
    }

    fun cancel(mayInterruptIfRunning: Boolean) {

    }
}
