package com.unity3d.ads.core.domain

/**
 * [allowedPiiBase64] returns a base64 encoded AllowedPii object.
 * @see [AllowedPii]
 * @see [Invocation]
 */
internal fun HandleAndroidInvocationsUseCase.allowedPiiBase64(): String {
    // NO_WRAP keeps the output on one line, with no line breaks inserted every 76 characters.
    return android.util.Base64.encodeToString(
        // serialized bytes of the current AllowedPii state
        deviceInfoRepository.getAllowedPii().value.ʻﾞ(),
        android.util.Base64.NO_WRAP
    )
}
