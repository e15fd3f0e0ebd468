// Stand-in: the Velocity API is not served here.
package com.velocitypowered.api.event;

public interface ResultedEvent {
    Result getResult();

    interface Result {
        boolean isAllowed();
    }
}
