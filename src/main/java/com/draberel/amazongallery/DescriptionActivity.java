package com.draberel.amazongallery;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows a title and an HTML description passed under TITLE_KEY and TEXT_KEY.
 */
public class DescriptionActivity extends Activity {

    static public final String TITLE_KEY = "INFO_TITLE";
    static public final String TEXT_KEY = "INFO_TEXT";

    String title;
    String description;

    TextView text;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.description_view);

        final Bundle extras = getIntent().getExtras();

        title = null;
        description = null;

        if (extras != null) {
            title = extras.getString(TITLE_KEY);
            description = extras.getString(TEXT_KEY);
        }
        // Missing extras or keys become empty strings, so setText and loadDataWithBaseURL never
        // receive null.
        if (title == null)
            title = "";
        if (description == null)
            description = "";

        TextView titleLabel = (TextView)findViewById(R.id.infoTitle);
        titleLabel.setText(title);

        WebView webview = (WebView) findViewById(R.id.infoWebview);
        // The description is HTML text in UTF-8, passed as given rather than URL-escaped.
        webview.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
    }
}
