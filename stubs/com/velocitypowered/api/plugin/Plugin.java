// Stand-in for the Velocity API.
package com.velocitypowered.api.plugin;

import java.lang.annotation.Retention;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

@Retention(RUNTIME)
public @interface Plugin {
    String id();

    /**
     * Required here, unlike Velocity, where name, version, description and authors have defaults.
     */
    String name();

    String version();

    String description();

    String[] authors();
}
