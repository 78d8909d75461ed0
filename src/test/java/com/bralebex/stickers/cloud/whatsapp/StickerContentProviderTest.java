/*
 * Queries the app's content provider through a ContentResolver, the way WhatsApp does, after
 * saving the crests pack and writing one sticker file to disk. It checks the list of pack
 * metadata, a single pack found by identifier, an unknown identifier, the sticker rows of a pack,
 * and reading a sticker file. It also checks that a path climbing out of the pack folder is
 * refused.
 */
package com.bralebex.stickers.cloud.whatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bralebex.stickers.TestContent;
import com.bralebex.stickers.atleticomineiro.BuildConfig;
import com.bralebex.stickers.cloud.utils.StickerPacksManager;
import com.bralebex.stickers.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {
    private static final String BASE = "content://" + BuildConfig.CONTENT_PROVIDER_AUTHORITY;

    @Test
    public void answersWhatsAppsQueriesWithTheSavedPacks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerPacksManager.saveStickerPack(context, TestContent.crests());
        // Dropping the in-memory container means the packs must be loaded back from what
        // saveStickerPack stored, as after a restart.
        StickerPacksManager.stickerPacksContainer = null;
        File directory = new File(Constants.STICKERS_DIRECTORY_PATH_FULL + "crests");
        directory.mkdirs();
        // Only 1.webp is written. Its three bytes are what the asset read below must return.
        Files.write(new File(directory, "1.webp").toPath(), new byte[]{1, 2, 3});
        ContentResolver resolver = context.getContentResolver();

        try (Cursor packs = resolver.query(Uri.parse(BASE + "/metadata"), null, null, null, null)) {
            assertEquals(1, packs.getCount());
            assertTrue(packs.moveToFirst());
            assertEquals("crests", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("tray.png", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor pack = resolver.query(Uri.parse(BASE + "/metadata/crests"), null, null, null, null)) {
            assertEquals(1, pack.getCount());
        }
        try (Cursor none = resolver.query(Uri.parse(BASE + "/metadata/other"), null, null, null, null)) {
            // An unknown identifier gives an empty cursor rather than an error.
            assertEquals(0, none.getCount());
        }
        try (Cursor stickers = resolver.query(Uri.parse(BASE + "/stickers/crests"), null, null, null, null)) {
            // There are three rows although only one file exists, so the rows come from the saved
            // pack's sticker list, not from the files on disk.
            assertEquals(3, stickers.getCount());
            assertTrue(stickers.moveToFirst());
            assertEquals("1.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            // A sticker's emojis come back joined with commas.
            assertEquals("⚽,🏆", stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        }
        try (InputStream in = resolver.openInputStream(Uri.parse(BASE + "/stickers_asset/crests/1.webp"))) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(Uri.parse(BASE + "/stickers_asset/crests/..%2F..%2Fsecret")));
    }
}
