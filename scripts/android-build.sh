#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Prepares what Gradle's Android plugin would:
#  1. target/src: src/main/java and stubs/ in one tree, which javac and kotlinc both read;
#  2. each AAR of target/aar-files unzipped, its classes put into target/classes (less those that
#     stubs/ replaces);
#  3. R classes for the app and every AAR package (aapt), and the resource apk for Robolectric;
#  4. com/android/tools/test_config.properties, through which Robolectric finds that apk.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/src"
cp -r src/main/java "$target/src"
[ -d stubs ] && cp -r stubs/. "$target/src/"

mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r"
packages="com.belreto.pharmacy.support:com.company.common:site.telvatix.dialog"
res_args=()
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
  done
  # AndroidX (brought by utilcode) repeats the support library's resource names: its classes only
  if [ -d "$dir/res" ] && [[ "$(basename "$aar")" != androidx.* || "$(basename "$aar")" == androidx.test* ]]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
# utilcode's permission request goes through an AndroidX AppCompat screen: stubs/ has the stand-in
rm -f "$target"/classes/com/blankj/utilcode/util/{PermissionUtils,UtilsTransActivity}*.class

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I "$framework" -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.belreto.pharmacy
PROPS
