package authtypes;

/**
 * Kinds of user authentication named in a UserAuthResult parcel. The first commit names no
 * constant, so every name read from a parcel is logged and dropped until the kinds are known.
 */
public enum AuthType {
}
