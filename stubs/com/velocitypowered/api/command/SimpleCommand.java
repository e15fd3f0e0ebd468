// Stand-in: the Velocity API is not served here.
package com.velocitypowered.api.command;

public interface SimpleCommand {
    void execute(Invocation invocation);

    interface Invocation {
        CommandSource source();
    }
}
