package com.unity3d.ads.core.domain

import com.unity3d.ads.core.extensions.toBase64

/**
 * [sessionTokenBase64] returns a base64 encoded session token
 * @see [Invocation]
 */
internal suspend fun HandleAndroidInvocationsUseCase.sessionTokenBase64(): String {
    // Encodes the token the session repository returns at call time.
    return sessionRepository.getSessionToken().toBase64()
}
