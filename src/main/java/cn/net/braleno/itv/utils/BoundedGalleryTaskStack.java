/*
 * Stack of gallery load tasks that holds at most one task per position; after each push it checks
 * its own size against the outer GalleryTaskStack's maxSize and, if over, removes index 0 of the
 * outer object's tasks list.
 */
package cn.net.braleno.itv.utils;

import java.util.Iterator;
import java.util.Stack;

class BoundedGalleryTaskStack extends Stack {

	BoundedGalleryTaskStack(GalleryTaskStack stack) {
		super();
		outer = stack;
	}

	public GalleryLoadTask push(GalleryLoadTask task) {
		Iterator iterator = iterator();
		// Removes every earlier task with the new task's position, so pushing position 3 onto [3,
		// 5] leaves [5, 3].
		do {
			if (!iterator.hasNext())
				break;
			if (((GalleryLoadTask) iterator.next()).position == task.position)
				iterator.remove();
		} while (true);
		GalleryLoadTask pushed = (GalleryLoadTask) super.push(task);
		if (size() > outer.maxSize)
			outer.tasks.remove(0);
		return pushed;
	}

	@Override
	public Object push(Object obj) {
		return push((GalleryLoadTask) obj);
	}

	private static final long serialVersionUID = 1L;
	final GalleryTaskStack outer;
}
