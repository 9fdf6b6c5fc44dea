package kr.co.callalin.mdev.android.push.local;

/**
 * A local notification as the game asks for it (JSON): its id, text, type, meta data and the
 * sender's npsn as a push carries them, when it fires (ms from now) and whether it repeats.
 */
public class NPNotificationData {
	public int notificationID;
	public String message;
	public String msgType;
	public String meta;
	public String senderNPSN;
	public long fireTime;
	public boolean repeat;
}
