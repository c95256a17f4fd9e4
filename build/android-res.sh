#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put under target/, puts their classes on the class path,
# patches their resources for Debian's aapt (v1) and runs aapt: R.java and target/app-resources.ap_.
set -euo pipefail
base="$1"; fwres="$2"
t="$base/target"
classes="$t/classes"; testclasses="$t/test-classes"; gen="$t/generated-sources/aapt"
mkdir -p "$classes" "$testclasses" "$gen"

unpack() { # dir dest
  local dir="$1" dest="$2"
  [ -d "$dir" ] || return 0
  for d in "$dir"/*/; do
    local aar; aar=$(ls "$d"*.aar 2>/dev/null | head -1) || true
    [ -n "$aar" ] || continue
    [ -f "$d/.unpacked" ] && [ "$d/.unpacked" -nt "$aar" ] || { (cd "$d" && unzip -qo "$aar") ; touch "$d/.unpacked"; }
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? -eq 11 ]
    done
  done
}
unpack "$t/aars" "$classes"
unpack "$t/test-aars" "$testclasses"

res_args=(); pkgs=()
for d in "$t"/aars/*/; do
  [ -d "$d/res" ] || continue
  # aapt v1: no <id name=".."/> shorthand, no formats on android: attrs, no android:lStar (API 31)
  find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/(<attr [^>]*name="android:[^"]+"[^>]*?)\s+format="[^"]*"/$1/g;
    s/(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")/$1$2/g;
    s/<attr name="android:lStar"\s*\/>/<attr format="float" name="android_lStar"\/>/g;
    s/<attr name="android:lStar"/<attr name="android_lStar"/g;'
  # aapt v1 wants forward id references declared: @id/x -> @+id/x outside values
  find "$d/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
  res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# packages of the project whose R the code imports
while read -r p; do [ -n "$p" ] && pkgs+=("$p"); done < "$base/build/r-packages.txt"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen" "$t/res-pins"; mkdir -p "$gen"
python3 "$base/build/public-ids.py" "$base" "$t/res-pins"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$t/res-pins" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$fwres" "${assets[@]}" -J "$gen" -F "$t/app-resources.ap_"

# One R holds every id; each other package's R extends its inner classes, so that a library's
# bytecode and the project's imports of other packages' R resolve to the same values.
main="com.bravatro.assemble"; mainr="$gen/${main//.//}/R.java"
perl -pi -e 's/public static final class (\w+) \{/public static class $1 {/' "$mainr"
inner=$(grep -oE 'public static class \w+' "$mainr" | awk '{print $4}')
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$main"); do
  dir="$gen/${p//.//}"; mkdir -p "$dir"
  { echo "package $p;"; echo "public final class R {"
    for c in $inner; do echo "    public static final class $c extends $main.R.$c {}"; done
    echo "}"; } > "$dir/R.java"
done
