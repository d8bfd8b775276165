/*
 * A singleton factory that needs no registry lookups; it returns whatever
 * ServiceProvider.provideAndroidWebViewClient builds.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AndroidWebViewClient

internal object ServiceProviderInitializer51 : Function0<AndroidWebViewClient> {
    override fun invoke(): AndroidWebViewClient {
        return ServiceProvider.provideAndroidWebViewClient()
    }
}
