package com.tornevo.core.constant;

public class Constants {
    /** The language of the content asked for; SettingViewModel keeps it in the app preferences. */
    public static String language = "en";
}
