/*
 * Builds the HttpClient by resolving five registry services, ConfigFileFromLocalStorage,
 * AlternativeFlowReader, ISDKDispatchers, SendDiagnosticEvent and the Android Context, and passing
 * them to ServiceProvider.provideHttpClient.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import com.unity3d.services.core.network.core.HttpClient

internal class ServiceProviderInitializer6(
    private val registry: ServicesRegistry,
) : Function0<HttpClient> {
    override fun invoke(): HttpClient {
        // All five keys share one name, so only the class tells each lookup apart; the lookups run
        // left to right and their order must follow provideHttpClient's parameters.
        return ServiceProvider.provideHttpClient(
            registry.resolveService(ServiceKey("", ConfigFileFromLocalStorage::class)),
            registry.resolveService(ServiceKey("", AlternativeFlowReader::class)),
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
            registry.resolveService(ServiceKey("", Context::class))
        )
    }
}
