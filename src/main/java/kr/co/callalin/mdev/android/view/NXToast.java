package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.R;

/** A toast in the SDK's own look (layout nx_toast). */
public class NXToast {
	/** A toast of text for duration (Toast.LENGTH_SHORT or LENGTH_LONG); gravity 0 keeps the default place. */
	public static Toast makeText(Context context, String text, int duration, int gravity) {
		View view = LayoutInflater.from(context).inflate(R.layout.nx_toast, null);
		((TextView) view.findViewById(R.id.nx_toast_text)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		if (gravity != 0) {
			toast.setGravity(gravity, 0, 0);
		}
		return toast;
	}
}
