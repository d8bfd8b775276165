/*
 * Produces the UniversalRequestDataSource by resolving the u1427u2c8 registered as
 * "universal_request.pb" and passing it to ServiceProvider.provideUniversalRequestDataSource; the
 * name must match that registration.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource

import unnamed.u1427u2c8

internal class ServiceProviderInitializer59(
    private val registry: ServicesRegistry,
) : Function0<UniversalRequestDataSource> {
    override fun invoke(): UniversalRequestDataSource {
        return ServiceProvider.provideUniversalRequestDataSource(
            registry.resolveService(ServiceKey("universal_request.pb", u1427u2c8::class))
        )
    }
}
