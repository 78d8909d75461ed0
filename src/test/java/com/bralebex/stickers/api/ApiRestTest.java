/*
 * Checks that the Retrofit client from ApiRest, aimed at the server that TestContent.serve starts,
 * turns that server's wallpaper and pack list files into DTOs.
 */
package com.bralebex.stickers.api;

import static org.junit.Assert.assertEquals;

import com.bralebex.stickers.TestContent;
import com.bralebex.stickers.cloud.model.PackListDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ApiRestTest {

    @Test
    public void callsParseTheFilesOfTheConfiguredServer() throws Exception {
        TestContent.serve();
        ApiInterface api = ApiRest.getRetrofitInstance().create(ApiInterface.class);
        assertEquals(Collections.singletonList("wallpaper1.png"), api.getWallpapers().execute().body().getWallpapers());
        // Index 2 is the third pack in the list. The check relies on how PackListDto defines
        // equals.
        assertEquals(new PackListDto("celebrations", "Goal Celebrations", true, "3"),
                api.getAllPacks().execute().body().getPacks().get(2));
    }
}
