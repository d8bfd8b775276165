/*
 * Records a show timestamp in the campaign state repository, keyed by the ad's opportunity id.
 */
package com.unity3d.ads.core.domain

import com.unity3d.ads.core.data.model.AdObject

internal suspend fun HandleAndroidInvocationsUseCase.setShowTimestamp(
    adObject: AdObject
) {
    campaignStateRepository.setShowTimestamp(adObject.opportunityId)
}
