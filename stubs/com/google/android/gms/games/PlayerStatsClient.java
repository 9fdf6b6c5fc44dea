/*
 * Stand-in for Play Games' player stats client (see PlayGames): the stats count the sign-ins.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Task;

public class PlayerStatsClient {
    public Task<PlayerStats> loadPlayerStats(boolean forceReload) {
        return PlayGames.signedIn ? Task.forResult(new PlayerStats(PlayGames.sessions)) : PlayGames.<PlayerStats>signInRequired();
    }
}
