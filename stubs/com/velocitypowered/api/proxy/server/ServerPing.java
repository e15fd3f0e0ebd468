// Stand-in for the Velocity API.
package com.velocitypowered.api.proxy.server;

public record ServerPing(String getVersion) {
}
