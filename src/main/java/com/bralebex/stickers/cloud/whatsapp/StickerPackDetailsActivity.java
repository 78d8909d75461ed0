/*
 * Builds the screen from the parcelled pack, then downloads its files on a background thread. Only
 * after every file is written does it fill the grid and enable the add button. A click saves the
 * pack before sending the add request, and the order matters.
 */
package com.bralebex.stickers.cloud.whatsapp;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralebex.stickers.api.ApiRest;
import com.bralebex.stickers.atleticomineiro.R;
import com.bralebex.stickers.cloud.utils.StickerPacksManager;
import com.bralebex.stickers.constants.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.Retrofit;

/**
 * Shows the pack of the "sticker_pack" extra. Its tray and sticker files are fetched from the
 * content server (base URL + identifier + "/" + file name) into
 * Constants.STICKERS_DIRECTORY_PATH_FULL + identifier, where the sticker content provider finds
 * them; the add button is enabled once they are stored.
 */
public class StickerPackDetailsActivity extends AddStickerPackActivity {
    private static final String TAG = StickerPackDetailsActivity.class.getSimpleName();

    private StickerPack stickerPack;
    private File packDirectory;
    private Button addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        // The pack must arrive with its sticker list set, because both storeFiles and showFiles
        // iterate it.
        stickerPack = getIntent().getParcelableExtra("sticker_pack");
        packDirectory = new File(Constants.STICKERS_DIRECTORY_PATH_FULL + stickerPack.identifier);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("show_up_button", false));
        ((TextView) findViewById(R.id.pack_name)).setText(stickerPack.name);
        ((TextView) findViewById(R.id.author)).setText(stickerPack.publisher);
        addButton = findViewById(R.id.add_to_whatsapp_button);
        // Saving comes first because the provider answers only for packs in the container, and
        // saveStickerPack refreshes the container.
        addButton.setOnClickListener(view -> {
            StickerPacksManager.saveStickerPack(this, stickerPack);
            addStickerPackToWhatsApp(stickerPack.identifier, stickerPack.name);
        });
        // The downloads use blocking calls, so they run off the main thread and return to it
        // through runOnUiThread.
        new Thread(this::storeFiles).start();
    }

    private void storeFiles() {
        List<String> fileNames = new ArrayList<>();
        fileNames.add(stickerPack.trayImageFile);
        for (Sticker sticker : stickerPack.getStickers()) {
            fileNames.add(sticker.imageFileName);
        }
        Retrofit retrofit = ApiRest.getRetrofitInstance();
        packDirectory.mkdirs();
        try {
            for (String fileName : fileNames) {
                Request request = new Request.Builder()
                        .url(retrofit.baseUrl().resolve(stickerPack.identifier + "/" + fileName))
                        .build();
                // execute blocks until the answer arrives, and try-with-resources closes each
                // response even when writing fails.
                try (Response response = retrofit.callFactory().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        // Any non-2xx answer skips the remaining files and leads to the error
                        // toast, so the add button stays disabled.
                        throw new IOException(response.code() + " for " + request.url());
                    }
                    try (BufferedSink sink = Okio.buffer(Okio.sink(new File(packDirectory, fileName)))) {
                        sink.writeAll(response.body().source());
                    }
                }
            }
            // This runs only after every file is written, so showFiles can decode all of them.
            runOnUiThread(this::showFiles);
        } catch (IOException e) {
            Log.e(TAG, "Storing the pack's files failed", e);
            runOnUiThread(() -> Toast.makeText(this, R.string.error_getting_data, Toast.LENGTH_LONG).show());
        }
    }

    private void showFiles() {
        ((ImageView) findViewById(R.id.tray_image)).setImageDrawable(Drawable.createFromPath(new File(packDirectory, stickerPack.trayImageFile).getPath()));
        GridLayout grid = findViewById(R.id.sticker_grid);
        // The cells are square: for example, a 1080 px screen with 4 columns gives 270 px per
        // cell.
        int size = getResources().getDisplayMetrics().widthPixels / grid.getColumnCount();
        for (Sticker sticker : stickerPack.getStickers()) {
            ImageView image = new ImageView(this);
            image.setImageDrawable(Drawable.createFromPath(new File(packDirectory, sticker.imageFileName).getPath()));
            grid.addView(image, size, size);
        }
        addButton.setEnabled(true);
    }
}
