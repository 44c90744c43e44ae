#!/bin/bash
# Run by Maven (generate-sources): unzips the AARs that copy-dependencies left in target/aars,
# puts their classes on the class path, and has aapt make R and target/aapt/resources.ap_.
set -euo pipefail
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/aapt $T/generated-sources/r
RES=(-S src/main/res)
ASSETS=()
[ -d src/main/assets ] && ASSETS+=(-A src/main/assets)
PACKAGES=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # Robolectric's own AARs (androidx.test) serve the tests alone.
    out=$T/classes
    case "$name" in androidx.*) out=$T/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $out
    done
    [ "$out" = $T/test-classes ] && continue
    [ -d "$dir/res" ] && RES+=(-S "$dir/res")
    [ -d "$dir/assets" ] && ASSETS+=(-A "$dir/assets")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --custom-package com.telnetor.photographer \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" -F $T/aapt/resources.ap_
