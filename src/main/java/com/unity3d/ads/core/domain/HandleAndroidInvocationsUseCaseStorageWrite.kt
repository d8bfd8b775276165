/*
 * Bridges the callback-based Storage.write into a suspend call whose result is whatever the
 * callback reports.
 */
package com.unity3d.ads.core.domain

import com.unity3d.ads.adplayer.Invocation
import com.unity3d.ads.core.utils.ContinuationFromCallback
import com.unity3d.services.core.api.Storage

import kotlin.coroutines.suspendCoroutine

internal suspend fun writeInvocationParameter(invocation: Invocation): Any {
    // The caller stays suspended until ContinuationFromCallback resumes this continuation.
    return suspendCoroutine {
        Storage.write(invocation.parameters[0] as String, ContinuationFromCallback(it))
    }
}
