/*
 * Lets a WebView's file inputs open the system picker through the host activity. The WebView's
 * callback is kept until the activity's onActivityResult fetches it with getFilePathCallback and
 * delivers the picked uris.
 */
package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client whose file inputs open the picker of activity (request code 1). The activity
 * hands the picked file to the kept callback in onActivityResult.
 */
public class NXWebChromeClient extends WebChromeClient {
	public static final int FILE_CHOOSER_REQUEST_CODE = 1;

	protected Activity activity;
	private ValueCallback<Uri[]> filePathCallback;
	/**
	 * Only its accessors read or write it; onShowFileChooser never touches it.
	 */
	private ValueCallback<Uri> uploadMessage;

	public NXWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		// A callback still pending from an earlier picker is answered with null, which cancels
		// that request before this one replaces it.
		if (this.filePathCallback != null) {
			this.filePathCallback.onReceiveValue(null);
		}
		this.filePathCallback = filePathCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Only images are offered, whatever accept types fileChooserParams lists.
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST_CODE);
		// Returning true tells the WebView that this client will answer filePathCallback.
		return true;
	}

	public ValueCallback<Uri[]> getFilePathCallback() {
		return filePathCallback;
	}

	public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
		this.filePathCallback = filePathCallback;
	}

	public ValueCallback<Uri> getUploadMessage() {
		return uploadMessage;
	}

	public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
		this.uploadMessage = uploadMessage;
	}
}
