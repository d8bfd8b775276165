package com.unity3d.ads.core.domain

import com.unity3d.ads.adplayer.Invocation
import unnamed.ab3
import unnamed.ya3

/**
 * [updateAllowedPii] updates the allowedPii state with the idfa and idfv flags passed in the invocation
 * @see [AllowedPii]
 * @see [Invocation]
 */
internal suspend fun HandleAndroidInvocationsUseCase.updateAllowedPii(
    invocation: Invocation
) {
    // A missing idfa or idfv key leaves that flag unchanged; any other key is ignored.
    val newAllowedPii = invocation.parameters[0] as Map<String, Boolean>
    val oldAllowedPii = deviceInfoRepository.getAllowedPii()
    // retry until the state was swapped without a concurrent change
    while (true) {
        // Read inside the loop so each retry starts from the latest state.
        val raw = oldAllowedPii.value
        val allowedPii = ya3.u2bb.ʻ.ʻ(raw.ʾˈ() as ab3.u2bc.u2bb)
        // sets idfa
        newAllowedPii["idfa"]?.let { allowedPii.ˆ(it) }
        // sets idfv
        newAllowedPii["idfv"]?.let { allowedPii.ˈ(it) }
        if (oldAllowedPii.compareAndSet(raw, allowedPii.ʻ())) break
    }
}
