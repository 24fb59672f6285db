/*
 * Wraps an Apache Commons Net FTPClient whose host, port and credentials come from a subclass.
 * connect must run first, because it creates the shared client that every other method uses;
 * before that, most methods catch the resulting exception and return false or an empty array.
 * Failures are reported as false, empty arrays or log output rather than thrown.
 */
package com.belvinia.androidlib.Communications;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;

public abstract class FtpClient {
    /**
     * Stays null until the first connect, which creates it; later connects reuse the same
     * instance.
     */
    private FTPClient mFTPClient = null;

    protected abstract String getFtpIp();

    protected abstract int getFtpPort();

    protected abstract String getFtpUserName();

    protected abstract String getFtpPassword();

    public FtpClient() {
    }

    /**
     * Steps run in order: open socket, check the greeting reply, log in, switch to binary, then
     * passive mode. Any step that fails closes the connection and returns false. The timeout is in
     * milliseconds.
     */
    public boolean connect(int socketConnectionTimeout) {
        boolean result = false;
        if (mFTPClient == null) {
            mFTPClient = new FTPClient();
        }
        try {
            mFTPClient.setConnectTimeout(socketConnectionTimeout);
            mFTPClient.connect(getFtpIp(), getFtpPort());
            if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
                if (mFTPClient.login(getFtpUserName(), getFtpPassword())) {
                    if (mFTPClient.setFileType(FTP.BINARY_FILE_TYPE)) {
                        result = true;
                        // Passive mode is set only after every step has succeeded. It makes later
                        // data transfers open their connections from the client side.
                        mFTPClient.enterLocalPassiveMode();
                    } else {
                        mFTPClient.logout();
                    }
                }
            }
            // The socket is still open after a bad greeting or a failed login, so it is closed
            // here. A failed file-type switch has already logged out above.
            if (!result) {
                mFTPClient.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (mFTPClient.isConnected()) {
                    mFTPClient.disconnect();
                }
            } catch (IOException ignored) {
            }
        }

        return result;
    }

    public boolean disconnect() {
        try {
            // If logout throws, the catch below still tries to close the socket, and the call
            // returns false.
            mFTPClient.logout();
            mFTPClient.disconnect();
            return true;
        } catch (Exception e) {
            try {
                mFTPClient.disconnect();
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    public boolean createPathIfNescessary(String path) {
        try {
            // When path exists, the working directory is put back to "/" and true is returned. If
            // that second change fails, makeDirectory is tried anyway.
            if (mFTPClient.changeWorkingDirectory(path))
                if (mFTPClient.changeWorkingDirectory("/"))
                    return true;

            return mFTPClient.makeDirectory(path);
        } catch (Exception e) {
            return false;
        }
    }

    public String[] listFileNames(String path) {
        ArrayList<String> filenames = new ArrayList<String>();

        try {
            FTPFile[] ftpFiles = mFTPClient.listFiles(path, new FTPFileFilter() {
                public boolean accept(FTPFile ftpFile) {
                    // Only regular files are kept; directories and links are dropped.
                    return (FTPFile.FILE_TYPE == ftpFile.getType());
                }
            });

            for (FTPFile ftpFile : ftpFiles) {
                filenames.add(ftpFile.getName());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // An exception leaves nothing collected, so callers get an empty array, never null.
        String[] ret = new String[filenames.size()];
        filenames.toArray(ret);
        return ret;
    }

    //   return  array of filenames
    public String[] listFileNames(String path, final String wildcard) {
        ArrayList<String> filenames = new ArrayList<String>();

        try {
            FTPFile[] ftpFiles = mFTPClient.listFiles(path, new FTPFileFilter() {
                @Override
                public boolean accept(FTPFile ftpFile) {
                    // The wildcard is a plain substring test, not a pattern: ".csv" matches both
                    // "data.csv" and "a.csv.bak".
                    return (FTPFile.FILE_TYPE == ftpFile.getType()
                            &&
                            ftpFile.getName().contains(wildcard));
                }
            });

            for (FTPFile ftpFile : ftpFiles)
                filenames.add(ftpFile.getName());

        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] ret = new String[filenames.size()];
        filenames.toArray(ret);
        return ret;
    }

    public boolean fileExists(String filename) {
        boolean result = false;
        try {

            final File file = new File(filename);

            // The parent is worked out with java.io.File. Only an entry with exactly the given name
            // counts, so "a.txt.bak" does not match "a.txt".
            FTPFile[] ftpFiles = mFTPClient.listFiles(file.getAbsoluteFile().getParent(), new FTPFileFilter() {
                @Override
                public boolean accept(FTPFile ftpFile) {
                    return ftpFile.getName().equals(file.getName());
                }
            });

            if (ftpFiles.length > 0)
                result = true;

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reply 550 is treated as success, so deleting a file that the server reports as unavailable
     * still returns true. Every other non-positive reply returns false.
     */
    public boolean fileDelete(String filename) {
        try {
            int response = mFTPClient.dele(filename);
            if (!FTPReply.isPositiveCompletion(response)) {
                Log.d("FtpClient.java", "fileDelete (); response: " + Integer.toString(response));
                if (response != 550)
                    return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isAvailable() {
        // Returns false before the first connect, while the client is still null.
        return mFTPClient == null ? false : mFTPClient.isAvailable();
    }

    public boolean fileDownload(String remoteFilename, String localFilename) {
        boolean success = false;
        try {
            File file = new File(localFilename);
            // The local file is created or truncated before the transfer, so a failed retrieve can
            // leave it empty or partial.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                if (mFTPClient.retrieveFile(remoteFilename, fos)) {
                    fos.flush();
                    // The data is flushed and synced to the storage device before success is
                    // reported.
                    fos.getFD().sync();
                    fos.close();
                    success = true;
                }
            } finally {
                fos.close();
            }

        } catch (Exception e) {
            Log.d("FtpClient", String.valueOf(e.getMessage()));
        }
        return success;
    }

    /**
     * Returns storeFile's result. A missing local file or an I/O error gives false without any log
     * output.
     */
    public boolean fileUpload(String localFilename, String remoteFilename) {
        boolean result = false;

        try {
            FileInputStream srcFileStream = new FileInputStream(localFilename);
            try {
                result = mFTPClient.storeFile(remoteFilename, srcFileStream);
            } finally {
                srcFileStream.close();
            }

        } catch (Exception e) {

        }
        return result;
    }

}
