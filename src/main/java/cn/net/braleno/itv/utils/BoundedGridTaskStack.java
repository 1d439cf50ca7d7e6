package cn.net.braleno.itv.utils;

/**
 * Grid variant that de-duplicates by position and caps the queue at outer.maxSize.
 */
class BoundedGridTaskStack extends java.util.Stack {

	BoundedGridTaskStack(GridTaskStack gridtaskstack) {
		super();
		outer = gridtaskstack;
	}

	public cn.net.braleno.itv.utils.GridLoadTask push(
			cn.net.braleno.itv.utils.GridLoadTask gridloadtask) {
		// An older request for the same grid position is replaced by the new one, so each position
		// is queued once.
		java.util.Iterator iterator = iterator();
		do {
			if (!iterator.hasNext())
				break;
			if (((cn.net.braleno.itv.utils.GridLoadTask) iterator.next()).position == gridloadtask.position)
				iterator.remove();
		} while (true);
		cn.net.braleno.itv.utils.GridLoadTask gridloadtask1 = (cn.net.braleno.itv.utils.GridLoadTask) super
				.push(gridloadtask);
		// On overflow the first element of outer.tasks is evicted and its position is removed from
		// the loader's imageViews map as well.
		if (size() > outer.maxSize)
			outer.loader.imageViews
					.remove(java.lang.Integer
							.valueOf(((cn.net.braleno.itv.utils.GridLoadTask) outer.tasks
									.remove(0)).position));
		return gridloadtask1;
	}

	@Override
	public java.lang.Object push(java.lang.Object obj) {
		return push((cn.net.braleno.itv.utils.GridLoadTask) obj);
	}

	private static final long serialVersionUID = 1L;
	final cn.net.braleno.itv.utils.GridTaskStack outer;
}
