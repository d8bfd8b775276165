package com.unity3d.ads.core.domain

import com.unity3d.ads.core.extensions.toBase64

/**
 * [getPrivacyBase64] returns a base64 encoded serialized Privacy object.
 * @see [Invocation]
 */
internal suspend fun HandleAndroidInvocationsUseCase.getPrivacyBase64(): String {
    // Encodes the privacy the session repository holds at call time.
    return sessionRepository.getPrivacy().toBase64()
}
