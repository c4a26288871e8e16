/*
 * Keeps the generic type ArrayList<String> past erasure as a TypeToken subclass.
 */
package com.zenlavex.app;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;

class FoldersActivity$3 extends TypeToken<ArrayList<String>> {
    public FoldersActivity$3() {}
}
