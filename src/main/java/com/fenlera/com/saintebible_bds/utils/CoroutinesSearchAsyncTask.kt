/*
 * Works like CoroutinesAsyncTask, with one difference. Here onPostExecute is launched as a new
 * coroutine in a fresh Main scope instead of through withContext, so the background coroutine ends
 * without waiting for onPostExecute to finish.
 */
package com.fenlera.com.saintebible_bds.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class CoroutinesSearchAsyncTask<Params, Progres, Result> {
    protected var isCancelled: Boolean = false

    open fun onPostExecute(result: Result)  {}

    abstract fun doInBackground(vararg params: Params) : Result

    fun execute(vararg params: Params) {
        GlobalScope.launch(Dispatchers.Default){
            val result = doInBackground(*params)
            CoroutineScope(Dispatchers.Main).launch {
                onPostExecute(result)
            }
        }
    }

    fun cancel(mayInterruptIfRunning: Boolean) {

    }
}
