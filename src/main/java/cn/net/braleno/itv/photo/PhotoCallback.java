/*
 * Callback interface receiving the file path of a chosen photo.
 */
package cn.net.braleno.itv.photo;

public abstract interface PhotoCallback
{
  public abstract void onPhotoSelected(String path);
}
