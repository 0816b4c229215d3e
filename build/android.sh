#!/usr/bin/env bash
# Android steps Maven has no plugin for: unpacks the AARs that the dependency plugin copied,
# builds res/raw/brainland from src/main/db/brainland.sql, and links the resources with aapt into
# R.java and resources.ap_ (read by Robolectric through test_config.properties).
# Usage: build/android.sh <build dir> <framework-res.apk>
set -euo pipefail
B=$1
FRAMEWORK=$2
cd "$(dirname "$0")/.."
mkdir -p "$B/aars/x" "$B/classes" "$B/test-classes" "$B/generated-sources/r" "$B/generated-res/raw"
res=() packages=()
for aar in "$B"/aars/main/*.aar "$B"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$B/aars/x/$name
    [ -d "$dir" ] && continue
    unzip -qo "$aar" -d "$dir"
done
for dir in "$B"/aars/x/*; do
    name=$(basename "$dir")
    if [ -f "$B/aars/main/$name.aar" ]; then
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$B/classes" 
        # Resources of the AARs whose values the others repeat: linking those too clashes.
        case $name in *.appcompat-v7-*|*.coordinatorlayout-*|*.support-compat-*) res+=(-S "$dir/res") ;; esac
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    elif [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$B/test-classes" 
    fi
done
rm -f "$B/generated-res/raw/brainland"
sqlite3 "$B/generated-res/raw/brainland" < src/main/db/brainland.sql
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$B/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res -S "$B/generated-res" "${res[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -F "$B/resources.ap_" --extra-packages "$extra"
