/*
 * Keeps the purchased upgrade ids in one shared instance, persisted as a serialized list in a
 * private file. init must be called with a context before other use, since it sets the context and
 * loads the file; addUpgrade appends and rewrites the whole file. isCompletedUpgrade also reports
 * true whenever configuration makes an upgrade unnecessary.
 */
package com.draberel.inapp;

import android.content.Context;

import com.draberel.basegallery.config;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class UpgradesList {
    private ArrayList<String> list;
    private static UpgradesList sharedUpgradesListInstance = null;

    private Context context;

    private final String fileName = "upgrades_list";

    public UpgradesList() {
    }

    /**
     * A missing or unreadable file leaves the empty list from init in place.
     */
    private void loadList() {
        try {
            FileInputStream fileIn = context.openFileInput(fileName);
            ObjectInputStream in = new ObjectInputStream(fileIn);
            list = (ArrayList<String>)in.readObject();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void saveList() {
        try {
            FileOutputStream fileOut =  context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            out.writeObject(list);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on first call and returned unchanged afterwards; init still has to be called on it.
     */
    public static UpgradesList sharedUpgradesList() {
		if (sharedUpgradesListInstance == null)
			sharedUpgradesListInstance = new UpgradesList();
		return sharedUpgradesListInstance;
	}

    public void init(Context c) {
        this.context = c;
        list = new ArrayList<String>();
        loadList();
    }

    /**
     * True without searching the list when the free flag or the in-app flag in configuration is
     * off, or the id is null or empty; otherwise true only if the id was recorded.
     */
    public boolean isCompletedUpgrade(String identifer) {
        if (!config.sharedConfig().getFreeFlag())
            return true;

        if (!config.sharedConfig().getInAppFlag())
            return true;

        if ((identifer == null) || (identifer.length() == 0))
            return true;

        for (String i: list)
            if (identifer.equals(i))
                return true;

        return false;
    }

    /**
     * Because of this check, ids already counted as complete are neither added nor saved, so the
     * list holds no duplicates.
     */
    public void addUpgrade(String identifer) {
        if (isCompletedUpgrade(identifer))
            return;
        list.add(identifer);
        saveList();
    }
}
