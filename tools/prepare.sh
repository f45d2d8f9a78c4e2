#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the unpacked AARs on the
# class path (target/classes) and compiles src/main/res with the AARs' res/ through Debian's aapt
# into R.java (app and library packages) and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
AAR=target/aar
GEN=target/generated-sources/r
OUT=target/aarclasses
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$GEN" "$OUT"
stamp=target/.aar-classes
if [ ! -f "$stamp" ]; then
  for aar in $(find "$AAR" -name '*.aar'); do
    mkdir -p "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
  done
  for jar in $(find "$AAR" -name classes.jar -o -path '*/libs/*.jar' | sort); do
    unzip -qqo "$jar" -x "META-INF/*" -d "$OUT" 2>/dev/null || [ $? -eq 11 ]
  done
  touch "$stamp"
fi
mkdir -p target/classes && cp -ru "$OUT/." target/classes/
res_args=(-S src/main/res)
pkgs=()
for manifest in $(find "$AAR" -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest")
  pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | sed 's/package="\(.*\)"/\1/')
  case "$pkg" in androidx.test*) continue;; esac
  pkgs+=("$pkg")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
for extra in $(cat tools/r-packages.txt 2>/dev/null); do pkgs+=("$extra"); done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
newest=$(find src/main/res src/main/assets src/main/AndroidManifest.xml tools -newer target/app.ap_ 2>/dev/null | head -1 || true)
if [ ! -f target/app.ap_ ] || [ -n "$newest" ]; then
  aapt package -f -m --auto-add-overlay -J "$GEN" -M src/main/AndroidManifest.xml \
    "${res_args[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) -I "$FRAMEWORK" --extra-packages "$extra" -F target/app.ap_
fi
