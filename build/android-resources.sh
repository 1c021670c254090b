#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the classes
# of each AAR that Maven copied into target/aars (support 28 last, so that its copies win over
# AndroidX's), puts androidx.test's into the test classes, then links the app's resources with
# the libraries' through Debian's aapt: R.java for the app and each library into
# target/generated-sources/r, and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target=$base/target
work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res=()
packages=()
for aar in $(ls "$target"/aars/*.aar | grep -v /com.android.support) $(ls "$target"/aars/com.android.support*.aar); do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$work/$name"
    classes=$target/classes
    case $name in androidx.test.*) classes=$target/test-classes ;; esac
    for jar in "$work/$name"/classes.jar "$work/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    case $name in androidx.*) continue ;; esac
    [ -d "$work/$name/res" ] && res+=(-S "$work/$name/res")
    if [ -s "$work/$name/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$work/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package com.nordania.jpayrolljobtracking \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.nordania.jpayrolljobtracking
PROPS
