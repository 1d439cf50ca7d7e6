/*
 * Runs the image loader's queued DisplayTask objects as AsyncTasks, newest request first. It
 * shares two monitors with the loader. On loader.tasks, the running list capped by maxTasks, it
 * waits while all slots are busy. On loader.taskStack.tasks, where displayImage pushes tasks and
 * calls notifyAll, it waits while nothing is queued. DisplayTask.onPostExecute removes a finished
 * task and notifies loader.tasks, which frees a slot. The loop ends when the thread is
 * interrupted, either at its top check or through InterruptedException from a wait.
 */
package cn.net.braleno.itv.utils;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class DispatcherThread extends Thread {
	 final ImageLoader loader;

    private DispatcherThread(ImageLoader loader)
    {
        super();
        this.loader = loader;
    }

    DispatcherThread(ImageLoader loader, byte ignored)
    {
        this(loader);
    }

    // 等待空闲的任务位和新任务，再执行栈顶的任务
    public final void run() {
    	try
        {
            boolean done = false;
            while (!done){
            	
            	if (Thread.interrupted()) {
            		return;
            	}
                  // Blocks while all slots are busy, until onPostExecute calls notifyAll. The size
                  // check is made under the same lock, so no notify falls between check and wait.
                  synchronized(loader.tasks){
                      if (loader.tasks.size() >= loader.maxTasks) {
                    	  loader.tasks.wait();
                     }
                  }

                  // Sleeps on the stack's own monitor until a push calls notifyAll on it.
                  synchronized (loader.taskStack.tasks){
                      if (loader.taskStack.tasks.size() == 0) {
                    	  loader.taskStack.tasks.wait();
                      }
                  }

                  // The stack can still be empty after waking, so the loop starts over instead of
                  // popping.
                  if (loader.taskStack.tasks.size() == 0) {
                	  continue;
                  }
	              DisplayTask task = null;
	              synchronized (loader.taskStack.tasks){
	                  // pop takes the most recently pushed task, so the latest request is served
	                  // before older ones.
	                  task = (DisplayTask)loader.taskStack.tasks.pop();
	              }
	              if (task == null) continue;
	              // A task runs only if its position still maps to a live view whose tag equals
	              // that position. If the view bound at 4 now carries tag 9, the task for 4 is
	              // dropped and entry 4 is removed.
	              WeakReference ref = (WeakReference)loader.imageViews.get(task.position);
	              if (ref != null)
	              {
	                  ImageView imageView = (ImageView)ref.get();
	                  if ((imageView != null) && (task.position == ((Integer)imageView.getTag()).intValue()))
	                  {
	                      // Listed as running before execute, so the slot check above counts it
	                      // and the loader's contains check sees it.
	                      loader.tasks.add(task);
	                      task.execute(new Void[0]);
	                      continue;
	                  }
	                  loader.imageViews.remove(Integer.valueOf(task.position));
	                 
	              }
	              // Reached only when a task was dropped; an interrupt seen here ends the loop.
	              done = Thread.interrupted();
            }
          }catch (InterruptedException ie)
          {
        }
    }
}
