/*
 * Unpacks every library archive in target/aars, patches its resource XML, compiles the app's and
 * the libraries' resources with aapt in one run, then writes each library's R class. main runs the
 * steps in a fixed order: unzip and rewriteResources fill target/android/aars, aapt writes the
 * app's R.java and R.txt, and writeR reads that R.txt back through a type-and-name map. The
 * libraries list built in the first loop feeds both later stages, so its sorted order sets both
 * the -S order and the order the R classes are written. Nothing is deleted between runs; existing
 * files are overwritten.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources) in place of the Android Gradle plugin:
 * unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into target/classes,
 * test libraries into target/test-classes), rewrites their resources for Debian's aapt 1, runs aapt
 * on the app's and the libraries' resources (R.java, R.txt, target/android/resources.ap_), and writes
 * each library's R class from its own R.txt with the values aapt gave the app.
 * Usage: java build/AndroidResources.java PROJECT_DIR FRAMEWORK_RES_APK
 */
public class AndroidResources {
    /**
     * Takes the first package="..." attribute in a library manifest; its value becomes the package
     * of that library's R class.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory and args[1] the framework resource APK given to aapt
        // -I; fewer than two arguments ends with ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]), framework = Paths.get(args[1]), target = base.resolve("target");
        Path aars = target.resolve("aars"), unpacked = target.resolve("android/aars");
        Path rSources = target.resolve("generated-sources/r");
        Files.createDirectories(rSources);
        List<Path> libraries = new ArrayList<>();
        // Files.list throws NoSuchFileException when target/aars is absent, so the archives must
        // be copied there before this runs.
        try (Stream<Path> files = Files.list(aars)) {
            // Sorting fixes the library order, and with it the -S order and which archive wins
            // when unzip overwrites a class file of the same name.
            for (Path aar : files.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                // Strips only a trailing .aar, e.g. androidx.test.runner.aar becomes
                // androidx.test.runner, which also sends its classes to test-classes below.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = unpacked.resolve(name);
                Path classes = target.resolve(name.startsWith("androidx.test") ? "test-classes" : "classes");
                // An existing unpacked directory is reused as it is, so resources are rewritten
                // only on the first unpack; deleting target/android/aars forces both steps again.
                if (!Files.exists(dir)) {
                    unzip(Files.newInputStream(aar), dir);
                    rewriteResources(dir.resolve("res"));
                }
                // Classes are extracted on every run, even for a reused directory, so
                // target/classes is refilled when the unpack step is skipped.
                if (Files.exists(dir.resolve("classes.jar"))) unzip(Files.newInputStream(dir.resolve("classes.jar")), classes);
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> jars = Files.list(libs)) {
                        for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                            unzip(Files.newInputStream(jar), classes);
                        }
                    }
                }
                // Libraries are listed even without res or R.txt; the later loops check each of
                // these on their own.
                libraries.add(dir);
            }
        }
        // The app's manifest and res come first; the libraries' res directories follow as extra -S
        // entries, and --auto-add-overlay lets them add resources the app doesn't define.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path library : libraries) {
            if (Files.isDirectory(library.resolve("res"))) {
                command.add("-S");
                command.add(library.resolve("res").toString());
            }
        }
        Path android = target.resolve("android");
        command.addAll(List.of("-I", framework.toString(), "-J", rSources.toString(),
                "--output-text-symbols", android.toString(), "-F", android.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log; a non-zero exit stops the run before
        // R.txt is read, so no R class is written from an earlier R.txt.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Keys are "type name" and values the rest of the R.txt line; the split limit of 4 keeps a
        // styleable array such as { 0x01, 0x02 } whole as parts[3].
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            values.put(parts[1] + " " + parts[2], parts[3]);
        }
        for (Path library : libraries) {
            Path symbols = library.resolve("R.txt"), manifest = library.resolve("AndroidManifest.xml");
            // A library with a missing or empty R.txt, or with no manifest, gets no R class.
            if (!Files.exists(symbols) || Files.size(symbols) == 0 || !Files.exists(manifest)) continue;
            Matcher matcher = PACKAGE.matcher(Files.readString(manifest));
            if (matcher.find()) writeR(matcher.group(1), Files.readAllLines(symbols), values, rSources);
        }
    }

    /** Writes PACKAGE.R with the library's symbols, each with the value the app's R.txt gives it. */
    static void writeR(String pkg, List<String> symbols, Map<String, String> values, Path rSources) throws IOException {
        // The TreeMap writes the inner classes in type-name order, so the output is the same from
        // run to run.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : symbols) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            String value = values.get(parts[1] + " " + parts[2]);
            // Symbols missing from the app's R.txt are dropped instead of being given some other
            // value.
            if (value == null) continue;
            // parts[0] is the Java type (int or int[]); the fields are not final, so compiled code
            // reads them at run time instead of inlining their values.
            types.computeIfAbsent(parts[1], t -> new StringBuilder()).append("    public static ").append(parts[0])
                    .append(' ').append(parts[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, fields) -> out.append("  public static final class ").append(type).append(" {\n")
                .append(fields).append("  }\n"));
        // Dots become directories, e.g. package a.b writes a/b/R.java under rSources and replaces
        // any earlier file.
        Path file = rSources.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out.append("}\n"));
    }

    /** aapt 1 reads neither <id name=".."/> nor format= on android: attributes, nor a bare @id/ reference. */
    static void rewriteResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> xmls;
        try (Stream<Path> files = Files.walk(res)) {
            xmls = files.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path xml : xmls) {
            String text = Files.readString(xml, StandardCharsets.UTF_8), fixed;
            // Every directory whose name starts with values, including qualified ones such as
            // values-ar, gets the three declaration rewrites.
            if (xml.getParent().getFileName().toString().startsWith("values")) {
                // Each pattern needs its attributes in the shown order with only whitespace
                // between them; <id name="x"/> and <id name="x"></id> both become <item type="id"
                // name="x"/>, and format= is removed from android: attrs whether it comes before
                // or after name.
                fixed = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            } else {
                // In layouts and all other XML, every @id/ attribute value becomes @+id/, which
                // declares the id even if no values file does.
                fixed = text.replace("=\"@id/", "=\"@+id/");
            }
            // Unchanged files are not written again, so they keep their timestamps.
            if (!fixed.equals(text)) Files.writeString(xml, fixed, StandardCharsets.UTF_8);
        }
    }

    /**
     * Closing the ZipInputStream also closes the given stream, so each caller passes a fresh
     * stream and keeps no handle to it.
     */
    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path out = to.resolve(entry.getName()).normalize();
                // Directory entries are skipped; each file's parent directories are created on
                // demand below.
                if (entry.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads only to the end of the current entry; REPLACE_EXISTING lets a
                // later archive overwrite a file an earlier one wrote.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
