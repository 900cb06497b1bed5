#!/usr/bin/env python3
"""The Android step of the Maven build (generate-sources), in the place of the Android Gradle plugin.

1. Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes.jar (and
   libs/*.jar) go into target/classes, so that the compilers and the tests see them; their res/ is
   made readable for Debian's aapt 1 (API 29 framework) as ../shared/ref/maven.md describes.
2. Merges the libraries' manifests into src/main/AndroidManifest.xml.
3. Runs aapt: R.java for the app, the resource package and manifest that Robolectric reads
   (target/test-classes/com/android/tools/test_config.properties), and an R class for each library
   package, holding the names of its R.txt with the app's values.
4. Generates one view-binding class per layout of src/main/res/layout, as the Android build does,
   in com.telrenia.android.dailynews.databinding.

Usage: android_build.py <project dir>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

APP_PACKAGE = "com.telrenia.android.dailynews"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
TOOLS_NS = "http://schemas.android.com/tools"
MAX_API = 29  # the framework-res.apk that aapt reads

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
work = os.path.join(target, "android")
gen = os.path.join(target, "generated-sources", "android")
classes = os.path.join(target, "classes")
app_res = os.path.join(base, "src", "main", "res")
app_manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
app_assets = os.path.join(base, "src", "main", "assets")


def sanitize_res(res):
    """Rewrites what aapt 1 rejects in a library's res folder."""
    for d in glob.glob(os.path.join(res, "*")):
        m = re.search(r"-v(\d+)(-|$)", os.path.basename(d))
        if m and int(m.group(1)) > MAX_API:
            shutil.rmtree(d)
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        folder = os.path.basename(os.path.dirname(path))
        text = open(path, encoding="utf-8").read()
        new = text
        if folder.startswith("values"):
            new = re.sub(r'<attr name="android:lStar"\s*/>', "", new)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', new)
            new = re.sub(r'<id name="([^"]+)">([^<]*)</id>', r'<item name="\1" type="id">\2</item>', new)
            new = re.sub(r'(<attr )format="[^"]*" (name="android:[^"]+")', r"\1\2", new)
            new = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r"\1", new)
            new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                         r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def unpack_aars():
    libs = []
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(target, "aar", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(work, "libs", name)
        if not os.path.exists(os.path.join(dest, ".unpacked")):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            if os.path.isdir(os.path.join(dest, "res")):
                sanitize_res(os.path.join(dest, "res"))
            open(os.path.join(dest, ".unpacked"), "w").close()
        stamp = os.path.join(classes, "META-INF", "aar", name)
        if not os.path.exists(stamp) or os.path.getsize(stamp) == 0:  # an empty stamp lists nothing
            entries = []
            for jar in [os.path.join(dest, "classes.jar")] + sorted(glob.glob(os.path.join(dest, "libs", "*.jar"))):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            if entry.endswith("module-info.class") or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", entry):
                                continue
                            z.extract(entry, classes)
                            entries.append(entry)
            os.makedirs(os.path.dirname(stamp), exist_ok=True)
            open(stamp, "w").write("\n".join(entries))
        libs.append(dest)
    return libs


def clean_app_classes():
    """Deletes from target/classes what the last build compiled, keeping the libraries' classes, so
    that no class of a file that has since moved to src/pending, or of a layout that went, is left
    to be found by the compilers."""
    stamps = os.path.join(classes, "META-INF", "aar")
    keep = set()
    for s in os.listdir(stamps):
        keep.update(os.path.normpath(os.path.join(classes, e)) for e in open(os.path.join(stamps, s)).read().split("\n") if e)
    for d, _, names in os.walk(classes):
        if d.startswith(stamps):
            continue
        for n in names:
            path = os.path.join(d, n)
            if path not in keep:
                os.remove(path)


def lib_package(lib):
    path = os.path.join(lib, "AndroidManifest.xml")
    if not os.path.exists(path):
        return None
    return ET.parse(path).getroot().get("package")


def merge_manifests(libs, out):
    """The app's manifest with the libraries' permissions and components added (app entries win)."""
    ET.register_namespace("android", ANDROID_NS)
    ET.register_namespace("tools", TOOLS_NS)
    name_attr = "{%s}name" % ANDROID_NS
    root = ET.parse(app_manifest).getroot()
    app = root.find("application")
    have = {(e.tag, e.get(name_attr)) for e in list(root) + list(app)}
    components = {(e.tag, e.get(name_attr)): e for e in app}
    for lib in libs:
        path = os.path.join(lib, "AndroidManifest.xml")
        if not os.path.exists(path):
            continue
        text = open(path, encoding="utf-8").read().replace("${applicationId}", APP_PACKAGE)
        lroot = ET.fromstring(text)
        for e in lroot:
            if e.tag in ("uses-permission", "permission") and (e.tag, e.get(name_attr)) not in have:
                have.add((e.tag, e.get(name_attr)))
                root.insert(0, e)
        lapp = lroot.find("application")
        for e in (list(lapp) if lapp is not None else []):
            key = (e.tag, e.get(name_attr))
            if key not in have and e.get("{%s}node" % TOOLS_NS) != "remove":
                have.add(key)
                components[key] = e
                app.append(e)
            elif key in components:
                # The same component from several libraries (Firebase's ComponentDiscoveryService):
                # its meta-data entries add up, as in the Android manifest merger.
                known = {(c.tag, c.get(name_attr)) for c in components[key]}
                components[key].extend(c for c in e if (c.tag, c.get(name_attr)) not in known)
    for e in root.iter():
        for k in [k for k in e.attrib if k.startswith("{%s}" % TOOLS_NS)]:
            del e.attrib[k]
    ET.ElementTree(root).write(out, encoding="utf-8", xml_declaration=True)


def parse_r_java(path):
    """(type, name) -> value text, from aapt's R.java."""
    values = {}
    kind = None
    text = open(path, encoding="utf-8").read()
    for m in re.finditer(r"public static final class (\w+) \{|public static final int\[\] (\w+) = \{([^}]*)\}|"
                         r"public static final int (\w+)\s*=\s*([^;]+);", text):
        if m.group(1):
            kind = m.group(1)
        elif m.group(2):
            values[(kind, m.group(2))] = ("int[]", "{" + " ".join(m.group(3).split()) + "}")
        else:
            values[(kind, m.group(4))] = ("int", m.group(5).strip())
    return values


def write_library_r(libs, values):
    names = {}
    for lib in libs:
        pkg = lib_package(lib)
        rtxt = os.path.join(lib, "R.txt")
        if not pkg or pkg == APP_PACKAGE or not os.path.exists(rtxt):
            continue
        for line in open(rtxt, encoding="utf-8"):
            parts = line.split()
            if len(parts) >= 3 and (parts[1], parts[2]) in values:
                names.setdefault(pkg, set()).add((parts[1], parts[2]))
            elif len(parts) >= 3 and parts[1] == "styleable" and "_android_" in parts[2]:
                # An android: attribute newer than the API 29 framework (lStar) is not in the app's
                # styleable; the library's index names the slot of its app-namespace twin, which
                # the library reads as the fallback anyway.
                twin = parts[2].replace("_android_", "_", 1)
                if ("styleable", twin) in values:
                    values[("styleable", parts[2])] = values[("styleable", twin)]
                    names.setdefault(pkg, set()).add((parts[1], parts[2]))
    for pkg, entries in names.items():
        lines = ["package %s;" % pkg, "", "public final class R {"]
        for kind in sorted({k for k, _ in entries}):
            lines.append("    public static final class %s {" % kind)
            for k, n in sorted(e for e in entries if e[0] == kind):
                jtype, value = values[(k, n)]
                lines.append("        public static final %s %s = %s;" % (jtype, n, value))
            lines.append("    }")
        lines.append("}")
        out = os.path.join(gen, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        open(out, "w", encoding="utf-8").write("\n".join(lines) + "\n")


# ---- view bindings --------------------------------------------------------------------------

def pascal(name):
    return "".join(p[:1].upper() + p[1:] for p in name.split("_") if p)


def camel(name):
    p = pascal(name)
    return p[:1].lower() + p[1:]


def view_class(tag, element):
    if tag == "view":
        return element.get("class")
    if "." in tag:
        return tag
    if tag in ("View", "ViewGroup", "ViewStub", "TextureView", "SurfaceView"):
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def write_binding(layout_path, out_dir):
    name = os.path.basename(layout_path)[:-4]
    root = ET.parse(layout_path).getroot()
    if root.get("{%s}viewBindingIgnore" % TOOLS_NS) == "true":
        return
    cls = pascal(name) + "Binding"
    is_merge = root.tag == "merge"
    root_type = "android.view.View" if is_merge else view_class(root.tag, root)
    fields = []
    seen = set()
    for e in root.iter():
        ident = e.get("{%s}id" % ANDROID_NS)
        if not ident or e.tag in ("fragment", "requestFocus", "tag"):
            continue
        rid = ident.split("/", 1)[1]
        if rid in seen:
            continue
        seen.add(rid)
        if e.tag == "include":
            inc = e.get("layout").split("/", 1)[1]
            fields.append((pascal(inc) + "Binding", camel(rid), rid, True, e is root))
        else:
            fields.append((view_class(e.tag, e), camel(rid), rid, False, e is root))
    fields.sort(key=lambda f: f[1])  # the Android build orders the fields (and constructor) by name
    r = APP_PACKAGE + ".R"
    out = ["// Generated by tools/android_build.py from res/layout/%s.xml; do not edit." % name,
           "package %s.databinding;" % APP_PACKAGE, "",
           "import android.view.LayoutInflater;", "import android.view.View;", "import android.view.ViewGroup;",
           "import androidx.annotation.NonNull;", "import androidx.annotation.Nullable;",
           "import androidx.viewbinding.ViewBinding;", "",
           "public final class %s implements ViewBinding {" % cls,
           "    @NonNull private final %s rootView_;" % root_type]
    for jtype, field, _, _, _ in fields:
        out.append("    @NonNull public final %s %s;" % (jtype, field))
    params = ", ".join(["@NonNull %s rootView_" % root_type] + ["@NonNull %s %s" % (t, f) for t, f, _, _, _ in fields])
    out.append("")
    out.append("    public %s(%s) {" % (cls, params))
    out.append("        this.rootView_ = rootView_;")
    for _, field, _, _, _ in fields:
        out.append("        this.%s = %s;" % (field, field))
    out.append("    }")
    out.append("")
    out.append("    @Override @NonNull public %s getRoot() { return rootView_; }" % root_type)
    out.append("")
    if is_merge:
        out.append("    @NonNull public static %s inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {" % cls)
        out.append("        if (parent == null) throw new NullPointerException(\"parent\");")
        out.append("        inflater.inflate(%s.layout.%s, parent);" % (r, name))
        out.append("        return bind(parent);")
        out.append("    }")
    else:
        out.append("    @NonNull public static %s inflate(@NonNull LayoutInflater inflater) {" % cls)
        out.append("        return inflate(inflater, null, false);")
        out.append("    }")
        out.append("")
        out.append("    @NonNull public static %s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {" % cls)
        out.append("        View root = inflater.inflate(%s.layout.%s, parent, false);" % (r, name))
        out.append("        if (attachToParent) parent.addView(root);")
        out.append("        return bind(root);")
        out.append("    }")
    out.append("")
    out.append("    @NonNull public static %s bind(@NonNull View view_) {" % cls)
    args = ["(%s) view_" % root_type]
    for jtype, field, rid, is_include, is_root in fields:
        if is_root:
            value = "(%s) view_" % jtype
        else:
            value = "(%s) find(view_, %s.id.%s)" % ("View" if is_include else jtype, r, rid)
        if is_include:
            value = "%s.bind(%s)" % (jtype, value)
        out.append("        %s %s = %s;" % (jtype, field, value))
        args.append(field)
    out.append("        return new %s(%s);" % (cls, ", ".join(args)))
    out.append("    }")
    out.append("")
    out.append("    private static View find(View rootView, int id) {")
    out.append("        View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);")
    out.append("        if (view == null) {")
    out.append("            throw new NullPointerException(\"Missing required view with ID: \"")
    out.append("                    + rootView.getResources().getResourceName(id));")
    out.append("        }")
    out.append("        return view;")
    out.append("    }")
    out.append("}")
    open(os.path.join(out_dir, cls + ".java"), "w", encoding="utf-8").write("\n".join(out) + "\n")


def source_classes():
    """fully qualified class name -> source root ("main", "stubs" or "pending") of the app's sources"""
    found = {}
    for key, root in (("pending", os.path.join(base, "src", "pending", "java")),
                      ("stubs", os.path.join(base, "stubs", "src", "main", "java")),
                      ("main", os.path.join(base, "src", "main", "java"))):
        for d, _, names in os.walk(root):
            for n in names:
                if not n.endswith((".kt", ".java")):
                    continue
                text = open(os.path.join(d, n), encoding="utf-8", errors="replace").read()
                m = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
                pkg = m.group(1) + "." if m else ""
                for c in re.findall(r"^[ \t]*(?:[\w ]*\s)?(?:class|interface|object)\s+(\w+)", text, re.M):
                    found[pkg + c] = key
    return found


def layout_classes(path):
    root = ET.parse(path).getroot()
    return {view_class(e.tag, e) for e in root.iter() if e.tag not in ("include", "merge", "fragment", "requestFocus", "tag")}


def unavailable_layouts():
    """Layouts whose views name a class that can't be compiled now (an app class still waiting in
    src/pending, or one missing): their bindings wait, like the sources that need them."""
    sources = source_classes()
    layouts = {os.path.basename(p)[:-4]: p for p in glob.glob(os.path.join(app_res, "layout", "*.xml"))}

    def available(cls):
        where = sources.get(cls)
        if where in ("main", "stubs"):
            return True
        if where == "pending":
            return False
        if cls.startswith("android."):
            return True
        return os.path.exists(os.path.join(classes, *cls.split(".")) + ".class")

    bad = {}
    for name, path in layouts.items():
        missing = sorted(c for c in layout_classes(path) if c and not available(c))
        if missing:
            bad[name] = missing
    changed = True
    while changed:
        changed = False
        for name, path in layouts.items():
            if name in bad:
                continue
            for e in ET.parse(path).getroot().iter("include"):
                inc = e.get("layout").split("/", 1)[1]
                if inc in bad:
                    bad[name] = ["include " + inc]
                    changed = True
                    break
    return bad


def write_bindings(skip):
    out_dir = os.path.join(gen, *APP_PACKAGE.split("."), "databinding")
    shutil.rmtree(out_dir, ignore_errors=True)
    os.makedirs(out_dir)
    for path in sorted(glob.glob(os.path.join(app_res, "layout", "*.xml"))):
        if os.path.basename(path)[:-4] not in skip:
            write_binding(path, out_dir)
    with open(os.path.join(work, "bindings-waiting.txt"), "w") as f:
        for name in sorted(skip):
            f.write("%s: %s\n" % (name, ", ".join(skip[name])))


def inputs_stamp(libs, skip):
    files = [app_manifest, os.path.abspath(__file__)] + libs
    for d, _, names in os.walk(app_res):
        files += [os.path.join(d, n) for n in names]
    return "%d:%s:%s" % (len(files), max(os.path.getmtime(f) for f in files), ",".join(sorted(skip)))


def main():
    libs = unpack_aars()
    clean_app_classes()
    os.makedirs(work, exist_ok=True)
    stamp_file = os.path.join(work, "stamp")
    skip = unavailable_layouts()
    stamp = inputs_stamp(libs, skip)
    r_java = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    test_config = os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties")
    if (os.path.exists(r_java) and os.path.exists(test_config) and os.path.exists(stamp_file)
            and open(stamp_file).read() == stamp):
        return
    manifest = os.path.join(work, "AndroidManifest.xml")
    merge_manifests(libs, manifest)
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(work, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--no-crunch", "--auto-add-overlay", "-M", manifest,
           "-I", FRAMEWORK, "-J", gen, "-F", apk, "-S", app_res]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    assets = app_assets if os.path.isdir(app_assets) else os.path.join(work, "assets")
    os.makedirs(assets, exist_ok=True)
    cmd += ["-A", assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")
    write_library_r(libs, parse_r_java(r_java))
    write_bindings(skip)
    os.makedirs(os.path.dirname(test_config), exist_ok=True)
    with open(test_config, "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)
    open(stamp_file, "w").write(stamp)


main()
