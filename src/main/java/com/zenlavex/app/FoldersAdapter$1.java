/*
 * Subclass of TypeToken that keeps the generic type ArrayList<String> readable at runtime despite
 * erasure.
 */
package com.zenlavex.app;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;

class FoldersAdapter$1 extends TypeToken<ArrayList<String>> {
    public FoldersAdapter$1() {}
}
