/*
 * Gives the caller a local copy of one named file. If the file is already in the app's external
 * files directory, the delegate gets it at once. Otherwise it is first downloaded from the server
 * folder to that place, and the delegate hears of success or failure when the download ends.
 */
package com.draberel.common;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FilePicker {

    protected String fileName;
    protected String serverUrl;
    protected Context context;
    protected FileDownloader downloader;

    public FilePicker(String fileName, String url, Context context)
    {
        this.fileName = fileName;
        this.serverUrl = url;
        this.context = context;
    }

    public void cancel()
    {
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
    }

    public void pickFile(final FilePickerDelegate pickerDelegate)
    {
        final File file = new File(context.getExternalFilesDir(null), fileName);
        if (file.exists())
        {
            // An existing file is delivered synchronously, before pickFile returns.
            pickerDelegate.filePicked(file);
        }
        else
        {
            String url = null;
            try {
                // No slash is added here, so serverUrl must already end with one.
                url = serverUrl + URLEncoder.encode(fileName, "utf-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // If encoding fails, neither callback is ever made.
            if (url == null)
                return;

            // The download writes straight to the final path, so the file's presence there is what
            // lets a later pickFile deliver it at once.
            downloader = new FileDownloader(file.getAbsolutePath(), url);
            downloader.download(new FileDownloader.FileDownloaderDelegate() {
                @Override
                public void fileDownloaded() {
                    pickerDelegate.filePicked(file);
                }

                @Override
                public void fileDownloadError() {
                    pickerDelegate.filePickFailed();
                }
            });
        }
    }

    /**
     * Interface definition for a callback to be invoked when picking file.
     */
    public interface FilePickerDelegate {
        void filePicked(File file);
        void filePickFailed();
    }
}
