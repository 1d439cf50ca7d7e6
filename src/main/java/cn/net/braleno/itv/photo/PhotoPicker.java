/*
 * When its view is clicked, shows a dialog of photo sources and starts the matching activity.
 * PhotoTypeListener handles the choice and calls back into capturePhoto for the camera. The
 * context is cast to Activity to start activities for a result, so it must be one.
 */
package cn.net.braleno.itv.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.cache.ImageCache;
import cn.net.braleno.itv.utils.ToastUtils;

import java.io.File;

public final class PhotoPicker
  implements View.OnClickListener
{
  /**
   * PhotoTypeListener reads this field directly because it shares this package.
   */
  Context context;
  private PhotoCallback callback;

  public PhotoPicker(Context context, PhotoCallback callback)
  {
    this.context = context;
    this.callback = callback;
  }

  public final void capturePhoto()
  {
    try
    {
      String path = ImageCache.diskPath(new CacheKey("camera.jpg"));
      File photoFile = new File(path);
      // Deleting and recreating gives the camera an empty file at a fixed cache path, so each
      // capture overwrites the last one.
      if (photoFile.exists())
        photoFile.delete();
      photoFile.createNewFile();
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
      ((Activity)this.context).startActivityForResult(intent, 3023);
      // The callback gets the path right after the camera starts, before the result for request
      // code 3023 comes back.
      if (this.callback != null)
        this.callback.onPhotoSelected(photoFile.getAbsolutePath());
      return;
    }
    catch (Exception e)
    {
      ToastUtils.showToast(this.context, R.string.camera_notfound);
    }
  }

  public final void onClick(View view)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    builder.setTitle("插入图片");
    builder.setItems(R.array.photo_type_list, new PhotoTypeListener(this));
    builder.show();
  }
}
