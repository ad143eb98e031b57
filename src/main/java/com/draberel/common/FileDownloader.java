/*
 * Downloads one URL to a local path in a background task and reports the outcome to a delegate on
 * the main thread. The task returns the destination path on success, the string "Error" after a
 * failed connection or write, and null when it was cancelled. onPostExecute maps these to
 * fileDownloaded, fileDownloadError or no call. cancel stops the running task.
 */
package com.draberel.common;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {

    protected String dst;
    protected String url;
    private AsyncTask<String, Integer, String> downloaderTask;

    public FileDownloader(String dst, String url)
    {
        this.dst = dst;
        this.url = url;
    }

    public void cancel()
    {
        if (downloaderTask != null) {
            downloaderTask.cancel(true);
            downloaderTask = null;
        }
    }

    private void deleteDownloadedFile(String path)
    {
        File file = new File(dst);
        file.delete();
    }

    public void download(final FileDownloaderDelegate delegate)
    {
        // Each call replaces the stored task, so cancel reaches only the latest download.
        downloaderTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                String dst = params[0];
                String src = params[1];
                try {
                    URL url = new URL(src);

                    URLConnection ucon = url.openConnection();
                    InputStream is = ucon.getInputStream();
                    OutputStream output = new FileOutputStream(dst);
                    byte[] buffer = new byte[10 * 1024];
                    int length;
                    // The length the server reports sizes the progress: with 200000 bytes
                    // expected, 10240 bytes read give 5 percent.
                    int fileLength = ucon.getContentLength();
                    int total = 0;
                    try {
                        while ((length = is.read(buffer)) > 0) {
                            // Cancellation is checked before each write; the partial file is
                            // closed and deleted, and null is returned.
                            if (isCancelled()) {
                                output.flush();
                                output.close();
                                deleteDownloadedFile(dst);
                                dst = null;
                                break;
                            }

                            output.write(buffer, 0, length);

                            total += length;
                            publishProgress((int) (100.0 * total / fileLength));
                        }
                        output.flush();
                        output.close();
                    } catch (IOException e) {
                        output.close();
                        deleteDownloadedFile(dst);
                        dst = "Error";
                    } finally {
                        is.close();
                    }
                } catch (IOException e) {
                    deleteDownloadedFile(dst);
                    dst = "Error";
                }
                return dst;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A null result means the download was cancelled, so neither callback runs.
                if (result != null) {
                    if (result.equals("Error")) {
                        delegate.fileDownloadError();
                    } else {
                        delegate.fileDownloaded();
                    }
                }
            }
        };
        downloaderTask.execute(dst, url);
    }

    /**
     * Interface definition for a callback to be invoked when fileDownloaded.
     */
    public interface FileDownloaderDelegate {
        /**
         * Called when the file is fileDownloaded.
         */
        void fileDownloaded();
        void fileDownloadError();
    }
}
