/*
 * Reports an operative event for the given ad, with the event type marked as chosen by the ad
 * player.
 */
package com.unity3d.ads.core.domain

import android.util.Base64

import com.unity3d.ads.adplayer.Invocation
import com.unity3d.ads.core.data.model.AdObject

import unnamed.dd3
import unnamed.r32

internal suspend fun HandleAndroidInvocationsUseCase.operativeEvent(invocation: Invocation, adObject: AdObject) {
    getOperativeEventApi.invoke(
        dd3.u2c8.OPERATIVE_EVENT_TYPE_SPECIFIED_BY_AD_PLAYER,
        adObject,
        r32.ʾ(Base64.decode(invocation.parameters[0] as String, Base64.NO_WRAP))
    )
}
