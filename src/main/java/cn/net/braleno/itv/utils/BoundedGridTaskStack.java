/*
 * Stack of grid load tasks that holds one task per position; when its size passes the outer
 * GridTaskStack's maxSize, it takes index 0 of the outer tasks list and drops that task's position
 * from the loader's imageViews.
 */
package cn.net.braleno.itv.utils;

import java.util.Iterator;
import java.util.Stack;

class BoundedGridTaskStack extends Stack {

	BoundedGridTaskStack(GridTaskStack stack) {
		super();
		outer = stack;
	}

	public GridLoadTask push(GridLoadTask task) {
		Iterator iterator = iterator();
		// Removes each earlier task with the same position, so the new task ends up on top.
		do {
			if (!iterator.hasNext())
				break;
			if (((GridLoadTask) iterator.next()).position == task.position)
				iterator.remove();
		} while (true);
		GridLoadTask pushed = (GridLoadTask) super.push(task);
		if (size() > outer.maxSize)
			outer.loader.imageViews.remove(Integer.valueOf(((GridLoadTask) outer.tasks.remove(0)).position));
		return pushed;
	}

	@Override
	public Object push(Object obj) {
		return push((GridLoadTask) obj);
	}

	private static final long serialVersionUID = 1L;
	final GridTaskStack outer;
}
