/*
 * Stand-in for Play Games' achievements client (see PlayGames). An achievement is known from the
 * first call that names it; steps only grow, and an unlock stays.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AchievementsClient {
    public Task<Intent> getAchievementsIntent() {
        return PlayGames.signedIn ? Task.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")) : PlayGames.<Intent>signInRequired();
    }

    public void unlock(String id) {
        unlockImmediate(id);
    }

    public Task<Void> unlockImmediate(String id) {
        return update(id, 0, true);
    }

    public void increment(String id, int numSteps) {
        incrementImmediate(id, numSteps);
    }

    public Task<Void> incrementImmediate(String id, int numSteps) {
        synchronized (PlayGames.class) {
            Achievement achievement = PlayGames.achievements.get(id);
            return update(id, (achievement == null ? 0 : achievement.getCurrentSteps()) + numSteps, false);
        }
    }

    public void setSteps(String id, int numSteps) {
        setStepsImmediate(id, numSteps);
    }

    public Task<Void> setStepsImmediate(String id, int numSteps) {
        return update(id, numSteps, false);
    }

    public Task<List<Achievement>> load(boolean forceReload) {
        synchronized (PlayGames.class) {
            return PlayGames.signedIn ? Task.forResult(new ArrayList<Achievement>(PlayGames.achievements.values())) : PlayGames.<List<Achievement>>signInRequired();
        }
    }

    private static Task<Void> update(String id, int steps, boolean unlock) {
        synchronized (PlayGames.class) {
            if (!PlayGames.signedIn) {
                return PlayGames.signInRequired();
            }
            Achievement old = PlayGames.achievements.get(id);
            int state = unlock || (old != null && old.getState() == Achievement.STATE_UNLOCKED) ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED;
            PlayGames.achievements.put(id, new Achievement(id, state, Math.max(steps, old == null ? 0 : old.getCurrentSteps())));
            return Task.forResult(null);
        }
    }
}
