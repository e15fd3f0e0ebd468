// Stand-in for the Velocity API.
package com.velocitypowered.api.event;

import java.lang.annotation.Retention;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

@Retention(RUNTIME)
public @interface Subscribe {
    PostOrder order() default PostOrder.NORMAL;
}
