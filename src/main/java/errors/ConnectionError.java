package errors;

/**
 * Result of a Java connection operation reported to the native core.
 */
public enum ConnectionError {
    CE_SUCCESS,
    CE_FAIL,
    CE_UNKNOWN,
    CE_TIMEOUT,
    CE_IO_FAIL,
    CE_DEVICE_NOT_FOUND,
    CE_INVALID_PARAMETER,
}
