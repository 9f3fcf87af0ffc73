package com.videogo.util;

import java.util.Collection;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): its collection helper.
 */
public class CollectionUtil {
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
