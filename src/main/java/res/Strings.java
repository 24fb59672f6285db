package res;

import com.belvinia.psdk.R;

/**
 * Ids of the messages that the PSDK handler shows.
 */
public final class Strings {
    public static final int loggedIn = R.string.loggedIn;
    public static final int connectionLost = R.string.connectionLost;
    public static final int waitingForSignature = R.string.waitingForSignature;
}
