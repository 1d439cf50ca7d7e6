package cn.net.braleno.itv.utils;

/**
 * Same de-duplicating, size-capped stack as the other downloaders, but without an imageViews map
 * to clean up.
 */
class BoundedGalleryTaskStack extends java.util.Stack {

	BoundedGalleryTaskStack(GalleryTaskStack gallerytaskstack) {
		super();
		outer = gallerytaskstack;
	}

	public cn.net.braleno.itv.utils.GalleryLoadTask push(
			cn.net.braleno.itv.utils.GalleryLoadTask gallerytask) {
		// Earlier tasks for the same position are removed, keeping one entry per position, with
		// the newest request on top.
		java.util.Iterator iterator = iterator();
		do {
			if (!iterator.hasNext())
				break;
			if (((cn.net.braleno.itv.utils.GalleryLoadTask) iterator.next()).position == gallerytask.position)
				iterator.remove();
		} while (true);
		cn.net.braleno.itv.utils.GalleryLoadTask gallerytask1 = (cn.net.braleno.itv.utils.GalleryLoadTask) super
				.push(gallerytask);
		// Past outer.maxSize only the first element of outer.tasks is removed; no view mapping is
		// touched here.
		if (size() > outer.maxSize)
			outer.tasks.remove(0);
		return gallerytask1;
	}

	@Override
	public java.lang.Object push(java.lang.Object obj) {
		return push((cn.net.braleno.itv.utils.GalleryLoadTask) obj);
	}

	private static final long serialVersionUID = 1L;
	final cn.net.braleno.itv.utils.GalleryTaskStack outer;
}
