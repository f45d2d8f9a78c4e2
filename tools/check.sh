#!/usr/bin/env bash
# Developer check, safe to run beside others: compiles the build's current file set plus the
# first-commit files named on the command line into OUT (its own folder), with R generated from
# src/main/res into OUT/gen. Prints javac's errors; exit 0 when there are none.
#   tools/check.sh OUT [src/main/java/... .java ...]
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=$(realpath -m "$1"); shift
mkdir -p "$OUT/gen" "$OUT/classes"
[ -f target/.aar-classes ] || { echo "run 'mvn -q generate-sources' once first" >&2; exit 2; }
[ -f /tmp/cp.txt ] || { mvn -q -B dependency:build-classpath -Dmdep.outputFile=/tmp/cp.raw -Dmdep.includeScope=test >/dev/null; echo "$(cat /tmp/cp.raw):$PWD/target/aarclasses" > /tmp/cp.txt; }
res_args=(-S src/main/res); pkgs=()
for manifest in $(find target/aar -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest"); pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | sed 's/package="\(.*\)"/\1/')
  case "$pkg" in androidx.test*) continue;; esac
  pkgs+=("$pkg"); [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
for extra in $(cat tools/r-packages.txt); do pkgs+=("$extra"); done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$OUT/gen"/*
aapt package -f -m --auto-add-overlay -J "$OUT/gen" -M src/main/AndroidManifest.xml "${res_args[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F "$OUT/app.ap_" || { echo "aapt failed" >&2; exit 3; }
python3 - "$@" > "$OUT/files.txt" <<'PY'
import re, sys, os, glob
pom = open('pom.xml').read()
ex = set(re.findall(r'<exclude>(.*?)</exclude>', pom))
def excluded(rel):
    return any(re.fullmatch(re.escape(e).replace(r'\?', '.'), rel) for e in ex)
files = set()
for root in ('src/main/java', 'stubs'):
    for p in glob.glob(root + '/**/*.java', recursive=True):
        rel = os.path.relpath(p, root)
        if re.search(r'\.\d+\.java$', p): continue
        if root == 'src/main/java' and excluded(rel): continue
        files.add(p)
files.update(a for a in sys.argv[1:] if a.endswith('.java'))
print('\n'.join(sorted(files)))
PY
find "$OUT/gen" -name R.java >> "$OUT/files.txt"
rm -rf "$OUT/classes"; mkdir -p "$OUT/classes"
javac -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 -d "$OUT/classes" -cp "$(cat /tmp/cp.txt)" -sourcepath '' @"$OUT/files.txt" 2>&1 | grep -v '^Note:'
exit ${PIPESTATUS[0]}
