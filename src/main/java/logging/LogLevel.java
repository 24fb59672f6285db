package logging;

/**
 * Level of a log line sent to the native core; its ordinal is what the core receives.
 */
public enum LogLevel {
    LOG_ERROR,
    LOG_WARN,
    LOG_INFO,
    LOG_DEBUG,
    LOG_TRACE,
}
