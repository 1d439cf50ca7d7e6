/*
 * Owns the pending DisplayTask stack shared by ImageLoader, DispatcherThread and DisplayTask, with
 * maxSize set to 15.
 */
package cn.net.braleno.itv.utils;

import java.util.Stack;

final class TaskStack
{
    final ImageLoader loader;
    int maxSize;
    Stack tasks;

    private TaskStack(ImageLoader loader)
    {
        this.loader = loader;
        this.maxSize = 15;
        tasks = new BoundedTaskStack(this);
    }

    TaskStack(ImageLoader loader, byte ignored)
    {
        this(loader);
    }

}
