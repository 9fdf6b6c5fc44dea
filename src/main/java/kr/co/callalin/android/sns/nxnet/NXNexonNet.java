/*
 * Connects the app to a remote account service through a web login dialog and a chain of
 * asynchronous requests, behind the NXAuthPlugin interface. Login shows NXNetAuthDialog; when the
 * dialog closes, the static ticket it left is exchanged for a token session, then a profile-name
 * request and a user-id request run in turn. The user-id result is what reaches the caller's
 * NXAuthListener. Each method reads and writes one shared NXNetSession through the
 * NXNetSessionManager singleton, so a session stored by one call is the one the next call sends.
 * Product id, secret key and redirect URI come from preferences written by setNXNetInfo, and login
 * refuses to start when existInfo rejects them.
 */
package kr.co.callalin.android.sns.nxnet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import kr.co.callalin.android.sns.NXAuthFriendsListener;
import kr.co.callalin.android.sns.NXAuthListener;
import kr.co.callalin.android.sns.NXAuthPlugin;
import kr.co.callalin.android.sns.nxnet.api.request.NXNetGetProfileNameRequest;
import kr.co.callalin.android.sns.nxnet.api.request.NXNetGetTokenRequest;
import kr.co.callalin.android.sns.nxnet.api.request.NXNetGetUserIdRequest;
import kr.co.callalin.android.sns.nxnet.api.request.NXNetLogoutRequest;
import kr.co.callalin.android.sns.nxnet.api.request.NXNetRefreshTokenRequest;
import kr.co.callalin.android.sns.nxnet.api.request.NXNetRequestListener;
import kr.co.callalin.android.sns.nxnet.api.request.NXNetValidateTokenRequest;
import kr.co.callalin.android.sns.nxnet.api.result.NXNetResult;
import kr.co.callalin.android.sns.nxnet.session.NXNetSession;
import kr.co.callalin.android.sns.nxnet.session.NXNetSessionManager;
import kr.co.callalin.android.sns.nxnet.ui.NXNetAuthDialog;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.util.NXStringUtil;

public class NXNexonNet extends NXAuthPlugin {
    NXProgressDialog progressDialog;
    /**
     * Dialog from the latest login call; its dismiss listener drives the rest of the login chain.
     */
    NXNetAuthDialog authDialog;

    public static final String SERVICE_NAME = "nexonNet";
    /**
     * Divisor that turns System.currentTimeMillis() into whole seconds for comparison with the
     * session's expiry value in isNotTokenExpiration.
     */
    public static final int DATE_SECOND = 1000;
    /**
     * These keys serve both as the keys of the map given to setNXNetInfo and as the stored
     * preference entries read back by getNXNetInfo.
     */
    public static final String CODE_PREF_KEY_PRODUCT_ID = "nexonNetProductId";
    public static final String CODE_PREF_KEY_SECRET_KEY = "nexonNetSecretKey";
    public static final String CODE_PREF_KEY_REDIRECT_URI = "nexonNetRedirectUri";
    public static final String CODE_TICKET = "ticket";

    public static final int CODE_NXNET_EXPIRE_ACCESS_TOKEN = 94017;
    /**
     * Returned by getAccessToken and validateToken when no access token is stored.
     */
    public static final int CODE_NXNET_INVALID_ACCESS_TOKEN = 94011;
    /**
     * Returned by refreshToken when the token has expired and no refresh token is stored.
     */
    public static final int CODE_NXNET_INVALID_REFRESH_TOKEN = 94020;

    /**
     * Static, so it is shared by every instance; getNXNetAccessToken copies it into the token
     * request, and the login dismiss listener treats an empty value as a cancel.
     */
    static String ticket;

    /** The login page's ticket, set by NXNetAuthDialog; null before the page gives one. */
    public static void setTicket(String newTicket) {
        ticket = newTicket;
    }
    /**
     * Reported when the login dialog closes with no ticket.
     */
    public static final int CODE_NXNET_USER_CANCELED = 94022;


    public NXNexonNet(Context context) {
        super(context);
        // Loads the stored session now if the session manager holds none in memory.
        init(context);
    }

    @Override
    public void login(final Activity activity, final NXAuthListener authListener) {
        NXLog.debug("NXMP SDK : Nexon.net Login Start");
        progressDialog = new NXProgressDialog(activity);
        NXNetInfo nxNetInfo = getNXNetInfo();

        // Drops any stored session before a new login, so a cancelled login, a failed token
        // exchange or a failed user-id lookup leaves no session behind.
        NXNetSessionManager.getInstance(this.applicationContext).remove();

        // Checks run in order: a missing activity gives 94001, then incomplete config gives 94008;
        // the dialog is shown only when both pass.
        if (activity == null) {
            NXLog.debug("NXMP SDK : Nexon.net Activity is null");
            if (authListener != null) {
                authListener.onResult(94001, "Activity is null", null);
            }
        } else if (!existInfo(nxNetInfo)) {
            NXLog.debug("NXMP SDK : Nexon.net Product id, secret Key or redirect uri is null");
            if (authListener != null) {
                authListener.onResult(94008, "Product id, secret key or redirect uri is null", null);
            }
        } else {
            authDialog = new NXNetAuthDialog(activity, nxNetInfo);
            authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // TextUtils.isEmpty treats both null and "" as no ticket, and that case is
                    // reported as a user cancel.
                    if (TextUtils.isEmpty(ticket)) {
                        NXLog.debug("NXMP SDK : user cancel netmarble login");
                        if (authListener != null) {
                            authListener.onResult(CODE_NXNET_USER_CANCELED, "user cancel netmarble login", null);
                        }
                    } else {
                        // The success path chains three requests: token exchange, then profile
                        // name, then user id. Each starts only from the previous one's callback,
                        // so the session stored by the token step is in place before the next step
                        // reads it.
                        getNXNetAccessToken(activity, new NXNetRequestListener() {
                            @Override
                            public void onComplete(NXNetResult nxNetResult) {
                                // A non-zero code from the token exchange ends the chain here and
                                // is passed to the caller unchanged.
                                if (nxNetResult.getResultCode() != 0) {
                                    if (authListener != null) {
                                        authListener.onResult(nxNetResult.getResultCode(), nxNetResult.getErrorMessage(), null);
                                    }
                                    return;
                                }

                                getNXNetProfileName(activity, new NXNetRequestListener() {
                                    @Override
                                    public void onComplete(NXNetResult nxNetResult) {
                                        // The profile-name result is not checked; the user-id step
                                        // runs whether it succeeded or not, and its outcome is
                                        // what the caller receives.
                                        getUserId(activity, authListener);
                                    }
                                });
                            }
                        });
                    }
                }

            });

            // show returns at once; everything after this point happens in the dismiss listener.
            authDialog.show();
        }
    }

    @Override
    public void logout(Context context, final NXAuthListener authListener) {
        // Loads the saved session first if none is in memory, so the token check below sees it.
        init(context);
        final NXNetSessionManager nxNetSessionManager = NXNetSessionManager.getInstance(context);
        // With no access token there is nothing to revoke remotely, so the local session is
        // cleared and success is reported straight away.
        if (NXStringUtil.isNull(nxNetSessionManager.getSession().getAccessToken())) {
            nxNetSessionManager.remove();
            if (authListener != null) {
                authListener.onResult(0, "", null);
            }
        } else {
            NXNetLogoutRequest nxNetLogoutRequest = new NXNetLogoutRequest(context, nxNetSessionManager.getSession());
            nxNetLogoutRequest.setListener(new NXNetRequestListener() {
                @Override
                public void onComplete(NXNetResult nxNetResult) {
                    // The local session is removed whatever the server returns, so after logout
                    // the plugin is disconnected even when the logout request failed.
                    nxNetSessionManager.remove();
                    if (authListener != null) {
                        if (nxNetResult.getResultCode() == 0) {
                            authListener.onResult(0, "", null);
                        } else {
                            authListener.onResult(nxNetResult.getResultCode(), nxNetResult.getErrorMessage(), null);
                        }
                    }
                }
            });
            nxNetLogoutRequest.execAsync();
        }
    }

    @Override
    public void getUserInfo(final Context context, final NXAuthListener authListener) {
        init(context);
        // refreshToken answers at once with code 0 while the token is still valid, or renews it
        // first. The user id is fetched only on code 0; any other code goes straight to the
        // listener.
        refreshToken(context, new NXNetRequestListener() {
            @Override
            public void onComplete(NXNetResult nxNetResult) {
                int resultCode = nxNetResult.getResultCode();
                if (resultCode == 0) {
                    getUserId(context, authListener);
                } else {
                    authListener.onResult(resultCode, nxNetResult.getErrorMessage(), null);
                }
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean involveInvitable, NXAuthFriendsListener nxAuthFriendsListener) {
        if (nxAuthFriendsListener != null) {
            // Friend lists are not offered here; the caller always gets CODE_NOT_SUPPORTED.
            nxAuthFriendsListener.onResult(CODE_NOT_SUPPORTED, "Do not support", false, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NXAuthListener authListener) {
        String accessToken = NXNetSessionManager.getInstance(context).getSession().getAccessToken();
        // A missing token also clears the stored session, so isConnected reports false afterwards.
        if (NXStringUtil.isNull(accessToken)) {
            NXLog.debug("NXMP SDK : Nexon.net AccessToken is null");
            NXNetSessionManager.getInstance(context).remove();
            authListener.onResult(CODE_NXNET_INVALID_ACCESS_TOKEN, "Accesstoeken is null", null);
        } else {
            Bundle bundle = new Bundle();
            // The bundle carries a fixed service label and the token, under the base class keys.
            bundle.putString(KEY_SNS_NAME, "NXNet");
            bundle.putString(KEY_ACCESSTOKEN, accessToken);
            authListener.onResult(0, "", bundle);
        }
    }

    @Override
    public void isConnect(Context context, NXAuthListener authListener) {
        if (isConnected()) {
            if (authListener != null) {
                authListener.onResult(0, "", null);
            }
        } else {
            if (authListener != null) {
                // 94021 is the not-connected code; the test itself is the one in isConnected.
                authListener.onResult(94021, "NXNet account is not connect.", null);
            }
        }
    }

    @Override
    public boolean isConnected() {
        // Connected only means that an access token is stored; its expiry is not checked here.
        return NXStringUtil.isNotNull(NXNetSessionManager.getInstance(this.applicationContext).getSession().getAccessToken());
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    public void validateToken(Context context, final NXAuthListener authListener) {
        init(context);
        NXNetSession nxNetSession = NXNetSessionManager.getInstance(context).getSession();
        if (NXStringUtil.isNull(nxNetSession.getAccessToken())) {
            authListener.onResult(CODE_NXNET_INVALID_ACCESS_TOKEN, "Accesstoken is null", null);
        } else {
            NXNetValidateTokenRequest nxNetValidateTokenRequest =
                    new NXNetValidateTokenRequest(context, nxNetSession);
            nxNetValidateTokenRequest.setListener(new NXNetRequestListener() {
                @Override
                public void onComplete(NXNetResult nxNetResult) {
                    // The server's code and message are passed through unchanged, with 0 as
                    // success as elsewhere in this class.
                    authListener.onResult(nxNetResult.getResultCode(), nxNetResult.getErrorMessage(), null);
                }
            });
            nxNetValidateTokenRequest.execAsync();
        }
    }

    /**
     * Exchanges the static ticket for a token session. It fails fast with 94008 when there is no
     * ticket or no complete config. Otherwise the ticket is copied into a freshly read NXNetInfo
     * and the request runs asynchronously. On code 0 its data, an NXNetSession, replaces the
     * stored session before the listener is called.
     */
    final void getNXNetAccessToken(final Context context, final NXNetRequestListener nxNetRequestListener) {
        final NXNetSessionManager nxNetSessionManager = NXNetSessionManager.getInstance(context);
        NXNetSession nxNetSession = nxNetSessionManager.getSession();
        NXNetInfo nxNetInfo = getNXNetInfo();

        if (NXStringUtil.isNull(ticket) || !existInfo(nxNetInfo)) {
            NXLog.debug("NXMP SDK : Nexon.net Ticket or nxNetInfo is null");
            nxNetRequestListener.onComplete(new NXNetResult(94008, "Product id, sercret key or ticket is null", ""));
        } else {
            nxNetInfo.setTicket(ticket);
            NXNetGetTokenRequest getTokenRequest = new NXNetGetTokenRequest(context, nxNetSession);
            getTokenRequest.setNxNetInfo(nxNetInfo);
            getTokenRequest.setListener(new NXNetRequestListener() {
                @Override
                public void onComplete(NXNetResult nxNetResult) {
                    if (nxNetResult.getResultCode() == 0) {
                        NXNetSession session = (NXNetSession) nxNetResult.getData();
                        nxNetSessionManager.setSession(session);
                    }
                    nxNetRequestListener.onComplete(nxNetResult);
                }
            });
            getTokenRequest.execAsync();
        }

    }

    /**
     * Fetches the profile name for the stored session and forwards the result untouched; nothing
     * here stores or reads the returned data.
     */
    final void getNXNetProfileName(final Context context, final NXNetRequestListener nxNetRequestListener) {
        NXNetSession nxNetSession = NXNetSessionManager.getInstance(context).getSession();
        NXNetGetProfileNameRequest getProfileNameRequest = new NXNetGetProfileNameRequest(context, nxNetSession);
        getProfileNameRequest.setListener(new NXNetRequestListener() {
            @Override
            public void onComplete(NXNetResult nxNetResult) {
                nxNetRequestListener.onComplete(nxNetResult);
            }
        });
        getProfileNameRequest.execAsync();
    }

    /**
     * Fetches the user id and ends both the login and user-info chains. The session is read before
     * the request, and that same object is stored again on success. On failure the stored session
     * is removed, so a failed lookup also disconnects. On success the result data goes through
     * String.valueOf into KEY_EMAIL, so null data becomes the text "null".
     */
    final void getUserId(final Context context, final NXAuthListener authListener) {
        final NXNetSession nxNetSession = NXNetSessionManager.getInstance(context).getSession();
        NXNetGetUserIdRequest getUserIdRequest = new NXNetGetUserIdRequest(context, nxNetSession);
        getUserIdRequest.setListener(new NXNetRequestListener() {
            @Override
            public void onComplete(NXNetResult nxNetResult) {
                if (nxNetResult.getResultCode() == 0) {
                    NXNetSessionManager.getInstance(context).setSession(nxNetSession);
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_EMAIL, String.valueOf(nxNetResult.getData()));
                    if (authListener != null) authListener.onResult(0, "", bundle);
                } else {
                    NXNetSessionManager.getInstance(context).remove();
                    if (authListener != null) authListener.onResult(nxNetResult.getResultCode(), nxNetResult.getErrorMessage(), null);
                }
            }
        });
        getUserIdRequest.execAsync();
    }

    /**
     * Makes sure the stored access token is usable, with three outcomes. If it has not yet
     * expired, it answers 0 at once with no request. If it has expired and a refresh token is
     * present, it asks for a new session and stores it on code 0. If it has expired and no refresh
     * token is stored, it answers 94020.
     */
    private void refreshToken(final Context context, final NXNetRequestListener nxNetRequestListener) {
        final NXNetSessionManager nxNetSessionManager = NXNetSessionManager.getInstance(context);
        final NXNetSession nxNetSession = nxNetSessionManager.getSession();
        String refreshToken = nxNetSession.getRefreshToken();

        if (isNotTokenExpiration(nxNetSession.getTokenExpires())) {
            NXLog.debug("NXMP SDK : Nexon.net Accesstoken is not expiration");
            if (nxNetRequestListener != null) {
                nxNetRequestListener.onComplete(new NXNetResult(0, "", ""));
            }
        } else if (NXStringUtil.isNotNull(refreshToken)) {
            NXNetInfo nxNetInfo = getNXNetInfo();
            NXNetRefreshTokenRequest refreshTokenRequest = new NXNetRefreshTokenRequest(context, nxNetSession);
            refreshTokenRequest.setNxNetInfo(nxNetInfo);
            refreshTokenRequest.setListener(new NXNetRequestListener() {
                @Override
                public void onComplete(NXNetResult nxNetResult) {
                    if (nxNetResult.getResultCode() == 0) {
                        NXNetSession session = (NXNetSession) nxNetResult.getData();
                        nxNetSessionManager.setSession(session);
                    }
                    nxNetRequestListener.onComplete(nxNetResult);
                }
            });
            refreshTokenRequest.execAsync();
        } else {
            NXLog.debug("NXMP SDK : Nexon.net Refreshtoken is null or empty");
            nxNetRequestListener.onComplete(new NXNetResult(CODE_NXNET_INVALID_REFRESH_TOKEN, "Refreshtoken is null", ""));
        }
    }

    private void init(Context context) {
        NXNetSessionManager instance = NXNetSessionManager.getInstance(context);
        // Loads from storage only when no session is in memory, so an in-memory session is never
        // overwritten by the saved one.
        if (instance.getSession() == null) {
            instance.load();
        }
    }

    private boolean isNotTokenExpiration(long tokenExpiration) {
        // Expiry is compared in seconds. At 5,000,123 ms the left side is 5,000, so an expiry
        // value of 5,001 counts as still valid and 5,000 as expired.
        return ((System.currentTimeMillis() / DATE_SECOND) < tokenExpiration);
    }

    public boolean existInfo(NXNetInfo nxNetInfo) {
        // All three values must pass NXStringUtil.isNotNull; one missing value fails the whole
        // check.
        return NXStringUtil.isNotNull(nxNetInfo.getProductId()) &&
                NXStringUtil.isNotNull(nxNetInfo.getSecretKey()) &&
                NXStringUtil.isNotNull(nxNetInfo.getRedirectUri());
    }

    /**
     * Each value is written and committed on its own. A key absent from prop is written with the
     * null that Map.get returns.
     */
    public void setNXNetInfo(Map<String, String> prop) {
        //productId
        getEditor().putString(CODE_PREF_KEY_PRODUCT_ID, prop.get(CODE_PREF_KEY_PRODUCT_ID)).commit();
        //secretKey
        getEditor().putString(CODE_PREF_KEY_SECRET_KEY, prop.get(CODE_PREF_KEY_SECRET_KEY)).commit();
        //redirectUri
        getEditor().putString(CODE_PREF_KEY_REDIRECT_URI, prop.get(CODE_PREF_KEY_REDIRECT_URI)).commit();
    }

    public NXNetInfo getNXNetInfo() {
        NXNetInfo nxNetInfo = new NXNetInfo();
        // Absent preferences come back as empty strings, not null.
        nxNetInfo.setProductId(getPref().getString(CODE_PREF_KEY_PRODUCT_ID, ""));
        nxNetInfo.setSecretKey(getPref().getString(CODE_PREF_KEY_SECRET_KEY, ""));
        nxNetInfo.setRedirectUri(getPref().getString(CODE_PREF_KEY_REDIRECT_URI, ""));
        return nxNetInfo;
    }
}
