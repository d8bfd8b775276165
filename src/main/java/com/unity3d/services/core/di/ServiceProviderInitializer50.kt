/*
 * Builds a GatewayClient from three registry services, HttpClient, HandleGatewayUniversalResponse
 * and SendDiagnosticEvent, and passes them to ServiceProvider.provideGatewayClient.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.network.core.HttpClient

internal class ServiceProviderInitializer50(
    private val registry: ServicesRegistry,
) : Function0<GatewayClient> {
    override fun invoke(): GatewayClient {
        // Kotlin evaluates the three lookups left to right, and all of them run before
        // provideGatewayClient is entered, so the argument order must match that method's
        // parameter order.
        return ServiceProvider.provideGatewayClient(
            registry.resolveService(ServiceKey("", HttpClient::class)),
            registry.resolveService(ServiceKey("", HandleGatewayUniversalResponse::class)),
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class))
        )
    }
}
