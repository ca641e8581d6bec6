// Build step (run by exec-maven-plugin in generate-sources, as `java tools/AarBuild.java <basedir> <framework-res.apk>`).
// Maven puts no AAR on a class path and ships no R classes, so this:
//  1. unzips each AAR's classes.jar and libs/*.jar into target/classes;
//  2. copies each AAR's res/ and applies the text rewrites Debian's aapt (v1) needs;
//  3. writes the app's res/values/public.xml (every name of R.java pinned to its value) and ids;
//  4. runs aapt over the app's and the libraries' res: the libraries' R classes and a resources apk;
//  5. writes com/android/tools/test_config.properties, where Robolectric finds the resources.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarBuild {
    /**
     * These are folders under the module, set once at the start of main and read by every later
     * step. libRes holds one folder per AAR plus the lstar list and zz-ids, appRes holds the
     * copied app res, and gen holds the Java that aapt writes.
     */
    static Path base, target, classes, aarDir, libRes, appRes, gen;
    /**
     * Names of styleables that listed android:lStar, gathered by rewriteLibraries and saved to
     * libRes/lstar. addLStar reads that file, so the list survives runs where unpacking is skipped
     * and this set stays empty.
     */
    static Set<String> lStarStyleables = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        // Three arguments are read: the module folder, the framework-res.apk that aapt gets with
        // -I, and a jar whose android.R$attr gives addLStar the id of lStar.
        String framework = args[1], androidAll = args[2];
        target = base.resolve("target");
        classes = target.resolve("classes");
        aarDir = target.resolve("aar");
        libRes = target.resolve("aar-res");
        appRes = target.resolve("app-res");
        gen = target.resolve("generated-sources/aapt");
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorting gives the same order on every run. unzipClasses keeps the first copy of a
            // class, so among AARs holding the same class, the one first by file name wins.
            // Files.list throws when target/aar is missing.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Path stamp = libRes.resolve(".done");
        Map<String, String> packages = new TreeMap<>();
        // Unpacking and rewriting run only when the .done stamp is missing or target/classes lacks
        // androidx, as after its classes are cleaned. The stamp is written only after both finish,
        // so a run that fails part way redoes them from a deleted aar-res.
        if (!Files.exists(stamp) || !Files.exists(classes.resolve("androidx"))) {
            deleteTree(libRes);
            for (Path aar : aars) unpack(aar);
            rewriteLibraries();
            Files.writeString(stamp, "");
        }
        // Maps each AAR folder name to the package its manifest declared, in name order, which
        // fixes the order of their -S folders for aapt. Folders with no package file, such as
        // zz-ids, are left out of this map.
        try (Stream<Path> s = Files.list(libRes)) {
            for (Path d : s.filter(Files::isDirectory).sorted().collect(Collectors.toList())) {
                Path pkg = d.resolve("package");
                if (Files.exists(pkg)) packages.put(d.getFileName().toString(), Files.readString(pkg).trim());
            }
        }
        writeAppRes();
        runAapt(framework, packages, androidAll);
    }

    // ---- 1 and 2: AAR contents ----

    static void unpack(Path aar) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path out = libRes.resolve(name);
        Files.createDirectories(out);
        boolean skipRes = name.startsWith("com.google.android.exoplayer.exoplayer-ui"); // clashes with media3-ui
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unzipClasses(in);
                    }
                } else if (n.equals("AndroidManifest.xml")) {
                    // The manifest's package attribute is saved as a package file beside the res,
                    // and main reads it back to build the packages map.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, e));
                    if (m.find()) Files.writeString(out.resolve("package"), m.group(1));
                } else if (skipRes && n.equals("res/values/values.xml")) { // but its attrs and styleables, and the drawable
                    // aliases media3-ui lacks (ExoPlayer 2's PlayerView and PlayerControlView read them)
                    Set<String> media3 = new HashSet<>();
                    // The media3-ui folder is found by swapping the name, so it must already be
                    // unpacked; AARs run in sorted order and androidx.media3 sorts before
                    // com.google. Every file base name in that folder goes into the media3 set,
                    // e.g. a drawable exo_x.xml gives exo_x.
                    Path m3 = libRes.resolve(name.replace("com.google.android.exoplayer.exoplayer-ui-2.14.2", "androidx.media3.media3-ui-1.4.1"));
                    try (Stream<Path> s = Files.walk(m3)) {
                        s.forEach(f -> media3.add(f.getFileName().toString().replaceAll("\\..*", "")));
                    }
                    // Every name= in media3-ui's own values.xml is added too, so an alias survives
                    // only when media3-ui has no resource of that name at all.
                    Matcher names = Pattern.compile("name=\"(\\w+)\"").matcher(Files.readString(m3.resolve(n)));
                    while (names.find()) media3.add(names.group(1));
                    // Matches, in order, self-closing top-level attr elements and whole
                    // declare-styleable or drawable blocks. A styleable is consumed as one match,
                    // so the attrs inside it are not matched on their own. Attrs and styleables
                    // are always kept, drawables only when media3 lacks the name, and every other
                    // element of the file is dropped.
                    Matcher m = Pattern.compile("<attr [^>]*/>|<(declare-styleable|drawable) name=\"(\\w+)\".*?</\\1>", Pattern.DOTALL).matcher(read(zip, e));
                    StringBuilder kept = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
                    while (m.find()) if (m.group(1) == null || m.group(1).equals("declare-styleable") || !media3.contains(m.group(2))) kept.append(m.group()).append('\n');
                    Files.createDirectories(out.resolve("res/values"));
                    Files.writeString(out.resolve(n), kept.append("</resources>\n"));
                } else if (!skipRes && n.startsWith("res/") && !e.isDirectory() && !tooNew(n)) {
                    Path f = out.resolve(n);
                    Files.createDirectories(f.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    // folders qualified -v30 and up use API 31+ attributes and colours that aapt v1 lacks
    static boolean tooNew(String entry) {
        // The folder part of the entry gets a trailing slash so a qualifier at its end still
        // matches. res/drawable-v30/a.xml checks drawable-v30/ and gives 30, so true;
        // res/layout-v21/a.xml gives false, and a folder with no -v qualifier also gives false.
        Matcher m = Pattern.compile("-v(\\d+)(/|-)").matcher(entry.split("/")[1] + "/");
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    static void unzipClasses(InputStream jar) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
            Path f = classes.resolve(n);
            // A class already present is kept, whether it came from an earlier jar in this run or
            // from a previous run, so the first copy wins.
            if (Files.exists(f)) continue;
            Files.createDirectories(f.getParent());
            // Files.copy reads only the current zip entry and leaves the stream positioned for the
            // next one.
            Files.copy(zin, f);
        }
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void rewriteLibraries() throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(libRes)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // Macros are gathered from all XML files and stripped from them before any reference is
        // replaced, so a reference resolves whichever file defines the macro. A name defined twice
        // keeps the last definition read.
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        Map<String, String> macros = new HashMap<>();
        for (Path p : xmls) {
            String s = Files.readString(p);
            if (!s.contains("<macro")) continue;
            Matcher m = macro.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            Files.writeString(p, macro.matcher(s).replaceAll(""));
        }
        Pattern macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        Pattern plusId = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        Pattern styleable = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
        Pattern attr = Pattern.compile("<attr\\b[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
        Pattern attrName = Pattern.compile("name=\"([^\"]+)\"");
        Pattern fraction = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");
        Set<String> ids = new TreeSet<>();
        for (Path p : xmls) {
            String s = Files.readString(p), orig = s;
            // Up to five passes resolve macros whose values refer to other macros. A reference to
            // an unknown macro is left as written, and quoteReplacement keeps $ and backslashes in
            // values literal.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                s = macroRef.matcher(s).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            }
            s = s.replaceAll("<id\\s+name=", "<item type=\"id\" name=");
            // Styleables naming android:lStar are recorded before it is removed. The tempered
            // pattern stops at the end of a block, so an lStar in a later styleable is not
            // credited to an earlier one.
            Matcher ls = Pattern.compile("<declare-styleable name=\"(\\w+)\"[^>]*>(?:(?!</declare-styleable>).)*?"
                    + "name=\"android:lStar\"", Pattern.DOTALL).matcher(s);
            while (ls.find()) lStarStyleables.add(ls.group(1));
            // Both the attr declaration and any android:lStar="..." attribute elsewhere are
            // deleted, so aapt never meets the name.
            s = s.replaceAll("<attr\\s+name=\"android:lStar\"\\s*/>", "");
            s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            // Percent dimensions become fraction items, e.g. <dimen name="w">50%</dimen> becomes
            // <item name="w" type="dimen" format="fraction">50%</item>.
            s = fraction.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            if (s.contains("<declare-styleable")) {
                // Inside each styleable, the first attr of a name is kept and later repeats become
                // empty. quoteReplacement on both levels stops $ and backslashes in the XML being
                // read as group references.
                s = styleable.matcher(s).replaceAll(block -> {
                    Set<String> seen = new HashSet<>();
                    String body = attr.matcher(block.group(2)).replaceAll(a -> {
                        Matcher n = attrName.matcher(a.group());
                        String nm = n.find() ? n.group(1) : "";
                        if (!seen.add(nm)) return "";
                        String t = a.group();
                        // Attrs named android:… lose any format attribute inside styleables.
                        if (nm.startsWith("android:")) t = t.replaceAll("\\s+format=\"[^\"]*\"", "");
                        return Matcher.quoteReplacement(t);
                    });
                    return Matcher.quoteReplacement(block.group(1) + body + block.group(3));
                });
            }
            // @+id names from every file are collected into zz-ids/res/values/ids.xml, so each id
            // is also declared as a value resource.
            Matcher m = plusId.matcher(s);
            while (m.find()) ids.add(m.group(1));
            // A file is written back only when something in it changed.
            if (!s.equals(orig)) Files.writeString(p, s);
        }
        Files.writeString(libRes.resolve("lstar"), String.join("\n", lStarStyleables));
        Path idsDir = libRes.resolve("zz-ids/res/values");
        Files.createDirectories(idsDir);
        Files.writeString(idsDir.resolve("ids.xml"), resources(ids.stream()
                .map(i -> "<item type=\"id\" name=\"" + i + "\"/>").collect(Collectors.joining("\n"))));
    }

    // ---- 3: the app's res, with every name of R.java pinned ----

    static void writeAppRes() throws IOException {
        Path src = base.resolve("src/main/res");
        // The app's res is copied afresh into app-res on each run, so the generated public.xml and
        // zz_r_ids.xml never land in src/main/res.
        deleteTree(appRes);
        Files.createDirectories(appRes.resolve("values"));
        if (Files.exists(src)) {
            try (Stream<Path> s = Files.walk(src)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    Path f = appRes.resolve(src.relativize(p).toString());
                    Files.createDirectories(f.getParent());
                    Files.copy(p, f);
                }
            }
        }
        // Type/name pairs defined by the copied res, used below to decide which non-id fields get
        // pinned.
        Set<String> defined = definedResources(appRes);
        String r = Files.readString(base.resolve("src/main/java/com/pelrilia/app/R.java"));
        // Reads the nested classes of R.java and captures each body. The pattern relies on each
        // class being indented four spaces and closed by a brace at that indent.
        Matcher type = Pattern.compile("\\n    [\\w ]*class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(r);
        Pattern field = Pattern.compile("public static int (\\w+) = (\\d+);");
        StringBuilder pub = new StringBuilder(), ids = new StringBuilder();
        while (type.find()) {
            String t = type.group(1);
            // styleable fields hold array indexes, not resource ids, so none of them is pinned.
            if (t.equals("styleable")) continue;
            Matcher f = field.matcher(type.group(2));
            while (f.find()) {
                // Decimal values become eight hex digits, e.g. 2131230720 gives 0x7f080000.
                String name = f.group(1), id = String.format("0x%08x", Long.parseLong(f.group(2)));
                // Every id is declared in zz_r_ids.xml and pinned. Other types are pinned only
                // when the copied res defines them, and skipped otherwise.
                if (t.equals("id")) ids.append("<item type=\"id\" name=\"").append(name).append("\"/>\n");
                else if (!defined.contains(t + "/" + name)) continue;
                pub.append("<public type=\"").append(t).append("\" name=\"").append(name)
                        .append("\" id=\"").append(id).append("\"/>\n");
            }
        }
        Files.writeString(appRes.resolve("values/zz_r_ids.xml"), resources(ids.toString()));
        Files.writeString(appRes.resolve("values/public.xml"), resources(pub.toString()));
    }

    static Set<String> definedResources(Path res) throws IOException {
        Set<String> names = new HashSet<>();
        Pattern value = Pattern.compile("<([\\w-]+)[^>]*?\\bname=\"([^\"]+)\"(?:[^>]*?\\btype=\"(\\w+)\")?");
        Pattern typeFirst = Pattern.compile("<item[^>]*?\\btype=\"(\\w+)\"[^>]*?\\bname=\"([^\"]+)\"");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The folder name up to its first dash gives the type, so drawable-hdpi counts as
                // drawable. Outside values, the file name before its first dot names the resource:
                // layout/main.xml gives layout/main, and x.9.png gives drawable/x.
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String file = p.getFileName().toString();
                if (!dir.equals("values")) {
                    names.add(dir + "/" + file.substring(0, file.indexOf('.')));
                    continue;
                }
                String s2 = Files.readString(p);
                Matcher m = value.matcher(s2);
                while (m.find()) {
                    String tag = m.group(1);
                    // In values files an explicit type= wins, string-array and integer-array count
                    // as array, and any other tag names its own type. So <string name="a"> gives
                    // string/a and <item name="b" type="dimen"> gives dimen/b.
                    String t = m.group(3) != null ? m.group(3) : tag.equals("string-array")
                            || tag.equals("integer-array") ? "array" : tag;
                    names.add(t + "/" + m.group(2));
                }
                // A second pass catches items whose type comes before name. The first pattern
                // reads type only after name, so it records those as item/name.
                m = typeFirst.matcher(s2);
                while (m.find()) names.add(m.group(1) + "/" + m.group(2));
            }
        }
        return names;
    }

    // ---- 4 and 5: aapt, then Robolectric's config ----

    static void runAapt(String framework, Map<String, String> packages, String androidAll) throws Exception {
        // Generated sources are cleared so no R from an earlier run survives.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path assets = base.resolve("src/main/assets");
        // aapt's -A needs an existing folder, so an empty folder under target is passed when the
        // app has no assets.
        if (!Files.exists(assets)) assets = Files.createDirectories(target.resolve("empty-assets"));
        Path apk = target.resolve("resources.ap_");
        // With -m, aapt writes R.java into package folders under gen. The app's res comes first
        // among the -S folders, then each library's in name order, then zz-ids; the first match
        // takes precedence, and --auto-add-overlay lets later folders add resources the earlier
        // ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "-J", gen.toString(),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-F", apk.toString(), "-A", assets.toString(), "--auto-add-overlay", "-S", appRes.toString()));
        Set<String> extra = new TreeSet<>();
        for (Map.Entry<String, String> e : packages.entrySet()) {
            Path res = libRes.resolve(e.getKey()).resolve("res");
            if (Files.exists(res)) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
            // Every library package except the app's own gets a generated R below.
            if (!e.getValue().equals("com.pelrilia.app")) extra.add(e.getValue());
        }
        cmd.add("-S");
        cmd.add(libRes.resolve("zz-ids/res").toString());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit from aapt fails the build step.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // aapt's R for the manifest package holds the whole merged set; it becomes the base of each library's R
        // (a static field is found through the superclass), while the app's R stays R.java with its own values
        Path merged = gen.resolve("com/pelrilia/app/R.java");
        // The merged R moves to com.pelrilia.app.aapt, and its nested classes lose final so
        // library R classes can extend them. The copy in the app package is deleted, leaving
        // R.java in src as the app's only R.
        String r = Files.readString(merged).replace("package com.pelrilia.app;", "package com.pelrilia.app.aapt;")
                .replace("public static final class", "public static class");
        Files.delete(merged);
        r = addLStar(r, androidAll);
        Files.createDirectories(gen.resolve("com/pelrilia/app/aapt"));
        Files.writeString(gen.resolve("com/pelrilia/app/aapt/R.java"), r);
        List<String> types = new ArrayList<>();
        // These are the nested class names of the merged R, so each library R gets the same types.
        Matcher t = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (t.find()) types.add(t.group(1));
        for (String pkg : extra) {
            // For example, a library package x.y gets x.y.R.attr extending
            // com.pelrilia.app.aapt.R.attr, so x.y.R.attr.foo reads the merged field.
            StringBuilder lib = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String type : types) {
                lib.append("    public static final class ").append(type).append(" extends com.pelrilia.app.aapt.R.")
                        .append(type).append(" {}\n");
            }
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, lib.append("}\n").toString());
        }
        // Written into target/classes so Robolectric finds it on the class path; every path in it
        // is absolute.
        Path cfg = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_resource_apk=" + apk + "\nandroid_merged_manifest="
                + base.resolve("src/main/AndroidManifest.xml") + "\nandroid_merged_assets=" + assets
                + "\nandroid_custom_package=com.pelrilia.app\n");
    }

    // aapt v1 knows no android:lStar (API 31), so it was taken out of the styleables; the libraries' classes still
    // read it: put it back into those arrays, with its id from the SDK that runs the app, and shift the indexes
    static String addLStar(String r, String androidAll) throws Exception {
        int lStar;
        // The SDK jar is loaded with no parent loader, so android.R$attr comes from that jar and
        // not from this build's class path. The class is not initialized; only its static field is
        // read.
        try (java.net.URLClassLoader sdk = new java.net.URLClassLoader(new java.net.URL[]{Paths.get(androidAll).toUri().toURL()}, null)) {
            lStar = Class.forName("android.R$attr", false, sdk).getField("lStar").getInt(null);
        }
        // Each name in lstar is looked up as an int[] field in the merged R, and a styleable not
        // found there is skipped.
        for (String st : Files.readString(libRes.resolve("lstar")).split("\n")) {
            if (st.isEmpty()) continue;
            Matcher arr = Pattern.compile("(int\\[\\] " + st + " = \\{)([^}]*)\\}").matcher(r);
            if (!arr.find()) continue;
            List<Long> ids = new ArrayList<>();
            for (String v : arr.group(2).split(",")) ids.add(Long.decode(v.trim()));
            int at = 0;
            while (at < ids.size() && ids.get(at) < lStar) at++;
            final int pos = at;
            ids.add(pos, (long) lStar);
            r = r.substring(0, arr.start(2)) + ids.stream().map(i -> String.format("0x%08x", i))
                    .collect(Collectors.joining(", ")) + r.substring(arr.end(2));
            // Index fields of that styleable at or after pos move up by one, so in that example
            // the old index 2 becomes 3 while 0 and 1 stay.
            r = Pattern.compile("(int " + st + "_\\w+ = )(\\d+);").matcher(r).replaceAll(m -> {
                int i = Integer.parseInt(m.group(2));
                return m.group(1) + (i >= pos ? i + 1 : i) + ";";
            });
            // Turns the array's declaration line into two. The existing public static final
            // modifiers now lead a new styleable_android_lStar field holding pos, and the array
            // follows on its own line.
            r = r.replace("int[] " + st + " = {", "int " + st + "_android_lStar = " + pos + ";\n        public static final int[] "
                    + st + " = {");
        }
        return r;
    }

    static String resources(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + body + "\n</resources>\n";
    }

    /**
     * Paths come out in reverse order, so each file is deleted before its folder; a missing path
     * does nothing.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
