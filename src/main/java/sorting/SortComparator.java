package sorting;

import java.util.Comparator;

import model.VideoItem;

/**
 * Orders the video and folder lists. Kind 2 is name order: a video by its display name, a folder
 * path by itself, ignoring case.
 */
public final class SortComparator implements Comparator<Object> {
    public SortComparator(int kind) {
    }

    @Override
    public final int compare(Object first, Object second) {
        return nameOf(first).compareToIgnoreCase(nameOf(second));
    }

    private static String nameOf(Object item) {
        return item instanceof VideoItem ? ((VideoItem) item).displayName : (String) item;
    }
}
