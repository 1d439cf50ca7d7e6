package cn.net.braleno.itv.utils;

/**
 * Stack of pending display tasks in which each position is queued at most once and the oldest
 * entry is evicted past outer.maxSize.
 */
class BoundedTaskStack extends java.util.Stack {

	BoundedTaskStack(TaskStack taskstack) {
		super();

		outer = taskstack;
	}

	public cn.net.braleno.itv.utils.DisplayTask push(
			cn.net.braleno.itv.utils.DisplayTask displaytask) {
		// Any queued task with the same position is removed first, so the new request replaces the
		// old one instead of being loaded twice.
		java.util.Iterator iterator = iterator();
		do {
			if (!iterator.hasNext())
				break;
			if (((cn.net.braleno.itv.utils.DisplayTask) iterator.next()).position == displaytask.position)
				iterator.remove();
		} while (true);
		cn.net.braleno.itv.utils.DisplayTask displaytask1 = (cn.net.braleno.itv.utils.DisplayTask) super
				.push(displaytask);
		// Past outer.maxSize, the first element of outer.tasks is removed and its position is also
		// dropped from the loader's imageViews map, so that entry no longer holds a view.
		if (size() > outer.maxSize)
			outer.loader.imageViews
					.remove(java.lang.Integer
							.valueOf(((cn.net.braleno.itv.utils.DisplayTask) outer.tasks
									.remove(0)).position));
		return displaytask1;
	}

	@Override
	public java.lang.Object push(java.lang.Object obj) {
		return push((cn.net.braleno.itv.utils.DisplayTask) obj);
	}

	private static final long serialVersionUID = 1L;
	final cn.net.braleno.itv.utils.TaskStack outer;
}
