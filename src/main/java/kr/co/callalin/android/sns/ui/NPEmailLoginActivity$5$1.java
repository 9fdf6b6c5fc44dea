package kr.co.callalin.android.sns.ui;

import com.callalin.npaccount.R;

class NPEmailLoginActivity$5$1 implements Runnable {
    final NPEmailLoginActivity$5 listener;

    NPEmailLoginActivity$5$1(NPEmailLoginActivity$5 listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.this$0.tvMessageArea.setText(this.listener.this$0.stringWrapper.getString(R.string.np_email_login_check_password_msg));
        // Shows the check-password message inline; the 0 passed to setVisibility is View.VISIBLE.
        this.listener.this$0.tvMessageArea.setVisibility(0);
    }
}
