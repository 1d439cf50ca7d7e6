/*
 * One page of a gallery: an image sized to the screen width above the page text, in which link and
 * phone tags become clickable spans. initialize inflates the layout, keeps the image's layout
 * params and default height, and formats the text through initPageText when the item has any.
 * setImage shows a bitmap and sizes the view from the first bitmap's aspect ratio. clearPage
 * restores the placeholder and default size and recycles the bitmap through clearCache, with
 * loaded marking whether there is anything to clear.
 */
package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.domain.NewspaperPart;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * 画廊滑动对象
 *
 */
public class PageGalleryItem extends RelativeLayout {
	/**
	 * Group 1 is the shown text and group 2 the URL, split at a semicolon; both are lazy, so each
	 * tag pair matches on its own.
	 */
	private static final String LINK_REGEX = "\\[LINK\\](.*?)[;](.*?)\\[\\/LINK\\]";
	/**
	 * Group 1 is the phone number, both shown and dialled.
	 */
	private static final String TEL_REGEX = "\\[TEL\\](.*?)\\[\\/TEL\\]";
	public NewspaperPart item;
	public TextView itemText;
	public ImageView itemImage;
	public ScrollView scrollview;
	public TextView pageIndex;
	private ImageView readline;
	private Context context;
	private int screenWidth;
	private LayoutParams itemImageLayoutParams;
	private int defaultHeight;
	public boolean loaded = false;
	public Bitmap bitmap = null;
	private float imageZoomRate;
	private int imageViewHeight;
	private boolean inited = false;

	/**
	 * @param context
	 *            上下文
	 */
	public PageGalleryItem(final Context context) {
		super(context);
		this.context = context;
		initialize();
		screenWidth = ITVApplication.getScreenWidth();
	}

	/**
	 * @param context
	 *            上下文
	 * @param pageIndex
	 *            页索引
	 * @param item
	 *            周刊节目
	 */
	public PageGalleryItem(final Context context, final String pageIndex,
			final NewspaperPart item) {
		super(context);
		this.context = context;
		this.item = item;
		initialize();
		screenWidth = ITVApplication.getScreenWidth();
		this.pageIndex.setText(pageIndex);
	}

	// 初始化图片高度
	private void initImageHeight() {
		// Height follows the bitmap's aspect ratio at full screen width: a 400x600 bitmap on a
		// 720-pixel screen gives a rate of 1.5 and a height of 1080.
		imageZoomRate = (float) bitmap.getHeight() / bitmap.getWidth();
		imageViewHeight = (int) (screenWidth * imageZoomRate);
		itemImageLayoutParams.width = screenWidth;
		itemImageLayoutParams.height = imageViewHeight;
		inited = true;
	}

	// 格式化页文字
	@SuppressWarnings("unchecked")
	private void initPageText() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String story = item.textIntro.replace('\r', ' ');
		// Each link tag is replaced by its shown text, while the matcher runs over the original
		// string, so m.start() minus the characters already removed gives the position in the
		// rewritten text. For "ab[LINK]x;u[/LINK]c", the link starts at 2 with length 1, and 15
		// characters count as removed.
		Matcher m = Pattern.compile(LINK_REGEX).matcher(story);
		ArrayList links = new ArrayList();
		int subLength = 0;
		while (m.find()) {
			String shown = m.group(1);
			String url = m.group(2);
			story = story.replace(m.group(), shown);
			links.add(new Object[]{m.start() - subLength, shown.length(), url});
			subLength += m.end() - m.start() - shown.length();
		}

		// Phone tags are stripped the same way from the link-stripped text, so their positions
		// already account for the removed links.
		m = Pattern.compile(TEL_REGEX).matcher(story);
		ArrayList tels = new ArrayList();
		int telSubLength = 0;
		while (m.find()) {
			String shown = m.group(1);
			int start = m.start();
			story = story.replace(m.group(), shown);
			tels.add(new Object[]{start - telSubLength, shown.length(), shown});
			telSubLength += (m.end() - start - shown.length());
		}
		// Link positions were taken before the phone tags were removed, so each link after a phone
		// tag is moved back by 11 for every such tag.
		if (!tels.isEmpty() && !links.isEmpty()) {
			for (Object[] tel : (ArrayList<Object[]>) tels) {
				for (Object[] link : (ArrayList<Object[]>) links) {
					if ((Integer) link[0] > (Integer) tel[0]) {
						link[0] = (Integer) link[0] - 11;
					}
				}
			}
		}
		builder.append(story);
		if (!links.isEmpty()) {
			for (Object[] link : (ArrayList<Object[]>) links) {
				// Each link becomes a MediaSpan holding its URL, laid over its shown text.
				MediaSpan span = new MediaSpan(context, (String)link[2]);
				builder.setSpan(span, (Integer)link[0], ((Integer)link[0] + (Integer)link[1]),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		if (!tels.isEmpty()) {
			for (Object[] tel : (ArrayList<Object[]>) tels) {
				String telPhone = tel[2].toString();
				// Phone numbers become tel: URL spans over the shown number.
				URLSpan span = new URLSpan("tel:" + telPhone);
				builder.setSpan(span, (Integer)tel[0], ((Integer)tel[0] + (Integer)tel[1]),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// The movement method is what lets the spans respond to taps; blank text leaves the view
		// untouched.
		if (story != null && story.trim().length() > 0) {
			itemText.setMovementMethod(LinkMovementMethod.getInstance());
			itemText.setText(builder);
		}
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.weeklynewspaper_detail_gallery_item, this,
				true);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		itemImage = (ImageView) findViewById(R.id.item_image);
		readline = (ImageView) findViewById(R.id.readline);
		// The params are kept and edited in place by setImage and clearPage; defaultHeight is the
		// layout's own height, which clearPage restores.
		itemImageLayoutParams = (LayoutParams) itemImage.getLayoutParams();
		itemImageLayoutParams.addRule(CENTER_HORIZONTAL);
		defaultHeight = itemImageLayoutParams.height;
		itemText = (TextView) findViewById(R.id.item_text);
		pageIndex = (TextView) findViewById(R.id.page_index);
		// The one-argument constructor sets no item, so such a page has no text.
		if (item != null && item.textIntro != null && item.textIntro.trim().length() > 0) {
			initPageText();
		} else {
			readline.setVisibility(View.GONE);
		}

	}

	/** 清除相关资源 */
	public void clearCache() {
		// Only a page that has been given an image recycles it.
		if (loaded) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	/** 清空本页相关资源 */
	public void clearPage() {
		if (loaded) {
			// The size goes back to the layout's and the placeholder replaces the image before the
			// bitmap is recycled, so the view no longer holds it.
			itemImageLayoutParams.width = LayoutParams.WRAP_CONTENT;
			itemImageLayoutParams.height = defaultHeight;
			itemImage.setImageResource(R.drawable.light_itv_bg);
			clearCache();
			loaded = false;
		}
	}

	/** 将Bitmap显示成图片 */
	public void setImage(final Bitmap image) {
		itemImage.setImageBitmap(image);
		bitmap = image;
		// Only the first image sets the height; later images reuse the imageViewHeight it
		// produced.
		if (!inited) {
			initImageHeight();
		} else {
			itemImageLayoutParams.width = screenWidth;
			itemImageLayoutParams.height = imageViewHeight;
		}
		// Marks the page as holding a bitmap that clearCache and clearPage may recycle.
		loaded = true;
	}

}
