#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, and makes R for the app and every library with Debian's aapt (aapt 1, API 29 framework), and points Robolectric at the resources it wrote.
set -e
cd "$(dirname "$0")"
mkdir -p target/aar
for f in target/aars/*.aar; do
  d=target/aar/$(basename "$f" .aar); [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
gen=target/generated-sources/r; mkdir -p $gen target/generated-test-resources/com/android/tools
args=(); pkgs=()
for d in target/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m -J $gen -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -F target/resources.ap_
cat > target/generated-test-resources/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=screen.recorder.video.edit.pro
P
touch target/aar/done
