package com.cylanex.paysdk.activity;

import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Every way into the game through TransparencyActivity's screens, against the stand-in backend. */
public class LoginTest extends ExampleHost {

    @Test
    public void accountAndPasswordLoginEntersWithTheFirstSubAccount() {
        ExampleGameActivity game = loggedInGame();
        String line = game.log.get(game.log.size() - 1);
        assertTrue(line, line.startsWith("login 1 uid=1"));
    }
}
