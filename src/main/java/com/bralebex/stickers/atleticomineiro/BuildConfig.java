package com.bralebex.stickers.atleticomineiro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bralebex.stickers.sevilla";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sevilla";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.7";
  public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
  public static final String ADMOB_STICKERS_INTERSTITIAL = "YOUR_ADMOB_STICKERS_INTERSTITIAL_ID";
  public static final String ADMOB_WALLPAPER_INTERSTITIAL = "ca-app-pub-xxxx";
  public static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
  public static final String SERVER_BASE_URL = "https://content.example/stickers/main/";
  public static final String CONTENT_PROVIDER_AUTHORITY = "com.bralebex.stickers.sevilla.stickercontentprovider";
}
