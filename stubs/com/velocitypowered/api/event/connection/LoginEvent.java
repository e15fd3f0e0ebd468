// Stand-in for the Velocity API.
package com.velocitypowered.api.event.connection;

import com.velocitypowered.api.event.ResultedEvent;
import com.velocitypowered.api.proxy.Player;

public record LoginEvent(Player getPlayer, Result getResult) implements ResultedEvent {
}
