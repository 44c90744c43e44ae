package com.ixnono.magicfilter.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as a JPEG into the file off the main thread, then reports the file's path (null
 * when writing failed) to the listener on the main thread.
 */
public class SaveTask extends AsyncTask<Bitmap, Void, String> {

    private final File mFile;
    private final onPictureSaveListener mListener;

    public SaveTask(File file, onPictureSaveListener listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        try {
            FileOutputStream out = new FileOutputStream(mFile);
            params[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return mFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        mListener.onSaved(result);
    }

    public interface onPictureSaveListener {
        void onSaved(String path);
    }
}
