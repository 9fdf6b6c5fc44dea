package kr.co.callalin.mdev.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.net.Uri;

/** Files. */
public class NXFileUtil {
	/** The file of a picked uri: the file itself for a file uri, else a copy in the cache; null if it cannot be read. */
	public static File uriToFile(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		try {
			File file = File.createTempFile("upload", null, context.getCacheDir());
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return file;
		} catch (Exception e) {
			return null;
		}
	}
}
