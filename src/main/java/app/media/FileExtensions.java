/*
 * Returns the text after a path's last dot, so "clips/a.mp4" gives "mp4"; a path with no dot comes
 * back whole.
 */
package app.media;

public abstract class FileExtensions {
    public static String getFileExtension(String filePath) {
        int lastIndexOf = filePath.lastIndexOf('.', filePath.length() - 1);
        if (lastIndexOf != -1) {
            filePath = filePath.substring(lastIndexOf + 1, filePath.length());
        }
        return filePath;
    }
}
