// Stands in for the outside library PictureSelector 2.x (com.luck.picture.lib): the picker screen.
package com.luck.picture.lib;

import com.luck.picture.lib.config.PictureConfig;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no layout of its own (declare it with a translucent theme): it offers 拍照 / 从相册选择, runs
 * the system camera or the system picker (ACTION_GET_CONTENT image/*), copies the chosen pictures
 * into PictureFileUtils' cache dir so that callers get file paths, makes a centre crop when asked,
 * and returns them as ArrayList<LocalMedia>. On cancel it returns no data.
 */
public class PictureSelectorActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
	static final String EXTRA_MAX = "maxSelectNum";
	static final String EXTRA_MODE = "selectionMode";
	static final String EXTRA_CROP = "enableCrop";

	private static final int REQ_GALLERY = 1;
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CAMERA_PERMISSION = 3;

	private String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Recreated while the camera or the gallery was open: wait for its result.
			cameraPath = savedInstanceState.getString("cameraPath");
			return;
		}
		// The choice between camera and gallery is a plain dialog here; the library's own picker
		// screen instead shows a grid of the device's pictures, read from the media store, with
		// the camera as an option inside that grid.
		new AlertDialog.Builder(this)
				.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							checkCamera();
						} else {
							openGallery();
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel();
					}
				})
				.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
	}

	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		if (getIntent().getIntExtra(EXTRA_MODE, PictureConfig.MULTIPLE) == PictureConfig.MULTIPLE) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		try {
			startActivityForResult(Intent.createChooser(intent, "选择图片"), REQ_GALLERY);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
			cancel();
		}
	}

	private void checkCamera() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA_PERMISSION);
		} else {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQ_CAMERA_PERMISSION) {
			// When the app does not declare CAMERA the request is refused, yet the camera may still be used.
			openCamera();
		}
	}

	private void openCamera() {
		File file = new File(PictureFileUtils.getDiskCacheDir(this), "CAMERA_" + System.currentTimeMillis() + ".jpg");
		cameraPath = file.getAbsolutePath();
		Uri uri;
		if (Build.VERSION.SDK_INT < 24) {
			uri = Uri.fromFile(file);
		} else {
			uri = FileProvider.getUriForFile(this, getPackageName(), file);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(intent, REQ_CAMERA);
		} catch (ActivityNotFoundException | SecurityException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			cancel();
			return;
		}
		final List<Uri> uris = new ArrayList<>();
		if (requestCode == REQ_CAMERA) {
			if (cameraPath != null && new File(cameraPath).length() > 0) {
				uris.add(Uri.fromFile(new File(cameraPath)));
			}
		} else if (data != null) {
			ClipData clip = data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					uris.add(clip.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
		}
		int max = getIntent().getIntExtra(EXTRA_MAX, 9);
		if (getIntent().getIntExtra(EXTRA_MODE, PictureConfig.MULTIPLE) != PictureConfig.MULTIPLE) {
			max = 1;
		}
		// Extra pictures are cut off only after the system picker returns; the library's own grid
		// keeps the user from selecting more than the maximum in the first place.
		if (uris.size() > max) {
			Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
			uris.subList(max, uris.size()).clear();
		}
		if (uris.isEmpty()) {
			cancel();
			return;
		}
		// Copying and cropping read whole files, so they run off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<LocalMedia> result = new ArrayList<>();
				boolean crop = getIntent().getBooleanExtra(EXTRA_CROP, false);
				for (Uri uri : uris) {
					String path = toFile(uri);
					if (path != null) {
						result.add(new LocalMedia(path, crop ? crop(path) : null));
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result.isEmpty()) {
							Toast.makeText(PictureSelectorActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
							cancel();
						} else {
							setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
							finish();
						}
					}
				});
			}
		}).start();
	}

	/** A file path for the picture: file:// as is, anything else copied into the cache dir. */
	private String toFile(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
		File out = new File(PictureFileUtils.getDiskCacheDir(this),
				"IMG_" + System.nanoTime() + "." + (ext != null ? ext : "jpg"));
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream os = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			os.close();
			in.close();
			return out.getAbsolutePath();
		} catch (Exception e) {
			out.delete();
			return null;
		}
	}

	/** A square centre cut (decoded at reduced size, shorter side about 1080 px), saved as JPEG; the original path if that fails. */
	private String crop(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= 1080) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap src = BitmapFactory.decodeFile(path, opts);
		if (src == null) {
			return path;
		}
		// The cut is always a square from the middle, made with no screen of its own; the library
		// opens its uCrop screen, where the user sets the crop area.
		int side = Math.min(src.getWidth(), src.getHeight());
		Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		File out = new File(PictureFileUtils.getDiskCacheDir(this), "CROP_" + System.nanoTime() + ".jpg");
		try {
			FileOutputStream os = new FileOutputStream(out);
			cut.compress(Bitmap.CompressFormat.JPEG, 90, os);
			os.close();
			return out.getAbsolutePath();
		} catch (Exception e) {
			return path;
		}
	}

	private void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
