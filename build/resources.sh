#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (pom.xml), puts their classes on the class paths and
# links every resource with Debian's aapt: R sources for the app and each library package, and
# the resource APK that Robolectric loads.
set -eo pipefail
target=$1
framework=$2
aars=$target/aars
classes=$target/classes
test_classes=$target/test-classes
mkdir -p "$classes" "$test_classes" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$aars"/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/unpacked/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  if [ -f "$aars/main/$name.aar" ]; then out=$classes; else out=$test_classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$out"; fi
  done
  # aapt does not read the <id name="..."/> shorthand.
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' {} + 2>/dev/null || true
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages+=("$package")
  # The old support library's resources clash with AppCompat's attributes; its R is still made.
  case $name in appcompat-v7-*|support-*|animated-vector-drawable-*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done
# The project's own copy of the Cast expanded controller takes the place of the library's: the
# compiler writes it anew.
rm -f "$classes"/com/google/android/gms/cast/framework/media/widget/ExpandedControllerActivity*.class

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/okrtravel.apk"
