/*
 * Base for entries that keep the locale list they were built with, which can be written to and
 * read back from an Android Parcel.
 */
package com.draberel.amazongallery.entries;

import android.os.Parcel;

public class LocalizedEntry
{
	private String[] locales;

	// Restores the locale list from a parcel.
	public LocalizedEntry(Parcel in)
	{
		int N = in.readInt();
		locales = new String[N];
		for (int i = 0; i < N; i++)
		{
			locales[i] = in.readString();
		}
	}

	public void writeToParcel(Parcel out, int flags)
	{
		// The count goes first; the parcel constructor reads it to know how many strings follow.
		out.writeInt(locales.length);

		for (String str : locales)
		{
			out.writeString(str);
		}
	}

	public LocalizedEntry(String[] locales)
	{
		this.locales = locales;
	}

	public String [] getLocales()
	{
		return locales;
	}
}
