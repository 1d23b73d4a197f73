#!/usr/bin/env python3
"""Android resources for the Maven build (run by pom.xml at generate-sources).

usage: resources.py TARGET_DIR CLASSPATH [ANDROID_ALL_JAR]

- Each class path jar that has an .aar beside it (tools/prepare-libs.sh put it there) gives its
  res/, R.txt and package. Its res/ is copied to TARGET/aar/ and rewritten into the forms that
  Debian's aapt (aapt 1, framework API 29) reads; the project's own res/ is never rewritten.
- aapt packages src/main/res and the merged manifest with those libraries into TARGET/resources.ap_ and writes the merged
  symbol table (R.txt) and the app's R.java.
- Framework attributes newer than API 29 that libraries read through a styleable (android:lStar)
  are put back into those styleables with their ids from android-all (the SDK the tests run).
- R.java is then written for each library package (the symbols of its own R.txt, with the merged
  ids) and for each further R package that the code names (APP_R_PACKAGES), with the app's ids.
- The libraries' manifests are merged into the app's (TARGET/AndroidManifest.xml), as the Android
  build's manifest merger does: their components, meta-data and permissions.
- TARGET/generated-test-resources/com/android/tools/test_config.properties tells Robolectric where
  the resources and the merged manifest are.
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.weltatia.sp_reservations"
# R classes that the code names beside the app's own; they hold the app's resources too.
APP_R_PACKAGES = ["com.weltatia.link", "com.weltatia.superreservations", "com.jallelor.sdk",
                  "com.ixrerex.dv", "com.ixrerex.nfc", "com.ixrerex.jallelor"]

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
MAIN = os.path.join(ROOT, "src", "main")
ANDROID_NS = "http://schemas.android.com/apk/res/android"
NAME = "{%s}name" % ANDROID_NS
ANDROID_ATTR = re.compile(r'\s+android:([A-Za-z_]+)="[^"]*"')


def framework_names():
    """Public resource names of the framework aapt compiles against: {type: {name}}."""
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    names = {}
    for m in re.finditer(r"spec resource 0x[0-9a-f]+ android:(\w+)/(\S+): flags=0x40000000", out):
        names.setdefault(m.group(1), set()).add(m.group(2))
    return names


def fix_values(text, fw, macros):
    attrs = fw.get("attr", set())
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro\s+name="[^"]+"\s*>[^<]*</macro>', "", text)
    # framework attributes declared in a styleable take no format
    text = re.sub(r'(<attr\s+)format="[^"]*"\s+(name="android:)', r"\1\2", text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    # attributes newer than API 29: dropped from styleables and styles
    text = re.sub(r'<attr\s+name="android:(\w+)"\s*/>',
                  lambda m: m.group(0) if m.group(1) in attrs else "", text)
    text = re.sub(r'<item\s+name="android:(\w+)"[^>]*?(/>|>.*?</item>)',
                  lambda m: m.group(0) if m.group(1) in attrs else "", text, flags=re.S)
    # fractions and plain numbers as dimensions
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+)\s*</dimen>',
                  r'<item type="dimen" name="\1" format="float">\2</item>', text)
    return text


def fix_common(text, fw, macros, is_values):
    for name, value in macros.items():
        text = text.replace("@macro/" + name + "<", value + "<").replace('"@macro/' + name + '"', '"' + value + '"')
    if not is_values:
        text = text.replace('"@id/', '"@+id/')
        attrs = fw.get("attr", set())
        text = ANDROID_ATTR.sub(lambda m: m.group(0) if m.group(1) in attrs else "", text)

    def ref(m):
        kind, name = m.group(2), m.group(3)
        if name in fw.get(kind, set()):
            return m.group(0)
        return "#FF808080" if kind == "color" else m.group(0)
    text = re.sub(r'(@android:)(\w+)/([\w.]+)', ref, text)
    return text


def collect_macros(res):
    macros = {}
    for d in os.listdir(res):
        if not d.startswith("values"):
            continue
        for f in os.listdir(os.path.join(res, d)):
            text = open(os.path.join(res, d, f), encoding="utf-8").read()
            for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', text):
                macros[m.group(1)] = m.group(2).strip()
    # a macro may name another
    for _ in range(3):
        for k, v in macros.items():
            if v.startswith("@macro/") and v[7:] in macros:
                macros[k] = macros[v[7:]]
    return macros


def rewrite_res(src, dst, fw):
    macros = collect_macros(src)
    for d in sorted(os.listdir(src)):
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dst, d, f)
            if not f.endswith(".xml"):
                shutil.copyfile(s, t)
                continue
            text = open(s, encoding="utf-8").read()
            is_values = d.startswith("values")
            if is_values:
                text = fix_values(text, fw, macros)
            text = fix_common(text, fw, macros, is_values)
            open(t, "w", encoding="utf-8").write(text)


def extract_aars(classpath, target, fw):
    libs = []
    for jar in classpath.split(os.pathsep):
        aar = jar[:-4] + ".aar" if jar.endswith(".jar") else None
        if not aar or not os.path.isfile(aar):
            continue
        key = os.path.basename(aar)[:-4]
        out = os.path.join(target, "aar", key)
        stamp = os.path.join(out, ".done")
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            os.makedirs(out)
            with zipfile.ZipFile(aar) as z:
                for n in z.namelist():
                    if n.startswith("res/") or n in ("R.txt", "AndroidManifest.xml"):
                        z.extract(n, os.path.join(out, "raw"))
            raw = os.path.join(out, "raw")
            if os.path.isdir(os.path.join(raw, "res")):
                rewrite_res(os.path.join(raw, "res"), os.path.join(out, "res"), fw)
            manifest = open(os.path.join(raw, "AndroidManifest.xml"), encoding="utf-8").read()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            open(os.path.join(out, "package"), "w").write(package)
            if os.path.exists(os.path.join(raw, "R.txt")):
                shutil.copyfile(os.path.join(raw, "R.txt"), os.path.join(out, "R.txt"))
            open(stamp, "w").write("")
        libs.append(out)
    return libs


def merge_manifests(libs, out):
    """The app manifest with each library's permissions and application children added; one
    component declared by several libraries gets the union of their meta-data."""
    ET.register_namespace("android", ANDROID_NS)
    ET.register_namespace("tools", "http://schemas.android.com/tools")
    app = ET.parse(os.path.join(MAIN, "AndroidManifest.xml"))
    root = app.getroot()
    application = root.find("application")
    package = root.get("package")
    permissions = {e.get(NAME) for e in root.findall("uses-permission")}
    components = {(e.tag, e.get(NAME)): e for e in application}
    for lib in libs:
        text = open(os.path.join(lib, "raw", "AndroidManifest.xml"), encoding="utf-8").read()
        lib_root = ET.fromstring(text.replace("${applicationId}", package))
        for e in lib_root.findall("uses-permission"):
            if e.get(NAME) not in permissions:
                permissions.add(e.get(NAME))
                root.insert(list(root).index(application), e)
        for e in lib_root.findall("application/*"):
            key = (e.tag, e.get(NAME))
            if key not in components:
                components[key] = e
                application.append(e)
            else:
                have = {(c.tag, c.get(NAME)) for c in components[key]}
                components[key].extend(c for c in e if (c.tag, c.get(NAME)) not in have)
    app.write(out, encoding="utf-8", xml_declaration=True)


def parse_rtxt(path):
    """R.txt lines -> {(type, name): (javatype, value)} in file order."""
    symbols = {}
    if not os.path.exists(path):
        return symbols
    for line in open(path, encoding="utf-8"):
        parts = line.strip().split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def android_attrs(jar):
    """android.R.attr of the android-all jar: {name: id}."""
    out = subprocess.run(["javap", "-cp", jar, "-constants", "android.R$attr"],
                         capture_output=True, text=True).stdout if jar else ""
    return {m.group(1): int(m.group(2)) for m in re.finditer(r"int (\w+) = (-?\d+);", out)}


def restore_newer_attrs(merged, libs, attrs):
    """Adds X_android_y that a library's R.txt names and aapt left out to styleable X."""
    wanted = {}
    for lib in libs:
        for (kind, name) in parse_rtxt(os.path.join(lib, "R.txt")):
            if kind == "styleable" and "_android_" in name and (kind, name) not in merged:
                styleable, attr = name.split("_android_", 1)
                if ("styleable", styleable) in merged and attr in attrs:
                    wanted.setdefault(styleable, set()).add(attr)
    for styleable, names in wanted.items():
        jtype, value = merged[("styleable", styleable)]
        old = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", value)]
        new = sorted(set(old) | {attrs[n] for n in names})
        merged[("styleable", styleable)] = (jtype, "{ " + ", ".join("0x%08x" % v for v in new) + " }")
        prefix = styleable + "_"
        for (kind, name), (jt, index) in list(merged.items()):
            if kind == "styleable" and name.startswith(prefix) and jt == "int" and int(index) < len(old):
                merged[(kind, name)] = (jt, str(new.index(old[int(index)])))
        for n in names:
            merged[("styleable", prefix + "android_" + n)] = ("int", str(new.index(attrs[n])))


def write_r(gen, package, symbols):
    by_type = {}
    for (kind, name), (jtype, value) in symbols.items():
        by_type.setdefault(kind, []).append((name, jtype, value))
    lines = ["/* Written by tools/resources.py from aapt's symbol table. */",
             f"package {package};", "", "public final class R {"]
    for kind in sorted(by_type):
        lines.append(f"  public static final class {kind} {{")
        for name, jtype, value in by_type[kind]:
            if jtype == "int[]":
                lines.append(f"    public static final int[] {name} = {value};")
            else:
                lines.append(f"    public static final int {name} = {value};")
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w", encoding="utf-8").write("\n".join(lines) + "\n")


def main():
    target, classpath = sys.argv[1], sys.argv[2]
    fw = framework_names()
    libs = extract_aars(classpath, target, fw)
    gen = os.path.join(target, "generated-sources", "r")
    symbols_dir = os.path.join(target, "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    shutil.rmtree(symbols_dir, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(symbols_dir)
    manifest = os.path.join(target, "AndroidManifest.xml")
    merge_manifests(libs, manifest)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", manifest, "-S", os.path.join(MAIN, "res")]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    if os.path.isdir(os.path.join(MAIN, "assets")):
        cmd += ["-A", os.path.join(MAIN, "assets")]
    cmd += ["-I", FRAMEWORK, "-J", symbols_dir, "--output-text-symbols", symbols_dir, "-F", apk]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stderr[-20000:])
        sys.exit("aapt failed")
    merged = parse_rtxt(os.path.join(symbols_dir, "R.txt"))
    restore_newer_attrs(merged, libs, android_attrs(sys.argv[3] if len(sys.argv) > 3 else None))
    write_r(gen, APP_PACKAGE, merged)
    for package in APP_R_PACKAGES:
        write_r(gen, package, merged)
    done = {APP_PACKAGE, *APP_R_PACKAGES}
    for lib in libs:
        package = open(os.path.join(lib, "package")).read().strip()
        if package in done:
            continue
        done.add(package)
        own = parse_rtxt(os.path.join(lib, "R.txt"))
        symbols = {k: merged[k] for k in own if k in merged}
        if symbols:
            write_r(gen, package, symbols)

    config = os.path.join(target, "generated-test-resources", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    assets = os.path.join(MAIN, "assets")
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={apk}\n")
        f.write(f"android_merged_manifest={manifest}\n")
        f.write(f"android_merged_assets={assets}\n")
        f.write(f"android_custom_package={APP_PACKAGE}\n")
    print(f"resources: {len(merged)} symbols, {len(libs)} libraries")


if __name__ == "__main__":
    main()
