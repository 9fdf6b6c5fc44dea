package com.epicgames.ue4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import kr.co.callalin.npaccount.NPAForUnreal;

/**
 * Stand-in for the game engine's activity, the app's launcher. As the engine does, it loads the
 * engine's native library (here stubs/native/UE4.c, the receiving end of NPAForUnreal.onResult),
 * calls NPAForUnreal.init on create and hands its activity and permission results to the bridge.
 */
public class GameActivity extends Activity {
	static {
		System.loadLibrary("UE4");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NPAForUnreal.init(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		NPAForUnreal.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		NPAForUnreal.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
}
