/*
 * Holds the pending-task stack that GridImageLoader pushes to and GridLoadTask removes from, with
 * maxSize set to 15.
 */
package cn.net.braleno.itv.utils;

import java.util.Stack;

final class GridTaskStack
{
    final GridImageLoader loader;
    int maxSize;
    Stack tasks;

    private GridTaskStack(GridImageLoader loader)
    {
        this.loader = loader;
        this.maxSize = 15;
        tasks = new BoundedGridTaskStack(this);
    }

    GridTaskStack(GridImageLoader loader, byte ignored)
    {
        this(loader);
    }
}
