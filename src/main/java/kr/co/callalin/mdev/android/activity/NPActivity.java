package kr.co.callalin.mdev.android.activity;

import android.app.Activity;

/** Base of the SDK's screens. */
public class NPActivity extends Activity {
}
