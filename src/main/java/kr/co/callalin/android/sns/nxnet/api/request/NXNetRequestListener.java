/*
 * Receives a request's NXNetResult, on the main thread through execAsync.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import kr.co.callalin.android.sns.nxnet.api.result.NXNetResult;

public interface NXNetRequestListener {
	void onComplete(NXNetResult result);
}
