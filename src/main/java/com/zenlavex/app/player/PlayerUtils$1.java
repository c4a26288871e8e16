/*
 * Captures the generic type ArrayList<String> at runtime through an anonymous Guava TypeToken
 * subclass.
 */
package com.zenlavex.app.player;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;

class PlayerUtils$1 extends TypeToken<ArrayList<String>> {
    public PlayerUtils$1() {}
}
