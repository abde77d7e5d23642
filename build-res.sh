#!/usr/bin/env bash
# Unpacks the AAR libraries that maven-dependency-plugin copied into target/aars and runs aapt
# over the app's resources and theirs: R classes for every package into target/generated-sources/r,
# binary resources (for Robolectric) into target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
# the test JVM's hosts file; the stand-in server rewrites it when it has to take another address
cp stubs/server/hosts "$T/hosts"
# unzip exits 11 when an archive holds nothing but META-INF
classes() { unzip -qo "$1" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
res=()
[ -d src/main/assets ] && res+=(-A src/main/assets)
pkgs=com.talmetra.android.lib
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && classes "$j"; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
  case "$n" in androidx.*) continue ;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F "$T/resources.ap_"
