#!/bin/bash
# Unpacks the AARs that copy-dependencies left in target/aar, puts their classes in target/classes,
# and links the app's resources with theirs: R classes for the app and each AAR, and the resource
# APK that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -e
cd target
mkdir -p classes generated-sources/r
resources=()
packages=()
for aar in aar/*.aar; do
    folder=${aar%.aar}
    rm -rf "$folder" && mkdir "$folder"
    (cd "$folder" && jar xf "../$(basename "$aar")")
    if [ -f "$folder/classes.jar" ]; then (cd classes && jar xf "../$folder/classes.jar"); fi
    if [ -d "$folder/res" ]; then resources+=(-S "$folder/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$folder/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F motionvibe.ap_
