package com.belvetec.ang.service

import android.os.Handler
import android.os.Looper

/**
 * Bound to the main looper, so posted callbacks run on the UI thread.
 */
val handlerDataUsage: Handler = Handler(Looper.getMainLooper())
