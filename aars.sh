#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go on the class
# path (androidx.test's, which Robolectric brings, on the test one), and Debian's aapt makes R and
# target/resources.ap_ from the app's resources merged with theirs.
set -e
cd target
mkdir -p classes test-classes generated-sources/r
res=() packages=()
for aar in aars/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    mkdir -p "$dir" && (cd "$dir" && jar xf "../../$aar")
    classes=classes; case $aar in aars/androidx.test.*) classes=test-classes;; esac
    [ -f "$dir/classes.jar" ] && (cd $classes && jar xf "../$dir/classes.jar")
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
