#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs copied to target/aar (main into target/classes,
# test into target/test-classes), then has Debian's aapt make R for this project and each AAR, and
# the resource apk that Robolectric reads (see src/test/resources/com/android/tools).
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
packages=""
for side in main test; do
  for aar in $t/aar/$side/*.aar; do
    dir=$t/aar/$side/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ "$side" = main ] && out=$t/classes || out=$t/test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
    [ "$side" = main ] || continue
    if [ -d "$dir/res" ]; then
      # aapt v1 reads no <id name="x"/>.
      grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g'
      res+=(-S "$dir/res")
    fi
    [ -s "$dir/R.txt" ] && packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --custom-package com.geetest.sdk --extra-packages "${packages#:}" \
  -F $t/resources.ap_
# aapt writes a Manifest class beside each R; the project's own com.veldavia.customer.Manifest is the one.
find $t/generated-sources/r -name Manifest.java -delete
