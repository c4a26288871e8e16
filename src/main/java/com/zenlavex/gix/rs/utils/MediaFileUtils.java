package com.zenlavex.gix.rs.utils;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.app.ChoiceDialogListener;
import com.zenlavex.app.DismissDialogListener;
import com.zenlavex.app.FoldersActivity;
import com.zenlavex.app.MediaScanListener;
import com.zenlavex.app.R;
import com.zenlavex.app.VideoFilesActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import util.FileFormatUtils;
import com.google.gson.Gson;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import model.VideoItem;
import sorting.SortComparator;
import util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Static helpers that read video rows from MediaStore and show the rename, delete and info dialogs
 * for them.
 */
public abstract class MediaFileUtils {

    /**
     * Every query in this class goes against the external-volume video table.
     */
    public static final Uri videoContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    // Load all videos larger than 1 KB that are not inside a hidden folder
    public static ArrayList loadVideos(AppCompatActivity activity, boolean isScanFolderPath) {

        // Get list of hidden folder to ignore them when loading the video files
        // get the list of hidden folder path from sharedPref
        SharedPreferences preferences = activity.getSharedPreferences("playerPref", Context.MODE_PRIVATE);
        //get the string from json
        String folderHiddenJson = preferences.getString("hidden_folder_path_list", null);
        //set the list as hiddenFolderPathList
        ArrayList hiddenFolderPathList = (ArrayList) new Gson().fromJson(folderHiddenJson, new MediaUtils$1().getType());

        ArrayList arrayList = new ArrayList();
        // Columns are read by position 0 to 6 below, so this order has to match those getString
        // indexes.
        String[] projection = {"_id", "title", "_display_name", "_size", "duration", "_data", "date_added"};
        // Rows come back in display-name order. A null cursor yields an empty list.
        Cursor cursor = activity.getApplicationContext().getContentResolver().query(videoContentUri, projection, null, null, "_display_name ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String Id = cursor.getString(0);
                String Title = cursor.getString(1);
                String Name = cursor.getString(2);
                String Size = cursor.getString(3);
                String Duration = cursor.getString(4);
                String Path = cursor.getString(5);
                String DateAdded = cursor.getString(6);
                // MediaStore rows whose file is no longer on disk are skipped, as are rows without
                // a size.
                boolean fileExists = new File(Path).exists();

                //Run only when the file exists in the directory
                if (fileExists && Size != null) {

                    // The parent folder is everything before the last slash, e.g.
                    // "/storage/emulated/0/Movies/a.mp4" gives "/storage/emulated/0/Movies".
                    // Hidden folders are matched against this by exact string equality.
                    String folderPath = Path.substring(0, Path.lastIndexOf("/"));
                    // When isScanFolderPath is true, the activity must be a FoldersActivity or the
                    // cast below throws. Each distinct parent folder is added to its folders list
                    // once.
                    try {
                        // if video size is > 1 KB && folderPath not in hiddenFolderPathList
                        if (Long.parseLong(Size) > 1024 && (hiddenFolderPathList == null || !hiddenFolderPathList.contains(folderPath))) {

                            //Loading the video file path and save the value in Videos Model Class
                            VideoItem videoItem = new VideoItem(Id, Title, Name, Size, Duration, Path, DateAdded);

                            // add folder to folders list if addFolder true and not already added
                            if (isScanFolderPath && !((FoldersActivity) activity).folders.contains(folderPath))
                                ((FoldersActivity) activity).folders.add(folderPath);

                            //Add Model Class data to ArrayList
                            arrayList.add(videoItem);

                        }
                    } catch (NumberFormatException exception) {
                        if (Integer.parseInt(Size) > 1024 && (hiddenFolderPathList == null || !hiddenFolderPathList.contains(folderPath))) {
                            //Loading the video file path and save the value in Videos Model Class
                            VideoItem videoItem = new VideoItem(Id, Title, Name, Size, Duration, Path, DateAdded);

                            // add folder to folders list if addFolder true and not already added
                            if (isScanFolderPath && !((FoldersActivity) activity).folders.contains(folderPath))
                                ((FoldersActivity) activity).folders.add(folderPath);

                            //Add Model Class data to ArrayList
                            arrayList.add(videoItem);

                        }
                    }
                }
            }
            cursor.close();
        }
        // Empty when the cursor is null or no row passes the filters.
        return arrayList;

    }

    // Get the video files of a folder and load them into an ArrayList
    public static ArrayList getFolderVideos(Context context, String folderPath, String sortListBy) {

        // create ArrayList to save the videos list
        ArrayList arrayList = new ArrayList();

        //Order the videos by the selected order
        String sortOrder;
        // Unknown values fall back to the longest duration first. A null sortListBy throws
        // NullPointerException in a String switch.
        switch (sortListBy) {
            case "sortName":
                sortOrder = "_display_name ASC";
                break;
            case "sortSize":
                sortOrder = "_size DESC";
                break;
            case "sortDate":
                sortOrder = "date_added DESC";
                break;
            default:
                sortOrder = "duration DESC";
                break;
        }

        // define the projections
        final String[] PROJECTION = {"_id", "title", "_display_name", "_size", "duration", "_data", "date_added", MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

        // the sdcard directory e.g '/storage/7D14-0519/movies/'
        String SELECTION = "_data like?";
        // The path is wrapped in % on both sides, so LIKE matches it anywhere in _data, including
        // subfolders. The endsWith check below narrows this to videos whose parent folder ends
        // with folderPath. A % or _ inside folderPath acts as a wildcard.
        final String[] SELECTION_ARGS = {"%" + folderPath + "%"};

        Cursor cursor = context.getContentResolver().query(videoContentUri, PROJECTION, SELECTION, SELECTION_ARGS, sortOrder);

        if (cursor != null) {

            while (cursor.moveToNext()) {

                // Rows whose file is missing or whose size is null are skipped.
                boolean fileExists = new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).exists();
                //Run only when the file exists in the directory
                if (fileExists && cursor.getString(cursor.getColumnIndexOrThrow("_size")) != null) {

                    // get the folder Path from the video Path
                    String videoPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    // This is the video's parent folder, without a trailing slash.
                    String folderName = videoPath.substring(0, videoPath.lastIndexOf("/"));

                    try {
                        // if video size is > 1 KB
                        if (Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size"))) > 1024) {
                            //Loading the video file path and save the value in Videos Model Class
                            VideoItem videoItem = new VideoItem(cursor.getString(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("title")), cursor.getString(cursor.getColumnIndexOrThrow("_display_name")), cursor.getString(cursor.getColumnIndexOrThrow("_size")), cursor.getString(cursor.getColumnIndexOrThrow("duration")), cursor.getString(cursor.getColumnIndexOrThrow("_data")), cursor.getString(cursor.getColumnIndexOrThrow("date_added")));

                            //filter video's folder by folder name
                            if (folderName.endsWith(folderPath)) {
                                try {
                                    //Add Model Class data to ArrayList
                                    arrayList.add(videoItem);
                                } catch (Exception exception) {
                                    // fall back to matching the bucket name
                                    if (folderPath.endsWith(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)))) {
                                        arrayList.add(videoItem);
                                    }
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        if (Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("_size"))) > 1024) {
                            // load video data and cast to VideoItem for each video file
                            VideoItem video = new VideoItem(cursor.getString(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("title")), cursor.getString(cursor.getColumnIndexOrThrow("_display_name")), cursor.getString(cursor.getColumnIndexOrThrow("_size")), cursor.getString(cursor.getColumnIndexOrThrow("duration")), cursor.getString(cursor.getColumnIndexOrThrow("_data")), cursor.getString(cursor.getColumnIndexOrThrow("date_added")));
                            if (folderName.endsWith(folderPath)) {
                                arrayList.add(video);
                            }
                        }
                    }
                }
            }
            cursor.close();
        }

        //sort videoList by name
        if (sortListBy.equals("sortName")) {
            // The name order is applied again in memory with SortComparator(2) after the SQL
            // ordering.
            Collections.sort(arrayList, new SortComparator(2));
        }
        return arrayList; // return the video list
    }

    // Rename or delete a document on removable storage through the persisted tree permission
    public static int renameOrDeleteFolder(FoldersActivity activity, String path, File file, String newName, boolean rename) {
        // Stays 0 for a rename, a failure or a dialog, and becomes 1 only after a successful
        // delete. deleteVideos adds this value to its count.
        int actionStatus = 0;
        List<UriPermission> persistedUriPermissions = activity.getApplicationContext().getContentResolver().getPersistedUriPermissions();
        // Only the first persisted URI permission is used as the tree root.
        if (!persistedUriPermissions.isEmpty()) {

            // use the persisted tree uri to create a document
            DocumentFile documentsFile = DocumentFile.fromTreeUri(activity, persistedUriPermissions.get(0).getUri());

            String[] pathArr = path.split("\\/");
            // Segments 0 to 2 are the empty root, "storage" and the volume name, so the walk
            // starts below the volume root. For example "/storage/7D14-0519/Movies/a.mp4" splits
            // into ["", "storage", "7D14-0519", "Movies", "a.mp4"] and looks up "Movies" and then
            // "a.mp4". This expects the persisted tree to be that volume's root.
            for (int i = 3; i < pathArr.length; i++) {
                // Once a segment is not found, documentsFile stays null for the rest of the walk
                // and the wrong-directory dialog is shown.
                if (documentsFile != null) {
                    DocumentFile child = documentsFile.findFile(pathArr[i]);
                    documentsFile = child;
                }
            }

            if (documentsFile != null) {
                Uri uri = documentsFile.getUri();
                if (rename) {
                    try {
                        // The media scanner is given file's path, and MediaScanListener runs when
                        // the scan completes. actionStatus stays 0 on this branch.
                        if (DocumentsContract.renameDocument(activity.getApplicationContext().getContentResolver(), uri, newName) == null) {// rename file
                            Toast.makeText(activity, "Oops..!! Rename fail", Toast.LENGTH_SHORT).show();
                            return actionStatus;
                        }

                        // Tell the media scanner about the new file so that it is immediately available to the user.
                        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{file.getPath()}, null, new MediaScanListener(activity, 1));

                    } catch (FileNotFoundException e) {
                        Toast.makeText(activity, "Oops..! File not found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        actionStatus = DocumentsContract.deleteDocument(activity.getApplicationContext().getContentResolver(), uri) ? 1 : 0; // delete file
                    } catch (FileNotFoundException e) {
                        Toast.makeText(activity, "Oops..! File not found", Toast.LENGTH_SHORT).show();
                    }
                }
            } else { //wrong directory selected
                // Reached when the persisted tree does not lead to this path.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Wrong !! Storage directory");
                builder.setMessage("\nSelect SD Card root folder\nCan't rename or delete folder because You have selected wrong folder. please select Sd Card or Use folder");
                builder.setNegativeButton("Cancel", new DismissDialogListener(21));
                builder.setPositiveButton("Ok", new ChoiceDialogListener(1, activity));
                builder.create().show();
            }
        } else { // no persisted uri permission
            // No tree permission has been persisted yet, so nothing is changed and 0 is returned.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Select storage directory(e.g SD Card)");
            builder.setMessage("\nStarting from Android 6.0\nIt is not possible to delete or rename Folder from removable SD Card (Memory Card) without this permission\nSelect Sd Card or Use folder");
            builder.setNegativeButton("Cancel", new DismissDialogListener(18));
            builder.setPositiveButton("Ok", new ChoiceDialogListener(2, activity));
            builder.create().show();
        }
        return actionStatus;
    }

    public static void showRenameFolderDialog(String path, FoldersActivity activity, View view) {

        // The folder name is the last path segment, e.g. "/storage/emulated/0/Movies" gives
        // "Movies".
        String oldName = path.substring(path.lastIndexOf("/") + 1);
        File file = new File(path);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity,0);
        dialogBuilder.setTitle("Rename folder?");

        EditText editText = new EditText(activity);
        // set custom padding to EditText
        editText.setPadding(30, 40, 30, 20);
        // set folder name
        editText.setText(oldName);
        dialogBuilder.setView(editText);

        // select the whole name on focus
        editText.setSelectAllOnFocus(true);

        // The listener reads the new name from editText when OK is pressed.
        dialogBuilder.setPositiveButton("OK", new FolderRenameListener(path, activity, editText, oldName, file, view));

        dialogBuilder.setNegativeButton("Cancel", new DismissDialogListener(19));

        // Create the "Rename folder" dialog and display it
        dialogBuilder.create().show();
    }

    public static void showRenameFileDialog(String path, int position, VideoFilesActivity activity, View view) {
        File file = new File(path);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity,0);
        dialogBuilder.setTitle("Rename to");

        EditText editText = new EditText(activity);
        // set custom padding to EditText
        editText.setPadding(30, 40, 30, 20);

        // Everything after the last dot is treated as the extension and kept out of the field,
        // e.g. "clip.final.mp4" gives "clip.final"; a name without a dot is kept whole.
        String oldName = file.getName().lastIndexOf(".") < 0 ? file.getName() : file.getName().substring(0, file.getName().lastIndexOf("."));
        // set file name without extension
        editText.setText(oldName);
        dialogBuilder.setView(editText);

        // select the whole name on focus
        editText.setSelectAllOnFocus(true);

        dialogBuilder.setPositiveButton("OK", new VideoRenameListener(editText, view, oldName, file, activity, path, position));

        dialogBuilder.setNegativeButton("Cancel", new DismissDialogListener(20));

        // Create "Rename" dialog and display it
        dialogBuilder.show();

    }

    // Delete the selected videos, or scan their paths when not deleting
    public static void deleteVideos(FoldersActivity activity, ArrayList selectedVideos, boolean isDelete) {

        // Holds each distinct video path once, in selection order.
        ArrayList<String> folderPathList = new ArrayList<>();
        ArrayList<String> filePathList = new ArrayList<>();

        int deletedFiles = 0;
        for (int i = 0; i < selectedVideos.size(); i++) {

            String videoId = ((VideoItem) selectedVideos.get(i)).id;
            String videoPath = ((VideoItem) selectedVideos.get(i)).path;

            if (!folderPathList.contains(videoPath)) {
                folderPathList.add(videoPath);
            }

            if (isDelete) {
                File file = new File(videoPath); //create File to get video file

                // Files on primary storage are deleted directly and then their MediaStore row is
                // removed by id. Files on any other volume go through the persisted document tree
                // instead.
                if (videoPath.startsWith("/storage/emulated/0")) {
                    // The id must parse as a long, or NumberFormatException leaves the loop.
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(videoId));
                    boolean deletedFile = file.delete();// delete file
                    if (deletedFile) {
                        // The MediaStore row is removed only after the file delete succeeded, so a
                        // failed delete leaves the video listed.
                        activity.getApplicationContext().getContentResolver().delete(contentUri, null, null);
                        deletedFiles += 1;
                    }
                } else {
                    // newName is ignored when rename is false. The return value is 1 for a deleted
                    // document and 0 otherwise.
                    int deleted = renameOrDeleteFolder(activity, videoPath, file, "my video.mp4", false);
                    deletedFiles += deleted;
                }

                // This runs after every item, so the toast and leaving selection mode happen only
                // when every selected item counted as deleted. For example, 3 selected and 3
                // deleted shows it, while 3 selected and 2 deleted shows nothing.
                if (deletedFiles == selectedVideos.size()) {
                    ToastUtils.showToast(activity, 2131231047, "Delete Successful");
                    activity.exitSelectionMode();
                }
            }
        }

        //context, paths, mime types, callback
        if (!isDelete) {
            // When not deleting, the collected paths go to ShareScanListener, which runs once the
            // scan completes.
            MediaScannerConnection.scanFile(activity.getApplicationContext(), folderPathList.toArray(new String[0]), null, new ShareScanListener(folderPathList, activity, filePathList, 1));
        }
    }

    /**
     * Releases the persisted tree grants, so that the one taken next (request 3214) is the first
     * that the readers of getPersistedUriPermissions().get(0) find.
     */
    public static void releaseTreeGrants(ContentResolver resolver) {
        for (UriPermission earlier : new ArrayList<>(resolver.getPersistedUriPermissions())) {
            resolver.releasePersistableUriPermission(earlier.getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public static void showVideoInfoDialog(ArrayList videoList, int position, AppCompatActivity activity) {

        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.video_info_dialog);
        // Throws NullPointerException if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        // initialize views
        TextView videoTitle = dialog.findViewById(R.id.videoTitle);
        TextView pathView = dialog.findViewById(R.id.videoPath);
        TextView videoSize = dialog.findViewById(R.id.videoSize);
        TextView videoDuration = dialog.findViewById(R.id.videoDuration);
        TextView mediaType = dialog.findViewById(R.id.mediaType);
        TextView mediaInfo = dialog.findViewById(R.id.mediaInfo);
        TextView videoResolution = dialog.findViewById(R.id.videoResolution);
        TextView dateAdded = dialog.findViewById(R.id.dateAdded);
        ImageView dismissInfo = dialog.findViewById(R.id.dismiss_info_btn);

        // get path of selected video
        String path = ((VideoItem) videoList.get(position)).path;
        String size = ((VideoItem) videoList.get(position)).size;

        // Set values
        videoTitle.setText(((VideoItem) videoList.get(position)).displayName); // set title
        pathView.setText(path.substring(0, path.lastIndexOf("/"))); // set parent folder path
        // Shows the human-readable size followed by the raw byte count. size must be a numeric
        // string or Long.parseLong throws.
        String videoSizeInfo = Formatter.formatFileSize(activity, Long.parseLong(size)) + " (" + size + " bytes)";
        videoSize.setText(videoSizeInfo);

        //check if video duration is valid to format or not
        try {
            long duration = Long.parseLong(((VideoItem) videoList.get(position)).duration); //get duration in long type

            // A stored duration of 0, or one that does not parse, is read from the file itself
            // instead.
            if (duration == 0) {
                FileFormatUtils.loadDuration(videoDuration, activity, path);
            } else
                videoDuration.setText(FileFormatUtils.formatDuration(duration));   //Format and Set duration to the textView
        } catch (NumberFormatException e) {
            FileFormatUtils.loadDuration(videoDuration, activity, path);
        }

        dismissInfo.setOnClickListener(new com.zenlavex.gix.rs.utils.DismissDialogListener(dialog, 3));
        // The dialog is shown before the MediaStore query, so the resolution, type and date are
        // filled in afterwards on the same thread.
        dialog.show();

        // Set fileMediaType data
        // define the projections
        String[] PROJECTION = {"height", "width", "mime_type", "date_modified"};

        // video file path
        String SELECTION = "_data like?";
        // With % on both sides, more than one row can match this path. Each row overwrites the
        // same views, so the last matching row is what stays shown.
        final String[] SELECTION_ARGS = {"%" + path + "%"};

        // query the external Resolver
        Cursor cursor = activity.getApplicationContext().getContentResolver().query(videoContentUri, PROJECTION, SELECTION, SELECTION_ARGS, null);

        if (cursor != null) {

            while (cursor.moveToNext()) {

                // read video info from cursor and release it after finish reading
                String videoHeight = cursor.getString(cursor.getColumnIndexOrThrow("height"));
                String videoWidth = cursor.getString(cursor.getColumnIndexOrThrow("width"));
                String videoMediaType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"));


                // For height 1080 and width 1920 this shows "1080p (1920 x 1080)".
                videoResolution.setText(videoHeight + "p (" + videoWidth + " x " + videoHeight + ")"); // set video resolution
                mediaType.setText(videoMediaType);

                // set video modification time
                // create a SimpleDateFormat object with a specific pattern
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy  hh:mm:ss a", java.util.Locale.getDefault());

                // create a Date object from the timeStamp and format it
                Date date = new Date(dateModified * 1000); // multiply by 1000 to convert to milliseconds
                String formattedDate = formatter.format(date);

                dateAdded.setText(formattedDate); // set video modification date
            }
            cursor.close();
        }

        // FileInfoRunnable fills mediaInfo from a separate thread started here.
        new Thread(new FileInfoRunnable(activity, path, mediaInfo, 2)).start();

    }


}
