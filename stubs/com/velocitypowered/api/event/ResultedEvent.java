// Stand-in for the Velocity API.
package com.velocitypowered.api.event;

public interface ResultedEvent {
    Result getResult();

    interface Result {
        boolean isAllowed();
    }
}
