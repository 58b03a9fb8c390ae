#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, and has Debian's aapt make R.java and the resources file
# that Robolectric reads. Needs: aapt, android-framework-res, unzip (.ci/run installs them).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PACKAGE=com.solritix.vindecodeandscan

rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
res_dirs=()
packages=()
for scope in main test; do
  dest=$T/classes
  [[ $scope == test ]] && dest=$T/test-classes
  for aar in "$T/aars-$scope"/*.aar; do
    [[ -f $aar ]] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [[ -f $dir/classes.jar ]] && unzip -qo "$dir/classes.jar" -d "$dest"
    for jar in "$dir"/libs/*.jar; do
      [[ -f $jar ]] && unzip -qo "$jar" -d "$dest"
    done
    [[ $scope == main && -d $dir/res ]] || continue
    # aapt v1 does not know the <id name="x"/> shorthand.
    find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    # Nor framework attributes given a format again inside a declare-styleable.
    find "$dir/res" -name '*.xml' -exec sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # Nor ids first named by @id/ in a layout, nor API 31+ framework resources: those folders go.
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v3[1-9].*' -exec rm -rf {} +
    # Nor a percentage in a <dimen>.
    find "$dir/res" -name '*.xml' -exec sed -i -E 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    # Nor aapt2's <macro>: each @macro/name reference gets the macro's value.
    if grep -q '<macro ' "$dir/res/values/values.xml" 2> /dev/null; then
      sed -n -E 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#s|@macro/\1\\b|\2|g#p' "$dir/res/values/values.xml" > "$dir/macros.sed"
      sed -i '/<macro /d' "$dir/res/values/values.xml"
      grep -rl '@macro/' "$dir/res" | xargs -r sed -i -f "$dir/macros.sed"
    fi
    res_dirs+=(-S "$dir/res")
    if [[ -s $dir/R.txt ]]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

# android:lStar (API 31) is unknown to the API-29 framework-res: a one-attribute framework package.
lstar=$T/lstar
mkdir -p "$lstar/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$lstar/res/values/values.xml"
aapt package -f -x -M "$lstar/AndroidManifest.xml" -S "$lstar/res" -F "$lstar/lstar.apk"

assets=()
[[ -d src/main/assets ]] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" -I "$lstar/lstar.apk" -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/aapt" -F "$T/resources.ap_" 2> "$T/aapt.log" \
  || { cat "$T/aapt.log"; exit 1; }

# Robolectric (binary resource mode) finds the app's resources through this file.
mkdir -p "$T/test-classes/com/android/tools"
{
  echo "android_resource_apk=$T/resources.ap_"
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  echo "android_merged_resources=$PWD/src/main/res"
  echo "android_custom_package=$PACKAGE"
  if [[ -d src/main/assets ]]; then echo "android_merged_assets=$PWD/src/main/assets"; fi
} > "$T/test-classes/com/android/tools/test_config.properties"
