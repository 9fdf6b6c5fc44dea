/*
 * Stand-in for Play Games' leaderboards client (see PlayGames). Each leaderboard keeps the
 * player's best score; there is one player, so every time span and collection answers it.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    public Task<Intent> getAllLeaderboardsIntent() {
        return getLeaderboardIntent(null);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return PlayGames.signedIn ? Task.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS").putExtra("leaderboardId", leaderboardId)) : PlayGames.<Intent>signInRequired();
    }

    public void submitScore(String leaderboardId, long score) {
        submitScoreImmediate(leaderboardId, score);
    }

    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        synchronized (PlayGames.class) {
            if (!PlayGames.signedIn) {
                return PlayGames.signInRequired();
            }
            Long best = PlayGames.scores.get(leaderboardId);
            PlayGames.scores.put(leaderboardId, best == null ? score : Math.max(best, score));
            return Task.forResult(null);
        }
    }

    /** The player's best score, or null when none was submitted. */
    public Task<Long> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        synchronized (PlayGames.class) {
            return PlayGames.signedIn ? Task.forResult(PlayGames.scores.get(leaderboardId)) : PlayGames.<Long>signInRequired();
        }
    }
}
