// Stand-in: the Velocity API is not served here.
package com.velocitypowered.api.proxy.server;

public record ServerPing(String getVersion) {
}
