// Stand-in: the Velocity API is not served here.
package com.velocitypowered.api.event;

public enum PostOrder {
    FIRST, NORMAL
}
