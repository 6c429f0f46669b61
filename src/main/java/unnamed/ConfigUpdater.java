/*
 * Rewrites a config file so that it follows the bundled default's key order and comments while
 * keeping the user's values. collectComments walks the default's raw lines and maps each dotted
 * key path to the comment and blank lines above it. writeMergedConfig then writes the file key by
 * key from the default, putting that text first and using the user's value where one exists. For
 * an ignored path that holds a section in the user file, the user's section is rendered into that
 * text instead of being merged.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class ConfigUpdater {

    /**
     * Writes new values included in resourcePath config to the config located on System config
     *
     * @param plugin     Plugin class
     * @param resource   File inside resources
     * @param toUpdate   File to update
     * @param ignoreList List of entries paths to ignore in the destination config
     * @throws IOException
     */
    @SneakyThrows
    public static synchronized void updateConfig(Plugin plugin, String resource, File toUpdate, List<String> ignoreList) {
        // The modification time is read from the fixed plugins path for this resource before
        // anything is written, and writeMergedConfig sets it back at the end.
        Path config = Paths.get("plugins/ChatSentry/" + resource);
        BasicFileAttributes attrs = Files.readAttributes(config, BasicFileAttributes.class);
        FileTime time = attrs.lastModifiedTime();
        // The bundled resource is opened twice: this stream is read to the end and closed to get
        // the raw comment lines, so a new stream is needed below for parsing.
        BufferedReader newReader = new BufferedReader(new InputStreamReader(plugin.getResource(resource), StandardCharsets.UTF_8));
        List<String> newLines = newReader.lines().collect(Collectors.toList());
        newReader.close();

        // The user's values must be loaded before the writer below opens toUpdate, because opening
        // a FileOutputStream empties the file; loading afterwards would lose every user setting.
        YamlConfiguration oldConfig = YamlConfiguration.loadConfiguration(toUpdate);

        YamlConfiguration newConfig;
        try (InputStreamReader newConfigReader = new InputStreamReader(plugin.getResource(resource), StandardCharsets.UTF_8)) {
            newConfig = YamlConfiguration.loadConfiguration(newConfigReader);
        }

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(toUpdate), StandardCharsets.UTF_8));

        List<String> ignores = new ArrayList<>(ignoreList);

        DumperOptions options = new DumperOptions();
        // Turning off line splitting keeps each dumped scalar on the single line after its key:
        // prefix.
        options.setSplitLines(false);
        Yaml yaml = new Yaml(options);

        // Keys are dotted paths in the default file; the null key holds any text after the last
        // key.
        Map<String, String> comments = collectComments(newLines, ignores, oldConfig, yaml);

        writeMergedConfig(newConfig, oldConfig, comments, ignores, writer, yaml, resource, time);

    }

    /**
     * Writes all the values of "newConfig" to BufferedWriter "writer", first writing comments collected from "comments"
     * and then looking if the value exists on "oldConfig" and writes that to "writer" instead, only if the path doesn't
     * begin with any entry from "ignoreList"
     */
    @SneakyThrows
    private static void writeMergedConfig(
            FileConfiguration newConfig, FileConfiguration oldConfig, Map<String, String> comments,
            List<String> ignoreList, BufferedWriter writer, Yaml yaml, String resource, FileTime time) {

        // getKeys(true) yields every path at every depth, each section before its children, so
        // writing them in turn with depth-based indentation rebuilds the nesting.
        outer:
        for (String key : newConfig.getKeys(true)) {
            String[] keys = key.split("\\.");
            String selectedKey = keys[keys.length - 1];
            String comment = comments.remove(key);

            StringBuilder indentation = new StringBuilder();
            // Two spaces for each level below the top, so a.b.c gets four.
            appendIndentation(indentation, keys.length - 1);

            // The buffered text is written before the ignore check, so comments and any user
            // section rendered for an ignored path still reach the file.
            if (comment != null) {
                writer.write(comment);
            }
            // Ignore entries match as plain string prefixes, so an entry a also skips a.b and
            // everything below it.
            for (String s : ignoreList) {
                if (key.startsWith(s)) {
                    continue outer;
                }
            }

            Object defaultValue = newConfig.get(key);
            Object userValue = oldConfig.get(key);

            // A default section is always written as a bare header, and its children follow as
            // their own keys. If the user file also has a section here, that section decides
            // whether the header reads {}.
            if (defaultValue instanceof ConfigurationSection && userValue instanceof ConfigurationSection) {
                writeSectionHeader(writer, selectedKey, indentation.toString(), (ConfigurationSection) userValue);
                continue;
            }
            if (defaultValue instanceof ConfigurationSection) {
                writeSectionHeader(writer, selectedKey, indentation.toString(), (ConfigurationSection) defaultValue);
                continue;
            }
            // Outside sections the user's value wins when present: a default of 10 and a user
            // value of 5 writes 5. Keys found only in the user file are never written, because the
            // loop walks the default's keys.
            if (userValue != null) {
                writeEntry(userValue, selectedKey, indentation.toString(), yaml, writer);
            } else {
                writeEntry(defaultValue, selectedKey, indentation.toString(), yaml, writer);
            }
        }
        String endComments = comments.get(null);
        if (endComments != null) {
            writer.write(endComments);
        }
        writer.close();
        // Sets the time read at the start back onto the plugins path for this resource.
        Files.setLastModifiedTime(Paths.get("plugins/ChatSentry/"+resource), time);
    }

    /**
     * yaml.dump output ends in a line break, and the quoted branch adds its own, so each call
     * writes whole lines.
     */
    @SneakyThrows
    private static void writeEntry(
            Object entry, String key, String indentation, Yaml yaml, BufferedWriter writer) {

        if (entry instanceof ConfigurationSerializable) {
            Map<String, Object> serializedObject = ((ConfigurationSerializable) entry).serialize();

            writer.write(indentation + key + ": " + yaml.dump(serializedObject));
        } else if (entry instanceof String || entry instanceof Character) {
            if (entry instanceof String) {
                // Escaping for the double-quoted form: he said "hi" is written as "he said
                // \"hi\"", and a\b as "a\\b".
                entry = ((String) entry).replace("\n", "\\n").replace("\\", "\\\\").replace("\"", "\\\"");
            }
            writer.write(indentation + key + ": \"" + entry + "\"\n");
        } else if (entry instanceof List<?>) {
            writeListEntry((List<?>) entry, key, indentation, yaml, writer);
        } else {
            writer.write(indentation + key + ": " + yaml.dump(entry));
        }
    }

    @SneakyThrows
    private static void writeSectionHeader(BufferedWriter writer, String selectedKey, String indentation, ConfigurationSection value) {
        if (value.getKeys(false).isEmpty()) {
            writer.write(indentation + selectedKey + ": " + "{}");
        } else {
            writer.write(indentation + selectedKey + ":");
        }
        writer.write("\n");
    }

    private static void writeListEntry(List<?> entry, String key, String indentation, Yaml yaml, BufferedWriter writer) throws IOException {
        writer.write(buildListText(entry, key, indentation, yaml));
    }

    /**
     * Writes a block sequence with each dash at the key's own indentation, which YAML accepts
     * under a mapping key; an empty list becomes key: [] on one line. Nested lists go through
     * yaml.dump, and other items use their toString form, so 5 becomes - 5.
     */
    private static String buildListText(List<?> list, String key, String indentation, Yaml yaml) {
        StringBuilder text = new StringBuilder(indentation).append(key).append(":");

        if (list.isEmpty()) {
            text.append(" []\n");
            return text.toString();
        }
        text.append("\n");
        for (int i = 0; i < list.size(); i++) {

            Object o = list.get(i);
            if (o instanceof String || o instanceof Character) {
                text.append(indentation).append("- \"").append(String.valueOf(o).replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
            } else if (o instanceof List<?>) {
                text.append(indentation).append("- ").append(yaml.dump(o));
            } else {
                text.append(indentation).append("- ").append(o);
            }
            if (i != list.size()) {
                text.append("\n");
            }
        }

        // Each quoted item has its backslashes doubled and its quotes escaped, so an item a\b is
        // written "a\\b" and reads back as a\b.
        return text.toString();
    }

    /**
     * Tracks the current key's dotted path in key and its depth in indentCount while walking the
     * lines. For the lines # top, a:, two-space-indented b: 1 and # end, it returns a mapped to #
     * top, a.b mapped to empty text, and null mapped to # end.
     */
    private static Map<String, String> collectComments(List<String> newLines, List<String> ignoreList,
                                                       FileConfiguration config, Yaml yaml) {

        Map<String, String> comments = new HashMap<>();

        StringBuilder comment = new StringBuilder();
        StringBuilder key = new StringBuilder();

        int indentCount = 0;

        outer:
        for (int i = 0; i < newLines.size(); i++) {

            String line = newLines.get(i);

            if (line != null) {
                // Sequence items are neither keys nor comments, so they are kept out of both the
                // path and the buffer.
                if (line.trim().startsWith("-")) {
                    continue;
                }
            }

            // Blank and comment lines pile up, each with its line break, until the next key claims
            // them.
            if (line == null || line.trim().equals("") || line.trim().startsWith("#")) {
                comment.append(line).append("\n");
                continue;
            }

            indentCount = appendPathSegment(key, i, newLines, indentCount);

            // Unlike the prefix check in writeMergedConfig, an entry here must equal the whole
            // path, and only a user section is rendered, indented for the key's depth.
            for (String s : ignoreList) {
                if (key.toString().equals(s)) {

                    Object obj = config.get(key.toString());
                    if (obj instanceof ConfigurationSection) {
                        ConfigurationSection section = (ConfigurationSection) obj;
                        StringBuilder indentation = new StringBuilder(indentation(indentCount));

                        writeSection(comment, section, indentation, yaml);

                    }
                    // the ignored section's text stays in the buffer and is written before the next key
                    continue outer;
                }
            }
            // Storing the text empties the buffer, so each key gets only the text written since
            // the previous key.
            if (key.length() > 0) {
                comments.put(key.toString(), comment.toString());
                comment.setLength(0);
            }
        }
        if (comment.length() > 0) {
            comments.put(null, comment.toString());
        }
        return comments;
    }

    /**
     * Renders a user section as YAML text into the buffer. The indentation builder is shared: it
     * grows two spaces for the section's entries and is back as it was given on return.
     */
    private static void writeSection(StringBuilder comment, ConfigurationSection section, StringBuilder indentation, Yaml yaml) {
        comment.append(indentation).append(lastPathSegment(section.getCurrentPath())).append(":");
        Set<String> keys = section.getKeys(false);
        if (keys.isEmpty()) {
            comment.append(" ").append("{}").append("\n");
            return;
        }

        comment.append("\n");
        indentation.append("  ");

        for (String key : keys) {
            Object o = section.get(key);
            String lastSegment = lastPathSegment(key);
            if (o instanceof ConfigurationSection) {
                writeSection(comment, (ConfigurationSection) o, indentation, yaml);
                continue;
            } else if (o instanceof List<?>) {
                comment.append(buildListText((List<?>) o, lastSegment, indentation.toString(), yaml));
                continue;
            }
            comment.append(indentation.toString()).append(lastSegment).append(": ").append(yaml.dump(o));
        }
        indentation.setLength(indentation.length() - 2);
    }

    /**
     * Returns the nesting depth of the line. Walking upward over non-blank lines, each line at
     * least two columns left of the last one counted adds a level, and the walk stops once it
     * reaches column 0 or 1. A line at column 4 under parents at columns 2 and 0 gives 2; a
     * top-level line gives 0.
     */
    private static int countDedents(int lineIndex, List<String> content) {
        int lastIndentation = countLeadingSpaces(content.get(lineIndex));
        int dedents = 0;
        for (int i = lineIndex - 1; i >= 0; i--) {
            String line = content.get(i);
            if (line == null || line.trim().equals("")) {
                continue;
            }
            int indentation = countLeadingSpaces(content.get(i));
            if (indentation < lastIndentation - 1) {
                lastIndentation = indentation;
                dedents++;
            }
            if (lastIndentation <= 1) {
                return dedents;
            }
        }
        return dedents;
    }

    private static int countLeadingSpaces(String line) {
        int leadingSpaces = 0;
        for (char c : line.toCharArray()) {
            if (c == ' ') {
                leadingSpaces++;
            } else {
                return leadingSpaces;
            }
        }
        return leadingSpaces;
    }

    /**
     * Drops the last segment and its dot, so a.b.c becomes a.b; a path with a single segment
     * becomes empty.
     */
    private static void popPathSegment(StringBuilder path) {
        String s = path.toString();
        String[] split = s.split("\\.");
        if (split.length == 1) {
            path.setLength(0);
            return;
        }
        String lastSegment = split[split.length - 1] + ".";
        s = s.substring(0, s.length() - lastSegment.length());
        path.setLength(s.length());
    }

    private static String lastPathSegment(String path) {
        String[] s = path.split("\\.");
        return s[s.length - 1];
    }

    /**
     * Returns the depth of line i, which the caller passes back as indentCount for the next key. A
     * sibling at the same depth replaces the last segment, and a deeper line appends one segment.
     * A line d levels shallower first pops d+1 segments: from a.b.c at depth 2, a top-level d:
     * pops three and leaves d.
     */
    private static int appendPathSegment(StringBuilder path, int i, List<String> newLines,
                                         int indentCount) {
        int count = countDedents(i, newLines);

        String s = newLines.get(i).trim();
        s = s.split(":")[0];

        if (path.length() == 0) {
            path.append(s);
        } else if (count == indentCount) {
            popPathSegment(path);
            if (path.length() > 0) {
                path.append(".");
            }
            path.append(s);
        } else if (count > indentCount) {
            path.append(".").append(s);
        } else {
            int difference = indentCount - count;
            for (int j = 0; j < difference + 1; j++) {
                popPathSegment(path);
            }
            if (path.length() > 0) {
                path.append(".");
            }
            path.append(s);
        }

        indentCount = count;
        return indentCount;
    }

    private static String indentation(int indentCount) {
        StringBuilder result = new StringBuilder();
        for (int j = 0; j < indentCount; j++) {
            result.append("  ");
        }
        return result.toString();
    }


    private static void appendIndentation(StringBuilder builder, int indentCount) {
        builder.append(indentation(indentCount));
    }
}
