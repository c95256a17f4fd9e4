package com.app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Counts total seconds down in scope, one second a step, and runs onFinish on the main thread at
 * zero; cancelling the returned job stops it without onFinish.
 */
fun countDownCoroutines(total: Int, onFinish: () -> Unit, scope: CoroutineScope): Job {
    return scope.launch(Dispatchers.Main) {
        var left = total
        while (left > 0) {
            delay(1000)
            left--
        }
        onFinish()
    }
}
