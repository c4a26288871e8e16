/*
 * Handles taps on a video row in the adapter's list. Action 0 builds and shows an options bottom
 * sheet for the item at position, stores it in owner.holder, and connects its rows to
 * PlayerClickListener2 or to this class with action 1. Any other action deletes the video. On
 * Android 11 and later deletion goes through the system MediaStore delete request; on older
 * versions it uses a confirmation dialog with DeleteClickListener.
 */
package com.zenlavex.app.player;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zenlavex.app.DeleteClickListener;
import com.zenlavex.app.DismissDialogListener;
import com.zenlavex.app.R;

import java.util.ArrayList;

public final class VideoItemClickListener implements View.OnClickListener {
  public final int action;
  public final VideoAdapter owner;
  public final int position;
  public final VideoViewHolder callback;

  public VideoItemClickListener(VideoAdapter owner, int position, VideoViewHolder callback, int action) {
    this.action = action;
    this.owner = owner;
    this.position = position;
    this.callback = callback;
  }

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0 -> {
        // The sheet is kept on the adapter because the delete branch dismisses owner.holder, so
        // the sheet must already exist when that branch runs.
        owner.holder = new BottomSheetDialog(owner.context);
        View bottomSheet = LayoutInflater.from(owner.context).inflate(R.layout.bottom_sheet_video_options, (ViewGroup) view.findViewById(R.id.BottomSheetContainer));
        ImageView videoImage = bottomSheet.findViewById(R.id.videoImage);
        String path = owner.items.get(position).path;
        Glide.with(owner.context).load(path).into(videoImage);
        TextView videoName = ((TextView) bottomSheet.findViewById(R.id.videoName));
        videoName.setText(owner.items.get(position).title);

        bottomSheet.findViewById(R.id.share).setOnClickListener(new PlayerClickListener2(owner, position, 0));
        bottomSheet.findViewById(R.id.openWith).setOnClickListener(new PlayerClickListener2(owner, position, 1));
        // The view with this id starts the delete flow by creating this listener with action 1.
        bottomSheet.findViewById(2131361910).setOnClickListener(new VideoItemClickListener(owner, position, callback, 1));
        bottomSheet.findViewById(2131361918).setOnClickListener(new PlayerClickListener2(owner, position, 2));

        owner.holder.setContentView(bottomSheet);
        owner.holder.show();
      }
      default -> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          ArrayList<Uri> uriList = new ArrayList<>();
          // The content URI is built by appending the item's MediaStore id to the external video
          // collection.
          Uri itemUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, owner.items.get(position).id);
          uriList.add(itemUri);
          PendingIntent pendingIntent = MediaStore.createDeleteRequest(owner.context.getContentResolver(), uriList);
          try {
            // The system asks the user to confirm the deletion, and its result returns to
            // owner.context with request code 30. selectedPosition is recorded only after the
            // request has started, using the holder's current adapter position rather than the
            // bound position.
            owner.context.startIntentSenderForResult(pendingIntent.getIntentSender(), 30, null, 0, 0, 0, null);
            owner.selectedPosition = callback.getAdapterPosition();
          } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
          }
        } else {
          // Handle deletion on devices running Android 10 and below
          String path = owner.items.get(position).path;
          MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner.context, 0);
          builder.setTitle("Delete video?");
          builder.setMessage("\nvideo will be deleted permanently" + "\n" + owner.items.get(position).title);
          builder.setPositiveButton("Delete", new DeleteClickListener(owner, path, position, 2));
          builder.setNegativeButton("Cancel", new DismissDialogListener(14));
          builder.show();
        }
        // Both branches close the options sheet, whether or not the delete request could be
        // started.
        owner.holder.dismiss();
      }
    }
  }
}
