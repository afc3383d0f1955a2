package com.belnotra.appconfig.common;

/**
 * Values AppConfiguration sets at run time: the re-download interval in seconds and the remote
 * config URL read from the bundled config.
 */
public class Constants {
    public static int CONFIG_REDOWNLOAD_INTERVAL;
    public static String CONFIG_URL;
}
