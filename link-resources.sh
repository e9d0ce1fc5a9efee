#!/bin/sh
# Unpacks each AAR given (its classes into target/classes, its res for aapt) and makes R for the
# app and the AARs' packages with Debian's aapt; the resources apk goes to Robolectric.
set -e
rm -rf target/aar target/gen
mkdir -p target/aar target/gen target/classes
n=0; res=""; pkgs=""
for aar in "$@"; do
    n=$((n + 1)); dir=target/aar/$n
    unzip -qo "$aar" -d $dir
    if [ -f $dir/classes.jar ]; then unzip -qo $dir/classes.jar -d target/classes -x 'META-INF/*'; fi
    if [ -d $dir/res ]; then res="$res -S $dir/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J target/gen -F target/resources.ap_
