/*
 * Declares the remote content endpoints as Retrofit GET calls, each fetching one JSON file and
 * deserializing it into a DTO. Nothing is sent until the caller executes or enqueues the returned
 * Call.
 */
package com.bralebex.stickers.api;

import com.bralebex.stickers.cloud.model.StickerPackDto;
import com.bralebex.stickers.cloud.model.WallpapersDto;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path.
     */
    @GET("all.json")
    public Call<StickerPackDto> getAllPacks();

    @GET("club.json")
    public Call<StickerPackDto> getPacksClub();

    @GET("animados.json")
    public Call<StickerPackDto> getPacksAnimated();

    @GET("otros.json")
    public Call<StickerPackDto> getPacksOthers();

    @GET("jugadores.json")
    public Call<StickerPackDto> getPacksPlayers();

    @GET("nuevos.json")
    public Call<StickerPackDto> getPacksNew();

    @GET("laliga2122.json")
    public Call<StickerPackDto> getPacksLaLiga2122();

    @GET("europaleague2122.json")
    public Call<StickerPackDto> getPacksEuropaLeague2122();

    @GET("laliga2223.json")
    public Call<StickerPackDto> getPacksLaLiga2223();

    @GET("europaleague2223.json")
    public Call<StickerPackDto> getPacksEuropaLeague2223();

    @GET("ucl2223.json")
    public Call<StickerPackDto> getPacksChampionsLeague2223();

    /**
     * Only the wallpapers file maps to WallpapersDto.
     */
    @GET("wallpapers.json")
    public Call<WallpapersDto> getWallpapers();

}
