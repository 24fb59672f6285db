package com.belvinia.androidlib.File;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import streams.StreamUtils;

public class Utils {
    /**
     * Returns a recursive list of all files within the given directory, excluding those
     * whose names end with any of the specified suffixes.
     *
     * @param dir          the directory in which to look for files
     * @param excludeEnds  the suffixes that should be excluded
     * @return a List of java.io.File objects that do not match any of the excluded suffixes
     */
    public static List<File> listFilesExcludingSuffixes(File dir, final String[] excludeEnds) {
        List<File> fileList = new ArrayList<File>();
        // listFiles returns null for a non-directory or on an I/O error, and the result is then an
        // empty list.
        File[] files = dir.listFiles();

        // excludeEnds must not be null; an empty array keeps every file.
        if (files != null) {
            // If exclusion list is not empty, then filter out any files matching the excluded patterns.
            if (excludeEnds.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Recursively add files from subdirectories.
                        fileList.addAll(listFilesExcludingSuffixes(file, excludeEnds));
                    } else {
                        // Case sensitive, alter as needed.
                        String name = file.getName();
                        if (!endsWithAny(name, excludeEnds))
                            fileList.add(file);
                    }
                }
            }
            else {
                for (File file : files) {
                    if (file.isDirectory()) {
                        fileList.addAll(listFilesExcludingSuffixes(file, excludeEnds));
                    } else {
                        fileList.add(file);
                    }
                }
            }
        }
        return fileList;
    }

    // Utility method to check if a string ends with any of the specified arguments.
    private static boolean endsWithAny(String str, String[] suffixes) {
        for (String suffix : suffixes) {
            if (str.endsWith(suffix))
                return true;
        }
        return false;
    }
    // copies source file content to dest file
    public static void copyFile(File src, File dest) throws IOException {
        // FileOutputStream creates dest or truncates it; copyStream closes both streams.
        copyStreamToFile(new FileInputStream(src), dest);
    }

    // copies inputStream to dest file
    public static void copyStreamToFile(InputStream in, File dest) throws IOException {
        FileOutputStream out;
        try {
            out = new FileOutputStream(dest);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        copyStream(in, out);
    }

    // copies inputStream to outputStream
    public static void copyStream(InputStream in, FileOutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        // read blocks until at least one byte is available, so it never returns 0 for this buffer;
        // -1 ends the loop.
        try {
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // sync forces the written bytes to the storage device before close. Both streams are
            // closed here, so callers must not use them again.
            out.flush();out.getFD().sync();
        } finally {
            try {
                out.close();
            } finally {
                in.close();
            }
        }
    }

    // collects all subdirectories of folder that contain files of the type
    public static void collectDirsWithFileSuffix(File folder, String suffix, ArrayList<File> directories){
        // A null, missing or non-directory folder adds nothing.
        if(folder != null && folder.exists() && folder.isDirectory()){
            File[] tmp = folder.listFiles();
            if (tmp != null) {
                for (File file : tmp) {
                    if (file.isDirectory()) {
                        collectDirsWithFileSuffix(file, suffix, directories);
                    } else {
                        if (file.isFile() && file.getName().endsWith(suffix)) {
                            // folder is added once, at its first matching file; the scan goes on
                            // to the subdirectories listed after it.
                            if (!directories.contains(folder))
                                directories.add(folder);
                        }
                    }
                }
            }
        }
    }

    // read file to string
    public static String readFileText(String fullFileName){
        // Stays null when the file is missing or cannot be opened.
        String info = null;
        try {
            File fInfo = new File(fullFileName);
            if (fInfo.exists()) {
                info = StreamUtils.readStream(new FileInputStream(fInfo));
            }
        }catch (FileNotFoundException ex){
            ex.printStackTrace();
        }
        return info;
    }

    /**
     * Files directly in dir whose names end with any of the given endings; an empty list when dir
     * cannot be listed.
     */
    public static List<File> GetFilesList(File dir, String[] endings) {
        List<File> fileList = new ArrayList<File>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && endsWithAny(file.getName(), endings))
                    fileList.add(file);
            }
        }
        return fileList;
    }
}
