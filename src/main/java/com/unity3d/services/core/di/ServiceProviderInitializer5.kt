/*
 * Each call resolves the ISDKDispatchers service and the q95 registered under the name "sdk" from
 * the registry, then passes both to ServiceProvider.provideSDKScope to build a v95.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import unnamed.q95
import unnamed.v95

internal class ServiceProviderInitializer5(
    private val registry: ServicesRegistry,
) : Function0<v95> {
    override fun invoke(): v95 {
        return ServiceProvider.provideSDKScope(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
            registry.resolveService(ServiceKey("sdk", q95::class))
        )
    }
}
