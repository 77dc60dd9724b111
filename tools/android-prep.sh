#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources).  Needs: unzip, aapt, android-framework-res.
# (From ../shared/build-recipe/tools, with BuildConfig added.)
#  1. unpacks every AAR listed in target/aars.txt (written by dependency:build-classpath, class-path order)
#     into target/aar/<name>/ and extracts its classes.jar (+ libs/*.jar) into target/classes,
#     so the library classes are on the compile and test class paths;
#  2. runs aapt (aapt1) over the app's res/ plus every AAR's res/ -> R.java for the app and every
#     library package with resources (target/generated-sources/r) and target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
set -euo pipefail
BASE=${1:?basedir}; T=${2:?builddir}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$T/generated-sources/r
AAR=$T/aar
CLASSES=$T/classes
for tool in aapt unzip; do command -v $tool >/dev/null || { echo "android-prep: '$tool' missing (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }; done
[ -f "$FRAMEWORK" ] || { echo "android-prep: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

[ -d "$ASSETS" ] || ASSETS=$T/empty-assets
rm -rf "$AAR" "$GEN"; mkdir -p "$AAR" "$GEN" "$CLASSES" "$ASSETS"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
res_args=(-S "$RES")
pkgs=()
IFS=: read -ra aars < "$T/aars.txt" || true   # no trailing newline
for f in "${aars[@]}"; do
  [ -n "$f" ] || continue
  d=$AAR/$(basename "$f" .aar)
  mkdir -p "$d"
  # exit code 11 = "some of the named members were not found" (e.g. no libs/ or no res/)
  unzip -qq -o "$f" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || [ $? -eq 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -x 'META-INF/MANIFEST.MF' 'module-info.class' -d "$CLASSES" 2>/dev/null || [ $? -eq 11 ]; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only syntax that aapt1 rejects: <id name=".."/> and a format on an android: attr
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
  fi
done
# aapt1 (unlike aapt2) rejects a reference @id/x that comes before the @+id/x that creates it:
# pre-declare every id named anywhere in the resources (lowest-priority res dir).
IDS=$T/generated-res/ids
mkdir -p "$IDS/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do grep -rhoE '@\+?id/[A-Za-z0-9_]+' "${res_args[i]}" || true; done \
    | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/values/ids.xml"
res_args+=(-S "$IDS")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" -A "$ASSETS" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$extra" \
  -F "$T/resources.ap_" 2> "$T/aapt.log" || { cat "$T/aapt.log" >&2; exit 1; }

# BuildConfig, as the Android Gradle plugin would write it, from the manifest's version
version_code=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
version_name=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$GEN/${app_pkg//.//}"
cat > "$GEN/${app_pkg//.//}/BuildConfig.java" <<JAVA
package $app_pkg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "$app_pkg";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = $version_code;
  public static final String VERSION_NAME = "$version_name";
}
JAVA

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$T/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "android-prep: ${#aars[@]} AARs, $(( ${#res_args[@]} / 2 )) res dirs, $(ls "$GEN" -R | grep -c 'R.java') R.java files"
