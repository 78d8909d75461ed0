#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs that Maven resolved onto the class paths,
# compiles the app's and the AARs' resources with Debian's aapt into R classes and
# target/resources.ap_, and tells Robolectric where the manifest and resources are.
set -euo pipefail
t=target
x=$t/aars
rm -rf "$x" "$t/gen" "$t/generated-sources/r-app" "$t/generated-sources/r-libs"
mkdir -p "$x" "$t/gen" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r-app" "$t/generated-sources/r-libs"
res=()
pkgs=()

# $1: a class path file of AARs; $2: where their classes go; $3: whether their resources count
unpack() {
    for aar in $(tr ':' ' ' < "$1"); do
        d=$x/$(basename "$aar" .aar)
        [ -d "$d" ] && continue
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]
        done
        [ "$3" = yes ] && [ -d "$d/res" ] || continue
        # aapt v1 does not read some newer resource syntax
        find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
            's{<id name=}{<item type="id" name=}g; s{<attr format="[^"]*" name="android:}{<attr name="android:}g;
            s{(<attr name="android:[^"]*")\s+format="[^"]*"}{$1}g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
        res+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        [ "$pkg" = androidx.recyclerview ] || pkgs+=("$pkg")
    done
}
unpack "$t/aars-main.txt" "$t/classes" yes
unpack "$t/aars-test.txt" "$t/test-classes" no

aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
find "$t/gen" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +
mkdir -p "$t/generated-sources/r-app/com/bralebex/stickers"
mv "$t/gen/com/bralebex/stickers/atleticomineiro" "$t/generated-sources/r-app/com/bralebex/stickers/"
cp -r "$t/gen/." "$t/generated-sources/r-libs/"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.bralebex.stickers.atleticomineiro
CONFIG
