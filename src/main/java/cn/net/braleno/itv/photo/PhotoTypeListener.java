/*
 * Handles clicks in the photo source list. Item 0 opens a content picker for images with request
 * code 3021, and item 1 hands off to the picker's capturePhoto.
 */
package cn.net.braleno.itv.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.utils.ToastUtils;

final class PhotoTypeListener
  implements DialogInterface.OnClickListener
{
  final PhotoPicker mPicker;

  PhotoTypeListener(PhotoPicker picker)
  {
    this.mPicker = picker;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // 0: pick an image from the gallery, 1: take a photo with the camera
    switch (which)
    {
    case 0:
      try
      {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ((Activity)this.mPicker.context).startActivityForResult(intent, 3021);
      }
      catch (ActivityNotFoundException e)
      {
        // When no app can handle the image request, a toast is shown in its place.
        ToastUtils.showToast(this.mPicker.context, R.string.photo_notfound);
      }
      break;
    case 1:
      this.mPicker.capturePhoto();
      break;
    // Any other index does nothing.
    default:
      break;
    }
  }
}
