#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after dependency:copy-dependencies put every
# AAR of any scope, direct or transitive, into target/aar-files).
#  1. unzips each AAR to target/aars/<groupId>.<artifactId>-<version>/ and puts its classes.jar
#     and libs/*.jar contents into target/classes, so kotlinc, javac and surefire see them;
#  2. runs Debian's aapt over src/main/res + every AAR's res/ (and assets/) to make the app's
#     R.java and the resource APK target/resources.ap_ that Robolectric loads, plus an R class
#     for each library package (library code reads them at run time).
# Needs: aapt + android-framework-res (Debian), unzip, perl, javap (JDK).
set -euo pipefail
BASE="$1"; TARGET="$2"; PKG="$3"
FILES="$TARGET/aar-files"; AARS="$TARGET/aars"; CLASSES="$TARGET/classes"
GEN="$TARGET/generated-sources/r"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$FILES" "$AARS" "$GEN"

# Re-extract everything when the set of AARs changed (or on a clean build).
list=$(cd "$FILES" && ls -1 *.aar 2>/dev/null | sort || true)
if [ "$list" != "$(cat "$AARS/.list" 2>/dev/null || true)" ]; then
  rm -rf "$AARS" "$CLASSES"; mkdir -p "$AARS" "$CLASSES"
  for f in $list; do
    d="$AARS/${f%.aar}"
    unzip -qo "$FILES/$f" -d "$d"
    rm -rf "$d/jni" "$d/lint.jar"
    # AARs are built for aapt2: make their res/ acceptable to aapt1 (see the script)
    if [ -d "$d/res" ]; then perl "$BASE/build/aar-res-fix.pl" "$d/res"; fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$CLASSES"; fi
    done
  done
  rm -rf "$CLASSES/META-INF/MANIFEST.MF" "$CLASSES/module-info.class" "$CLASSES/META-INF/versions"
  printf '%s\n' "$list" > "$AARS/.list"
fi
# copy-dependencies never deletes: drop the copies so that an AAR left out later is not used
rm -rf "$FILES"

res_args=(); asset_args=(); pkgs=()
[ -d "$BASE/src/main/assets" ] && asset_args+=(-A "$BASE/src/main/assets")
for f in $list; do
  d="$AARS/${f%.aar}"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then asset_args+=(-A "$d/assets"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
# Framework attrs/colors newer than API 29 (android:lStar, @android:color/system_accent1_100, ...)
# are missing from Debian's framework-res.apk. A small second include APK ("shim") declares them
# for package android with their real ids, read from android-all's android.R classes.
shim_args=()
if [ -n "${ANDROID_ALL_JAR:-}" ] && [ "${FRAMEWORK_SHIM:-true}" = true ]; then
  SHIM="$TARGET/framework-shim"
  if [ ! -f "$SHIM/shim.apk" ]; then
    rm -rf "$SHIM"; mkdir -p "$SHIM/res/values"
    aapt dump resources "$FRAMEWORK" 2>/dev/null | grep -oE 'spec resource 0x[0-9a-f]+ android:[a-z]+/[A-Za-z0-9_.]+' \
      | awk '{print $4}' | sed 's/^android://' | sort -u > "$SHIM/have.txt"
    for type in attr color; do
      javap -constants -cp "$ANDROID_ALL_JAR" "android.R\$$type" \
        | sed -n "s/.*public static final int \([A-Za-z0-9_]*\) = \(-\{0,1\}[0-9]*\);/$type \1 \2/p"
    done | awk -v have="$SHIM/have.txt" -v pub="$SHIM/res/values/public.xml" '
      BEGIN { while ((getline l < have) > 0) known[l] = 1; print "<resources>"; print "<resources>" > pub }
      !(($1 "/" $2) in known) {
        printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $3 > pub
        if ($1 == "attr") printf "  <attr name=\"%s\"/>\n", $2
        else printf "  <color name=\"%s\">#ff000000</color>\n", $2 }
      END { print "</resources>"; print "</resources>" > pub }' > "$SHIM/res/values/values.xml"
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$SHIM/AndroidManifest.xml"
    aapt package -f -x -M "$SHIM/AndroidManifest.xml" -S "$SHIM/res" -F "$SHIM/shim.apk"
  fi
  shim_args=(-I "$SHIM/shim.apk")
fi

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$PKG" | paste -sd: - || true)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" "${shim_args[@]}" \
  -J "$GEN" -F "$TARGET/resources.ap_" \
  2> >(grep -v 'ResourceType W .*\(entry count inconsistent\|is beyond type entryCount\|is larger than entry count\)\|^warning: Package not found for resource #0101' >&2)
# aapt's --extra-packages would write the whole R (every resource, with javadoc) once per library
# package: 100+ MB of source for 40 libraries. Instead the app's R gets non-final nested classes
# and each library R is a set of empty subclasses: the JVM resolves a library's
# getstatic androidx/appcompat/R$attr.x through the superclass, and javac/kotlinc accept
# androidx.appcompat.R.attr.x too.
APP_R="$GEN/${PKG//.//}/R.java"
perl -0pi -e 's{/\*\*.*?\*/\s*}{}gs; s{public static final class (\w+)}{public static class $1}g' "$APP_R"
classes=$(grep -oE 'public static class \w+' "$APP_R" | awk '{print $4}')
for p in ${extra//:/ }; do
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"
    echo "/** Generated by build/android-resources.sh: resources of the whole app, ids shared with $PKG.R */"
    echo "public final class R {"
    echo "  private R() {}"
    for c in $classes; do echo "  public static class $c extends $PKG.R.$c { }"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done
echo "aapt: $(echo "$list" | grep -c .) AARs, $(( ${#res_args[@]} / 2 )) with res/; R for $PKG + $(echo "$extra" | tr ':' '\n' | grep -c .) library packages; $TARGET/resources.ap_"
