// Stand-in: Mojang's logging helper.
package com.mojang.logging;

/**
 * Names the logger after the caller, one stack frame up.
 */
public final class LogUtils {
    public static org.slf4j.Logger getLogger() {
        return org.slf4j.LoggerFactory.getLogger(new Throwable().getStackTrace()[1].getClassName());
    }
}
