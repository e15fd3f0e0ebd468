// Stand-in for the Velocity API.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.proxy.server.RegisteredServer;

public interface Player extends CommandSource {
    String getUsername();

    ConnectionRequestBuilder createConnectionRequest(RegisteredServer server);

    /**
     * Velocity's builder also offers connect(), returning a future; only fireAndForget is here.
     */
    interface ConnectionRequestBuilder {
        void fireAndForget();
    }
}
