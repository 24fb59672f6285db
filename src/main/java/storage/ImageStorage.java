package storage;

import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;

/**
 * Local folder of the button images, in the app's internal storage.
 */
public class ImageStorage {
    private static final String IMAGE_DIRECTORY = "images";

    public static String getImageDirectory() {
        return ConfDataProviderApplication.getAppContext().getFilesDir().getAbsolutePath() + "/" + IMAGE_DIRECTORY;
    }
}
