package com.example.game;

import android.app.Activity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric (the Android host here) against the stand-in backend,
 * and prints what comes back: {@code mvn -q test -Dtest=ExampleRun}.
 */
public class ExampleRun extends ExampleHost {

    @Test
    public void run() {
        System.out.println("[example] stand-in backend at " + backend.url());
        ExampleGameActivity game = loggedInGame();
        System.out.println("[example] role on the server: " + backend.findUser("player1").extra.get("gameapi.role"));

        backend.findUser("player1").payPassword = "135790"; // a player who has set a safety password
        shadowOf(game).clearNextStartedActivities();
        game.buy("60钻石", 6);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Activity pay = openNext(game);
        System.out.println("[example] screen opened: " + pay.getClass().getSimpleName());

        game.logout();
        await(() -> game.log.contains("exit -5"));
        System.out.println("[example] what came back: " + game.log);
    }
}
