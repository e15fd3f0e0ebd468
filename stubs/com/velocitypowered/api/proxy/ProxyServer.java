// Stand-in for the Velocity API.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.scheduler.Scheduler;

import java.util.Optional;

/**
 * Velocity's ProxyServer also exposes players, events and plugins; only these three methods are
 * here.
 */
public interface ProxyServer {
    CommandManager getCommandManager();

    Scheduler getScheduler();

    Optional<RegisteredServer> getServer(String name);
}
