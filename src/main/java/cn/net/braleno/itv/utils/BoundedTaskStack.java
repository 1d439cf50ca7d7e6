/*
 * Stack of display tasks that holds one task per position; when its size passes the outer
 * TaskStack's maxSize, it removes index 0 of the outer tasks list and that task's position from
 * the loader's imageViews.
 */
package cn.net.braleno.itv.utils;

import java.util.Iterator;
import java.util.Stack;

class BoundedTaskStack extends Stack {

	BoundedTaskStack(TaskStack stack) {
		super();

		outer = stack;
	}

	public DisplayTask push(DisplayTask task) {
		Iterator iterator = iterator();
		// Each older task with the new task's position is removed before the push, so a position
		// is never queued twice.
		do {
			if (!iterator.hasNext())
				break;
			if (((DisplayTask) iterator.next()).position == task.position)
				iterator.remove();
		} while (true);
		DisplayTask pushed = (DisplayTask) super.push(task);
		if (size() > outer.maxSize)
			outer.loader.imageViews.remove(Integer.valueOf(((DisplayTask) outer.tasks.remove(0)).position));
		return pushed;
	}

	@Override
	public Object push(Object obj) {
		return push((DisplayTask) obj);
	}

	private static final long serialVersionUID = 1L;
	final TaskStack outer;
}
