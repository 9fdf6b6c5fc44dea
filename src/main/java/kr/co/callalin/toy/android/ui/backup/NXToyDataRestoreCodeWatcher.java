/*
 * Advances focus through the restore code fields of NXToyDataRestoreActivity as each one fills.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.callalin.npaccount.R;

class NXToyDataRestoreCodeWatcher implements TextWatcher {

    final NXToyDataRestoreActivity restoreActivity;

    NXToyDataRestoreCodeWatcher(NXToyDataRestoreActivity activity) {
        this.restoreActivity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Move focus to the next field once four characters are entered
        int editTextLength = s.toString().length();
        // Three fields share this watcher, so the focused view identifies which one changed.
        // Reaching four characters, the filter's maximum, moves focus to the next field: A to B, B
        // to C and C to D.
        View view = restoreActivity.getCurrentFocus();

        if((view.getId() == R.id.dataRestoreInputCodeA) && (editTextLength == 4)) {
            restoreActivity.etMGTokenB.requestFocus();
        } else if((view.getId() == R.id.dataRestoreInputCodeB) && (editTextLength == 4)) {
            restoreActivity.etMGTokenC.requestFocus();
        } else if((view.getId() == R.id.dataRestoreInputCodeC) && (editTextLength == 4)) {
            restoreActivity.etMGTokenD.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
