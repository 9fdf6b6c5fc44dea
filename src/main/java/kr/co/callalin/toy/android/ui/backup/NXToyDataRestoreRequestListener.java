/*
 * Handles the answer to a restore code validation request by opening
 * NXToyDataRestoreMessageActivity from NXToyDataRestoreActivity with that activity's title.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.content.Intent;

import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.result.NXToyResult;

class NXToyDataRestoreRequestListener implements NXToyRequestListener {

    final NXToyDataRestoreActivity restoreActivity;
    final String mgToken;

    NXToyDataRestoreRequestListener(NXToyDataRestoreActivity activity, String mgToken) {
        this.restoreActivity = activity;
        this.mgToken = mgToken;
    }

    @Override
    public void onComplete(final NXToyResult result) {
        Intent intent = new Intent(restoreActivity, NXToyDataRestoreMessageActivity.class);
        intent.putExtra("title", restoreActivity.titleName);

        // A zero error code opens the restore confirmation with the token and RESTORE_TYPE_CODE,
        // started for request 110001 so its outcome reaches the activity's onActivityResult;
        // otherwise the server's errorText is shown and no result is expected.
        if (result.errorCode == 0) {
            intent.putExtra("messageType", NXToyDataRestoreMessageActivity.MESSAGE_TYPE_RESTORE_RESTORE);
            intent.putExtra("restoreType", NXToyDataRestoreActivity.RESTORE_TYPE_CODE);
            intent.putExtra("mgToken", mgToken);
            restoreActivity.startActivityForResult(intent, 110001);
        } else {
            intent.putExtra("messageType", NXToyDataRestoreMessageActivity.MESSAGE_TYPE_RESTORE_SERVER_ERROR);
            intent.putExtra("message", result.errorText);
            restoreActivity.startActivity(intent);
        }
    }
}
