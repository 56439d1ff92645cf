#!/usr/bin/env bash
# android-res.sh: the AAR + resource step of a Gradle-less Android build, run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin copied the resolved AARs into <build>/aar/{main,test}.
#
#   android-res.sh <basedir> <builddir> <app package> <framework-res.apk>
#
# Produces
#   <build>/aar-exploded/{main,test}/<group.artifact-version>/  every AAR unzipped (values patched for aapt)
#   <build>/classes/         classes.jar + libs/*.jar of each main AAR    -> compile and test class path
#   <build>/test-classes/    same for test-only AARs (androidx.test:monitor, ...) -> test class path
#   <build>/generated-sources/aapt/   R.java of the app and of every library package
#   <build>/android/resources.ap_     aapt's resource package (resources.arsc, res/, binary manifest)
#   <build>/android/R.txt             aapt's symbol list
#   <build>/test-classes/com/android/tools/test_config.properties   Robolectric's build-system API
#
# Library R classes: R_MODE=rtxt (default) writes each library's R.java from aapt's R.txt, holding only
# the symbols of that library's own R.txt, with aapt's final values; R_MODE=extra-packages has aapt write a full
# copy of the app's R for every library package (--extra-packages): same values, ~2 MB of source each.
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
mkdir -p "$2"
BUILD=$(cd "$2" && pwd)
APP_PACKAGE=$3
FRAMEWORK_RES=$4

AAPT=${AAPT:-aapt}
R_MODE=${R_MODE:-rtxt}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
EXPLODED=$BUILD/aar-exploded
GEN=$BUILD/generated-sources/aapt
OUT=$BUILD/android
CLASSES=$BUILD/classes
TEST_CLASSES=$BUILD/test-classes

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$EXPLODED" "$GEN" "$OUT"
mkdir -p "$EXPLODED/main" "$EXPLODED/test" "$GEN" "$OUT" "$CLASSES" "$TEST_CLASSES"

# unzip FILE into DIR; Debian's unzip if present (fast), else the JDK's jar tool (one JVM per call)
if command -v unzip >/dev/null; then
    unzip_to() { mkdir -p "$2"; unzip -qo "$1" -d "$2"; }
else
    unzip_to() { mkdir -p "$2"; (cd "$2" && jar xf "$1"); }
fi

# classes.jar and libs/*.jar of an exploded AAR -> a class directory
add_classes() {
    local aar_dir=$1 dest=$2 j
    for j in "$aar_dir/classes.jar" "$aar_dir"/libs/*.jar; do
        [ -f "$j" ] && unzip_to "$j" "$dest"
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
}

# AAR values.xml files are written for aapt2; aapt (v1) rejects two of their forms:
#   <id name="x"/>                       -> <item type="id" name="x"/>
#   <attr format="f" name="android:x"/>  -> <attr name="android:x"/>   (in a declare-styleable, a format on
#                                           a framework attr reads to aapt as redefining that attr)
patch_values() {
    local f
    for f in "$1"/values*/*.xml; do
        sed -i \
            -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
            -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g' \
            "$f"
    done
}

shopt -s nullglob
res_args=()
lib_dirs=()
for aar in "$BUILD"/aar/main/*.aar; do
    dir=$EXPLODED/main/$(basename "$aar" .aar)
    unzip_to "$aar" "$dir"
    add_classes "$dir" "$CLASSES"
    lib_dirs+=("$dir")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        patch_values "$dir/res"
        res_args+=(-S "$dir/res")
    fi
done

# test-scoped AARs: the test copy also holds the main ones, skip those
for aar in "$BUILD"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    [ -f "$BUILD/aar/main/$name.aar" ] && continue
    unzip_to "$aar" "$EXPLODED/test/$name"
    add_classes "$EXPLODED/test/$name" "$TEST_CLASSES"
done

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

# Library layouts use @id/x before the element that declares @+id/x (aapt2 allows it, aapt does not):
# declare every id named in the AARs' R.txt files up front, in a resource dir of lowest priority.
mkdir -p "$OUT/ids-res/values"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    for d in "${lib_dirs[@]}"; do if [ -f "$d/R.txt" ]; then cat "$d/R.txt"; fi; done |
        awk '$1 == "int" && $2 == "id" { print "    <item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
    echo '</resources>'
} > "$OUT/ids-res/values/aar_ids.xml"
res_args+=(-S "$OUT/ids-res")

packages=$(for d in "${lib_dirs[@]}"; do manifest_package "$d/AndroidManifest.xml"; done |
           sort -u | grep -vxF "$APP_PACKAGE" || true)

assets_args=()
[ -d "$APP_ASSETS" ] && assets_args=(-A "$APP_ASSETS")
extra_args=()
[ "$R_MODE" = extra-packages ] && [ -n "$packages" ] && extra_args=(--extra-packages "$(echo "$packages" | paste -sd: -)")

cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$MANIFEST"
     -I "$FRAMEWORK_RES"
     -S "$APP_RES" "${res_args[@]}"
     "${assets_args[@]}"
     --custom-package "$APP_PACKAGE"
     "${extra_args[@]}"
     -J "$GEN"
     --output-text-symbols "$OUT"
     -F "$OUT/resources.ap_")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
"${cmd[@]}"

if [ "$R_MODE" = rtxt ]; then
    # "<package> <type> <name>" for every symbol each library's own R.txt declares
    for d in "${lib_dirs[@]}"; do
        if [ -s "$d/R.txt" ]; then awk -v pkg="$(manifest_package "$d/AndroidManifest.xml")" '{ print pkg, $2, $3 }' "$d/R.txt"; fi
    done | sort -u > "$OUT/lib-symbols.txt"
    for pkg in $packages; do mkdir -p "$GEN/${pkg//.//}"; done
    # one pass: each library package gets an R class with aapt's final values for its own symbols,
    # in R.txt order (grouped by type)
    awk -v gen="$GEN" -v app="$APP_PACKAGE" '
        FNR == NR { n++; line[n] = $0; key[n] = $2 " " $3; idx[$2 " " $3] = n; next }
        $1 == app { next }
        { pkgs[$1] = 1; if (($2 " " $3) in idx) want[$1, idx[$2 " " $3]] = 1; else missing++ }
        END {
            for (p in pkgs) {
                f = p; gsub(/\./, "/", f); f = gen "/" f "/R.java"
                print "/* generated by android-res.sh from aapt R.txt */\npackage " p ";\n\npublic final class R {\n    private R() {}" > f
                cur = ""
                for (i = 1; i <= n; i++) {
                    if (!((p, i) in want)) continue
                    split(line[i], w, " ")
                    if (w[2] != cur) {
                        if (cur != "") print "    }" > f
                        cur = w[2]; print "    public static final class " cur " {\n        private " cur "() {}" > f
                    }
                    if (w[1] == "int[]") { v = line[i]; sub(/^[^{]*/, "", v); print "        public static final int[] " w[3] " = " v ";" > f }
                    else print "        public static final int " w[3] " = " w[4] ";" > f
                }
                if (cur != "") print "    }" > f
                print "}" > f
                close(f)
            }
            if (missing) print "android-res.sh: note: " missing " library R.txt symbols are not in the app table (resources that newer library versions dropped); left out"
        }' "$OUT/R.txt" "$OUT/lib-symbols.txt"
fi

# Robolectric reads /com/android/tools/test_config.properties from the test class path
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF

echo "android-res.sh: $((${#lib_dirs[@]})) main AARs ($(( (${#res_args[@]} - 2) / 2 )) with res), R.java for $(find "$GEN" -name R.java | wc -l) packages (R_MODE=$R_MODE)"
