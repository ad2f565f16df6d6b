#!/usr/bin/env bash
# Android build steps Maven has no plugin for (exec-maven-plugin, phase generate-sources):
#  0. the sources to compile: src/main/java without the pom's app.excludedSources, plus the
#     stand-ins of stubs/*/java (all but stubs/server), copied into target/app-src;
#  1. unzip every AAR that maven-dependency-plugin copied to target/aar-files/{main,test} and put
#     its classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test);
#  2. compile the resources with Debian's aapt (v1): the app's res first, every AAR's res as an
#     overlay; R.java for the app's package and for each library package; the resource apk
#     (resources.arsc, compiled XML, assets) that Robolectric loads.
# env: APP_DIR STUBS_DIR OUT_DIR R_PACKAGE [FRAMEWORK_RES] [EXTRA_R_PACKAGES] [EXCLUDED_SOURCES]
set -euo pipefail
: "${APP_DIR:?}" "${OUT_DIR:?}" "${R_PACKAGE:?}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
here="$(cd "$(dirname "$0")" && pwd)"

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-res.sh: aapt, unzip or $FRAMEWORK_RES missing; running tools/install-android-tools.sh" >&2
  bash "$here/install-android-tools.sh"
fi

# ---- 0. sources ------------------------------------------------------------------------------
src="$OUT_DIR/app-src"
rm -rf "$src"; mkdir -p "$src"
cp -r "$APP_DIR/java/." "$src/"
set -f; patterns=(${EXCLUDED_SOURCES:-}); set +f
shopt -s globstar nullglob
for pattern in "${patterns[@]}"; do
  for f in "$src"/$pattern; do rm -rf "$f"; done
done
shopt -u globstar nullglob
if [ -n "${STUBS_DIR:-}" ] && [ -d "$STUBS_DIR" ]; then
  for stub in "$STUBS_DIR"/*/java; do
    [ "$stub" = "$STUBS_DIR/server/java" ] && continue
    cp -r "$stub/." "$src/"
  done
fi

aar_files="$OUT_DIR/aar-files"
aars="$OUT_DIR/aars"
classes="$OUT_DIR/classes"
test_classes="$OUT_DIR/test-classes"
gen="$OUT_DIR/generated-sources/r"
apk="$OUT_DIR/resources.ap_"
mkdir -p "$classes" "$test_classes"

# ---- 1. AARs ---------------------------------------------------------------------------------
unpack() { # $1 = main|test, $2 = classes dir
  [ -d "$aar_files/$1" ] || return 0
  while IFS= read -r aar; do
    rel="${aar#"$aar_files/$1/"}"
    dir="$aars/$1/$(dirname "$rel")"
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ] || [ ! -f "$2/.aars-$1" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
      done
      case "$rel" in
        # the old support library is there for its classes only (material-calendarview 1.4.3):
        # its res would clash with AndroidX's
        com/android/support/*) rm -rf "$dir/res" "$dir/R.txt" ;;
      esac
      # AARs are made for aapt2; rewrite what aapt v1 rejects
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -E -i \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
          -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
        find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
      touch "$dir/.unpacked"
    fi
  done < <(find "$aar_files/$1" -name '*.aar' | sort)
  touch "$2/.aars-$1"
}
unpack main "$classes"
unpack test "$test_classes"

# ---- 2. aapt ---------------------------------------------------------------------------------
rm -rf "$gen"; mkdir -p "$gen"
args=(package -f -m --auto-add-overlay
      -M "$APP_DIR/AndroidManifest.xml"
      -I "$FRAMEWORK_RES"
      -J "$gen" -F "$apk"
      --custom-package "$R_PACKAGE")
[ -d "$APP_DIR/res" ] && args+=(-S "$APP_DIR/res")
[ -d "$APP_DIR/assets" ] && args+=(-A "$APP_DIR/assets")

extra=()
while IFS= read -r marker; do
  lib="$(dirname "$marker")"
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n1)"
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    args+=(-S "$lib/res")
  fi
  # a library whose R.txt is not empty reads its own R class at run time;
  # androidx.lifecycle.runtime's R$id is the first commit's own file
  if [ -n "$pkg" ] && [ "$pkg" != "$R_PACKAGE" ] && [ "$pkg" != "androidx.lifecycle.runtime" ] && [ -s "$lib/R.txt" ]; then
    extra+=("$pkg")
  fi
done < <(find "$aars/main" -name .unpacked | sort)

if [ -n "${EXTRA_R_PACKAGES:-}" ]; then
  IFS=: read -r -a more <<< "$EXTRA_R_PACKAGES"; extra+=("${more[@]}")
fi
if [ ${#extra[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)")
fi

{ printf 'aapt'; printf ' %q' "${args[@]}"; printf '\n'; } > "$OUT_DIR/aapt-command.txt"
aapt "${args[@]}"
echo "android-res.sh: R.java for $R_PACKAGE + $(printf '%s\n' "${extra[@]}" | sort -u | wc -l) more packages; resource apk $apk"
