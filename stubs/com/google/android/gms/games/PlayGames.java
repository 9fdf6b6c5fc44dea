/*
 * Stand-in for Google Play Games services, with only the members the project calls. Nothing is
 * sent anywhere: whether the player is signed in, the achievements' steps and unlocks, the best
 * score of each leaderboard and the number of sign-ins are kept in memory for the process, and
 * the loads answer from them. While signed out, a call with a task fails with SIGN_IN_REQUIRED
 * and one without is dropped. The screens are intents that no app here answers.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayGames {
    static boolean signedIn;
    static int sessions;
    static final Map<String, Achievement> achievements = new LinkedHashMap<>();
    static final Map<String, Long> scores = new HashMap<>();

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static PlayerStatsClient getPlayerStatsClient(Activity activity) {
        return new PlayerStatsClient();
    }

    static <T> Task<T> signInRequired() {
        return Task.forException(new IllegalStateException("SIGN_IN_REQUIRED"));
    }
}
