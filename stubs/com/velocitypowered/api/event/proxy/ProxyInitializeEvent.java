// Stand-in: the Velocity API is not served here.
package com.velocitypowered.api.event.proxy;

public final class ProxyInitializeEvent {
}
