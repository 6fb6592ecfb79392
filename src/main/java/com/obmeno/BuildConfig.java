package com.obmeno;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.cityapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jamnagar";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.1.8";
  public static final String APP_NAME = "City Connect";
  public static final String APP_ID = "34";
  public static final String BASE_URL = "https://api.example/api/v1/";
  public static final String API_KEY = "";
  public static final String PRIMARY_COLOR = "";
  public static final String SERVICE_GOOGLE_NEWS = "https://www.google.co.in/alerts/feeds/00000000000000000000/0000000000000000000";
  public static final String isShowSlider = "true";
  public static final String ENV = "jamnagar";
  public static final String ANDROID_APP_URL = "https://play.google.com/store/apps/details?id=com.example.cityapp";
  public static final String IOS_APP_URL = "https://apps.apple.com/in/app/city-app/id0000000000";
  public static final String ANDROID_MAP_API_KEY = "";
  public static final String IOS_MAP_API_KEY = "";
  public static final String weather_id = "";
  public static final String weather_unit = "metric";
  public static final String weather_appId = "";
  public static final String UJJAIN_SWACHTA_AUDIO = "https://static.example/static_files/audio_latest.mp3";
  public static final String COMMUNITY_HALL_PDF = "https://static.example/static_files/community_hall.pdf";
  public static final String ASSETS_DIR = "jamnagar";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
