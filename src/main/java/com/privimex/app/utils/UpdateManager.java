/*
 * Checks for a newer build, asks the user, downloads the package on a worker thread and launches
 * the system installer. showNoticeDialog compares the versions and, on confirm, calls
 * showDownloadDialog, which shows a progress view and starts downloadAPK. The worker thread writes
 * bytes to external storage and posts messages to mHandler, which moves the bar, dismisses the
 * dialog and installs, or shows a toast on failure. Each exit path picks the next screen from the
 * stored "ISFirst" flag: home when it is set, otherwise the welcome screen, which then sets the
 * flag so it appears only once.
 */
package com.privimex.app.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.privimex.app.R;
import com.privimex.app.activity.HomeActivity;
import com.privimex.app.activity.welcome.WelActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
	// 下载中
	private static final int DOWNLOADING = 1;
	// 下载完成
	private static final int DOWNLOADED = 2;
	// 下载失败
	private static final int DOWNLOAD_FAILED = 3;

	// apk下载地址
	private String apkUrl = "http://203.0.113.10:8090/download/update.apk";

	// 进度条
	private ProgressBar mProgress;
	/**
	 * Percent complete, written by the download thread and read by mHandler when it handles
	 * DOWNLOADING.
	 */
	private int progress;
	/**
	 * Set by the cancel button; the download loop checks it after each chunk and stops writing.
	 */
	private boolean cancelFlag = false;
	private boolean isFirst;
	private double serverVersion = 2.0;
	private double clientVersion = 1.0;
	private String updateDescription = "更新描述";
	private boolean forceUpdate = true;
	private AlertDialog noticeDialog;
	/**
	 * Kept so mHandler can dismiss it once the download completes; it stays null until
	 * showDownloadDialog runs.
	 */
	private AlertDialog downloadDialog;
	private Activity mContext;
	/**
	 * Created with no looper argument, so it binds to the thread that constructs UpdateManager;
	 * that thread needs a looper, normally the main thread, for these UI calls.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING:
				mProgress.setProgress(progress);
				break;
			case DOWNLOADED:
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				installAPK();
				break;
			case DOWNLOAD_FAILED:
				Toast.makeText(mContext,"网络断开，请稍候再试", Toast.LENGTH_LONG).show();
				// Same routing as the other exit paths: an already set "ISFirst" goes straight to
				// home, otherwise the welcome screen opens and the flag is stored.
				isFirst = SharedPrefsUtil.getValue(mContext, "ISFirst",
						false);
				if (isFirst) {
					Intent intent = new Intent(mContext,HomeActivity.class);
					mContext.startActivity(intent);
					mContext.finish();
				} else {
					Intent intent = new Intent(mContext, WelActivity.class);
					mContext.startActivity(intent);
					SharedPrefsUtil
							.putValue(mContext, "ISFirst", true);
					mContext.finish();
				}
				break;
			default:
				break;
			}
		};
	};

	public UpdateManager(Activity context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	public void showNoticeDialog(final double serverVersion,
			final double clientVersion, final boolean forceUpdate) {
		this.serverVersion = serverVersion;
		this.clientVersion = clientVersion;
		this.forceUpdate = forceUpdate;
		// Only a strictly greater server version shows the dialog, e.g. 2.0 against 1.0; equal or
		// lower versions return with no UI.
		if (serverVersion > clientVersion) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle("发现新版本。");
			dialog.setMessage(updateDescription);
			dialog.setPositiveButton("现在更新",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showDownloadDialog();
						}
					});
			// With forceUpdate the only button is update, and setCancelable(false) below blocks
			// back and outside taps, so the user cannot skip it.
			if (!forceUpdate) {
				dialog.setNegativeButton("待会更新",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								isFirst = SharedPrefsUtil.getValue(mContext,
										"ISFirst", false);
								if (isFirst) {
									Intent intent = new Intent(mContext,HomeActivity.class);
									mContext.startActivity(intent);
									mContext.finish();

								} else {
									Intent intent = new Intent(mContext, WelActivity.class);
									mContext.startActivity(intent);
									SharedPrefsUtil.putValue(
											mContext, "ISFirst", true);
									mContext.finish();
								}

							}
						});
			}

			noticeDialog = dialog.create();
			noticeDialog.setCancelable(false);
			noticeDialog.show();
		}
	}

	public void showDownloadDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("正在更新");
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		dialog.setView(v);
		// Cancelling is only offered for optional updates.
		if (!forceUpdate) {
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							cancelFlag = true;
						}
					});
		}
		downloadDialog = dialog.create();
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// The dialog and mProgress must exist before the thread starts, since its first message
		// moves that bar.
		downloadAPK();
	}

	public void downloadAPK() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File saveDir = new File(savePath);
					if (!saveDir.exists()) {
						saveDir.mkdir();
					}
					File apkFile = new File(saveFileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					do {

						int numread = is.read(buf);
						count += numread;
						// Cumulative bytes over the reported content length, e.g. 512000 of
						// 1024000 gives 50.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOADING);
						// read returns -1 at end of stream; that chunk is not written, and the
						// finished message triggers the install.
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWNLOADED);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelFlag); // 点击取消就停止下载.

					// Reached after end of stream or a cancel; the streams are closed and the user
					// is routed on as in the other exit paths.
					fos.close();
					is.close();
					isFirst = SharedPrefsUtil.getValue(mContext, "ISFirst",
							false);
					if (isFirst) {
						Intent intent = new Intent(mContext,HomeActivity.class);
						mContext.startActivity(intent);
						mContext.finish();

					} else {
						Intent intent = new Intent(mContext, WelActivity.class);
						mContext.startActivity(intent);
						SharedPrefsUtil.putValue(mContext, "ISFirst", true);
						mContext.finish();
					}
				} catch (Exception e) {
					// 下载失败
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 下载到本地后执行安装
	public void installAPK() {
		File apkFile = new File(saveFileName);
		// Returns with no message when nothing exists at saveFileName.
		if (!apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 // A file URI with the package-archive MIME type lets the system installer take the
		 // intent; NEW_TASK starts it in its own task.
		 intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
		 "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Built once at class load from the external storage root; downloadAPK creates only this last
	 * directory with mkdir, and every download overwrites the same file.
	 */
	private static final String savePath = Environment.getExternalStorageDirectory() + "/updateAPK/";
	private static final String saveFileName = savePath + "apkName.apk";
}
