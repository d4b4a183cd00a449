#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs were copied into target/aars/{main,test}/: unpacks
# them, puts their classes.jar into target/classes (test-only AARs: target/test-classes), and compiles
# src/main/res with every AAR's res/ by Debian's aapt into R classes and the apk Robolectric loads.
set -euo pipefail
basedir=${1:?usage: aapt.sh BASEDIR}
target="$basedir/target"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

extract() { # $1 = aar dir, $2 = output dir
  mkdir -p "$2"
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}

for scope in main test; do
  for a in "$target/aars/$scope"/*.aar; do
    [ -f "$a" ] || continue
    rm -rf "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}"
  done
done

res_args=(-S "$basedir/src/main/res")
packages=()
for a in "$target"/aars/main/*.aar; do
  d=${a%.aar}
  extract "$d" "$target/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then
    packages+=("$pkg")
  fi
done
for a in "$target"/aars/test/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] && extract "$d" "$target/test-classes"
done

gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"
