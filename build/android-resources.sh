#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aars,
# puts their classes on the class path (target/classes), links src/main/res with the AARs' res by Debian's
# aapt into R.java (target/generated-sources/r) and target/resources.ap_, and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=() pkgs=()
for a in $T/aars/*/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  mkdir -p "$d" && unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 reads res/values written for aapt2 only after three rewrites (see README)
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr [^>]*name="android:[^"]+")\s+format="[^"]*"#\1#g' \
      -e 's#(<attr [^>]*)format="[^"]*"([^>]*name="android:[^"]+")#\1\2#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=br.ind.neos.sun.app
P
