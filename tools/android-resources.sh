#!/usr/bin/env bash
# Android resource step of the Maven build (called by maven-antrun-plugin in generate-sources).
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class paths,
# runs Debian's aapt over src/main/res merged with the AARs' res (R for the app and each library),
# and tells Robolectric where the manifest and the resource package are.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of copied AARs, $2: classes folder
  local aar dir
  mkdir -p "$2"
  while IFS= read -r aar; do
    dir=${aar%.aar}
    [ "$dir/.unpacked" -nt "$aar" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$2" && jar xf "$jar")
    done
    rm -rf "$2/META-INF"
    touch "$dir/.unpacked"
  done < <(find "$1" -name '*.aar' 2>/dev/null | sort)
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

rdir=$target/generated-sources/r
apk=$target/resources.ap_
stamp=$target/aapt.stamp
res_args=(-S "$base/src/main/res")
packages=()
while IFS= read -r res; do
  [ -n "$(ls -A "$res")" ] || continue
  res_args+=(-S "$res")
  packages+=("$(grep -o 'package="[^"]*"' "$(dirname "$res")/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done < <(find "$target/aar/main" -mindepth 1 -type d -name res -path '*/res' | sort)
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")

newer=$(find "$base/pom.xml" "$base/src/main/AndroidManifest.xml" "$base/src/main/res" "$target/aar/main" \
  $( [ -d "$base/src/main/assets" ] && echo "$base/src/main/assets" ) -newer "$stamp" 2>/dev/null | head -1 || true)
if [ ! -f "$stamp" ] || [ -n "$newer" ]; then
  rm -rf "$rdir"; mkdir -p "$rdir"
  extra=$(IFS=:; echo "${packages[*]}")
  aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" "${asset_args[@]}" -J "$rdir" -F "$apk" --extra-packages "$extra"
  touch "$stamp"
fi

config=$target/test-classes/com/android/tools
mkdir -p "$config"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$base/src/main/AndroidManifest.xml" "$apk" > "$config/test_config.properties"
