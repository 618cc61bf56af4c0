#!/usr/bin/env bash
# What Maven can't do for an Android app: it unpacks the AARs that maven-dependency-plugin
# copied to target/aars, puts their classes on the class path (androidx.test's on the tests'),
# and compiles the app's resources over theirs with Debian's aapt into R.java for each package
# and into target/resources.ap_, the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/target"
res=(-S ../src/main/res)
packages=()
for aar in aars/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    mkdir -p "$dir" && (cd "$dir" && jar xf "../../$aar")
    case $aar in aars/androidx.test*) classes=test-classes ;; *) classes=classes ;; esac
    mkdir -p "$classes" && (cd "$classes" && jar xf "../$dir/classes.jar")
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
