#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes in target/classes and
# makes R.java and target/resources.ap_ from the app's and the AARs' resources with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r $t/aars
res=(-S src/main/res)
pkgs=()
for aar in $t/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/MANIFEST.MF' -d $t/classes 2>/dev/null || true
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
