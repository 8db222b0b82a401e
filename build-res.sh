#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin wrote the paths of all AAR dependencies to target/aar.classpath.
#  1. unpacks every AAR; its classes.jar (and libs/*.jar) go into target/classes,
#     so javac and surefire both see them
#  2. compiles src/main/res + all AAR res with aapt v1 into target/resources.ap_,
#     R.java for the app and for every AAR package that has an R.txt
#  3. writes Robolectric's com/android/tools/test_config.properties
set -euo pipefail
cd "$(dirname "$0")"
command -v aapt >/dev/null || { echo "build-res.sh: needs aapt: apt-get install -y aapt android-framework-res" >&2; exit 1; }
APP_PACKAGE=com.belribex.nightvisioncamera
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
X=$T/aar                          # unpacked AARs
GEN=$T/generated-sources/aapt     # R.java, added to compileSourceRoots in pom.xml
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

res=(); pkgs=()
IFS=: read -r -a aars < "$T/aar.classpath" || true   # the file has no final newline
for aar in "${aars[@]}"; do
  d=$X/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 rejects two forms that aapt2 writes into AARs: <id name=".."/>
    # and <attr format=".." name="android:.."/> inside a declare-styleable
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o -m1 '[[:space:]]package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done

# android:lStar (API 31, used by androidx.core >= 1.7) is missing from the API-29 framework-res.apk:
# a stub "android" package defines it with its real id, and is given to aapt as a second -I.
stub=$T/aapt-stub
mkdir -p "$stub/res/values"
echo '<manifest package="android"/>' > "$stub/AndroidManifest.xml"
cat > "$stub/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$stub/AndroidManifest.xml" -S "$stub/res" -F "$stub/android-stub.apk"

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
if ! aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" -I "$stub/android-stub.apk" \
    --extra-packages "$extra" -J "$GEN" -F "$T/resources.ap_" > "$T/aapt.log" 2>&1; then
  grep -v '^ResourceType W' "$T/aapt.log" >&2   # the stub makes aapt warn about entry counts
  exit 1
fi

rm -f "$T/classes/META-INF/MANIFEST.MF"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "aapt: ${#aars[@]} AARs, R for $APP_PACKAGE:$extra"
