#!/usr/bin/env bash
# Android steps of the Maven build (run by exec-maven-plugin at generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars (classes to target/aar-classes,
# res/ for aapt), links the app's and the libraries' resources with Debian's aapt (R.java for every
# package with resources, and the resource apk Robolectric reads), and builds the JNI libraries.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/aar-classes" "$t/native"
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"

res=() pkgs=()
for aar in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        unzip -q -o "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -d "$t/aar-classes" -x 'META-INF/*' 2>/dev/null || true
        done
        # aapt1 predates some aapt2-era XML of the libraries: rewrite what it rejects.
        [ -d "$d/res" ] && python3 "$root/build/aapt1-fix.py" "$d/res"
    fi
    if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

# SmartRefreshLayout's classes name the old android.support classes: rename them to AndroidX.
[ -d "$t/aar-classes/com/scwang" ] && java "$root/build/Jetify.java" "$t/aar-classes/com/scwang"

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}:com.quadaria.label.driver")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$fw" \
    -S "$root/src/main/res" "${res[@]}" "${assets[@]}" -J "$t/generated-sources/r" \
    --extra-packages "$extra" -F "$t/app.ap_"

java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in "$root"/src/main/jni/*.c; do
    [ -f "$c" ] || continue
    so=$t/native/lib$(basename "$c" .c).so
    if [ ! -f "$so" ] || [ "$c" -nt "$so" ]; then
        gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$so" "$c"
    fi
done
