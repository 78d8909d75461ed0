/*
 * Repeats the path, identifier length and publisher values of Constants with the folder name
 * written inline, and adds the file name used as the default tray image.
 */
package com.bralebex.stickers.constants;

import android.os.Environment;

public class GeneralConstants {
    public static final String STICKERS_DIRECTORY_PATH = "/" + "sevillaStickers" + "/";
    public static final int STICKER_PACK_IDENTIFIER_LENGTH = 20;
    public static final String STICKERS_DIRECTORY_PATH_FULL = Environment.getExternalStorageDirectory() + STICKERS_DIRECTORY_PATH;
    public static final String PUBLISHER_NAME = "Sample Sticker Studio";
    public static final String PUBLISHER_EMAIL = "contact@stickers-publisher.example";
    public static final String DEFAULT_TRAY = "tray.png";
}
