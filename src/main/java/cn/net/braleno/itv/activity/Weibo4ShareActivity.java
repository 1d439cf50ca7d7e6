/*
 * Lets the user edit and post a share message, with an optional picture, to one of six networks
 * chosen by the "sharetype" extra. onCreate reads the extras and builds the starting text from
 * string resources. When a URL is given, the share button stays off until ShortenUrlTask reports
 * back through onResult, which appends the short link. refreshBindingState loads the stored token
 * for the chosen network from OAuthDao into the token fields and the bound flag. The share click
 * reads that flag to either start the network's share thread or send the user to
 * WeiboLoginActivity. The picture path and decoded bitmap are shared by showImage,
 * onPhotoSelected, onActivityResult and onDestroy.
 */
package cn.net.braleno.itv.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.callback.TextCallback;
import cn.net.braleno.itv.db.appointment.OAuthDao;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.cache.ImageCache;
import cn.net.braleno.itv.photo.PhotoCallback;
import cn.net.braleno.itv.photo.PhotoPicker;
import cn.net.braleno.itv.photo.TextLimitWatcher;
import cn.net.braleno.itv.task.ShortenUrlTask;
import cn.net.braleno.itv.utils.BitmapUtils;
import cn.net.braleno.itv.utils.DialogUtils;
import cn.net.braleno.itv.utils.NetworkUtils;
import cn.net.braleno.itv.utils.ToastUtils;

import java.io.File;

public class Weibo4ShareActivity extends BaseActivity implements
		View.OnClickListener, TextCallback, PhotoCallback {

	EditText contentEdit;
	Button shareButton;
	private Button backButton;
	private ImageView deletePicButton;
	private Button cameraButton;
	private ImageView picView;
	private View picContainer;
	private TextView titleView;
	/**
	 * Stays -1 when there are no extras. refreshBindingState and the share click both switch on
	 * cases 0 to 5, so any other value leaves the title, tokens and bound flag untouched, and
	 * makes the share click do nothing after validation.
	 */
	int shareType = -1;
	/**
	 * Picks the string resource for the starting text in onCreate: 0 and 1 use the same one, 2
	 * uses another, and any other value leaves the text empty.
	 */
	private int contentType = 0;
	/**
	 * Prefix and suffix wrap the user's text both when the byte limit is checked and in the
	 * content sent. They are also passed joined to TextLimitWatcher.
	 */
	private String prefix;
	private String suffix;
	ProgressDialog progressDialog;
	Handler handler;
	/**
	 * Static hand-off for a picture set before this activity starts. onCreate writes it to
	 * tempFile and shows it, then clears it so it is used only once.
	 */
	public static Bitmap pendingBitmap = null;

	private String shareTitle;
	private String shareUrl;
	private ShortenUrlTask shortenUrlTask;
	/**
	 * Starting share text. onResult appends the shortened link to it before putting it in the
	 * editor.
	 */
	StringBuilder shareText;
	private Animation disappearAnim;
	private Bitmap imageBitmap;
	private TextView accountInfo;
	/**
	 * The token fields are filled from the OAuthDao record by refreshBindingState; which of them
	 * are set depends on the share type.
	 */
	private String accessToken;
	private String tokenSecret;
	private String refreshToken;
	long expireTime;
	/**
	 * Set true only when refreshBindingState finds a stored token for the current share type. The
	 * share click checks it before starting a thread.
	 */
	private boolean bound = false;
	OAuthDao accountStore;
	/**
	 * Cache key of the temporary file that holds pendingBitmap. onDestroy deletes the file at its
	 * disk path.
	 */
	private CacheKey tempFile;
	/**
	 * Path of the picture currently shown, or one recorded by onPhotoSelected; showImage sets it
	 * to null when it clears the picture.
	 */
	String imagePath;

	private View limitUnitView;

	public Weibo4ShareActivity() {
		super();
		handler = new ShareMessageHandler(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 refreshes the binding whatever the result code. Code 1 does so only on
		// RESULT_OK, in the switch below, and 1 is the code used when the share click starts the
		// login screen.
		if (requestCode == 2) {
			refreshBindingState();
		}
		if (resultCode == RESULT_OK) {
			String picPath = "";
			switch (requestCode) {
			// A result carrying a Uri is resolved through the content resolver to the MediaStore
			// DATA column, and a null Uri clears the picture.
			case 3021:
				Uri uri = data.getData();
				if (uri == null) {
					picPath = "";
					showImage(picPath);
				} else {
					ContentResolver cr = this.getContentResolver();
					Cursor cursor = cr.query(uri, null, null, null, null);
					if (cursor == null || !cursor.moveToFirst()) {
						if (cursor != null) {
							cursor.close();
						}
						// With no row, fall back to the Uri's own path. A null path becomes empty,
						// which showImage treats as clearing.
						picPath = uri.getPath() == null ? "" : uri.getPath();
						showImage(picPath);
					} else {
						String filePath = cursor.getString(cursor
								.getColumnIndexOrThrow(Media.DATA));
						cursor.deactivate();
						cursor.close();
						picPath = filePath == null ? "" : filePath;
						showImage(picPath);
					}
				}
				break;
			case 3023:
				// showImage reads imagePath as it was set before the result arrived, for example
				// by onPhotoSelected.
				showImage(imagePath);
				break;
			// Falls through to default, which only breaks.
			case 1:
				refreshBindingState();
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshBindingState() {
		// Each case reads its token array by index: 0 is the access token, 1 the secret, 2 a
		// display string (cases 0, 4 and 5), 3 the refresh token and 4 an expiry parsed as a long
		// (cases 2 and 5). A null array clears bound and shows the fixed unbound text. An empty
		// display string falls back to the fixed bound text.
		switch (shareType) {
		case 0:
			titleView.setText("\u817e\u8baf\u5fae\u535a");
			String[] auth = accountStore.loadToken("qq");
			if (auth != null) {
				accessToken = auth[0];
				tokenSecret = auth[1];
				String bindInfo = auth[2];
				bound = true;
				if (TextUtils.isEmpty(bindInfo)) {
					accountInfo.setText("\u5df2\u7ed1\u5b9a\u8d26\u53f7");
				} else {
					accountInfo.setText(bindInfo);
				}
			} else {
				bound = false;
				accountInfo.setText("\u5c1a\u672a\u7ed1\u5b9a\u8d26\u53f7");
			}
			break;
		case 1:
			titleView.setText("\u65b0\u6d6a\u5fae\u535a");
			auth = accountStore.loadToken("sina");
			if (auth != null) {
				accessToken = auth[0];
				tokenSecret = auth[1];
				bound = true;
				accountInfo.setText("\u5df2\u7ed1\u5b9a\u8d26\u53f7");
			} else {
				bound = false;
				accountInfo.setText("\u5c1a\u672a\u7ed1\u5b9a\u8d26\u53f7");
			}
			break;
		case 2:
			titleView.setText("\u7f51\u6613\u5fae\u535a");
			auth = accountStore.loadToken("netease");
			if (auth != null) {
				accessToken = auth[0];
				tokenSecret = auth[1];
				refreshToken = auth[3];
				expireTime = Long.parseLong(auth[4]);
				bound = true;
				accountInfo.setText("\u5df2\u7ed1\u5b9a\u8d26\u53f7");
			} else {
				bound = false;
				accountInfo.setText("\u5c1a\u672a\u7ed1\u5b9a\u8d26\u53f7");
			}
			break;
		case 3:
			titleView.setText("\u641c\u72d0\u5fae\u535a");
			auth = accountStore.loadToken("sohu");
			if (auth != null) {
				accessToken = auth[0];
				tokenSecret = auth[1];
				bound = true;
				accountInfo.setText("\u5df2\u7ed1\u5b9a\u8d26\u53f7");
			} else {
				bound = false;
				accountInfo.setText("\u5c1a\u672a\u7ed1\u5b9a\u8d26\u53f7");
			}
			break;
		case 4:
			titleView.setText("\u4eba\u4eba\u7f51");
			auth = accountStore.loadToken("renren");
			if (auth != null) {
				accessToken = auth[0];
				tokenSecret = auth[1];
				String bindInfo = auth[2];
				bound = true;
				if (TextUtils.isEmpty(bindInfo)) {
					accountInfo.setText("\u5df2\u7ed1\u5b9a\u8d26\u53f7");
				} else {
					accountInfo.setText(bindInfo);
				}
			} else {
				bound = false;
				accountInfo.setText("\u5c1a\u672a\u7ed1\u5b9a\u8d26\u53f7");
			}
			break;
		case 5:
			titleView.setText("\u5f00\u5fc3\u7f51");
			auth = accountStore.loadToken("kaixin");
			if (auth != null) {
				accessToken = auth[0];
				tokenSecret = auth[1];
				String bindInfo = auth[2];
				refreshToken = auth[3];
				expireTime = Long.parseLong(auth[4]);
				bound = true;
				if (TextUtils.isEmpty(bindInfo)) {
					accountInfo.setText("\u5df2\u7ed1\u5b9a\u8d26\u53f7");
				} else {
					accountInfo.setText(bindInfo);
				}
			} else {
				bound = false;
				accountInfo.setText("\u5c1a\u672a\u7ed1\u5b9a\u8d26\u53f7");
			}
			break;
		}
	}

	final void showImage(String image) {
		// A null or empty path clears everything: imagePath, the view, the recycled bitmap and the
		// container's visibility.
		if (TextUtils.isEmpty(image)) {
			imagePath = null;
			picView.setImageBitmap(null);
			if (imageBitmap != null) {
				imageBitmap.recycle();
				imageBitmap = null;
			}
			picContainer.setVisibility(View.GONE);
			return;
		}
		File f = new File(image);
		// A non-empty path to a file that does not exist changes nothing, so the previous picture
		// and imagePath remain. Otherwise the old bitmap is recycled before the new sampled one is
		// decoded.
		if (f.exists()) {
			imagePath = image;
			if (imageBitmap != null) {
				imageBitmap.recycle();
			}
			imageBitmap = BitmapUtils.decodeSampled(f);
			picView.setImageBitmap(imageBitmap);
			picContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onPhotoSelected(String image) {
		// Only records the path. onActivityResult's 3023 case later passes imagePath to showImage.
		imagePath = image;
	}

	@Override
	public final void onResult(String result, int resultCode) {
		// Called back by the ShortenUrlTask that onCreate builds with this activity. Code 0 means
		// result holds the short link, which is appended with a space on each side and turns the
		// share button back on. Code 99 and any other code each show their own toast and close the
		// activity.
		switch (resultCode) {
		case 0:
			shareButton.setEnabled(true);
			shareText.append(" ").append(result).append(" ");
			contentEdit.setText(shareText);
			break;
		case 99:
			ToastUtils.showToastText(getApplicationContext(),
					"\u7f51\u7edc\u8fde\u63a5\u9519\u8bef,\u65e0\u6cd5\u8f7d\u5165\u5185\u5bb9", Toast.LENGTH_SHORT);
			finish();
			break;
		default:
			ToastUtils.showToastText(getApplicationContext(),
					"\u672a\u77e5\u9519\u8bef,\u65e0\u6cd5\u8f7d\u5165\u5185\u5bb9", Toast.LENGTH_SHORT);
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.ivDelPic:
			picView.startAnimation(disappearAnim);
			break;
		case R.id.refresh:
			// Disabled first so repeated taps cannot start a second share. Every early return and
			// every login redirect below turns it back on, while a started share thread leaves it
			// off.
			shareButton.setEnabled(false);
			String text = contentEdit.getText().toString();
			if (TextUtils.isEmpty(text)) {
				ToastUtils.showToastText(this, "\u5206\u4eab\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT);
				shareButton.setEnabled(true);
				return;
			}
			// The full message, prefix and suffix included, may be up to 280 bytes. For 280 bytes
			// restNum is floor(0/2)=0 and the message passes; for 281 it is floor(-1/2)=-1 and the
			// message is rejected.
			int bytes = NetworkUtils.getByteLength(prefix + text + suffix);
			int restNum = (int) Math.floor((280 - bytes) / 2.0);
			if (restNum < 0) {
				ToastUtils.showToastText(this, "\u5206\u4eab\u5185\u5bb9\u5df2\u8d85\u51fa\u5b57\u6570\u9650\u5236", Toast.LENGTH_SHORT);
				shareButton.setEnabled(true);
				return;
			}
			// Each bound case shows the progress dialog and starts that type's share thread with
			// the composed text and the tokens it needs. An unbound case shows a toast and starts
			// WeiboLoginActivity with the type as "weibo_type" and request code 1, so the binding
			// is reloaded when login returns OK.
			switch (shareType) {
			case 0:
				if (bound) {
					progressDialog.show();
					String content = prefix + text + suffix;
					new QWeiboShareThread(this, content, accessToken, tokenSecret).start();
				} else {
					ToastUtils.showToastText(this, "\u8bf7\u7ed1\u5b9a\u60a8\u7684\u817e\u8baf\u5fae\u535a\u8d26\u53f7", Toast.LENGTH_SHORT);
					intent = new Intent(this, WeiboLoginActivity.class)
							.putExtra("weibo_type", shareType);
					startActivityForResult(intent, 1);
					shareButton.setEnabled(true);
				}
				break;
			case 1:
				if (bound) {
					progressDialog.show();
					String content = prefix + text + suffix;
					new WeiboShareThread(this, content, accessToken).start();
				} else {
					ToastUtils.showToastText(this, "\u8bf7\u7ed1\u5b9a\u60a8\u7684\u65b0\u6d6a\u5fae\u535a\u8d26\u53f7", Toast.LENGTH_SHORT);
					intent = new Intent(this, WeiboLoginActivity.class)
							.putExtra("weibo_type", shareType);
					startActivityForResult(intent, 1);
					shareButton.setEnabled(true);
				}
				break;
			case 2:
				if (bound) {
					progressDialog.show();
					String content = prefix + text + suffix;
					// This branch passes only refreshToken to the thread, not the access token.
					new NeteaseShareThread(this, content, refreshToken).start();
				} else {
					ToastUtils.showToastText(this, "\u8bf7\u7ed1\u5b9a\u60a8\u7684\u7f51\u6613\u5fae\u535a\u8d26\u53f7",
							Toast.LENGTH_SHORT);
					intent = new Intent(this, WeiboLoginActivity.class)
							.putExtra("weibo_type", shareType);
					startActivityForResult(intent, 1);
					shareButton.setEnabled(true);
				}
				break;
			case 3:
				if (bound) {
					progressDialog.show();
					String content = prefix + text + suffix;
					new SohuShareThread(this, content, accessToken, tokenSecret).start();
				} else {
					ToastUtils.showToastText(this, "\u8bf7\u7ed1\u5b9a\u60a8\u7684\u641c\u72d0\u5fae\u535a\u8d26\u53f7", Toast.LENGTH_SHORT);
					intent = new Intent(this, WeiboLoginActivity.class)
							.putExtra("weibo_type", shareType);
					startActivityForResult(intent, 1);
					shareButton.setEnabled(true);
				}
				break;
			case 4:
				if (bound) {
					progressDialog.show();
					String content = prefix + text + suffix;
					new RenrenShareThread(this, content, accessToken).start();
				} else {
					ToastUtils.showToastText(this, "\u8bf7\u7ed1\u5b9a\u60a8\u7684\u4eba\u4eba\u7f51\u8d26\u53f7", Toast.LENGTH_SHORT);
					intent = new Intent(this, WeiboLoginActivity.class)
							.putExtra("weibo_type", shareType);
					startActivityForResult(intent, 1);
					shareButton.setEnabled(true);
				}
				break;

			case 5:
				if (bound) {
					progressDialog.show();
					String content = prefix + text + suffix;
					new KaixinShareThread(this, content, accessToken, refreshToken).start();
				} else {
					ToastUtils.showToastText(this, "\u8bf7\u7ed1\u5b9a\u60a8\u7684\u5f00\u5fc3\u7f51\u8d26\u53f7", Toast.LENGTH_SHORT);
					intent = new Intent(this, WeiboLoginActivity.class)
							.putExtra("weibo_type", shareType);
					startActivityForResult(intent, 1);
					shareButton.setEnabled(true);
				}
				break;
			}
			break;
		case R.id.ll_text_limit_unit:
			// Clearing is left to ClearShareContentListener, which is given to the confirm dialog.
			DialogUtils.showConfirmDialog(this, "\u63d0\u793a", "\u786e\u5b9a\u8981\u6e05\u9664\u6587\u5b57\u5417\uff1f",
					new ClearShareContentListener(this));
			break;
		case R.id.weibo_image:
			// The viewer opens only when a path is set.
			if (imagePath != null) {
				startActivity(new Intent(this, ImageViewerActivity.class)
						.putExtra("image-path", imagePath));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_send);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("\u6b63\u5728\u5206\u4eab,\u8bf7\u7a0d\u5019...");
		tempFile = new CacheKey("image_share_temp.jpg");
		accountStore = new OAuthDao(getApplicationContext());
		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.goback);

		shareButton = (Button) findViewById(R.id.refresh);
		shareButton.setText("\u5206\u4eab");

		picContainer = findViewById(R.id.rlPic);
		picView = (ImageView) findViewById(R.id.weibo_image);
		picView.setOnClickListener(this);

		// A handed-over bitmap is saved to the temp cache file so it has a path like any other
		// picture. If saving fails, nothing is shown. The static is cleared either way.
		if (pendingBitmap != null) {
			if (BitmapUtils.saveBitmap(tempFile, pendingBitmap)) {
				showImage(ImageCache.diskPath(tempFile));
			}
			pendingBitmap = null;
		} else {
			picContainer.setVisibility(View.GONE);
		}
		accountInfo = (TextView) findViewById(R.id.account_info);

		limitUnitView = findViewById(R.id.ll_text_limit_unit);
		limitUnitView.setOnClickListener(this);

		deletePicButton = (ImageView) findViewById(R.id.ivDelPic);
		deletePicButton.setOnClickListener(this);

		cameraButton = (Button) findViewById(R.id.btn_camera);
		cameraButton.setOnClickListener(new PhotoPicker(this, this));
		disappearAnim = AnimationUtils.loadAnimation(this,
				R.anim.small_pic_disappear);
		disappearAnim.setAnimationListener(new ShareAnimationListener(this));

		contentEdit = (EditText) findViewById(R.id.weibo_content);

		shareButton.setOnClickListener(this);

		backButton.setOnClickListener(this);

		Bundle extra = getIntent().getExtras();

		// Placeholder text until the share text is ready. It is replaced at once when there is no
		// URL, or by onResult once the link is shortened.
		contentEdit.setText("\u6b63\u5728\u8f7d\u5165\u5185\u5bb9,\u8bf7\u7a0d\u5019...");
		if (extra != null) {
			shareTitle = extra.getString("sharetitle");
			// getInt returns 0 for a missing key, so extras without "sharetype" select case 0,
			// while no extras at all keep -1.
			shareType = extra.getInt("sharetype");
			shareUrl = extra.getString("shareurl");
			contentType = extra.getInt("contenttype");
		}
		prefix = getString(R.string.share_weibo_title_pre);
		suffix = getString(R.string.share_weibo_title_suffex);

		shareText = new StringBuilder();
		switch (contentType) {
		case 0:
			shareText.append(getString(R.string.share_title_string, shareTitle));
			break;
		case 2:
			shareText.append(getString(R.string.share_weibo_title_string3,
					shareTitle));
			break;
		case 1:
			shareText.append(getString(R.string.share_title_string, shareTitle));
			break;
		default:
			break;
		}

		// The watcher gets prefix and suffix joined, the same text the share click adds around the
		// content.
		contentEdit.addTextChangedListener(new TextLimitWatcher(this, prefix
				+ suffix));

		// With a URL, sharing waits for the shortened link; without one, the text is ready now.
		if (!TextUtils.isEmpty(shareUrl)) {
			shareButton.setEnabled(false);
			shortenUrlTask = new ShortenUrlTask(this, shareUrl);
			shortenUrlTask.execute();
		} else {
			contentEdit.setText(shareText);
			shareButton.setEnabled(true);
		}
		// Called last so the title and account text match the share type read from the extras.
		refreshBindingState();
	}

	@Override
	protected void onDestroy() {
		if (shortenUrlTask != null) {
			shortenUrlTask.cancel(true);
		}
		// Deletes the temp picture file whether or not this run created one.
		String path = ImageCache.diskPath(tempFile);
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		// The view is cleared before the bitmap is recycled, so it no longer holds the bitmap
		// being released.
		picView.setImageBitmap(null);
		if (null != imageBitmap && !imageBitmap.isRecycled()) {
			imageBitmap.recycle();
			imageBitmap = null;
		}
		// Clears the static hand-off so a later launch does not show a stale picture.
		pendingBitmap = null;
		super.onDestroy();
	}

}
