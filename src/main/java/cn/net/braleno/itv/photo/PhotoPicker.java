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
  Context context;
  private PhotoCallback callback;

  public PhotoPicker(Context paramContext, PhotoCallback paramPhotoCallback)
  {
    this.context = paramContext;
    this.callback = paramPhotoCallback;
  }

  public final void capturePhoto()
  {
    try
    {
      String str = ImageCache.diskPath(new CacheKey("camera.jpg"));
      File localFile = new File(str);
      if (localFile.exists())
        localFile.delete();
      localFile.createNewFile();
      Intent localIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      localIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(localFile));
      ((Activity)this.context).startActivityForResult(localIntent, 3023);
      if (this.callback != null)
        this.callback.onPhotoSelected(localFile.getAbsolutePath());
      return;
    }
    catch (Exception localException)
    {
      ToastUtils.showToast(this.context, R.string.camera_notfound);
    }
  }

  public final void onClick(View paramView)
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.context);
    localBuilder.setTitle("插入图片");
    localBuilder.setItems(R.array.photo_type_list, new PhotoTypeListener(this));
    localBuilder.show();
  }
}
