#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aar,
# puts their classes beside the app's (main) or the tests' (test), and has aapt make R for the app
# and every library package, and the resource apk that Robolectric loads.
set -euo pipefail
t=target
rm -rf "$t/aar/x" "$t/gen"
mkdir -p "$t/gen" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for scope in main test; do
    dest=$t/classes
    [ "$scope" = test ] && dest=$t/test-classes
    for a in "$t/aar/$scope"/*.aar; do
        [ -e "$a" ] || continue
        d=$t/aar/x/$(basename "$a" .aar)
        python3 -m zipfile -e "$a" "$d"
        [ -f "$d/classes.jar" ] && python3 -m zipfile -e "$d/classes.jar" "$dest"
        if [ "$scope" = main ]; then
            [ -d "$d/res" ] && res+=(-S "$d/res")
            pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/gen" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.av.photoresizer
EOF
