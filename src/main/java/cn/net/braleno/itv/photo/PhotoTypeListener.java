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

  PhotoTypeListener(PhotoPicker paramPhotoPicker)
  {
    this.mPicker = paramPhotoPicker;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // 0: pick an image from the gallery, 1: take a photo with the camera
    switch (paramInt)
    {
    case 0:
      try
      {
        Intent localIntent = new Intent(Intent.ACTION_GET_CONTENT);
        localIntent.setType("image/*");
        ((Activity)this.mPicker.context).startActivityForResult(localIntent, 3021);
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        ToastUtils.showToast(this.mPicker.context, R.string.photo_notfound);
      }
      break;
    case 1:
      this.mPicker.capturePhoto();
      break;
    default:
      break;
    }
  }
}
