package server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * ./start: runs the replacement server and the app under Robolectric (its host), from the launcher
 * screen, as the build of the channel -Dchannel when one is given, then performs each line of the
 * steps file (-Dsteps) and prints what the screen shows and what the other phones received after
 * each. Surefire's default includes leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        List<String> lines = steps.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
        Server server = Server.start();
        try {
            Host host = new Host();
            host.channel(System.getProperty("channel", ""));
            host.launch();
            System.out.println("== start\n" + host.screen());
            for (String line : lines) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                System.out.println("== " + line.trim());
                try {
                    if (!host.step(line)) {
                        System.out.println("[unknown step] " + line);
                    }
                } catch (RuntimeException e) {
                    System.out.println("[step failed] " + e);
                    e.printStackTrace(System.out);
                }
                System.out.println(host.screen());
                System.out.print(host.phonesGot());
            }
            host.close();
        } finally {
            server.stop();
        }
    }
}
