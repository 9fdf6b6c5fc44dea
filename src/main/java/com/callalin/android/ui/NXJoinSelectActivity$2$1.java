package com.callalin.android.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NXAuthListener;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;

/**
 * Handles the Google sign-in result. On success it reads the profile before starting sign-up.
 */
class NXJoinSelectActivity$2$1 implements NXAuthListener {
    final NXJoinSelectActivity$2 outer;

    NXJoinSelectActivity$2$1(NXJoinSelectActivity$2 outer) {
        this.outer = outer;
    }

    public void onResult(int resultCode, String msg, Bundle properties) {
        final NXLocale.LOCALE locale = NXToyPlatformInfo.getDefaultPlatformInfo().getLocale();

        if (0 == resultCode) {
            outer.activity.gplus.getUserInfo(outer.activity, new NXAuthListener() {
                @Override
                public void onResult(int resultCode, String msg, Bundle properties) {

                    // Bundle.getString gives null for a missing key, and nxsignup turns that into
                    // the failure toast.
                    if (0 == resultCode) {
                        outer.activity.nxsignup(properties.getString("KEY_PERSON_NAME"), properties.getString("KEY_EMAIL"));
                    }

                    else {
                        Toast.makeText(outer.activity, NXLocalizedString.getText(outer.activity.getApplicationContext(), locale.getLocaleCode(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
                    }

                    // Signs out after every user-info reply, whether it succeeded or failed.
                    outer.activity.gplus.logout(outer.activity, null);
                }
            });
        } else {
            // A failed sign-in only shows the toast; no sign-out is made.
            Toast.makeText(outer.activity, NXLocalizedString.getText(outer.activity.getApplicationContext(), locale.getLocaleCode(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
