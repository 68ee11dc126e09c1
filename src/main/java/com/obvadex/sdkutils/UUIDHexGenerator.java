package com.obvadex.sdkutils;

import java.util.UUID;

/**
 * Random ids as 32 lower-case hex characters (a random UUID without dashes).
 */
public class UUIDHexGenerator {
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
