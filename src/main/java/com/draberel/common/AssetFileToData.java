package com.draberel.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetFileToData {

    private String assetName;
    private Context context;

    public AssetFileToData(String fname, Context ctx)
    {
        assetName = fname;
        context = ctx;
    }

    /**
     * Copies the asset into the private files directory on first use and reuses that copy
     * afterwards; returns null when the copy could not be made.
     */
    public File getFile()
    {
        File file = new File(context.getFilesDir(), assetName);

        if (!file.exists())
        {
            copyFileToDataDir(file);
        }
        // Copy errors are only logged and the partial file removed, so checking that the file
        // exists is the only failure signal.
        if (!file.exists())
            file = null;

        return file;
    }

    private void copyFileToDataDir(File to) {
        try {

            InputStream inputStream = context.getAssets().open(assetName);
            OutputStream myOutput = new FileOutputStream(to.getAbsolutePath());

            byte[] buffer = new byte[1024];
            int length;
            // read() returns -1 at end of stream; the loop also stops on 0.
            while ((length = inputStream.read(buffer))>0) {
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy would pass for the asset on the next getFile.
            to.delete();
        }
    }
}
