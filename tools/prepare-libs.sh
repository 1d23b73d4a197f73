#!/usr/bin/env bash
# Prepares the local Maven repository for the Android build, once per machine (it is quick when
# all is in place):
#  1. installs the build extension of tools/aar-as-jar (type aar resolves to a jar);
#  2. installs the parcelize compiler plugin relocated for the plain Kotlin compiler;
#  3. resolves pom.xml; every AAR that the graph asks for as a jar is fetched as .aar, and its
#     classes (classes.jar with libs/*.jar merged in) are installed beside it as that jar.
#     tools/resources.py later reads the resources of the .aar beside each jar.
set -euo pipefail
cd "$(dirname "$0")/.."
REPO="${MAVEN_REPO:-$HOME/.m2/repository}"
MVN=(mvn -B -ntp -Dstyle.color=never)
mkdir -p target/prepare

if [ ! -f "$REPO/local/build/aar-as-jar/1.0/aar-as-jar-1.0.jar" ]; then
  (cd tools/aar-as-jar && jar cf ../../target/prepare/aar-as-jar.jar META-INF)
  (cd target/prepare && "${MVN[@]}" -q install:install-file -Dfile=aar-as-jar.jar \
      -DgroupId=local.build -DartifactId=aar-as-jar -Dversion=1.0 -Dpackaging=jar)
fi
if [ ! -f "$REPO/local/build/kotlin-parcelize-compiler-unshaded/2.1.20/kotlin-parcelize-compiler-unshaded-2.1.20.jar" ]; then
  "${MVN[@]}" -q -f tools/parcelize-unshaded/pom.xml install
fi

# Libraries that the registry serves as a jar too, whose classes use their AAR's resources (Glide's
# view-target tag id): their .aar goes beside the jar for tools/resources.py. It is asked for outside
# the project, where the build extension would turn type aar into the jar.
for lib in com.github.bumptech.glide:glide:4.16.0; do
  IFS=: read -r g a v <<< "$lib"
  [ -f "$REPO/${g//.//}/$a/$v/$a-$v.aar" ] || (cd target/prepare && "${MVN[@]}" -q \
      org.apache.maven.plugins:maven-dependency-plugin:3.8.1:get -Dartifact="$lib:aar" -Dtransitive=false)
done

for round in 1 2 3 4 5; do
  if "${MVN[@]}" dependency:resolve > target/prepare/resolve.log 2>&1; then
    echo "prepare-libs: all libraries resolve"
    exit 0
  fi
  python3 - "$REPO" <<'PY'
import os, re, subprocess, sys, zipfile
repo = sys.argv[1]
log = open("target/prepare/resolve.log", encoding="utf-8", errors="replace").read()
missing = set()
for line in log.splitlines():
    if "could not be resolved" in line or "Could not find artifact" in line:
        missing.update(re.findall(r"([\w.\-]+):([\w.\-]+):jar:([\w.\-]+)", line))
missing.discard(("com.weltatia", "sp-reservations", "7.0.6"))
if not missing:
    sys.stdout.write(log[-4000:])
    sys.exit("prepare-libs: resolution failed for another reason (target/prepare/resolve.log)")
deps = "".join(
    f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
    f"<type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
    f"</exclusion></exclusions></dependency>\n" for g, a, v in sorted(missing))
os.makedirs("target/prepare/fetch", exist_ok=True)
open("target/prepare/fetch/pom.xml", "w").write(
    '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
    '<groupId>local.build</groupId><artifactId>aar-fetch</artifactId><version>1</version>'
    f"<dependencies>\n{deps}</dependencies></project>\n")
r = subprocess.run(["mvn", "-B", "-ntp", "-q", "-Dstyle.color=never", "-f", "target/prepare/fetch/pom.xml", "dependency:resolve"])
if r.returncode:
    sys.exit("prepare-libs: these are neither jars nor AARs in the registry: %s" % sorted(missing))
for g, a, v in sorted(missing):
    base = os.path.join(repo, *g.split("."), a, v, f"{a}-{v}")
    seen = set()
    with zipfile.ZipFile(base + ".aar") as aar, zipfile.ZipFile(base + ".jar.tmp", "w", zipfile.ZIP_DEFLATED) as out:
        inner = [n for n in aar.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for n in inner:
            import io
            with zipfile.ZipFile(io.BytesIO(aar.read(n))) as j:
                for e in j.infolist():
                    if e.filename not in seen and not e.is_dir():
                        seen.add(e.filename)
                        out.writestr(e, j.read(e))
    os.replace(base + ".jar.tmp", base + ".jar")
print(f"prepare-libs: installed the classes of {len(missing)} AARs")
PY
done
echo "prepare-libs: still unresolved after 5 rounds (target/prepare/resolve.log)" >&2
exit 1
