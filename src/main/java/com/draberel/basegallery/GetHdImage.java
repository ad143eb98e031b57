/*
 * Asks the user for an e-mail address in a dialog, keeps it in the activity's private preferences
 * and sends a GET request built from that address, the image path and a localized display name.
 * execute stores the delegate and then shows the dialog. Pressing OK saves the address and calls
 * sendRequest, which reads the response in an AsyncTask and reports the outcome through the
 * delegate on the UI thread. The delegate must be supplied through execute first, because both the
 * encoding failure and the task result call it.
 */
package com.draberel.basegallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.InputType;
import android.widget.EditText;

import com.draberel.basegallery.entries.Image;
import com.draberel.common.LocalizationManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class GetHdImage {

    private Activity parentActivity;
    private Image image;
    private GetHdImageDelegate delegate;

    /**
     * Preferences key for the last entered address, so the dialog opens prefilled the next time.
     */
    private final String emailKey = "get_hd_email";

    /**
     * requestSent fires when a response body was read; requestSendError fires when encoding or the
     * network read fails.
     */
    public interface GetHdImageDelegate {
        void requestSent();
        void requestSendError();
    }

    GetHdImage(Activity activity, Image image) {
        parentActivity = activity;
        this.image = image;
    }

    private AlertDialog.Builder createDialog() {
        // Activity.getPreferences is scoped to this activity's class, so the saved address is
        // shared only by dialogs shown from that activity.
        final SharedPreferences preferences = parentActivity.getPreferences(Context.MODE_PRIVATE);
        // The empty default leaves the field blank on first use.
        String savedEmail = preferences.getString(emailKey, "");

        final AlertDialog.Builder alert = new AlertDialog.Builder(parentActivity);
        alert.setTitle(parentActivity.getString(R.string.string_get_hd));

        final EditText input = new EditText(parentActivity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint("E-mail");
        input.setText(savedEmail);
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newEmail = input.getText().toString();

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(emailKey, newEmail);
                // commit writes the preference synchronously before the request starts; an empty
                // entry is saved and sent as it is.
                editor.commit();

                sendRequest(newEmail);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        return alert;
    }

    private void sendRequest(String email) {
        String localization = LocalizationManager.currentLocalization(
                parentActivity,
                config.sharedConfig().getSupportedLocalizations(),
                config.sharedConfig().getDefaultLocale());
        // Any locale other than "ru" falls back to "en" (for example, "de" becomes "en"), so names
        // are looked up in those two only.
        if (!localization.equals("ru")) {
            localization = "en";
        }

        // "author - name", or only the name when the image has no author.
        String name = (image.getAuthor() != null ? image.getAuthor().getName(localization) + " - " : "")
                + image.getName(localization);

        String utfEncodedName;
        String utfEncodedEmail;
        String utfEncodedImageLink;
        try {
            // URLEncoder turns spaces into '+' and escapes reserved characters, so each value can
            // be placed in the query template without breaking the URL.
            utfEncodedName = URLEncoder.encode(name, "utf-8");
            utfEncodedEmail = URLEncoder.encode(email, "utf-8");
            utfEncodedImageLink = URLEncoder.encode(image.getImagePath(), "utf-8");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            delegate.requestSendError();
            return;
        }

        // The configured template receives the encoded email, image link and name as its three
        // arguments, in that order.
        String urlString = String.format(
                config.sharedConfig().getHdRequestUrlFormat(),
                utfEncodedEmail,
                utfEncodedImageLink,
                utfEncodedName);

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String ... params) {
                try {
                    StringBuffer buffer = new StringBuffer();
                    // Runs off the UI thread; the whole body is read, but only whether the result
                    // is null matters later.
                    URL url = new URL(params[0]);
                    BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

                    String line;
                    try {
                        while ((line = in.readLine()) != null) {
                            buffer.append(line);
                        }
                    } finally {
                        in.close();
                    }
                    // Lines are joined without separators; an empty response still yields "" and
                    // counts as success.
                    return buffer.toString();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }

                // A null result tells onPostExecute that the request failed.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                if (result != null) {
                    delegate.requestSent();
                } else {
                    delegate.requestSendError();
                }
            }
        };

        task.execute(urlString);
    }

    /**
     * Entry point: the delegate stored here is the one that sendRequest and its background task
     * report to.
     */
    public void execute(GetHdImageDelegate delegate) {
        this.delegate = delegate;

        AlertDialog.Builder alert = createDialog();

        alert.show();
    }
}
