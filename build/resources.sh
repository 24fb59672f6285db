#!/bin/bash
# Unpacks the AAR libraries (classes into target/classes, resources for aapt), then has Debian's
# aapt make the resource package and every R class. Run by Maven in generate-sources.
set -e
cd "$(dirname "$0")/.."
T=target
APP_PACKAGE=com.belvinia.chdcondataprovider
# Other packages whose R the code uses; they share the app's resources.
EXTRA=com.solralio.payment_sdk:com.belvinia.psdk:com.belvinia.ipos:app.pos:resources
RES_ARGS=()
mkdir -p $T/classes $T/generated-sources/r
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../../../$aar" classes.jar AndroidManifest.xml res 2>/dev/null || true)
        if [ -f "$dir/classes.jar" ]; then
            (cd $T/classes && jar xf "../../$dir/classes.jar" && rm -rf META-INF)
        fi
    fi
    if [ -d "$dir/res" ]; then
        RES_ARGS+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        EXTRA="$EXTRA:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$EXTRA" -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
PROPS
