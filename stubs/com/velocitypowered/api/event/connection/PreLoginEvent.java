// Stand-in: the Velocity API is not served here.
package com.velocitypowered.api.event.connection;

public record PreLoginEvent(String getUsername) {
}
