// Stand-in for the game's launcher main class: starts the host and reads one verb per line from standard input.
package stubhost.boot;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Launch {
    public static void main(String[] args) throws Exception {
        Host host = Host.start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = null;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            host.console(line);
            if (line.equals("stop")) break;
        }
        // Standard input ran out: the world is saved and the server stopped as with the verb.
        if (line == null) host.console("stop");
        System.exit(0);
    }
}
