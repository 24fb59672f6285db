package com.belvinia.filepicker.model;

import java.io.File;

/**
 * This class is used to define properties for the file picker dialog.
 */
public class DialogProperties {

    public File root;
    public int selection_mode = DialogConfigs.SINGLE_MODE;
    public int selection_type = DialogConfigs.FILE_SELECT;
    /**
     * The default list holds image types only, written without a leading dot.
     */
    public String[] extensions = { "png", "jpg", "bmp" };
    public boolean show_hidden_files = false;

    public DialogProperties() {
    }

}
