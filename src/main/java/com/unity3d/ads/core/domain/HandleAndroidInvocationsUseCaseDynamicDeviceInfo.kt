/*
 * Suspends to fetch dynamic device info, returning it after two chained conversion calls.
 */
package com.unity3d.ads.core.domain

internal suspend fun HandleAndroidInvocationsUseCase.dynamicDeviceInfo(): Any {
    return deviceInfoRepository.getDynamicDeviceInfo().ᵢᵢ().יᴵ()
}
