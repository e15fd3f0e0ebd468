// Stand-in: the Velocity API is not served here.
package com.velocitypowered.api.proxy.server;

import java.net.InetSocketAddress;

public record ServerInfo(String getName, InetSocketAddress getAddress) {
}
