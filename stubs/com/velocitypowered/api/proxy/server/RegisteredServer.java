// Stand-in: the Velocity API is not served here.
package com.velocitypowered.api.proxy.server;

import java.util.concurrent.CompletableFuture;

public interface RegisteredServer {
    ServerInfo getServerInfo();

    CompletableFuture<ServerPing> ping();
}
