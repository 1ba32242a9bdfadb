#!/usr/bin/env bash
# Runs inside the Maven build (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes into target/classes, compiles all resources with Debian's aapt
# (R.java for the app's and each AAR's package), and writes the config Robolectric reads them by.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

res_args=()
pkgs="com.landalia.pluginmain:com.landalia.plugincommonbase"
for aar in "$t"/aars/*.aar; do
    d="$t/aar-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    # Robolectric's own AARs (androidx.test) belong on the test classpath only.
    case "$aar" in
        */androidx.test.*)
            unzip -q -o "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*'
            continue;;
    esac
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
    for jar in "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*'
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=com.example.project2
PROPS
