#!/bin/bash
# Unpacks the AARs that copy-dependencies left in target/aars (classes into target/classes, res and
# assets for aapt), then makes R for the app and every library package and the resource package
# that Robolectric loads (target/app.ap_, named in test_config.properties).
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/gen $T/assets
mkdir -p $T/aar $T/gen $T/assets $T/classes $T/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
  if [ -d "$d/res" ]; then
    # forms that aapt v1 rejects
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s/\s+format="[^"]*"// if /<attr\b[^>]*name="android:/' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
  fi
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.melsatix.alokiddymath
PROPS
