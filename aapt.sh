#!/bin/bash
# Makes R.java (app and AAR packages) and the resource table with Debian's aapt, and puts the
# classes of each AAR on the class path (main ones in classes/, androidx.test's in test-classes/).
# Argument: the build directory (default target).
set -e
cd "$(dirname "$0")"
T=${1:-target}
mkdir -p $T/generated-sources/r $T/classes $T/test-classes
for a in $T/test-aar-files/*.aar; do
  [ -f "$a" ] && unzip -p "$a" classes.jar > $T/test.jar && (unzip -qo $T/test.jar -d $T/test-classes -x 'META-INF/*' || true)
done
for a in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (unzip -qo "$j" -d $T/classes -x 'META-INF/*' || true); done
  fi
done
RES=(); PKGS=()
for d in $T/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
