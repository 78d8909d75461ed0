/*
 * Builds a fixed-order list of ten Retrofit calls for sticker pack data from a given ApiInterface,
 * one per listed pack method.
 */
package com.bralebex.stickers.cloud.endpoints

import com.bralebex.stickers.api.ApiInterface
import com.bralebex.stickers.cloud.model.StickerPackDto
import retrofit2.Call

object StickerPackEndpointsProvider {
    /**
     * Being a var, this lambda can be reassigned at runtime. Each invocation builds new,
     * unexecuted Call objects, and a Retrofit Call can run only once.
     */
    var getEndpoints: (ApiInterface) -> List<Call<StickerPackDto>> = { apiInterface ->
        listOf(
                apiInterface.getPacksNew(),
                apiInterface.getPacksLaLiga2122(),
                apiInterface.getPacksLaLiga2223(),
                apiInterface.getPacksEuropaLeague2122(),
                apiInterface.getPacksEuropaLeague2223(),
                apiInterface.getPacksChampionsLeague2223(),
                apiInterface.getPacksPlayers(),
                apiInterface.getPacksAnimated(),
                apiInterface.getPacksClub(),
                apiInterface.getPacksOthers()
        )
    }
}
