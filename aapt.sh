#!/bin/bash
# Build step run by Maven before compiling: unpacks each aar dependency (copied to target/aars) and its
# classes into target/classes, and the classes of the tests' aars (target/test-aars) into
# target/test-aars/classes; then has aapt make R and target/resources.ap_ from the app's resources and
# those of the android.support aars (the androidx ones that firebase brings clash with them).
set -e
cd "$(dirname "$0")"
res=()
packages=
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [[ $aar == */com.android.support.* && -d $dir/res ]]; then
        res+=(-S "$dir/res")
        packages+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"):
    fi
done
for aar in target/test-aars/*.aar; do
    unzip -qo "$aar" classes.jar -d target/test-aars
    unzip -qo target/test-aars/classes.jar -d target/test-aars/classes
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "${packages%:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
