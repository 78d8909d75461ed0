/*
 * Stores the pack list as one JSON string under the "packs" key of a private preferences file and
 * reads it back with Gson. Each save rewrites the whole list and also replaces the shared
 * container that the content provider answers from.
 */
package com.bralebex.stickers.cloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralebex.stickers.cloud.identities.StickerPacksContainer;
import com.bralebex.stickers.cloud.whatsapp.StickerPack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the packs added to WhatsApp on this device, as JSON in shared preferences, so they are
 * read back after a restart.
 */
public class StickerPacksManager {

    /**
     * What the sticker content provider answers WhatsApp from.
     */
    public static StickerPacksContainer stickerPacksContainer;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("sticker_packs", Context.MODE_PRIVATE);
    }

    public static List<StickerPack> getStickerPacks(Context context) {
        // When no key has been saved, "[]" is parsed instead, so the result before any save is an
        // empty, modifiable ArrayList.
        return new Gson().fromJson(preferences(context).getString("packs", "[]"),
                new TypeToken<ArrayList<StickerPack>>() {}.getType());
    }

    /**
     * Saves the pack in place of one with the same identifier, and puts the saved packs in the
     * container.
     */
    public static void saveStickerPack(Context context, StickerPack stickerPack) {
        List<StickerPack> stickerPacks = getStickerPacks(context);
        // Removing any pack with the same identifier before adding keeps identifiers unique, and a
        // re-saved pack moves to the end of the list.
        stickerPacks.removeIf(saved -> saved.identifier.equals(stickerPack.identifier));
        stickerPacks.add(stickerPack);
        preferences(context).edit().putString("packs", new Gson().toJson(stickerPacks)).apply();
        stickerPacksContainer = new StickerPacksContainer("", "", stickerPacks);
    }
}
