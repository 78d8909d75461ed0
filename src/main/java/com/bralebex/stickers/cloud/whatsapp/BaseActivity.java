/*
 * Subclasses inherit up navigation that finishes the activity instead of opening a parent screen,
 * and returning true marks the event handled.
 */
package com.bralebex.stickers.cloud.whatsapp;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: the toolbar's up arrow closes the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
