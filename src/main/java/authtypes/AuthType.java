package authtypes;

/**
 * Kinds of user authentication named in a UserAuthResult parcel. No kind is known, so every name
 * read from a parcel is logged and dropped.
 */
public enum AuthType {
}
