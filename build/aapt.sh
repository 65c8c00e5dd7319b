#!/usr/bin/env bash
# Unpacks the AARs (their classes go to the class folders), rewrites their resources so Debian's aapt 1
# reads them, then runs aapt: the app's R (and the same R under BuildConfig.APPLICATION_ID's package),
# the resource APK that Robolectric reads, and an R class for each AAR package with its own symbols.
set -euo pipefail
T=$1
BASE=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/aapt" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
resdirs=()
for aar in "$T"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar/$name"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$T/aars/main/$name.aar" ]; then out="$T/classes"; else out="$T/test-classes"; fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' -d "$out" 2>/dev/null || true
  done
  if [ -d "$d/res" ] && [ -f "$T/aars/main/$name.aar" ]; then
    # aapt 1: no resource folders past API 29, old id syntax, no format= on android: attributes
    find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+)%</dimen>#<item type="dimen" format="fraction" name="\1">\2%</item>#g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    resdirs+=(-S "$d/res")
  fi
done
appid=$(sed -n 's/.*APPLICATION_ID = "\(.*\)";/\1/p' "$BASE/src/main/java/com/norlenor/carservice/BuildConfig.java")
aapt package -f -m --auto-add-overlay --extra-packages "$appid" \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${resdirs[@]}" -I "$FW" \
  -J "$T/generated-sources/aapt" --output-text-symbols "$T/aapt" -F "$T/resources.ap_"
python3 "$BASE/build/library_r.py" "$T"
