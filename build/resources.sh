#!/usr/bin/env bash
# Unpacks each AAR (Maven puts none on a class path), then links src/main/res with the res of every AAR (Debian's aapt, Android 10's framework-res.apk):
# writes R.java for the app's R packages and the AARs' packages, the resource apk that
# Robolectric loads, and Robolectric's test_config.properties naming it.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
# the AARs' classes go to a folder of their own (kotlinc reads it; the build copies it to the
# classes after kotlinc), fresh each time, so no class of an earlier version stays
rm -rf "$target/classes" "$target/aar-classes" && mkdir -p "$target/classes" "$target/aar-classes"
for file in "$target"/aar/*.aar; do
  dir=${file%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$file" classes.jar res AndroidManifest.xml)
  # aapt2's forms in aapt1's: <id name="x"/> is <item type="id" name="x"/>, and a
  # framework attr in a styleable takes no format
  [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
  (cd "$target/aar-classes" && jar xf "$dir/classes.jar")
done
# a library built against the old support library names it: point it at AndroidX
grep -rlZ --include='*.class' 'android/support/' "$target/aar-classes/com/alibaba" | xargs -0 -r python3 "$base/build/jetify.py"
res=(-S "$base/src/main/res")
# every R package that the code imports, and each AAR's own
pkgs=$(grep -rhoE '^import [a-z0-9_.]+\.R\b' "$base/src/main/java" | sed -E 's/^import //; s/\.R$//')
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  [ -f "$aar/AndroidManifest.xml" ] && pkgs+=" $(grep -oE 'package="[^"]+"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
app=$(grep -oE 'package="[^"]+"' "$base/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_"
# One table serves every package: the app's R holds it, and each other package's R
# inherits its fields (a library's getstatic finds them in the superclass).
appR=$gen/${app//.//}/R.java
sed -i 's/public static final class /public static class /' "$appR"
types=$(grep -oE 'public static class [a-z]+' "$appR" | awk '{print $4}')
for pkg in $(echo $pkgs | tr ' ' '\n' | grep -v "^$app\$" | sort -u); do
  mkdir -p "$gen/${pkg//.//}"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $app.R.$t { }"; done
    echo "}"
  } > "$gen/${pkg//.//}/R.java"
done
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$app
PROPS
