/*
 * Shows a title and an HTML description received as intent extras, using a blank value for any
 * missing one.
 */
package com.draberel.basegallery;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class DescriptionActivity extends Activity {
	
	public static final String TITLE_KEY = "INFO_TITLE";
	public static final String TEXT_KEY = "INFO_TEXT";

	WebView webView;
	TextView text;
	
	String title;
	String description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.description_view);

		Bundle extras = getIntent().getExtras();
		title = null;
		description = null;
		// Without extras, both values stay null and are then set to blanks.
		if (extras != null)
		{
			title = extras.getString(TITLE_KEY);
			description = extras.getString(TEXT_KEY);
		}
		
		// Null values become blanks so the label and web view always get text.
		if (title == null)
		{
			title = "";
		}

		if (description == null)
		{
			description = "";
		}
		
		TextView titleLabel = (TextView)this.findViewById(R.id.infoTitle);
		titleLabel.setText(title);
		
		WebView webview = (WebView)this.findViewById(R.id.infoWebview);
		// The description is rendered as HTML in UTF-8, passed as given rather than URL-escaped.
		webview.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
	}
}
