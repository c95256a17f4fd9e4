// Stand-in for xCrash (xcrash.TombstoneParser): reads a tombstone written by XCrash into a map of
// its header fields ("Crash type", "OS version" ...) and sections ("java stacktrace").
package xcrash;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class TombstoneParser {

    /**
     * The "pid: ..., tid: ..., name: ..." header line is skipped in this stub, so no process or
     * thread keys appear, unlike xCrash, which splits that line into separate fields.
     */
    public static Map<String, String> parse(String logPath, String emergency) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (logPath != null) {
            parseText(new String(Files.readAllBytes(new File(logPath).toPath()), StandardCharsets.UTF_8), map);
        }
        if (emergency != null) {
            parseText(emergency, map);
        }
        return map;
    }

    private static void parseText(String text, Map<String, String> map) {
        String section = null;
        StringBuilder body = new StringBuilder();
        for (String line : text.split("\n", -1)) {
            if (section != null) {
                if (line.isEmpty()) {
                    map.put(section, body.toString());
                    section = null;
                    body.setLength(0);
                } else {
                    body.append(line).append('\n');
                }
                continue;
            }
            if (line.endsWith(":") && !line.contains(": ")) {
                section = line.substring(0, line.length() - 1);
                continue;
            }
            int colon = line.indexOf(": ");
            if (colon > 0 && !line.startsWith("pid: ")) {
                String value = line.substring(colon + 2);
                if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                    value = value.substring(1, value.length() - 1);
                }
                map.put(line.substring(0, colon), value);
            }
        }
        if (section != null) {
            map.put(section, body.toString());
        }
    }
}
