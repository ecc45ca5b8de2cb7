#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): puts the classes of each AAR that
# maven-dependency-plugin copied to target/aars on the class path (target/classes), and runs
# Debian's aapt once over the app's resources and every AAR's, which writes R for the app and for
# each library package with the same ids, and the resource table Robolectric reads.
# Argument: the app package. The other R packages are the ones the sources import.
set -euo pipefail
cd "$(dirname "$0")/.."
app_pkg=$1
extra=$(grep -rhoE '^import [a-z][a-z0-9_.]*\.R\b' src/main/java | sed 's/^import //; s/\.R$//' | sort -u | grep -vx "$app_pkg" | paste -sd: -)
t=target
# The app's own classes are compiled anew each build; stale ones of renamed classes would clash
rm -rf "$t/classes/kt" "$t/classes/unnamed" "$t/classes/stubs"
# Skipped when the resources, the manifest and the AARs are as at the last run
stamp=$( (ls -lR --time-style=+%s src/main/res src/main/AndroidManifest.xml "$t/aars"; echo "$app_pkg $extra") | md5sum | cut -d' ' -f1)
if [ -f "$t/app.ap_" ] && [ "$(cat "$t/prepare.stamp" 2>/dev/null)" = "$stamp" ]; then
  exit 0
fi
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=(-S src/main/res)
for a in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  mkdir -p "$d"
  unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -x 'META-INF/*' -d "$t/classes" >/dev/null 2>&1
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && extra="$extra:$p"
done
framework=/usr/share/android-framework-res/framework-res.apk
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) -I "$framework" -F "$t/app.ap_" \
  --custom-package "$app_pkg" --extra-packages "${extra#:}"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=$app_pkg
PROPS
echo "$stamp" > "$t/prepare.stamp"
