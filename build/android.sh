#!/usr/bin/env bash
# The Android side of the Maven build, run by antrun before compiling:
#  1. each AAR (copied by maven-dependency-plugin into target/aar-files) is unpacked into target/aars, its classes into
#     target/classes (the test-scope ones into target/test-aar-classes);
#  2. Debian's aapt makes the R classes of every R package the code names, and the resource APK that Robolectric loads;
#  3. the lists of Java and Kotlin sources to compile: src/main/java and stubs, less build/not-built.txt.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$classes" "$gen" "$target/aars" "$target/test-aars" "$target/test-classes/com/android/tools"

if [ ! -f "$target/aars.stamp" ]; then
  for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$target/aars/$name"
  done
  for jar in "$target"/aars/*/classes.jar "$target"/aars/*/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x "META-INF/*" -d "$classes" || [ $? = 11 ]; fi
  done
  for aar in "$target"/aar-files/test/*.aar; do
    name=$(basename "$aar" .aar)
    [ -f "$target/aar-files/$name.aar" ] && continue
    unzip -qo "$aar" classes.jar -d "$target/test-aars/$name"
    unzip -qo "$target/test-aars/$name/classes.jar" -x "META-INF/*" -d "$target/test-aar-classes" || [ $? = 11 ]
  done
  touch "$target/aars.stamp"
fi

# R packages of the app's own code, then those of the libraries
packages=com.ixleria.android.cg:com.dramevel.koo_main:cn.galsalor.classinsdk:com.dramevel.koo_common:com.bririzo.koobjylive
packages=$packages:com.baijiayun.groupclassui:com.example.whiteboard:com.dramevel.resource:com.dramevel.gkandroidsdkad:com.dramevel.koo_core
res=(-S "$base/src/main/res")
for dir in "$target"/aars/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages=$packages:$pkg
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" \
  --custom-package com.ixleria.android --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixleria.android
PROPS

cd "$base"
roots=(src/main/java stubs)
find "${roots[@]}" -name '*.java' 2>/dev/null | sort | grep -vxF -f build/not-built.txt > "$target/java-sources.txt" || true
find "$gen" -name '*.java' >> "$target/java-sources.txt"
find "${roots[@]}" -name '*.kt' 2>/dev/null | sort | grep -vxF -f build/not-built.txt > "$target/kotlin-sources.txt" || true
cat "$target/java-sources.txt" >> "$target/kotlin-sources.txt"
