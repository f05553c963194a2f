#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of every AAR on the class path, makes R with
# aapt from src/main/res and the AARs' resources, and writes Robolectric's test_config.properties.
# Usage: tools/android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(pwd)
aars="$target/aars"
exploded="$target/aars-exploded"
rm -rf "$exploded" "$target/generated-sources/r"
mkdir -p "$exploded" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$exploded/$name"
    unzip -q -o "$aar" -d "$dir"
    # the AARs that Robolectric brings (androidx.test) go on the test class path only
    test=false
    case "$name" in monitor-*|espresso-*) test=true ;; esac
    out="$target/classes"
    $test && out="$target/test-classes"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]
    done
    $test && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # org.acra.mail's R ships with the app's own sources
    if [ -n "$pkg" ] && [ "$pkg" != "org.acra.mail" ] && [ -d "$dir/res" ]; then
        packages+=("$pkg")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.dravorio
PROPS
