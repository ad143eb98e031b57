/*
 * Fetches a list of file names from one server folder into the app's external files directory, one
 * at a time. start resets the position and calls downloadNextFile. That method skips a file that
 * is already present, or downloads it to a temp file in the external cache and then renames it
 * into place. Every file, whether fetched, skipped or failed, advances currentFile and is reported
 * to the delegate, and the next step is posted to a Handler. Once the position passes the end of
 * the list, the delegate gets the end callback.
 */
package com.draberel.common;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FileListDownloader {

    private List<String> filesList;
    private String serverUrl;
    private Context context;
    private int currentFile;
    private FileListDownloaderDelegate delegate;
    private FileDownloader currentDownloader;
    private Handler handler;


    public FileListDownloader(Context ctx, String serverUrl)
    {
        super();
        context = ctx;
        this.serverUrl = serverUrl;
        // With the slash in place, names can be appended directly: a base ending in "files" plus
        // "a.jpg" gives "files/a.jpg".
        if (!this.serverUrl.endsWith("/"))
            this.serverUrl += "/";
    }

    private File makeFile(String fileName)
    {
        return new File(context.getExternalFilesDir(null), fileName);
    }

    private String makeFileUrl(String fileName)
    {
        String url = null;
        try {
            // The whole name is encoded as one segment: "my pic.jpg" becomes "my%20pic.jpg", and
            // "/" becomes "%2F".
            url = serverUrl + URLEncoder.encode(fileName, "utf-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (url == null)
            return null;
        return url;
    }

    private File makeTempFileName(String fileName)
    {
        // A leftover temp file from an earlier run is removed, so the download starts from an
        // empty file.
        File tempFile = new File(context.getExternalCacheDir(), fileName);
        if (tempFile.exists())
            tempFile.delete();
        return tempFile;
    }

    private void delayedNextFile()
    {
        // Posting the next step lets the current callback return first, so a long run of files
        // that already exist does not build a deep chain of nested calls. The Handler binds to the
        // calling thread's Looper.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadNextFile();
            }
        }, 1L);
    }

    private void downloadNextFile()
    {
        if (currentFile >= filesList.size())
        {
            endLoading();
        }
        else
        {
            final String currentFileName = filesList.get(currentFile);
            final File file = makeFile(currentFileName);

            if (file.exists())
            {
                // fileDownloaded() already advances currentFile
                fileDownloaded(currentFileName);
                delayedNextFile();
            }
            else
            {
                // Downloading to a temp file and renaming only after success keeps unfinished
                // files out of the files directory, where their presence alone would make them
                // count as done.
                final File tempFile = makeTempFileName(currentFileName);
                currentDownloader = new FileDownloader(tempFile.getAbsolutePath(), makeFileUrl(currentFileName));
                currentDownloader.download(new FileDownloader.FileDownloaderDelegate() {
                    @Override
                    public void fileDownloaded() {
                        if (tempFile.renameTo(file.getAbsoluteFile()))
                        {
                            FileListDownloader.this.fileDownloaded(currentFileName);
                            delayedNextFile();
                        }
                        else
                        {
                            // A failed rename is handled the same way as a failed download.
                            fileDownloadError();
                        }
                    }

                    @Override
                    public void fileDownloadError()
                    {
                        tempFile.delete();
                        // A failed file is still counted and reported, and the list moves on, so
                        // one bad file does not stop the rest.
                        FileListDownloader.this.fileDownloaded(currentFileName);
                        delayedNextFile();
                    }
                });
            }
        }
    }

    private void endLoading()
    {
        if (delegate != null)
        {
            delegate.fileListDownloader_EndLoading(this);
        }
    }

    private void fileDownloaded(String file)
    {
        currentFile += 1;
        if (delegate != null)
        {
            delegate.fileListDownloader_FileDownloaded(this, file);
        }
    }

    public void start(List<String> list, FileListDownloaderDelegate delegate)
    {
        filesList = list;
        currentFile = 0;
        this.delegate = delegate;
        // An empty list reaches the end callback before start returns.
        downloadNextFile();
    }

    public void cancel()
    {
        // Stops the running download and drops a posted continuation. A cancelled task calls
        // neither callback, so it starts no further file.
        if (currentDownloader != null)
        {
            currentDownloader.cancel();
            currentDownloader = null;
        }
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface FileListDownloaderDelegate {
        void fileListDownloader_FileDownloaded(FileListDownloader downloader, String fileName);
        void fileListDownloader_EndLoading(FileListDownloader downloader);
    }
}
