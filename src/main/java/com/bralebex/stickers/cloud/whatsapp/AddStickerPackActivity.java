/*
 * Lets subclasses send an intent that names a pack's identifier, this app's provider authority and
 * the pack name, so the receiving app reads the pack through the content provider. The answer
 * comes back to onActivityResult under a fixed request code.
 */
package com.bralebex.stickers.cloud.whatsapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bralebex.stickers.atleticomineiro.BuildConfig;
import com.bralebex.stickers.atleticomineiro.R;

/**
 * Asks WhatsApp to add a pack that the sticker content provider offers, and shows why WhatsApp
 * refused it.
 */
public abstract class AddStickerPackActivity extends BaseActivity {
    private static final int ADD_PACK = 200;

    protected void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", BuildConfig.CONTENT_PROVIDER_AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            // With no app to handle the action, startActivityForResult throws, and a toast reports
            // that the app is missing.
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.add_pack_fail_whatsapp_not_installed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result for this request code that carries data is examined. A
        // validation_error extra in it holds the refusal reason, which is shown as is.
        if (requestCode == ADD_PACK && resultCode == RESULT_CANCELED && data != null) {
            String validationError = data.getStringExtra("validation_error");
            if (validationError != null) {
                Toast.makeText(this, validationError, Toast.LENGTH_LONG).show();
            }
        }
    }
}
