/*
 * Decodes image files into bitmaps one at a time through a single shared queue. Callers add a file
 * with a delegate. nextFile takes the oldest pair and runs it in a background task, and when that
 * task reports back it frees the slot and pulls the next pair. A file can be dropped with cancel
 * whether it is waiting or running.
 */
package com.draberel.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

public class BitmapLoadingQueue {

    private static BitmapLoadingQueue _instance = new BitmapLoadingQueue();
    /**
     * fileList and delegates are parallel lists whose entries at the same index belong together,
     * so every add and remove touches both.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    private ArrayList<BitmapLoadingInterface> delegates = new ArrayList<>();

    /**
     * Non-null while a decode runs, and nextFile starts nothing new until it is cleared.
     */
    private DecodeTask currentDecodingTask = null;

    private BitmapLoadingQueue()
    {

    }

    private void nextFile()
    {
        if (fileList.size() == 0 || currentDecodingTask != null)
            return;

        final File currentFile = fileList.get(0);
        final BitmapLoadingInterface currentDelegate = delegates.get(0);
        fileList.remove(0);
        delegates.remove(0);

        currentDecodingTask = new DecodeTask();
        // The wrapper calls the caller's delegate first, then frees the slot and starts the next
        // file.
        currentDecodingTask.start(currentFile, new BitmapLoadingInterface() {
            @Override
            public void bitmapLoaded(Bitmap bitmap) {
                currentDelegate.bitmapLoaded(bitmap);
                currentDecodingTask = null;
                nextFile();
            }
        });
    }

    public static BitmapLoadingQueue intance()
    {
        return _instance;
    }

    public void add(File file, BitmapLoadingInterface delegate)
    {
        if (file == null || delegate == null)
            return;

        fileList.add(file);
        delegates.add(delegate);
        nextFile();
    }

    public void cancel(File file)
    {
        if (file == null)
            return;

        // A cancelled AsyncTask does not run onPostExecute, so this path frees the slot and
        // advances the queue itself, and that file's delegate is never called.
        if (currentDecodingTask != null && currentDecodingTask.getFile().equals(file))
        {
            currentDecodingTask.cancel(true);
            currentDecodingTask = null;
            nextFile();
            return;
        }

        for (int fileIndex = 0; fileIndex < fileList.size(); fileIndex++) {
            File checkingFile = fileList.get(fileIndex);
            // Only the first queued match is removed, so a file added twice keeps its later entry.
            if (checkingFile.equals(file))
            {
                fileList.remove(fileIndex);
                delegates.remove(fileIndex);
                return;
            }
        }
    }

    private class DecodeTask extends AsyncTask<File, Integer, Bitmap> {

        private File decodingFile;
        private BitmapLoadingInterface delegate;

        public void start(File file, BitmapLoadingInterface delegate)
        {
            decodingFile = file;
            this.delegate = delegate;
            execute(decodingFile);
        }

        public File getFile()
        {
            return decodingFile;
        }

        protected Bitmap doInBackground(File... files) {
            Bitmap result = null;
            try {
                result = BitmapFactory.decodeFile(files[0].getAbsolutePath());
            } catch (Exception e) {
            }
            // A decode that finishes after cancellation is discarded rather than delivered.
            if (isCancelled()) {
                System.gc();
                result = null;
            }
            return result;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The delegate is only ever handed a non-null bitmap; a file that does not decode
            // still lets the queue move on.
            if (result != null) {
                delegate.bitmapLoaded(result);
            } else {
                currentDecodingTask = null;
                nextFile();
            }
        }
    }

    public interface BitmapLoadingInterface {
        void bitmapLoaded(Bitmap bitmap);
    }
}
