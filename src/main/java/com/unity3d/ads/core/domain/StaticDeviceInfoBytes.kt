package com.unity3d.ads.core.domain

/**
 * [staticDeviceInfoBytes] returns a numeric field read from the staticDeviceInfo object
 * @see [Invocation]
 */
internal suspend fun HandleAndroidInvocationsUseCase.staticDeviceInfoBytes() =
    deviceInfoRepository.staticDeviceInfo().ʽʼ()
