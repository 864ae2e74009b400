#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of the AARs that Maven fetched
# on the class path (target/classes; target/aar/test-classes, which surefire adds, for test-only AARs), and runs
# Debian's aapt over src/main/res and the AARs' res to make every R class the code imports, the
# resource APK, and the test_config.properties that Robolectric's binary resources read.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
# R packages the code imports besides the manifest's own
PACKAGES="cn.elbefen.core cn.elbefen.framework cn.elbefen.sso cn.elbefen.third cn.elbefen.uikit
 com.drabefen.fastmeetingcloud com.tencent.qcloud.tim.uikit cn.belretra.demo"
RES_ARGS=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/aar/test-classes
  mkdir -p "$out"
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out"; done
    fi
    if [ $scope = main ]; then
      [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
      PACKAGES="$PACKAGES $(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    fi
  done
done
EXTRA=$(echo $PACKAGES | tr ' ' '\n' | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES_ARGS[@]}" -I $FRAMEWORK --extra-packages "$EXTRA" "${ASSETS[@]}" \
  -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
