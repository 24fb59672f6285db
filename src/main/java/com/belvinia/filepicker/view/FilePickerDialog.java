/*
 * Keeps the open folder in mCurrentDir and rebuilds the list in showDir whenever it changes.
 * mEntries and the adapter's rows are filled in the same order, so a tapped position finds its
 * File.
 */
package com.belvinia.filepicker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvinia.filepicker.controller.DialogSelectionListener;
import com.belvinia.filepicker.model.DialogConfigs;
import com.belvinia.filepicker.model.DialogProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * In-app file chooser: lists the folders and the files with the properties' extensions under
 * properties.root; a tap on a folder opens it, ".." goes up (not above root), a tap on a file
 * hands its path to the listener and closes the dialog.
 */
public class FilePickerDialog extends Dialog {

    private final DialogProperties mProperties;
    private DialogSelectionListener mListener;
    private File mCurrentDir;
    /**
     * Holds one entry per row, with null marking the ".." row.
     */
    private final List<File> mEntries = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public FilePickerDialog(Context context, DialogProperties properties) {
        super(context);
        mProperties = properties;
        mCurrentDir = properties.root;
    }

    public void setDialogSelectionListener(DialogSelectionListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(getContext());
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File entry = mEntries.get(position);
            if (entry == null) {
                mCurrentDir = mCurrentDir.getParentFile();
                showDir();
            } else if (entry.isDirectory() && mProperties.selection_type == DialogConfigs.FILE_SELECT) {
                mCurrentDir = entry;
                showDir();
            } else {
                if (mListener != null) {
                    mListener.onSelectedFilePaths(new String[]{entry.getAbsolutePath()});
                }
                // The dialog closes after a selection even when no listener is set.
                dismiss();
            }
        });
        setContentView(listView);
        showDir();
    }

    private void showDir() {
        mEntries.clear();
        List<String> names = new ArrayList<>();
        // ".." is offered only below root and only when a parent exists, so navigation cannot
        // climb above root.
        if (!mCurrentDir.equals(mProperties.root) && mCurrentDir.getParentFile() != null) {
            mEntries.add(null);
            names.add("..");
        }
        // listFiles returns null for an unreadable folder, which then shows at most the ".." row.
        File[] files = mCurrentDir.listFiles();
        if (files != null) {
            // Folders come before files, and within each group names are ordered ignoring case.
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                if (file.isHidden() && !mProperties.show_hidden_files) {
                    continue;
                }
                // Folders are listed whatever their name, but files only with a matching
                // extension.
                if (file.isDirectory() || hasExtension(file)) {
                    mEntries.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        mAdapter.clear();
        mAdapter.addAll(names);
    }

    private boolean hasExtension(File file) {
        // Matching ignores case, so "Data.CSV" matches extension "csv". With no extensions
        // configured, no file is listed.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : mProperties.extensions) {
            if (name.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
