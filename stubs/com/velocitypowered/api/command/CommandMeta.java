// Stand-in for the Velocity API.
package com.velocitypowered.api.command;

import java.util.Collections;
import java.util.List;

public record CommandMeta(List<String> aliases) {
    public record Builder(List<String> aliases) {
        public Builder aliases(String... more) {
            Collections.addAll(aliases, more);
            return this;
        }

        /**
         * The plugin is ignored in this stub; Velocity keeps it in the meta.
         */
        public Builder plugin(Object plugin) {
            return this;
        }

        public CommandMeta build() {
            return new CommandMeta(aliases);
        }
    }
}
