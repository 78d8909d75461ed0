/*
 * Holds, in final fields, the pack list and the two store links that the content provider copies
 * into every metadata row it returns.
 */
package com.bralebex.stickers.cloud.identities;

import com.bralebex.stickers.cloud.whatsapp.StickerPack;

import java.util.List;

/**
 * The packs that the sticker content provider offers to WhatsApp, with the store links it reports.
 */
public class StickerPacksContainer {
    public final String androidPlayStoreLink;
    public final String iosAppStoreLink;
    public final List<StickerPack> stickerPacks;

    public StickerPacksContainer(String androidPlayStoreLink, String iosAppStoreLink, List<StickerPack> stickerPacks) {
        this.androidPlayStoreLink = androidPlayStoreLink;
        this.iosAppStoreLink = iosAppStoreLink;
        // The list is kept as passed, not copied, so later changes to it show through.
        this.stickerPacks = stickerPacks;
    }
}
