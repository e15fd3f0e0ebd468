// Stand-in for the Velocity API.
package com.velocitypowered.api.proxy.server;

import java.util.concurrent.CompletableFuture;

public interface RegisteredServer {
    ServerInfo getServerInfo();

    CompletableFuture<ServerPing> ping();
}
