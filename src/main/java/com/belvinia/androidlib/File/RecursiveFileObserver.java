package com.belvinia.androidlib.File;

/**
 * Names the listener of a folder-tree watcher; the class itself watches nothing.
 */
public class RecursiveFileObserver {

    /**
     * Told of each change: the FileObserver event and the path of the file.
     */
    public interface Listener {
        void onFileChange(int event, String path);
    }
}
