/*
 * Stand-in for Play Games' sign-in client (see PlayGames): signing in always succeeds and counts a
 * session; signOut is the player leaving the game's sign-in.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    public Task<Boolean> signIn() {
        synchronized (PlayGames.class) {
            PlayGames.signedIn = true;
            PlayGames.sessions++;
        }
        return Task.forResult(true);
    }

    public Task<Boolean> isAuthenticated() {
        return Task.forResult(PlayGames.signedIn);
    }

    public void signOut() {
        PlayGames.signedIn = false;
    }
}
