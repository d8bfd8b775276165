/*
 * Builds the SessionRepository from three ByteStringDataSource services and one yc3.u2c9 service,
 * all resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.SessionRepository

import unnamed.yc3

internal class ServiceProviderInitializer52(
    private val registry: ServicesRegistry,
) : Function0<SessionRepository> {
    override fun invoke(): SessionRepository {
        // The three data sources share one type, so only their name strings pick which
        // registration fills each argument; swapping two of them would pass the wrong store into
        // the repository.
        return ServiceProvider.provideSessionRepository(
            registry.resolveService(ServiceKey("gateway_cache.pb", ByteStringDataSource::class)),
            registry.resolveService(ServiceKey("privacy.pb", ByteStringDataSource::class)),
            registry.resolveService(ServiceKey("privacy_fsm.pb", ByteStringDataSource::class)),
            registry.resolveService(ServiceKey("", yc3.u2c9::class))
        )
    }
}
