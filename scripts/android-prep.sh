#!/usr/bin/env bash
# usage: android-prep.sh <basedir> <build dir> <framework-res.apk> [extra:pkgs] [res-skip-regex]
# Unpacks the AARs that Maven copied, puts their classes on the class path (target/classes, target/test-classes)
# and runs aapt over the app's and the AARs' resources: R.java for every package and target/resources.ap_.
# $5: regex on target/aars/<groupId>.<artifactId>: those AARs' res/ is NOT compiled, their R still is.
set -euo pipefail
BASE=$1 TARGET=$2 FRAMEWORK=$3 EXTRA=${4:-} RES_SKIP=${5:-}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_
STAMP=$TARGET/android-prep.stamp
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
# up to date? (outputs newer than manifest, app res/assets and copied AARs)
if [ -f "$STAMP" ] && [ -z "$(find "$MANIFEST" "$APP_RES" "$APP_ASSETS" "$TARGET/aar-files" "$TARGET/test-aar-files" \
      -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  echo "android-prep: up to date"; exit 0
fi
extract() { # jar destdir
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
mkdir -p "$TARGET/classes" "$TARGET/test-classes"
for d in aar-files:aars test-aar-files:test-aars; do
  src=$TARGET/${d%%:*} dst=$TARGET/${d#*:}
  rm -rf "$dst"; mkdir -p "$dst"
  for a in "$src"/*.aar; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar); mkdir -p "$dst/$n"; extract "$a" "$dst/$n"
  done
done
n=0
for dir in aars:classes test-aars:test-classes; do
  src=$TARGET/${dir%%:*} dst=$TARGET/${dir#*:}
  [ -d "$src" ] || continue
  for j in "$src"/*/classes.jar "$src"/*/libs/*.jar; do
    [ -f "$j" ] || continue
    extract "$j" "$dst"; n=$((n+1))
  done
done
echo "android-prep: extracted $n AAR jars"
res_args=() pkgs=()
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")
for aar in "$TARGET"/aars/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  if [ -z "$RES_SKIP" ] || ! [[ $(basename "$aar") =~ $RES_SKIP ]]; then res_args+=(-S "${aar}res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
[ -n "$EXTRA" ] && IFS=: read -r -a extra <<< "$EXTRA" && pkgs+=("${extra[@]}")
asset_args=(); [ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$GEN" -F "$APK"
{ set +x; } 2>/dev/null
touch "$STAMP"
echo "android-prep: $(find "$GEN" -name R.java | wc -l) R.java, $APK"
