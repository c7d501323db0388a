#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each library aar copied to target/aar (its classes go
# to target/classes; those of Robolectric's aars in target/test-aar to target/test-classes), runs
# aapt once over our res/ and the aars' res/ to make R and the resource apk, and writes the
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/test-config/com/android/tools"
res=() packages=()
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*'
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/test-aar/*.aar; do
  unzip -q -o -p "$aar" classes.jar > "$T/test-aar/classes.jar"
  unzip -q -o "$T/test-aar/classes.jar" -d "$T/test-classes" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$T/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.renvafen.tech.happynew.year2020
EOF
