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
        ExampleGameActivity game = startGame();
        await(() -> !game.log.isEmpty());
        Activity screen = openNext(game);
        System.out.println("[example] screen opened: " + screen.getClass().getSimpleName());
    }
}
