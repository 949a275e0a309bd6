// 宿主平台日志的替身，交由 java.util.logging。
package kd.bos.logging;

import java.util.logging.Logger;

/**
 * Only info exists here; the platform's Log also has error, warn and debug.
 */
public class Log {

    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void info(String format, Object... args) {
        logger.info(() -> String.format(format.replace("{}", "%s"), args));
    }
}
