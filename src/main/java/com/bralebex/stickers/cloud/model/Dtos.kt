package com.bralebex.stickers.cloud.model

/** One JSON list of packs, as each pack endpoint answers it. */
data class StickerPackDto(val packs: List<PackListDto>)

/** A pack as the server lists it; stickers is the count of files 1.webp … n.webp, as text. */
data class PackListDto(val identifier: String, val name: String, val animated: Boolean, val stickers: String)

/** The file names of the wallpaper images. */
data class WallpapersDto(val wallpapers: List<String>)
