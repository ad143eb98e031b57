/*
 * Loads the upgrade description HTML for the device language on a background thread and shows it
 * in a dialog's web view, with a progress bar while loading. A successful download is saved to a
 * private file per language; when downloading fails the saved copy is used, and when that is
 * missing too a string resource is shown. AsyncTask runs onPreExecute, doInBackground and
 * onPostExecute in that order, and each instance executes once.
 */
package com.draberel.inapp;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.draberel.basegallery.R;
import com.draberel.basegallery.config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Locale;

public class UpgradeDescriptionLoader extends AsyncTask<Void, Void, String> {

    private final String cacheFileName = "upgrade_description_html";

    private Context context;
    private WebView web;
    private ProgressBar progressBar;
    private String curLng;

    UpgradeDescriptionLoader(Context context, View view) {
        this.context = context;
        this.web = (WebView) view.findViewById(R.id.inappDescriptionWebView);
        this.progressBar = (ProgressBar) view.findViewById(R.id.inappDescriptionProgressBar);
        // The language is fixed at construction and keys both the URL and the cache file.
        this.curLng = Locale.getDefault().getLanguage();
    }

    /**
     * Returns null when no cache file exists for the language or it cannot be read; the caller
     * treats null as no description.
     */
    private String loadHtmlFromCache() {
        String html = null;
        try {
            String fileName = cacheFileName + "_" +  curLng;
            FileInputStream fileIn = context.openFileInput(fileName);
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                html = in.readUTF();
                in.close();
            } finally {
                fileIn.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return html;
    }

    private void saveHtmlToCache(String html) {
        try {
            String fileName = cacheFileName + "_" +  curLng;
            FileOutputStream fileOut =  context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            // writeUTF stores the string with a two-byte length prefix that readUTF in
            // loadHtmlFromCache expects, and throws when the encoded text exceeds 65535 bytes,
            // which is then only logged.
            out.writeUTF(html);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        web.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
    }

    @Override
    protected String doInBackground(Void... params) {
        String html = null;
        try {
            StringBuffer htmlBuffer = new StringBuffer();
            // The configured URL is a format string whose placeholder receives the language code.
            String strUrl = String.format(config.sharedConfig().getInAppDescriptionUrl(), curLng);
            URL url = new URL(strUrl);
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
            String inputLine;
            try {
                while ((inputLine = in.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined without newlines.
                    htmlBuffer.append(inputLine);
                }
            } finally {
                in.close();
            }
            html = htmlBuffer.toString();
            saveHtmlToCache(html);
        } catch (Exception e) {
            html = loadHtmlFromCache();
        }
        return html;
    }

    @Override
    protected void onPostExecute(String html) {
        if (html == null) {
            html = context.getString(R.string.default_upgrade_message);
        }

        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
        web.setVisibility(View.VISIBLE);
        // The HTML is loaded as data with no base URL and declared as UTF-8.
        web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
