/*
 * Supplies this gallery's fixed settings through the shared config type: the database file name,
 * the base locations for normal and HD images, a format string for HD file requests, the supported
 * locale codes and the default locale. The in-app flag is off, and the device check always answers
 * false.
 */
package com.draberel.amazongallery.impressionismhd;

import com.draberel.basegallery.config;

public class AmazonGalleryConfig extends config {
    final private boolean inAppFlag = false;
    final private boolean isKindleFireFlag = false; // Google or Amazon market

    final private String DB_Name = "images.sqlite";
    final private String ImagesServerURL = "http://gallery.example/pic/ImpressionismHD_2040/";
    final private String HdImagesServerURL = "http://gallery.example/data/ImpressionismHD/";
    /**
     * Filled by three %s substitutions in order: mail_to, fname and show_fname.
     */
    final private String HdRequestUrlFormat = "http://gallery.example/gybridEngine/getFile.php?mail_to=%s&fname=%s&dir_name=ImpressionismHD&show_fname=%s";

    final private String[] SupportedLocalizations = {"ru","en","de","fr","it","pt","zh","ja","es"};
    /**
     * The default is one of the supported codes listed above.
     */
    final private String DefaultLocale = "en";

    public boolean getInAppFlag() { return inAppFlag; }
    public String getDB_Name() { return DB_Name; }
    public String getImagesServerURL() { return ImagesServerURL; }
    public String getHdImagesServerURL() { return HdImagesServerURL; }
    public String getHdRequestUrlFormat() { return HdRequestUrlFormat; }
    /**
     * Returns the field's own array, so a caller that writes into it changes what every later
     * caller sees.
     */
    public String[] getSupportedLocalizations() { return SupportedLocalizations; }
    public String getDefaultLocale() { return DefaultLocale; }

    public boolean isKindleFire() { return isKindleFireFlag; }
}
