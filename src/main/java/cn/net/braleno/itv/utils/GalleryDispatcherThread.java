/*
 * Runs GalleryImageLoader's queued GalleryLoadTask objects, with at most maxTasks running
 * together. It waits on loader.tasks while that many run; GalleryLoadTask.onPostExecute notifies
 * it when one ends. It then waits on the task stack until loadImage pushes. Next it pops the
 * newest task, records it as running and executes it, with no view check. Interrupting the thread
 * ends the loop.
 */
package cn.net.braleno.itv.utils;

final class GalleryDispatcherThread extends Thread {
	 final GalleryImageLoader loader;

    private GalleryDispatcherThread(GalleryImageLoader loader)
    {
        super();
        this.loader = loader;
    }

    GalleryDispatcherThread(GalleryImageLoader loader, byte ignored)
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
                  synchronized(loader.tasks){
                      if (loader.tasks.size() >= loader.maxTasks) {
                    	  loader.tasks.wait();
                     }
                  }

                  synchronized (loader.taskStack.tasks){
                      if (loader.taskStack.tasks.size() == 0) {
                    	  loader.taskStack.tasks.wait();
                      }
                  }

                  // A wakeup can leave the stack empty, so loop again rather than pop.
                  if (loader.taskStack.tasks.size() == 0) {
                	  continue;
                  }
	              GalleryLoadTask task = null;
	              synchronized (loader.taskStack.tasks){
	                  task = (GalleryLoadTask)loader.taskStack.tasks.pop();
	              }
	              if (task == null) continue;             
	              // Recorded before execute, so the slot count and loadImage's contains check both
	              // see it.
	              loader.tasks.add(task);
	              task.execute(new Void[0]);
	              done = Thread.interrupted();
            }
          }catch (InterruptedException ie)
          {
        }
    }
}
