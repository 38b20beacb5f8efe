#!/usr/bin/env bash
# The Android part of the build, run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aars
# (classes into target/classes, res for aapt), makes R for the app and every AAR package with Debian's aapt, the
# linked resource apk that Robolectric reads, and the AIDL stubs with Debian's aidl.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=$top/target
gen=$t/generated-sources/android
rm -rf "$t/aar" "$gen"
mkdir -p "$t/aar" "$t/classes" "$gen" "$t/test-classes/com/android/tools"

res=(-S src/main/res)
packages=()
for aar in "$t"/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$t/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
    done
    if [ -d "$dir/res" ]; then
        # aapt 10 knows <item type="id">, not the <id> tag of newer AARs.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.lanraria.spectacle | paste -sd: -)
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"

find src/main/aidl -name '*.aidl' | while read -r file; do
    grep -q '^parcelable' "$file" || aidl -Isrc/main/aidl -o"$gen" "$file"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.lanraria.spectacle
EOF
