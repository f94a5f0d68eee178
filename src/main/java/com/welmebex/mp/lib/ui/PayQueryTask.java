/*
 * Runs an AsyncTask that posts PEQuickPayUI.buildVerifyParams as a form through HttpFormClient off
 * the UI thread. The body of a 200 reply, read with PEQuickPayUI.readStream, goes to
 * ResponseHandler.handle. onPostExecute runs on the UI thread: it dismisses progressDialog through
 * ViewUtils and shows the server error string for a null result. A non-null result shows nothing
 * here.
 */
package com.welmebex.mp.lib.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welmebex.mp.pay.R;
import com.welmebex.mp.lib.utils.HttpFormClient;
import com.welmebex.mp.lib.utils.ViewUtils;
import com.welmebex.mp.lib.response.ResponseHandler;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

final class PayQueryTask extends AsyncTask {
	final PEQuickPayUI payUi;
	private ProgressDialog progressDialog;

	PayQueryTask(PEQuickPayUI ui) {
		this.payUi = ui;
	}

	private Object fetchData() {
		try {
			HttpResponse resp = HttpFormClient.postForm(this.payUi
					.buildVerifyParams());
			// A null response, any status other than 200 or an exception gives null, which
			// onPostExecute reports as a server error.
			if (resp != null && resp.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = resp.getEntity();
				EntityUtils.getContentCharSet(entity);
				String response = PEQuickPayUI
						.readStream(entity.getContent());

				return ResponseHandler.handle(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		// Executes on the background thread and ignores any args.
		return fetchData();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ViewUtils.dismissDialog(this.progressDialog);
		if (result == null) {
			this.payUi.showMessage(payUi.getString(R.string.server_error));
		}
	}

	@Override
	protected final void onPreExecute() {
	}
}
