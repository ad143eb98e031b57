/*
 * Base for entries that keep their list of supported locales; the Parcel constructor and
 * writeToParcel read and write the count, then each locale string, in the same order.
 */
package com.draberel.basegallery.entries;

import android.os.Parcel;

public class LocalizedEntry  
{
	
	// Supported localizations
	// like {"en", "ru"}
	private String[] locales;
	
	public LocalizedEntry(Parcel in) {
		int N = in.readInt();
		locales = new String[N];
		for (int i=0;i<N;i++) {
			locales[i] = in.readString();
		}
	}

	public void writeToParcel(Parcel out, int flags) {
		 out.writeInt(locales.length);
		 for (String l: locales) {
			 out.writeString(l);
		 }
	}

	
	public LocalizedEntry(String[] locales) {
		super();
		this.locales = locales;
	}
	
	public String[] getLocales() {
		return locales;
	}
	
}
