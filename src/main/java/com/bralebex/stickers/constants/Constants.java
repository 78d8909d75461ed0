/*
 * Holds app-wide constants: the sticker folder name and paths built from it, the pack identifier
 * length, and publisher name and email.
 */
package com.bralebex.stickers.constants;

import android.os.Environment;

public class Constants {

    public static final String STICKERS_FOLDER = "sevillaStickers";
    public static final String STICKERS_DIRECTORY_PATH = "/" + STICKERS_FOLDER + "/";
    public static final int STICKER_PACK_IDENTIFIER_LENGTH = 20;
    /**
     * Computed once when the class loads, by appending the relative path to the external storage
     * root, e.g. root + "/sevillaStickers/".
     */
    public static final String STICKERS_DIRECTORY_PATH_FULL = Environment.getExternalStorageDirectory() + STICKERS_DIRECTORY_PATH;
    public static final String PUBLISHER_NAME = "Sample Sticker Studio";
    public static final String PUBLISHER_EMAIL = "contact@stickers-publisher.example";
}
