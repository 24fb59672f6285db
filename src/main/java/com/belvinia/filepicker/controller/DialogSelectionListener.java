/*
 * Declares one callback receiving an array of selected file paths.
 */
package com.belvinia.filepicker.controller;

public interface DialogSelectionListener {
  void onSelectedFilePaths(String[] files);
}
