/*
 * Stand-in for Play Games' PlayerStats (see PlayGames): the number of the player's sessions.
 */
package com.google.android.gms.games.stats;

public class PlayerStats {
    private final int numberOfSessions;

    public PlayerStats(int numberOfSessions) {
        this.numberOfSessions = numberOfSessions;
    }

    public int getNumberOfSessions() {
        return numberOfSessions;
    }
}
