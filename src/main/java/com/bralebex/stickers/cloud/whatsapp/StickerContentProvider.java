/*
 * Serves pack metadata and sticker lists as in-memory cursors built from the shared pack
 * container, and opens stored sticker files read-only. A UriMatcher maps each path under the app's
 * authority to one kind of request. Both query and openFile go through stickerPacks, which loads
 * the saved packs from preferences if the container is still null, so the provider works even when
 * it is the first thing started in the process. Inserts, deletes and updates are refused.
 */
package com.bralebex.stickers.cloud.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.bralebex.stickers.atleticomineiro.BuildConfig;
import com.bralebex.stickers.cloud.identities.StickerPacksContainer;
import com.bralebex.stickers.cloud.utils.StickerPacksManager;
import com.bralebex.stickers.constants.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers WhatsApp's queries from StickerPacksManager.stickerPacksContainer: metadata of all packs
 * or of one, a pack's stickers, and a sticker or tray file stored by the details screen.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * These are the match codes. query answers the metadata codes and STICKERS, and only openFile
     * answers STICKERS_ASSET.
     */
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(BuildConfig.CONTENT_PROVIDER_AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(BuildConfig.CONTENT_PROVIDER_AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(BuildConfig.CONTENT_PROVIDER_AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(BuildConfig.CONTENT_PROVIDER_AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The container's packs with that identifier, or all of them for null. When the process starts
     * for WhatsApp, no activity has filled the container, so the saved packs are loaded here.
     */
    private List<StickerPack> stickerPacks(String identifier) {
        // The packs are loaded only while the container is null. Later saves replace the container
        // directly, so this load never overwrites them.
        if (StickerPacksManager.stickerPacksContainer == null) {
            StickerPacksManager.stickerPacksContainer = new StickerPacksContainer("", "", StickerPacksManager.getStickerPacks(getContext()));
        }
        List<StickerPack> stickerPacks = new ArrayList<>();
        for (StickerPack stickerPack : StickerPacksManager.stickerPacksContainer.stickerPacks) {
            // Identifiers are compared exactly. A null identifier selects every pack, and an
            // unknown one yields an empty list rather than an error.
            if (identifier == null || stickerPack.identifier.equals(identifier)) {
                stickerPacks.add(stickerPack);
            }
        }
        return stickerPacks;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return metadata(stickerPacks(null));
            case METADATA_SINGLE_PACK:
                // For metadata/abc the last segment is abc, so the cursor holds that pack's row,
                // or no rows if abc is not in the container.
                return metadata(stickerPacks(uri.getLastPathSegment()));
            case STICKERS:
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                for (StickerPack stickerPack : stickerPacks(uri.getLastPathSegment())) {
                    for (Sticker sticker : stickerPack.getStickers()) {
                        // Emojis are joined into one column with a comma between each, so a list
                        // of two emojis becomes the two separated by one comma.
                        cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
                    }
                }
                return cursor;
            default:
                // Unmatched URIs fail here, and so do stickers_asset paths, which only openFile
                // serves.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor metadata(List<StickerPack> stickerPacks) {
        StickerPacksContainer container = StickerPacksManager.stickerPacksContainer;
        // Each row added below must give its values in exactly this column order.
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
                "animated_sticker_pack"});
        for (StickerPack stickerPack : stickerPacks) {
            // Booleans become 1 or 0, and both store links come from the container, so every row
            // carries the same links.
            cursor.addRow(new Object[]{stickerPack.identifier, stickerPack.name, stickerPack.publisher,
                    stickerPack.trayImageFile, container.androidPlayStoreLink, container.iosAppStoreLink,
                    stickerPack.publisherEmail, stickerPack.publisherWebsite, stickerPack.privacyPolicyWebsite,
                    stickerPack.licenseAgreementWebsite, stickerPack.imageDataVersion,
                    stickerPack.avoidCache ? 1 : 0, stickerPack.animatedStickerPack ? 1 : 0});
        }
        return cursor;
    }

    /**
     * Opens a tray or sticker file of a pack in the container.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // The path segments are stickers_asset, identifier and file name, so segment 1 picks the
        // pack and segment 2 picks the file.
        if (MATCHER.match(uri) == STICKERS_ASSET) {
            String fileName = segments.get(2);
            for (StickerPack stickerPack : stickerPacks(segments.get(1))) {
                // A file is opened only if the pack names it as its tray image or as one of its
                // stickers. Otherwise the loop moves on, and the method ends with
                // FileNotFoundException.
                boolean listed = fileName.equals(stickerPack.trayImageFile);
                for (Sticker sticker : stickerPack.getStickers()) {
                    listed |= fileName.equals(sticker.imageFileName);
                }
                if (listed) {
                    // This is the per-pack directory that the details screen downloads into. If
                    // the file was never stored, ParcelFileDescriptor.open throws
                    // FileNotFoundException.
                    File file = new File(Constants.STICKERS_DIRECTORY_PATH_FULL + stickerPack.identifier, fileName);
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
