#!/usr/bin/env bash
# Called by Maven with the target folder and framework-res.apk. Unpacks each AAR that Maven copied to
# target/aar, runs Debian's aapt once over the app's resources and the AARs' (writing R for the app and
# for each library package, all with the same ids, and the resources .ap_), puts the AARs' classes
# beside the app's, and tells Robolectric where the resources, the manifest and the package are.
set -e
target=$(cd "$1" && pwd)
res=() pkgs=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir "$dir"
        (cd "$dir" && jar xf "$aar")
        # aapt v1 rejects <id name="..."/> in values.
        find "$dir" -path '*/res/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview keeps the R that src/main/java holds.
    [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
    mkdir -p "$target/classes"
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$2" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zaldanor.riset.HUAWEI
END
