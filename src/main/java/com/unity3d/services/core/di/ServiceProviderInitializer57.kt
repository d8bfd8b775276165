/*
 * Produces the ByteStringDataSource for "privacy_fsm.pb" by resolving the u1427u2c8 registered
 * under that same name and wrapping it with ServiceProvider.provideByteStringDataSource.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource

import unnamed.u1427u2c8

internal class ServiceProviderInitializer57(
    private val registry: ServicesRegistry,
) : Function0<ByteStringDataSource> {
    override fun invoke(): ByteStringDataSource {
        return ServiceProvider.provideByteStringDataSource(
            registry.resolveService(ServiceKey("privacy_fsm.pb", u1427u2c8::class))
        )
    }
}
