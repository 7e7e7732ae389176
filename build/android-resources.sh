#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class paths, rewrites the bits of
# their resources that aapt v1 rejects, and makes R (for the app and every library) with one aapt run.
# Called by pom.xml: android-resources.sh <target dir> <framework-res.apk>
set -e
target=$1
android_jar=$2
base=$(cd "$(dirname "$0")/.." && pwd)
unpack() { # <folder of AARs> <unpacked folder> <classes folder>
    mkdir -p "$2" "$3"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$2/$(basename "$aar" .aar)"
        [ -d "$dir" ] && continue
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$3" || [ $? -eq 11 ]; fi
        done
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"#\1#g' \
                -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g' {} +
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
    done
}
unpack "$target/aars" "$target/aar-unpacked" "$target/classes"
unpack "$target/test-aars" "$target/test-aar-unpacked" "$target/test-classes"

res_args=()
packages=()
for dir in "$target"/aar-unpacked/*/; do
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    pkg=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$android_jar" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"
