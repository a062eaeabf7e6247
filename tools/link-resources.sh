#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes join target/classes (the test-only
# androidx.test monitor joins target/test-classes). Then links src/main/res with the AARs' resources into
# R classes (aapt v1 against API 29's framework-res), and writes the test_config.properties through
# which Robolectric finds them.
set -euo pipefail
target=$1
res=() pkgs=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}
    rm -rf "$aar" && mkdir -p "$aar" && unzip -q -o "$file" -d "$aar"
    classes="$target/classes"
    [[ $(basename "$aar") == monitor ]] && classes="$target/test-classes"
    [ -f "$aar/classes.jar" ] && unzip -q -o "$aar/classes.jar" -d "$classes" -x 'META-INF/*'
    [ -d "$aar/res" ] || continue
    res+=(-S "$aar/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.tornevo.core
PROPS
