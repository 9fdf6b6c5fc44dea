/*
 * Bridges an Unreal game's native code to the NPAccount SDK on Android and to the NxSignal
 * analytics library. Most static entry points post a Runnable to the Activity's UI thread, get the
 * SDK object through npaInstance(), and pass the shared listener. That listener turns each
 * NXToyResult into JSON and hands it back to native code through onResult, together with its
 * request tag and error code. The Activity lives in one weak reference, which init() must set
 * before any SDK call and which the activity-result and permission-result hooks refresh. The
 * map-prefixed methods run on the calling thread and call NxSignal directly; those taking JSON
 * strings convert them to maps and log, rather than rethrow, any exception.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.NxSignal;
import com.lanlevel.nxsignal.NxSignalEconType;
import com.lanlevel.nxsignal.NxSignalOptions;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.push.local.NPNotificationData;
import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyBannerClickResult;
import kr.co.callalin.toy.api.result.NXToyCloseResult;
import kr.co.callalin.toy.api.result.NXToyMapResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every call from Unreal shares one Activity reference and one result
 * listener, and no instance of this class is needed.
 */
public class NPAForUnreal {

    /**
     * Held weakly so this bridge does not keep a destroyed Activity reachable; once it is
     * collected, get() returns null, which runOnUiThread checks for. The field itself starts out
     * null, so calling npaInstance() or getActivity() before init() throws NullPointerException.
     * init(), onActivityResult() and onRequestPermissionsResult() each replace it with the
     * Activity they receive.
     */
    private static WeakReference<Activity> sActivity;

    /**
     * Single sink for SDK results: every callback ends here, including the adapters built below
     * for banners, notices, plates and permissions. It reposts through runOnUiThread, so native
     * code is always called from the UI thread, and a result is dropped with only an error log if
     * the Activity has been collected.
     */
    static NPListener listener = new NPListener() {
        public void onResult(final NXToyResult result) {
            NXLog.debug("NPAForUnreal " + result.toString());
            NPAForUnreal.runOnUiThread(new Runnable() {
                public void run() {

                    // Gson serializes the runtime class, so subclass fields such as landInfo in
                    // NXToyBannerClickResult appear in the JSON. requestTag and errorCode are also
                    // sent as separate ints, so native code can route a result before parsing the
                    // string.
                    NPAForUnreal.onResult(result.requestTag, result.errorCode, new Gson().toJson(result));
                }
            });
        }
    };

    //Unreal 쪽으로 결과를 전달하는 네이티브 함수
    static public native void onResult(int requestTag, int errorCode, String result);

    /**
     * Decides which NPAccount.getInstance overload npaInstance() uses.
     */
    private static String serviceID = null;

    public static void setServiceID(String id) {
        //아무 동작도 하지 않음
    }

    /**
     * Must be the first call from the Unreal side for any SDK method. It stores the Activity and
     * calls npaInstance() at once, so NPAccount.getInstance is first reached here with this
     * Activity rather than from inside a posted Runnable.
     */
    public static void init(Activity activity) {
        sActivity = new WeakReference<Activity>(activity);
        NXLog.debug("NPAForUnreal getInstance " + activity);
        npaInstance();
    }

    /**
     * The SDK object is looked up on every call rather than cached, always with the Activity
     * currently in the weak reference; if that Activity has been collected, null is what
     * getInstance receives.
     */
    public static NPAccount npaInstance() {
        if (serviceID == null) {
            // With no service ID set, the one-argument overload is used; otherwise the ID is
            // passed along as well.
            return NPAccount.getInstance(sActivity.get());
        } else
            return NPAccount.getInstance(sActivity.get(), serviceID);
    }

    /**
     * Returns null once the Activity is collected. The posted Runnables call this when they run,
     * not when the Unreal call was made, so they see whichever Activity was stored last.
     */
    public static Activity getActivity() {
        return sActivity.get();
    }

    //액티비티의 onActivityResult 를 받는 함수
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The Activity delivering the result replaces the stored one before forwarding, so the SDK
        // and every later bridge call use that Activity. The shared listener is passed so that any
        // result the SDK produces from this activity result reaches Unreal.
        sActivity = new WeakReference<Activity>(activity);
        NXLog.debug("NPAForUnreal onActivityResult");
        npaInstance().onActivityResult(sActivity.get(), requestCode, resultCode, data, listener);
    }

    /**
     * Every posted SDK call goes through here. If the Activity is gone, the Runnable is dropped
     * after an error log, so neither the SDK call nor any result callback happens and Unreal
     * receives nothing.
     */
    public static void runOnUiThread(Runnable r) {
        // Touches the SDK object before posting; as with init(), this throws if init() was never
        // called, because the weak reference itself is still null.
        npaInstance(); //for init
        if (getActivity() == null) {
            NXLog.error("Activity is null..");
        } else
            getActivity().runOnUiThread(r);
    }

    //SDK 함수들..
    public static void enterToy() {
        // Pattern used by most entry points below: parameters are final so the anonymous Runnable
        // can capture them, the SDK call runs later on the UI thread, and the method returns to
        // Unreal at once. Any outcome arrives asynchronously through listener and the native
        // onResult.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().enterToy(getActivity(), listener);
            }
        });
    }

    /**
     * Answered synchronously on the caller's thread because Unreal needs a return value; unlike
     * the posted calls, it does not check whether the Activity is still there.
     */
    public static int getLoginType() {
        return npaInstance().getLoginType();
    }

    public static void login(final int loginType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().login(getActivity(), loginType, listener);
            }
        });
    }

    /**
     * Logout passes no Activity to the SDK, yet it is still posted, so it is dropped like the
     * others when no Activity is available.
     */
    public static void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().logout(listener);
            }
        });
    }

    public static void unregisterService() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().unregisterService(listener);
            }
        });
    }

    public static void recoverUser() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().recoverUser(getActivity(), listener);
            }
        });
    }

    public static void showTermsOfAgree() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showTermsOfAgree(getActivity(), listener);
            }
        });
    }

    public static void showPlate(final int groupCode, final String jsonparams) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXLog.debug(jsonparams);
                // Gson decodes the JSON object into a generic Map in which numbers become Double,
                // so {"count":3} yields 3.0. A malformed string makes Gson throw before showPlate
                // is reached.
                Map<String, Object> map = (Map<String, Object>) new Gson().fromJson(jsonparams, Map.class);
                // The plate callback is adapted onto the shared listener, so its result reaches
                // Unreal with whatever requestTag the SDK set.
                npaInstance().showPlate(getActivity(), groupCode, map, new NPPlateListener() {
                    @Override
                    public void onActionPerformedResult(NXToyResult result) {
                        listener.onResult(result);
                    }
                });
            }
        });
    }

    public static void showNotice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showNotice(getActivity(), new NPCloseListener() {
                    @Override
                    public void onClose(NXToyCloseResult result) {
                        // The tag is overwritten with ShowNotice before forwarding, so native code
                        // receives this close event under the notice request whatever tag the SDK
                        // set.
                        result.requestTag = NXToyRequestType.ShowNotice.getCode();
                        listener.onResult(result);
                    }
                });
            }
        });
    }

    public static void showFAQ() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No listener is passed, so nothing about the FAQ screen is reported back to
                // Unreal.
                npaInstance().showFAQ(getActivity());
            }
        });
    }

    public static void showHelpCenter(final String jsonparams) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same Gson map decoding as showPlate, so numeric values arrive as
                // Double.
                Map<String, Object> map = (Map<String, Object>) new Gson().fromJson(jsonparams, Map.class);
                npaInstance().showHelpCenter(getActivity(), map);
            }
        });
    }

    public static void showTermsList(final String meta) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // meta is passed through as a raw string; this bridge does not parse it.
                npaInstance().showTermsList(getActivity(), meta);
            }
        });
    }

    public static void showGameInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showGameInfo(getActivity());
            }
        });
    }

    public static void getUserInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getUserInfo(listener);
            }
        });
    }

    public static void showPushNSmsSetting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showPushNSmsSetting(getActivity(), listener);
            }
        });
    }

    public static void showDataBackup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showDataBackup(getActivity(), listener);
            }
        });
    }

    public static void showDataRestore() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showDataRestore(getActivity(), listener);
            }
        });
    }

    public static void showWeb(final String title, final String url, final String postdata) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // title, url and postdata go to the SDK unchanged. No listener is given, so the
                // web view produces no result for Unreal.
                npaInstance().showWeb(getActivity(), title, url, postdata);
            }
        });
    }

    public static void showEventWeb(final String meta) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showEventWeb(getActivity(), meta);
            }
        });
    }

    public static void showBanner(final int groupCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Banner callbacks become results: a click and a dismissal each get a freshly
                // built result with errorCode 0 and their own request tag, while a failure
                // forwards the SDK's result as it is.
                npaInstance().showBanner(getActivity(), groupCode,
                        new NPBannerListener() {

                            @Override
                            public void onBannerClick(Activity activity, String landInfo) {
                                // A click is reported as a success tagged BannerClick. The landing
                                // info from the SDK is carried in result.landInfo, which Gson
                                // includes in the JSON sent to native code.
                                NXToyBannerClickResult result = new NXToyBannerClickResult();
                                result.requestTag = NXToyRequestType.BannerClick.getCode();
                                result.errorCode = 0;
                                result.errorDetail = "";
                                result.errorText = "";
                                result.result.landInfo = landInfo;
                                listener.onResult(result);
                            }

                            @Override
                            public void onFailed(NXToyResult result) {
                                listener.onResult(result);
                            }

                            @Override
                            public void onDismissBanner() {
                                // A dismissal carries no payload, so a base NXToyResult tagged
                                // BannerClosed is sent, with "banner close" as both the detail and
                                // the text.
                                NXToyResult result = new NXToyResult();
                                result.requestTag = NXToyRequestType.BannerClosed.getCode();
                                result.errorCode = 0;
                                result.errorDetail = "banner close";
                                result.errorText = "banner close";
                                listener.onResult(result);
                            }
                        });
            }
        });
    }

    public static void showEndingBanner() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The ending banner has four outcomes, each with its own tag: EndingBannerExit,
                // EndingBannerClick, EndingBannerClosed, or the SDK's own tag on failure. This
                // lets native code tell exit, click and dismissal apart.
                npaInstance().showEndingBanner(getActivity(),
                        new NPEndingBannerListener() {

                            @Override
                            public void onExit(Activity activity) {
                                // Exit is reported as a success with empty detail and text; the
                                // Activity the SDK passes in is not used.
                                NXToyResult result = new NXToyResult();
                                result.requestTag = NXToyRequestType.EndingBannerExit.getCode();
                                result.errorCode = 0;
                                result.errorDetail = "";
                                result.errorText = "";
                                listener.onResult(result);
                            }

                            @Override
                            public void onBannerClick(Activity activity, String landInfo) {
                                NXToyBannerClickResult result = new NXToyBannerClickResult();
                                result.requestTag = NXToyRequestType.EndingBannerClick.getCode();
                                result.errorCode = 0;
                                result.errorDetail = "";
                                result.errorText = "";
                                result.result.landInfo = landInfo;
                                listener.onResult(result);
                            }

                            @Override
                            public void onFailed(NXToyResult result) {
                                listener.onResult(result);
                            }

                            @Override
                            public void onDismissBanner() {
                                NXToyResult result = new NXToyResult();
                                result.requestTag = NXToyRequestType.EndingBannerClosed.getCode();
                                result.errorCode = 0;
                                result.errorDetail = "";
                                result.errorText = "";
                                listener.onResult(result);
                            }
                        });
            }
        });

    }

    public static void showSettlementFund(final String title, final String meta) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showSettlementFund(getActivity(), title, meta, listener);
            }
        });
    }

    public static void share(final String title, final String meta, final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Routed to the SDK's commonShare with no listener, so no result reaches Unreal.
                npaInstance().commonShare(getActivity(), title, meta, url);
            }
        });
    }

    public static void getFriends(final int pageCount, final int SNSType, final String meta) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK takes the SNS type first and the page count second, the reverse of this
                // method's parameters, so changing either signature must keep the two orders
                // matched.
                npaInstance().getFriends(SNSType, pageCount, meta, listener);
            }
        });
    }

    public static void pushInit(final String senderID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // senderID is handed to the SDK's gcmInit; nothing is reported back through
                // listener.
                npaInstance().gcmInit(getActivity(), senderID);
            }
        });
    }

    public static void dispatchLocalPush(final String jsonNoti) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Gson fills NPNotificationData by matching JSON keys to field names and ignores
                // keys that have no matching field. A malformed string throws before any
                // notification is dispatched.
                NPNotificationData notificationData = new Gson().fromJson(jsonNoti, NPNotificationData.class);
                npaInstance().dispatchLocalPush(getActivity(), notificationData);
            }
        });
    }

    public static void cancelLocalPush(final int notiCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().cancelLocalPush(getActivity(), notiCode);
            }
        });
    }

    public static void cancelAllLocalPush() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().cancelAllLocalPush(getActivity());
            }
        });
    }

    public static void setCountry(int countryCode) {
        // Runs synchronously on the caller's thread. The numeric code is mapped to a country value
        // by NXLocale before it is passed to the SDK.
        npaInstance().setCountry(NXLocale.getCountryFromCodeNumber(countryCode));
    }

    public static int getCountry() {
        // The reverse conversion of setCountry: it returns the SDK's current country as its
        // numeric code.
        return npaInstance().getCountry().getCountryCodeNumber();
    }

    public static void getCountryFromServer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getCountryFromServer(listener);
            }
        });
    }

    public static void setLocale(int localeCode) {
        // Same synchronous pattern as setCountry, using NXLocale's locale code numbers.
        npaInstance().setLocale(NXLocale.getLocaleFromCodeNumber(localeCode));
    }

    public static int getLocale() {
        return npaInstance().getLocale().getLocaleCodeNumber();
    }

    public static void getSnsTokenList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getSnsTokenList(getActivity(), listener);
            }
        });
    }

    public static void snsConnect(final int SNSType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().snsConnect(getActivity(), SNSType, listener);
            }
        });
    }

    public static void snsDisConnect(final int SNSType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().snsDisconnect(getActivity(), SNSType, listener);
            }
        });
    }

    public static void getSnsUserInfo(final int SNSType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Here the SNS type comes before the Activity, following this SDK method's
                // signature rather than the order used by the other SNS calls.
                npaInstance().getSnsUserInfo(SNSType, getActivity(), listener);
            }
        });
    }

    public static void getSnsConnectionStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getSnsConnectionStatus(getActivity(), listener);
            }
        });
    }

    public static void getServiceInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getServiceInfo(listener);
            }
        });
    }

    //업적
    public static void showAchievement() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showAchievement(getActivity(), listener);
            }
        });
    }

    public static void setStepsAchievement(final String achievementID, final int numSteps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The non-immediate achievement and score calls pass no listener, so Unreal gets
                // no confirmation of them; the Immediate variants further down do pass listener.
                npaInstance().setStepsAchievement(getActivity(), achievementID, numSteps);
            }
        });
    }

    public static void unlockAchievement(final String achievementID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().unlockAchievement(getActivity(), achievementID);
            }
        });
    }

    public static void incrementAchievement(final String achievementID, final int numSteps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().incrementAchievement(getActivity(), achievementID, numSteps);
            }
        });
    }


    public static void loadAchievementData(final int reload) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unreal passes this flag as an int, and only 1 means reload, so 0, 2 or -1 all
                // become false.
                npaInstance().loadAchievementData(getActivity(), (reload == 1) ? true : false, listener);
            }
        });
    }

    //리더보드
    public static void showAllLeaderBoard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showAllLeaderBoard(getActivity(), listener);
            }
        });
    }

    public static void showLeaderBoard(final String leaderboardID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showLeaderBoard(getActivity(), leaderboardID, listener);
            }
        });
    }

    public static void submitScore(final String leaderboardID, final long score) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().submitScore(getActivity(), leaderboardID, score);
            }
        });
    }

    public static void incrementAchievementImmediate(final String achievementID, final int numSteps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Takes the same arguments as incrementAchievement plus listener, so the outcome
                // reaches Unreal.
                npaInstance().incrementAchievementImmediate(getActivity(), achievementID, numSteps, listener);
            }
        });
    }

    public static void unlockAchievementImmediate(final String achievementID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().unlockAchievementImmediate(getActivity(), achievementID, listener);
            }
        });
    }

    public static void setStepsAchievementImmediate(final String achievementID, final int numSteps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().setStepsAchievementImmediate(getActivity(), achievementID, numSteps, listener);
            }
        });
    }

    public static void submitScoreImmediate(final String leaderboardID, final long score) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().submitScoreImmediate(getActivity(), leaderboardID, score, listener);
            }
        });
    }

    public static void loadCurrentPlayerLeaderboardScore(final String leaderboardID, final int timeSpan, final int collection) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // timeSpan and collection are forwarded as plain ints; this bridge does not check
                // their range.
                npaInstance().loadCurrentPlayerLeaderboardScore(getActivity(), leaderboardID, timeSpan, collection, listener);
            }
        });
    }

    public static void fbActivateApp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // fbActivateApp and fbDeactivateApp take no Activity and no listener, but they
                // still go through runOnUiThread, so they too are dropped when the Activity is
                // gone.
                npaInstance().fbActivateApp();
            }
        });
    }

    public static void fbDeactivateApp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbDeactivateApp();
            }
        });
    }

    public static void fbLogPurchase(final double payAmount, final String currencyType, final String meta) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // payAmount and currencyType pass through unchanged, and no result is returned.
                npaInstance().fbLogPurchase(payAmount, currencyType, meta);
            }
        });
    }

    public static void fbLogEvent(final String eventName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Java picks one of the four fbLogEvent overloads by argument types, and each
                // forwards to the SDK overload with the same parameters.
                npaInstance().fbLogEvent(eventName);
            }
        });
    }

    public static void fbLogEvent(final String eventName, final double payAmount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbLogEvent(eventName, payAmount);
            }
        });
    }

    public static void fbLogEvent(final String eventName, final String meta) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbLogEvent(eventName, meta);
            }
        });
    }

    public static void fbLogEvent(final String eventName, final double payAmount, final String meta) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbLogEvent(eventName, payAmount, meta);
            }
        });
    }

    public static void fbFetchDeferredAppLink() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbFetchDeferredAppLink(getActivity(), listener);
            }
        });
    }

    public static void fbAppInvite(final String appLinkUrl, final String previewImgUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // appLinkUrl and previewImgUrl pass through; the outcome of the invite reaches
                // Unreal through listener.
                npaInstance().fbAppInvite(getActivity(), appLinkUrl, previewImgUrl, listener);

            }
        });
    }

    public static void fbShare(final String title, final String desc, final String linkImgUrl, final String entityUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbShare(getActivity(), title, desc, linkImgUrl, entityUrl, listener);
            }
        });

    }

    public static void setPushAgreement(final int level) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // level is an int forwarded as it is; the result comes back through listener.
                npaInstance().setPushAgreement(level, listener);
            }
        });
    }

    public static void requestPermissions(final String permissionsJson, final int requestCode, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] permissions = null;
                // A JSON array such as ["android.permission.CAMERA"] becomes a one-element array.
                // A bad string is only logged and leaves permissions null, and the SDK is still
                // called with that null, unlike showPlate, where a parse error stops the call.
                try {
                    permissions = (new Gson()).fromJson(permissionsJson, String[].class);
                } catch (Exception e) {
                    NXLog.debug(e.toString());
                }
                npaInstance().requestPermissions(getActivity(), permissions, requestCode, message, new NPRuntimePermissionListener() {
                    @Override
                    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                        // The callback's own requestCode and permissions shadow the outer ones, so
                        // the values sent to Unreal are the ones the SDK reports back, packed with
                        // grantResults under the RequestPermissions tag.
                        NXToyRuntimePermissionResultExt result = new NXToyRuntimePermissionResultExt();
                        result.requestTag = NXToyRequestType.RequestPermissions.getCode();
                        result.result.requestCode = requestCode;
                        result.result.permissions = permissions;
                        result.result.grantResults = grantResults;
                        listener.onResult(result);
                    }


                });
            }
        });
    }

    //플랫폼 사용 시작
    public static void connectGamePlatform() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Connect and disconnect pass the Activity and listener, so their results reach
                // Unreal in the usual way.
                npaInstance().connectGamePlatform(getActivity(), listener);
            }
        });
    }

    //플랫폼 끊기
    public static void disconnectGamePlatform() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().disconnectGamePlatform(getActivity(), listener);
            }
        });
    }

    public static void getPromotion(final String options) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // options is a raw string that the SDK interprets; this bridge does not parse it.
                npaInstance().getPromotion(getActivity(), options, listener);
            }
        });
    }

    public static void showPromotion(final String options) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showPromotion(getActivity(), options, listener);
            }
        });
    }

    public static boolean isAuthCrashError(int errorCode) {
        // Synchronous, like getLoginType, because a boolean must be returned directly.
        return npaInstance().isAuthCrashError(errorCode);
    }

    public static boolean isEnableGamePlatform() {
        return npaInstance().isEnableGamePlatform();
    }

    public static void screenCapture() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().screenCapture(getActivity(), listener);
            }
        });
    }

    public static void getPlayerStats(final int reload) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same int-to-boolean rule as loadAchievementData: only 1 requests a reload.
                npaInstance().getPlayerStats((reload == 1) ? true : false, listener);
            }
        });
    }

    public static void logoutGamePlatform() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().logoutGamePlatform(listener);
            }
        });
    }

    public static void getAdvertisingId() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getAdvertisingId(listener);
            }
        });
    }

    public static void showAccountMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showAccountMenu(getActivity(), listener);
            }
        });
    }

    public static void showToday(final int groupCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No listener is passed, so nothing about this display returns to Unreal.
                npaInstance().showToday(getActivity(), groupCode);
            }
        });
    }

    public static void billingRequestProducts(final String productsJson) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> products = null;

                try {
                    // Parsed with the raw List class, so each element has whatever type Gson
                    // picks: strings stay String, but a number such as 100 comes through as the
                    // Double 100.0. A parse error leaves products null, and the SDK is still
                    // called with it.
                    products = (new Gson()).fromJson(productsJson, List.class);
                } catch (Exception e) {
                    NXLog.debug("In billingRequestProducts exception:" + e.toString());
                }
                npaInstance().billingRequestProducts(products, listener);
            }
        });
    }

    public static void billingPayment(final String productId, final String metaStr) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject metaJson = null;
                try {
                    // metaStr is parsed as a JSON object. On a JSONException the stack trace is
                    // printed, metaJson stays null, and billingPayment is still called with that
                    // null.
                    metaJson = new JSONObject(metaStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                npaInstance().billingPayment(productId, metaJson, getActivity(), listener);
            }
        });
    }

    public static void billingFinish(final String stampToken) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // stampToken is passed unchanged; the outcome arrives through listener.
                npaInstance().billingFinish(stampToken, listener);
            }
        });
    }

    public static void billingRestore() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().billingRestore(listener);
            }
        });
    }

    public static void resolveAlreadyLoginedUser() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().resolveAlreadyLoginedUser(getActivity(), listener);
            }
        });
    }

    //사용자가 허락 여부를 선택한 경과를 받는다.
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // As in onActivityResult, the Activity delivering the permission result replaces the
        // stored one first. Unlike onActivityResult, no listener is passed here.
        sActivity = new WeakReference<Activity>(activity);
        NXLog.debug("NPAForUnreal onActivityResult");
        npaInstance().onRequestPermissionsResult(sActivity.get(), requestCode, permissions, grantResults);
    }

    //unreal로 json 데이터를 전송할때 사용된다.
    public static void sendMessageToUnreal(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every message sent this way is tagged RecvRemoteNotification whatever its
                // content, so native code receives it as that kind of result. The JSON object
                // becomes a generic Map whose numbers are Doubles, and errorCode is not set here.
                NXToyMapResult result = new NXToyMapResult();
                result.result = (new Gson()).fromJson(json, Map.class);
                result.requestTag = NXToyRequestType.RecvRemoteNotification.getCode();
                listener.onResult(result);
            }
        });
    }

    public static void mapInit(Activity activity, String apiKey, String config, String env) {
        try {
            NXLog.debug("mapInit , apiKey:" + apiKey + "  env:" + env + "  config:" + config);

            // The options turn on automatic launch-event tracking and console logging, and carry
            // the caller's environment and config strings into NxSignal.start.
            NxSignalOptions options = new NxSignalOptions();
            options.setEnvironment(env);
            options.setAutoTrackLaunchEvents(true);
            options.setOutputLoggingToConsole(true);
            options.setConfig(config);
            // Runs on the caller's thread, unlike the SDK calls above, and uses the Activity
            // passed in rather than sActivity, so it does not depend on init().
            NxSignal.start(activity, apiKey, options);

            final NxActivityManager mapActivityManager = NxActivityManager.getInstance();
            // Right after start, the same Activity is passed to NxActivityManager.onResumeUpdate.
            mapActivityManager.onResumeUpdate(activity);
        } catch (Exception e) {
            e.printStackTrace();
            NXLog.error("In mapInit exception:" + e.toString());
        }
    }

    public static void mapReportCustomEvent(final String eventType, final String strFields) {
        try {
            NXLog.debug("mapReportCustomEvent , eventType :" + eventType + "  strFields :" + strFields);
            // strFields must be a JSON object string: {"stage":3,"mode":"hard"} becomes a
            // two-entry map reported under eventType. An empty string or a JSON array makes the
            // JSONObject constructor throw, and the event is dropped with only a debug log.
            JSONObject jsonFields = new JSONObject(strFields);
            NXLog.debug("mapReportCustomEvent , jsonFields:" + jsonFields);
            Map<String, Object> fields = NxUtils.convertJSONObjectToMap(jsonFields);
            NXLog.debug("mapReportCustomEvent , fields:" + fields);
            NxSignal.reportCustomEvent(eventType, fields, null);

        } catch (Exception e) {
            NXLog.debug("In mapReportCustomEvent exception:" + e.toString());
        }
    }

    public static void mapSetOptions(int enabled, String level) {
        NXLog.debug("mapSetOption loggingEnabled:" + enabled + "  logLevel:" + level);
        NxSignalOptions options = new NxSignalOptions();
        // Same int-to-boolean rule as elsewhere: only 1 turns console logging on. A fresh options
        // object carrying just these two settings is handed to NxSignal.setOptions.
        options.setOutputLoggingToConsole(enabled == 1 ? true : false);
        options.setLogLevel(level);
        NxSignal.setOptions(options);
    }

    public static void mapReportEconEvent(final int econType, final String currencyType, long amount, long prevBalance, final String item, final String cart, final String reason, final String optionJsonFieldStr) {
        NXLog.debug("mapReportEconEvent econType:" + econType + "  currency:" + currencyType + "  amount:" + amount + "  currentBalance:" + prevBalance + "  action:" + cart + "  target:" + reason + "  optionJsonFieldStr:" + optionJsonFieldStr);
        // Only 1 maps to EARN; 0, 2 or any other value is reported as SPEND.
        NxSignalEconType type = (econType == 1) ? NxSignalEconType.EARN : NxSignalEconType.SPEND;
        try {
            // The optional fields must form a JSON object. If parsing fails, the whole econ event
            // is skipped, not just its optional fields.
            JSONObject jsonFields = new JSONObject(optionJsonFieldStr);
            NXLog.debug("mapReportEconEvent , jsonFields:" + jsonFields);
            Map<String, Object> optionalFields = NxUtils.convertJSONObjectToMap(jsonFields);
            NXLog.debug("mapReportEconEvent , optionalFields:" + optionalFields);

            // amount and prevBalance are passed as longs, followed by item, cart and reason in
            // that order.
            NxSignal.reportEconEvent(type, currencyType, amount, prevBalance, item, cart, reason, optionalFields);

        } catch (Exception e) {
            NXLog.debug("In mapReportCustomEvent exception:" + e.toString());
        }
    }

    //Report Revenue event
    public static void mapReportRevenueEvent(String productId, String displayedPrice, String priceLocale, String receiptId,
                                             String storeId, String paymentType, String optionalJsonFieldStr) {
        NXLog.debug("mapReportRevenueEvent productId:" + productId + "  displayPrice:" + displayedPrice + "  priceLocale:" + priceLocale +
                "  receiptId:" + receiptId + "  storeId:" + storeId + "  paymentType:" + paymentType + "  optionalJsonFieldStr:" + optionalJsonFieldStr);
        try {
            // The caller's optional fields form the base object, and the six puts below overwrite
            // any keys with the same names: optional {"iap_sku":"old","bonus":1} with productId
            // "gem100" yields iap_sku "gem100" and keeps bonus 1. Android's JSONObject.put removes
            // a key when given null, so a null receiptId leaves no receipt_id entry.
            JSONObject eventJson = new JSONObject(optionalJsonFieldStr);
            eventJson.put("iap_sku", productId);
            eventJson.put("displayed_price", displayedPrice);
            eventJson.put("price_locale", priceLocale);
            eventJson.put("receipt_id", receiptId);
            eventJson.put("store_id", storeId);
            eventJson.put("payment_type", paymentType);


            Map<String, Object> eventMap = NxUtils.convertJSONObjectToMap(eventJson);
            NXLog.debug("mapReportRevenueEvent , eventMap:" + eventMap);
            // The revenue is reported as a custom event named purchase_f, not through a separate
            // revenue call.
            NxSignal.reportCustomEvent("purchase_f", eventMap, null);

        } catch (Exception e) {
            // If the optional JSON fails to parse, the revenue event is dropped entirely and only
            // this debug log records it.
            NXLog.debug("In mapReportRevenueEvent exception:" + e.toString());

        }

    }
}
