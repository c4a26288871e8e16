/*
 * Handles taps on a video row and on the buttons of its bottom sheet, acting on the video at the
 * stored position in the adapter's list. Mode 0 opens the player with the whole list. Mode 1
 * builds the bottom sheet and gives its buttons new listeners in modes 2 to 5, which act on the
 * same video and close the sheet. The sheet is kept in the adapter's listener field, so modes 2
 * and above depend on mode 1 having run first.
 */
package com.zenlavex.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zenlavex.app.player.PlayerActivity;
import com.zenlavex.gix.rs.utils.MediaFileUtils;

import java.util.ArrayList;

import util.FileFormatUtils;
import model.VideoItem;

public final class VideoItemClickListener implements View.OnClickListener{
    public final int mode;
    public final VideoFilesAdapter adapterHolder;
    /**
     * Fixed when the listener is created; it indexes the adapter's videoList as it stood at bind
     * time.
     */
    public final int position;

    public VideoItemClickListener(VideoFilesAdapter videoFilesAdapter, int position, int mode) {
        this.mode = mode;
        this.adapterHolder = videoFilesAdapter;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                VideoFilesAdapter videoFilesAdapter = this.adapterHolder;
                // In selection mode, a row tap is ignored by this listener.
                if (!videoFilesAdapter.selectionActivity.selectionMode) {
                    VideoFilesActivity videoFilesActivity = videoFilesAdapter.activity;

                    Intent playerIntent = new Intent(videoFilesActivity, PlayerActivity.class);
                    playerIntent.putExtra("position", position);
                    playerIntent.putExtra("video_title", ((VideoItem) videoFilesAdapter.videoList.get(position)).title);
                    Bundle playerBundle = new Bundle();
                    // The whole list goes into the extras along with the tapped index, which
                    // requires its items to be Parcelable.
                    playerBundle.putParcelableArrayList("videoArrayList", videoFilesAdapter.videoList);
                    playerIntent.putExtras(playerBundle);
                    videoFilesActivity.startActivity(playerIntent);
                    // Zero animation ids turn off the screen transition.
                    videoFilesActivity.overridePendingTransition(0, 0);
                }
                return;
            case 1:
                VideoFilesAdapter videoFilesAdapter2 = this.adapterHolder;
                // A new sheet replaces any earlier one in the shared field, so later dismiss calls
                // reach only the latest sheet.
                videoFilesAdapter2.listener = new BottomSheetDialog(videoFilesAdapter2.activity);

                //        Inflating popup_info.xml;
                View customView = LayoutInflater.from(videoFilesAdapter2.activity).inflate(R.layout.popup_info, (ViewGroup) v.findViewById(R.id.popUpLayout));
                ImageView thumbView = (ImageView) customView.findViewById(R.id.imageView);
                Glide.with(videoFilesAdapter2.activity).asBitmap().load(((VideoItem) videoFilesAdapter2.videoList.get(position)).path).into(thumbView);
                String videoTitle = ((VideoItem) videoFilesAdapter2.videoList.get(position)).title;
                //        popup heading
                TextView textViewMsg = (TextView) customView.findViewById(R.id.txtvw);
                textViewMsg.setText(videoTitle);
                // Each button gets its own listener sharing this position: share maps to mode 2,
                // detail to 3, delete to 4 and rename to 5.
                customView.findViewById(R.id.shareBtn).setOnClickListener(new VideoItemClickListener(videoFilesAdapter2, position, 2));
                customView.findViewById(R.id.detailBtn).setOnClickListener(new VideoItemClickListener(videoFilesAdapter2, position, 3));
                customView.findViewById(R.id.deleteBtn).setOnClickListener(new VideoItemClickListener(videoFilesAdapter2, position, 4));
                customView.findViewById(R.id.renameBtn).setOnClickListener(new VideoItemClickListener(videoFilesAdapter2, position, 5));
                videoFilesAdapter2.listener.setContentView(customView);
                videoFilesAdapter2.listener.show();
                return;
            case 2:
                VideoFilesAdapter videoFilesAdapter3 = this.adapterHolder;
                MediaFileUtils.showRenameFileDialog(((VideoItem) videoFilesAdapter3.videoList.get(position)).path, position, videoFilesAdapter3.selectionActivity, videoFilesAdapter3.selectionActivity.rootView);
                videoFilesAdapter3.listener.dismiss();
                return;
            case 3:
                VideoFilesAdapter videoFilesAdapter4 = this.adapterHolder;
                FileFormatUtils.shareVideo(videoFilesAdapter4.selectionActivity, ((VideoItem) videoFilesAdapter4.videoList.get(position)).path);
                videoFilesAdapter4.listener.dismiss();
                return;
            case 4:
                // On API 30 and later, the system delete confirmation is built with
                // createDeleteRequest from the id-based content URI, and its result returns to the
                // activity with request code 10.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Uri contentUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ((VideoItem) this.adapterHolder.videoList.get(position)).id);
                    ArrayList<Uri> trashUriList = new ArrayList<>();
                    trashUriList.add(contentUri);
                    PendingIntent pendingIntent = MediaStore.createDeleteRequest(this.adapterHolder.activity.getContentResolver(), trashUriList);
                    try {
                        this.adapterHolder.activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 10, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Older versions show an in-app confirmation whose Delete button hands the
                    // path and position to DeleteClickListener in mode 0.
                    String videoPath = ((VideoItem) this.adapterHolder.videoList.get(position)).path;
                    MaterialAlertDialogBuilder deleteDialog = new MaterialAlertDialogBuilder(this.adapterHolder.activity, 0).setTitle("Delete video?");
                    String folder_video_number = "video will be deleted permanently\n" + ((VideoItem) this.adapterHolder.videoList.get(position)).title;
                    deleteDialog.setMessage(folder_video_number);
                    deleteDialog.setPositiveButton("Delete", new DeleteClickListener(this.adapterHolder, videoPath, position, 0));
                    deleteDialog.setNegativeButton("Cancel", new DismissDialogListener(6));
                    deleteDialog.show();
                }
                // The sheet is closed on both branches, right after the confirmation is started.
                this.adapterHolder.listener.dismiss();
                return;
            default:
                VideoFilesAdapter videoFilesAdapter5 = this.adapterHolder;
                // The default branch, reached by mode 5 and above, closes the sheet before showing
                // the info dialog.
                videoFilesAdapter5.listener.dismiss();
                MediaFileUtils.showVideoInfoDialog(videoFilesAdapter5.videoList, position, videoFilesAdapter5.activity);
        }
    }
}
