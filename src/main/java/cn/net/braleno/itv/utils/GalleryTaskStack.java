/*
 * Holds the pending-task stack shared by GalleryImageLoader, its dispatcher thread and
 * GalleryLoadTask, with maxSize set to 3.
 */
package cn.net.braleno.itv.utils;

import java.util.Stack;

final class GalleryTaskStack
{
    final GalleryImageLoader loader;
    int maxSize;
    Stack tasks;

    private GalleryTaskStack(GalleryImageLoader loader)
    {
        this.loader = loader;
        this.maxSize = 3;
        tasks = new BoundedGalleryTaskStack(this);
    }

    GalleryTaskStack(GalleryImageLoader loader, byte ignored)
    {
        this(loader);
    }

}
