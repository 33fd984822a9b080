#!/usr/bin/env bash
# Runs in the Maven build (generate-sources): puts the unpacked AARs' classes on the class path,
# makes the R classes of the app and of each library with Debian's aapt, packs the resource APK
# and writes the test_config.properties through which Robolectric reads it.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1
classes=$out/classes; test_classes=$out/test-classes; gen=$out/generated-sources/r
mkdir -p "$classes" "$test_classes" "$gen" src/main/assets
args=(-S src/main/res); pkgs=()
for kind in main test; do
  for a in "$out"/aar/$kind/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
    [ -f "$d/classes.jar" ] || continue
    dest=$classes; [ $kind = test ] && dest=$test_classes
    (cd "$dest" && jar xf "$d/classes.jar")
    [ $kind = main ] || continue
    [ -d "$d/res" ] && args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$out/resources.ap_"
mkdir -p "$test_classes/com/android/tools"
here=$(pwd)
cat > "$test_classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_custom_package=com.syvano.liven.livewallpaper.fx
PROPS
