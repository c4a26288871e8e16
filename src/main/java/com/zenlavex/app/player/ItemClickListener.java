/*
 * Handles a dialog button according to its fixed action code. Codes 0 and 1 both open the system
 * folder-tree picker from the adapter's SearchActivity with request code 3214 and then close the
 * dialog, while any other code finishes the adapter's activity.
 */
package com.zenlavex.app.player;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlavex.app.SearchActivity;

public final class ItemClickListener implements DialogInterface.OnClickListener {
  public final int action;
  public final VideoAdapter owner;

  public ItemClickListener(VideoAdapter owner, int action) {
    this.action = action;
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (action == 0) {
      // owner.context must be a SearchActivity, or the cast on the next line throws.
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
      ((SearchActivity) owner.context).startActivityForResult(intent, 3214);
      dialog.dismiss();
    } else if (action == 1) {
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
      ((SearchActivity) owner.context).startActivityForResult(intent, 3214);
      dialog.dismiss();
    } else if (action == 2) {
      owner.context.finish();
    } else {
      owner.context.finish();
    }
  }
}
