#!/usr/bin/env bash
# Resource step of the build, run by Maven in generate-sources (see pom.xml).
# Puts every AAR's classes.jar on the class path (unpacked into target/classes, or
# target/test-classes for the test-only ones), links the app's res/ with every AAR's res/
# through Debian's aapt into R.java and a resource package, and tells Robolectric where
# that package is (com/android/tools/test_config.properties).
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="${1:-$base/target}"
aars="$target/aars"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/aar-classes" "$target/test-classes/com/android/tools" "$gen" "$target/aar-res"

# AARs whose res/ is not linked: their resources name attributes or libraries that the
# Android 10 framework and the AARs here lack; the app uses none of their resources.
skip_res=" qmui zxing-lite "
# AARs that only the tests use.
test_only=" monitor core-runner runner espresso-idling-resource "

res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$aars/$name"
  artifact="${name%-*}"
  if [[ ! -d "$dir" ]]; then
    unzip -qo "$aar" -d "$dir"
    dest="$target/classes"
    [[ "$test_only" == *" $artifact "* ]] && dest="$target/test-classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [[ -f "$jar" ]] || continue
      unzip -qo "$jar" -d "$dest"
      if [[ "$dest" == "$target/classes" ]]; then unzip -qo "$jar" -d "$target/aar-classes"; fi
    done
  fi
  [[ "$skip_res" == *" $artifact "* ]] && continue
  [[ "$test_only" == *" $artifact "* ]] && continue
  if [[ -d "$dir/res" ]] && [[ -n "$(ls -A "$dir/res")" ]]; then
    res="$target/aar-res/$name"
    if [[ ! -d "$res" ]]; then
      cp -r "$dir/res" "$res"
      # aapt v1 reads no <id name="x"/> in values files.
      find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    res_args+=(-S "$res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

assets=()
[[ -d "$base/src/main/assets" ]] && assets=(-A "$base/src/main/assets")
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.fenrimex.team.ybyh
PROPS
