#!/bin/bash
# Unpacks the AARs (target/aars/*.aar) and their classes into target/classes, then links src/main/res over
# the AARs' res into target/app-resources.apk and writes R for the app and each AAR package (aapt of Debian).
set -e
cd "$(dirname "$0")/.."
B=$PWD/target APK=$PWD/target/app-resources.apk
for a in "$B"/aars/*.aar; do
  d=${a%.aar}
  [ "$a" -nt "$d" ] || continue
  rm -rf "$d" && unzip -q "$a" -d "$d"
  find "$d" -path '*/res/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$B/classes"; done
done
mkdir -p "$B/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.yn.weather.huixing\n' \
  "$APK" "$PWD/src/main/AndroidManifest.xml" > "$B/test-classes/com/android/tools/test_config.properties"
[ -f "$APK" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml src/main/assets "$B/aars" -newer "$APK" 2>/dev/null | head -1)" ] && exit 0
args=(-S src/main/res) pkgs=com.umeng.umzid
for d in "$B"/aars/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
rm -rf "$B/generated-sources/r" && mkdir -p "$B/generated-sources/r"
aapt package -f --auto-add-overlay -m -J "$B/generated-sources/r" -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$APK" --extra-packages "$pkgs"
