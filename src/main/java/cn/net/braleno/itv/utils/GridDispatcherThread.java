package cn.net.braleno.itv.utils;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Dispatcher for grid loads: as DispatcherThread does for lists, it starts the newest pending
 * task once a slot is free, if its view still shows that position.
 */
final class GridDispatcherThread extends Thread {
	final GridImageLoader loader;

	private GridDispatcherThread(GridImageLoader loader)
	{
		super();
		this.loader = loader;
	}

	GridDispatcherThread(GridImageLoader loader, byte ignored)
	{
		this(loader);
	}

	// 等待空闲的任务位和新任务，再执行栈顶的任务
	public final void run() {
		try
		{
			while (!Thread.interrupted()) {
				synchronized (loader.tasks) {
					if (loader.tasks.size() >= loader.maxTasks) {
						loader.tasks.wait();
					}
				}
				synchronized (loader.taskStack.tasks) {
					if (loader.taskStack.tasks.size() == 0) {
						loader.taskStack.tasks.wait();
					}
				}
				// clearPending() may have emptied the stack while this thread waited.
				if (loader.taskStack.tasks.size() == 0) {
					continue;
				}
				GridLoadTask task;
				synchronized (loader.taskStack.tasks) {
					task = (GridLoadTask) loader.taskStack.tasks.pop();
				}
				if (task == null) continue;
				WeakReference ref = (WeakReference) loader.imageViews.get(task.position);
				if (ref == null) continue;
				ImageView imageView = (ImageView) ref.get();
				if ((imageView != null) && (task.position == ((Integer) imageView.getTag()).intValue()))
				{
					loader.tasks.add(task);
					task.execute(new Void[0]);
				} else {
					// 视图已被回收或已显示其他位置，丢弃该任务
					loader.imageViews.remove(Integer.valueOf(task.position));
				}
			}
		} catch (InterruptedException ie)
		{
		}
	}
}
