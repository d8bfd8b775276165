/*
 * Forwards an invocation's URL string and the optional packageName field of its second parameter
 * to handleOpenUrl.
 */
package com.unity3d.ads.core.domain

import com.unity3d.ads.adplayer.Invocation

import org.json.JSONObject

internal fun HandleAndroidInvocationsUseCase.openUrl(invocation: Invocation) {
    handleOpenUrl.invoke(
        invocation.parameters[0] as String,
        (invocation.parameters[1] as JSONObject).optString("packageName")
    )
}
