/*
 * Subclasses Guava's TypeToken so that the generic type ArrayList<String> stays available at
 * runtime.
 */
package com.zenlavex.gix.rs.utils;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;

class MediaUtils$1 extends TypeToken<ArrayList<String>> {
    public MediaUtils$1() {}
}
