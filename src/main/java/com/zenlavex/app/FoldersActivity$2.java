/*
 * TypeToken for ArrayList<VideoItem>; setupFab hands its type to Gson.
 */
package com.zenlavex.app;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;

import model.VideoItem;

class FoldersActivity$2 extends TypeToken<ArrayList<VideoItem>> {
    public FoldersActivity$2() {}
}
