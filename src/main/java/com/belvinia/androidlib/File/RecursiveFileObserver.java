package com.belvinia.androidlib.File;

/**
 * Watches a folder tree for file changes.
 */
public class RecursiveFileObserver {

    /**
     * Told of each change: the FileObserver event and the path of the file.
     */
    public interface Listener {
        void onFileChange(int event, String path);
    }
}
