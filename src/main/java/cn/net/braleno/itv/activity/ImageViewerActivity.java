/*
 * Displays one image passed in the intent, either as a local path or as a URL. The URL is used
 * when both are given, and the viewer closes at once when neither is present. startLoad runs an
 * ImageFileTask that reports back through onResult with a file and a status. Depending on the
 * status, the file is decoded into the rotatable, zoomable touch view or rendered inside a WebView
 * page. The loading flag blocks a second load, imageFile keeps the fetched file for the save
 * button, and imageLoaded decides whether screen touches are passed to the touch view.
 */
package cn.net.braleno.itv.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.android.widget.ImageViewTouchBase;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.callback.FileCallback;
import cn.net.braleno.itv.task.ImageFileTask;
import cn.net.braleno.itv.utils.BitmapUtils;
import cn.net.braleno.itv.utils.StorageUtils;
import cn.net.braleno.itv.utils.ToastUtils;

import java.io.File;

public class ImageViewerActivity extends BaseActivity implements
		View.OnClickListener, FileCallback
{
	private String imageUrl;
	private String imagePath;
	private File imageFile;
	private ImageFileTask loadTask;
	private View loadErrorView;
	View loadingBar;

	private WebView webView;
	private View imageContainer;
	private ImageViewTouchBase imageView;
	private ImageView rotateLeftView;
	private ImageView rotateRightView;
	private ImageView zoomInView;
	private ImageView zoomOutView;

	/**
	 * Each doubled %% becomes a literal percent sign after String.format. Argument 1 is the
	 * maximum image width in pixels, and argument 2 is the file URI used as the img source.
	 */
	private static String imageHtmlTemplate = "<table style=\"height:100%%;width:100%%;margin:0 auto 0 auto;padding:0;border:0;\"><tr><td style=\"vertical-align:middle;text-align:center;\"><img style=\"max-width:%1$dpx;\" src=\"%2$s\" /></td></tr></table>";

	private boolean loading = false;
	private boolean imageLoaded = false;

	private Button backButton;
	private Button refreshButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);

		TextView titleTextView = (TextView) this.findViewById(R.id.title);
		titleTextView.setText(R.string.title_imageviewer);

		backButton = (Button) this.findViewById(R.id.goback);
		refreshButton = (Button) this.findViewById(R.id.refresh);
		refreshButton.setText(R.string.title_btn_imagesave);

		loadErrorView = this.findViewById(R.id.loaderror);
		loadingBar = this.findViewById(R.id.loadingbar);

		webView = (WebView) this.findViewById(R.id.webview);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setBackgroundColor(0);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new ImageViewerPageClient(this, (byte) 0));

		imageContainer = this.findViewById(R.id.ivll);
		imageView = (ImageViewTouchBase) this.findViewById(R.id.ivImageViewer);
		imageView.setRecycler(new ImageViewerRecycler(this, (byte) 0));

		rotateLeftView = (ImageView) this.findViewById(R.id.ivRotateLeft);
		rotateRightView = (ImageView) this.findViewById(R.id.ivRotateRight);
		zoomInView = (ImageView) this.findViewById(R.id.ivZoomIn);
		zoomOutView = (ImageView) this.findViewById(R.id.ivZoomOut);

		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		loadErrorView.setOnClickListener(this);
		rotateLeftView.setOnClickListener(this);
		rotateRightView.setOnClickListener(this);
		zoomInView.setOnClickListener(this);
		zoomOutView.setOnClickListener(this);

		imagePath = getIntent().getStringExtra("image-path");
		imageUrl = getIntent().getStringExtra("image-url");

		if (TextUtils.isEmpty(imagePath)
				&& TextUtils.isEmpty(imageUrl))
		{
			finish();
		}
		else
		{
			startLoad();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// This runs after super.onDestroy. Fields are released, the touch view is cleared, any
		// unfinished load is cancelled, and the WebView is destroyed last because its cache and
		// history are cleared first.
		imageFile = null;
		imagePath = null;
		imageUrl = null;

		imageView.clear();

		if (null != loadTask)
		{
			loadTask.cancel(true);
		}

		webView.clearCache(true);
		webView.clearHistory();
		webView.destroy();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.goback:
				finish();
				break;

			case R.id.refresh:
				// Saving needs a fetched file, so a running load and a missing file get the same
				// wait message.
				if (loading)
				{
					ToastUtils.showToastText(getApplicationContext(), "正在加载图片,请稍候再试...",
							Toast.LENGTH_SHORT);
				}
				else if (null == imageFile)
				{
					ToastUtils.showToastText(getApplicationContext(), "正在加载图片,请稍候再试...",
							Toast.LENGTH_SHORT);
				}
				else
				{
					// The copy is named with a timestamp plus an extension from
					// BitmapUtils.getImageType, which is given jpg as its second argument. The
					// toast shows the download directory joined with that name.
					String fileName = new StringBuilder(
							StorageUtils.generateTimestampName()).append(".")
							.append(BitmapUtils.getImageType(imageFile, "jpg"))
							.toString();
					if (BitmapUtils.copyToCache(fileName, imageFile))
					{
						ToastUtils.showToastText(getApplicationContext(),
								"成功下载到" + BitmapUtils.downloadDir + fileName,
								Toast.LENGTH_LONG);
					}
					else
					{
						ToastUtils.showToastText(getApplicationContext(), "下载图片失败",
								Toast.LENGTH_SHORT);
					}
				}
				break;

			case R.id.loaderror:
				startLoad();
				break;

			case R.id.ivRotateLeft:
				imageView.rotate(-90);
				break;

			case R.id.ivRotateRight:
				imageView.rotate(90);
				break;

			case R.id.ivZoomIn:
				imageView.zoomIn();
				break;

			case R.id.ivZoomOut:
				imageView.zoomOut();
				break;
		}
	}

	private void startLoad()
	{
		// Ignored while a load is running; onResult clears the flag for every status, so a retry
		// is possible.
		if (!loading)
		{
			loading = true;
			loadingBar.setVisibility(View.VISIBLE);
			loadErrorView.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(imageUrl))
			{
				loadTask = new ImageFileTask(this, new CacheKey(imageUrl,
						3), null);
			}
			else
			{
				loadTask = new ImageFileTask(this, null, imagePath);
			}
			loadTask.execute();
		}

	}

	@Override
	public final void onResult(File result, int status)
	{
		loading = false;
		switch (status)
		{
			// Status 55 decodes the file for the touch view. If decoding yields null, the
			// container is still shown but imageLoaded stays false, so touches are not forwarded.
			// A null file closes the viewer.
			case 55:
			{
				loadingBar.setVisibility(View.GONE);
				if (null != result)
				{
					this.imageFile = result;
					webView.setVisibility(View.GONE);
					Bitmap bitmap = BitmapUtils.decodeBitmap(result);
					if (null != bitmap)
					{
						imageView.setImageBitmap(bitmap);
						imageLoaded = true;
					}
					imageContainer.setVisibility(View.VISIBLE);
				}
				else
				{
					finish();
				}
				break;
			}

			// Status 25 shows the file in the WebView and hides the touch view; a null file hides
			// the bar and closes the viewer.
			case 25:
			{
				if (null != result)
				{
					this.imageFile = result;
					imageContainer.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					// The width scales screen pixels, less 16, by 160 over the density. A
					// 480-pixel screen at density 240 gives 464*160/240, about 309 pixels.
					String html = String.format(imageHtmlTemplate, (ITVApplication.getScreenWidth() - 16)*160/ITVApplication.getDensity(), Uri
							.fromFile(result).toString());
					webView.loadDataWithBaseURL("", html, "text/html", "UTF-8",
							"");
				}
				else
				{
					loadingBar.setVisibility(View.GONE);
					finish();
				}
				break;
			}
			case 100:
			{
				loadingBar.setVisibility(View.GONE);
				ToastUtils.showToastText(getApplicationContext(), "无法查看", Toast.LENGTH_SHORT);
				finish();
				break;
			}
			// Any other status shows the error view, and clicking it calls startLoad again.
			default:
				loadingBar.setVisibility(View.GONE);
				loadErrorView.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches reach the image view only after a bitmap has been set, and the activity's own
		// handling runs either way.
		if (imageLoaded)
		{
			imageView.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
