/*
 * Runs the whole app inside a Robolectric test and feeds it one command per line from standard
 * input until the input ends. main runs the class through JUnit itself, prints each failure's
 * trace, and exits with 1 if anything failed and 0 otherwise. run builds the GameHost and passes
 * every line to it in order.
 */
package cn.pelnolia.hxqw;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start: the app under Robolectric, driven by lines from standard input (see README). Its name
 * does not end in Test, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    public static void main(String[] args) {
        // Going through JUnitCore, rather than calling run directly, lets the RunWith runner set
        // up the Robolectric Android environment before run executes.
        Result result = JUnitCore.runClasses(GameStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        GameHost host = new GameHost(true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Reading stops only at end of input, and empty lines are passed on like any other.
        while ((line = in.readLine()) != null) {
            host.input(line);
        }
    }
}
