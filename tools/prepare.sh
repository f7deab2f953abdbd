#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar-files (their classes go to
# target/classes) and makes R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
root=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/generated-sources/r
rm -rf target/aar
res=()
packages=()
for aar in "$root"/target/aar-files/*.aar; do
    dir="$root/target/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$lib" ] && (cd "$root/target/classes" && jar xf "$lib")
    done
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')")
    fi
done
rm -f target/classes/META-INF/MANIFEST.MF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -J target/generated-sources/r -F target/resources.ap_ -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
