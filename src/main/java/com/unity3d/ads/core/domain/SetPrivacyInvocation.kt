package com.unity3d.ads.core.domain

import com.unity3d.ads.adplayer.Invocation
import unnamed.r32

/**
 * [setPrivacy] wire function invocation handler.
 * [setPrivacy] decodes the base64 privacy payload of the invocation and stores it in the session repository
 * @see [Invocation]
 */
internal suspend fun HandleAndroidInvocationsUseCase.setPrivacyInvocation(
    invocation: Invocation
) {
    // Parameter 0 must be a base64 String; any other type fails the cast, and malformed base64
    // makes decode throw.
    sessionRepository.setPrivacy(
        r32.ʾ(
            android.util.Base64.decode(invocation.parameters[0] as String, android.util.Base64.NO_WRAP)
        )
    )
}
