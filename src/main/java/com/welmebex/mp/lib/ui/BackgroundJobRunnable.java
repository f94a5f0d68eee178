/*
 * Runs one HttpRequest and reports the outcome to a Handler. When ConnectivityUtils reports a
 * connection, it executes the request with baseUi.requestParams and posts a Message. That Message
 * carries what 200 with a non-null result, or what 201 with null when the result is null or there
 * is no connection. Each path that posts a message, and the exception path, then removes this
 * runnable from baseUi.pendingJobs.
 */
package com.welmebex.mp.lib.ui;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Message;

import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.utils.ConnectivityUtils;

final class BackgroundJobRunnable implements Runnable {
	/**
	 * Supplies requestParams for the request and owns pendingJobs, the collection this job removes
	 * itself from.
	 */
	final BaseUI baseUi;
	private Context context;
	private HttpRequest request;
	private Handler handler;

	public BackgroundJobRunnable(BaseUI ui, Context context, HttpRequest request,
			Handler handler) {
		this.baseUi = ui;
		this.context = context;
		this.request = request;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// Message.obtain takes a pooled Message, and each run posts it at most once.
		Message message = Message.obtain();
		try {
			if (ConnectivityUtils.isConnected(this.context)) {
				Object result = ConnectivityUtils.execute(
						this.request, baseUi.requestParams);
				if (result != null) {
					result.toString();
					if (!(result instanceof WifiConfiguration.Status)) {
						message.what = 200;
						message.obj = result;
						this.handler.sendMessage(message);
						this.baseUi.pendingJobs
								.remove(this);
					}
				} else {
					message.what = 201;
					message.obj = result;
					this.handler.sendMessage(message);
					this.baseUi.pendingJobs
							.remove(this);
				}
			} else {
				message.what = 201;
				message.obj = null;
				this.handler.sendMessage(message);
				this.baseUi.pendingJobs.remove(this);
			}
		} catch (Exception e) {
			// The job leaves pendingJobs even when the check or the request throws. The exception
			// is then rethrown unchecked because run cannot declare checked exceptions.
			this.baseUi.pendingJobs.remove(this);
			throw new RuntimeException(e);
		}
	}
}
