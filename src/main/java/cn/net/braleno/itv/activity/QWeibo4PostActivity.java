/*
 * Lets the user write a microblog post, optionally with a picture, and send it on a background
 * thread with the OAuth token pair saved under the key "qq". onCreate wires the views and turns
 * the "keyword" extra into a "#keyword#" topic tag. It then calls refreshBinding to load the token
 * pair. The send button checks that the text is not empty and not too long, then either starts
 * QWeiboPostThread with the tag plus the text, or opens WeiboLoginActivity for request LOGIN,
 * whose OK result reloads the tokens. Pictures arrive through PhotoPicker results 3023 and 3021
 * and are shown by showPreview, which owns the decoded bitmap and recycles it when it is replaced
 * and in onDestroy.
 */
package cn.net.braleno.itv.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import cn.net.braleno.itv.photo.PhotoCallback;
import cn.net.braleno.itv.photo.PhotoPicker;
import cn.net.braleno.itv.photo.TextLimitWatcher;
import cn.net.braleno.itv.db.appointment.OAuthDao;
import cn.net.braleno.itv.utils.BitmapUtils;
import cn.net.braleno.itv.utils.DialogUtils;
import cn.net.braleno.itv.utils.NetworkUtils;

import java.io.File;

/**
 * 腾讯微博发表
 */
public class QWeibo4PostActivity extends BaseActivity implements
        View.OnClickListener, PhotoCallback {
    EditText contentEdit;
    private View picContainer;
    Button sendButton;
    private Button backButton, cameraButton;
    private TextView titleView, accountInfoView;
    private View limitUnitView;
    private ImageView picView, delPicView;
    private Animation disappearAnim;

    OAuthDao accountStore;
    /**
     * True only after refreshBinding found saved tokens; it decides whether sending posts at once
     * or opens the login screen first.
     */
    private boolean bound = false;
    /**
     * After onCreate topicTag is never null: it is either "" or "#keyword#", so it can be
     * concatenated in front of the message without a check.
     */
    private String token, tokenSecret, topicTag;
    private static final int LOGIN = 0x01;
    /**
     * Path of the picture to attach; it is set by onPhotoSelected or showPreview and reset to null
     * when the preview is cleared.
     */
    String imagePath;

    ProgressDialog progressDialog;

    /**
     * The decoded preview shown in picView; only this activity holds and recycles it.
     */
    private Bitmap bitmap;
    
    private PhotoPicker photoPicker;

    Handler handler = new QWeiboPostHandler(this);

    // 刷新绑定
    private void refreshBinding() {

        // loadToken returns the token at index 0 and the secret at index 1, or null when no
        // account is saved, which marks the activity as unbound.
        String[] tokens = accountStore.loadToken("qq");
        if (tokens != null) {
            this.token = tokens[0];
            this.tokenSecret = tokens[1];
            bound = true;
            accountInfoView.setText("已绑定帐号");
        } else {
            bound = false;
            accountInfoView.setText("尚未绑定帐号");
        }
    }

    /**
     * A null or empty path clears the picture: the path is forgotten, the view is detached from
     * the bitmap before that bitmap is recycled, and the area is hidden. A non-empty path to a
     * missing file changes nothing, so any earlier preview stays.
     */
    final void showPreview(final String path) {
        
        if (TextUtils.isEmpty(path)) {
            imagePath = null;
            picView.setImageBitmap(null);
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            picContainer.setVisibility(View.GONE);
        } else {
            File temp = new File(path);
            if (temp.exists()) {
                this.imagePath = path;
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = BitmapUtils.decodeSampled(temp);
                picView.setImageBitmap(bitmap);
                picContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onPhotoSelected(String path) {
        this.imagePath = path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, so a cancelled login leaves bound as it was
        // and a cancelled pick keeps the old picture.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 3023 previews whatever imagePath already holds, the value
                // onPhotoSelected stored.
                case 3023:
                    showPreview(imagePath);
                    break;
                // Request 3021 turns the returned URI into a file path by reading the "_data"
                // column of its first row. An absent URI or a null column value becomes "", which
                // makes showPreview clear the picture.
                case 3021:
                    String path = "";
                    Uri uri = data.getData();
                    if (uri == null) {
                        path = "";
                    } else {
                        Cursor cursor = getContentResolver().query(uri,
                                null, null, null, null);
                        if ((cursor != null) && cursor.moveToFirst()) {
                            int columnIndex = cursor
                                    .getColumnIndexOrThrow("_data");
                            path = cursor.getString(columnIndex);
                            // The cursor is closed here, before showPreview runs, on both the row
                            // and the no-row branches.
                            cursor.deactivate();
                            cursor.close();
                            if (path == null) {
                                path = "";
                            }
                        } else {
                            if (cursor != null) {
                                cursor.close();
                            }
                            // When the resolver gives no row, the URI's own path is used instead.
                            if (uri.getPath() == null) {
                                path = "";
                            } else {
                                path = uri.getPath();
                            }
                        }
                    }
                    showPreview(path);
                    break;
                // After a successful login the tokens are reloaded so the next tap on send posts
                // directly.
                case LOGIN:
                    refreshBinding();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.weibo_image:
                // The enlarged view is only opened while a picture path is set; it receives the
                // path under "image-path".
                if (imagePath != null) {
                    startActivity(new Intent(QWeibo4PostActivity.this,
                            ImageViewerActivity.class).putExtra("image-path",
                            imagePath));
                }
                break;
            case R.id.refresh:
                // The send button is disabled at once to stop repeated taps. Every early exit
                // below enables it again, but on the posting branch it stays disabled while the
                // thread runs.
                sendButton.setEnabled(false);
                String message = contentEdit.getText().toString();
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(QWeibo4PostActivity.this, "微博内容不能为空",
                            Toast.LENGTH_SHORT).show();
                    sendButton.setEnabled(true);
                } else {
                    // 控制字数
                    int counter = 280;
                    // The limit is 280 minus the byte length of tag plus text, halved and floored.
                    // For a byte length of 279 this gives floor(0.5) = 0, so the post is allowed.
                    // For 290 it gives floor(-5.0) = -5, so it is rejected. In effect the post
                    // passes when the byte length is at most 280.
                    double tmp = Math.floor((counter - NetworkUtils.getByteLength(topicTag
                            + message)) / 2.0);
                    if ((int) tmp < 0) {
                        Toast.makeText(QWeibo4PostActivity.this, "微博内容已超出字数限制",
                                Toast.LENGTH_SHORT).show();
                        sendButton.setEnabled(true);
                        return;
                    }
                    // When no account is bound, the login screen opens with weibo_type 0. The
                    // typed text stays in place so it can be sent after binding.
                    if (bound) {
                        progressDialog.show();
                        new QWeiboPostThread(QWeibo4PostActivity.this,
                                topicTag + message, token,
                                tokenSecret).start();
                    } else {
                        Toast.makeText(QWeibo4PostActivity.this, "请绑定您的腾讯微博账号",
                                Toast.LENGTH_SHORT).show();
                        startActivityForResult(new Intent(
                                QWeibo4PostActivity.this,
                                WeiboLoginActivity.class).putExtra(
                                "weibo_type", 0), LOGIN);
                        sendButton.setEnabled(true);
                    }
                }
                break;
            case R.id.ivDelPic:
                // Nothing is cleared here; what happens when the animation ends is left to
                // QWeiboAnimationListener, which was given this activity.
                picView.startAnimation(disappearAnim);
                break;
            case R.id.ll_text_limit_unit:
                // Tapping the counter asks for confirmation before QWeiboClearListener acts on the
                // text.
                DialogUtils.showConfirmDialog(QWeibo4PostActivity.this, "提示",
                                "确定要清除文字吗？", new QWeiboClearListener(QWeibo4PostActivity.this));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_send);
        // PhotoPicker serves as the camera button's click listener and gets this activity as its
        // PhotoCallback, which links it to onPhotoSelected.
        photoPicker = new PhotoPicker(this, this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在发送,请稍候...");
        accountStore = new OAuthDao(this
                .getApplicationContext());
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("腾讯微博");
        backButton = (Button) findViewById(R.id.goback);
        cameraButton = (Button) findViewById(R.id.btn_camera);
        sendButton = (Button) findViewById(R.id.refresh);
        sendButton.setText("发送");
        // Listener
        sendButton.setOnClickListener(this);
        cameraButton.setOnClickListener(photoPicker);
        backButton.setOnClickListener(this);

        picContainer = findViewById(R.id.rlPic);
        picView = (ImageView) findViewById(R.id.weibo_image);
        picView.setOnClickListener(this);

        // The picture area stays hidden until showPreview succeeds with an existing file.
        picContainer.setVisibility(View.GONE);
        accountInfoView = (TextView) findViewById(R.id.account_info);
        limitUnitView = findViewById(R.id.ll_text_limit_unit);
        limitUnitView.setOnClickListener(this);

        delPicView = (ImageView) findViewById(R.id.ivDelPic);
        delPicView.setOnClickListener(this);

        disappearAnim = AnimationUtils.loadAnimation(this,
                R.anim.small_pic_disappear);
        disappearAnim.setAnimationListener(new QWeiboAnimationListener(QWeibo4PostActivity.this));
        contentEdit = (EditText) findViewById(R.id.weibo_content);
        topicTag = this.getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(topicTag)) {
            topicTag = "#" + topicTag + "#";
        } else {
            topicTag = "";
        }
        // The watcher receives the same tag that the send check adds to the message.
        contentEdit.addTextChangedListener(new TextLimitWatcher(
                QWeibo4PostActivity.this, topicTag));

        // This runs last because it writes to accountInfoView, which must already have been looked
        // up.
        refreshBinding();
    }

    @Override
    protected void onDestroy() {
        // The preview bitmap is released here because nothing else recycles it once the activity
        // is gone.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

}
