package com.lorrono.mp3player.utils;

public class SearchKey {
    /**
     * Shared key constant whose value is its own name.
     */
    public static final String SEARCH_KEY = "SEARCH_KEY";
}
